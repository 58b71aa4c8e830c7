/*
 * A price filter page that shows a RangeSeekBar over the price bounds stored in LocalManager and
 * writes the user's chosen range back there. Callers set the bounds with setSelectedMinPrice and
 * setSelectedMaxPrice; these also seed the selection while it is still 0, and refresh the bar once
 * the view exists. Each change on the bar stores both ends and notifies the click listener with 2.
 */
package com.dordavia.fragments.mall_home.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordavia.malls.R;
import com.dordavia.customui.SearchFilterClickListener;
import com.dordavia.customui.rangeseekbar.RangeSeekBar;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;

public class SearchFilterForPrice extends BaseFragment {
	RangeSeekBar<Double> rangeSeekBar;
	private SearchFilterClickListener clickListener;
	/**
	 * Static, so each newInstance call overwrites the key shared by every instance.
	 */
	static String searchKey;

	public double getRangeMinimumPrice() {
		double absolutePriceTo = LocalManager.getInstance().getSearchFilterMinPrice();
		return absolutePriceTo;
	}


	public void setSelectedMinPrice(double totalPriceRange) {
		// A selected minimum of 0 counts as unset, so the first bound seeds it. Later calls move
		// only the bound and keep the user's choice.
		if (LocalManager.getInstance().getSearchFilterSelectedMinPrice() == 0) {
			LocalManager.getInstance().setSearchFilterSelectedMinPrice(totalPriceRange);
		}
		LocalManager.getInstance().setSearchFilterMinPrice(totalPriceRange);
		// rangeSeekBar is null until onCreateView runs. Before that only LocalManager is updated,
		// and onCreateView later reads the values from there.
		if (rangeSeekBar != null) {
			rangeSeekBar.setRangeValues(getRangeMinimumPrice(), getRangeMaxPrice());
			updateSelectedRange();
		}
	}

	public double getRangeMaxPrice() {
		double absolutePriceFrom = LocalManager.getInstance().getSearchFilterMaxPrice();
		return absolutePriceFrom;
	}

	public void setSelectedMaxPrice(double currentPriceRange) {
		if (LocalManager.getInstance().getSearchFilterSelectedMaxPrice() == 0) {
			LocalManager.getInstance().setSearchFilterSelectedMaxPrice(currentPriceRange);
		}
		LocalManager.getInstance().setSearchFilterMaxPrice(currentPriceRange);
		if (rangeSeekBar != null) {
			rangeSeekBar.setRangeValues(getRangeMinimumPrice(), getRangeMaxPrice());
			updateSelectedRange();

		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.layout_filter_price, container, false);

		// The bar is built in code and added to the inflated layout. Its range is set first, then
		// the stored selection is applied.
		rangeSeekBar = new RangeSeekBar<Double>(getActivity());
		rangeSeekBar.setRangeValues(getRangeMinimumPrice(), getRangeMaxPrice());
		updateSelectedRange();
		rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar
				.OnRangeSeekBarChangeListener<Double>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Double minValue,
													Double maxValue) {
				LocalManager.getInstance().setSearchFilterSelectedMinPrice(minValue);
				LocalManager.getInstance().setSearchFilterSelectedMaxPrice(maxValue);
				if (clickListener != null) {
					// The value 2 sets this price filter apart from SearchFilterShops, which
					// passes its filterType of 0 or 1 to the same callback.
					clickListener.onFilterSelected(2);
				}
			}
		});
		LinearLayout seekbarLayout = (LinearLayout) view.findViewById(R.id.layout_seekbar_price);
		seekbarLayout.addView(rangeSeekBar);


		return view;
	}

	private void updateSelectedRange() {
		rangeSeekBar.setSelectedMinValue(LocalManager.getInstance().getSearchFilterSelectedMinPrice());
		rangeSeekBar.setSelectedMaxValue(LocalManager.getInstance().getSearchFilterSelectedMaxPrice());
	}


	public static SearchFilterForPrice newInstance(String key, SearchFilterClickListener clickListener) {
		searchKey = key;
		SearchFilterForPrice fragmentSearchFilterPrice = new SearchFilterForPrice();
		fragmentSearchFilterPrice.setClickListener(clickListener);
		return fragmentSearchFilterPrice;
	}

	public void setClickListener(SearchFilterClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public String getFilterType() {
		return "PRICE";
	}

}
