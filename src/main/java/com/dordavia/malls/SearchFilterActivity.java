/*
 * Full-screen panel that shows either a sort or a filter fragment for a search, picked by tabType,
 * and returns a result to its caller. The search key, tab type and filter map come from the
 * launching intent and are handed to each fragment as "searchKey" and "filterMap" arguments. Close
 * and clear finish with RESULT_OK, clear first resetting the selected price range, while back
 * finishes with RESULT_CANCELED. Two static helpers give the lowest and highest price across the
 * filter map, optionally limited to chosen seller names.
 */
package com.dordavia.malls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SearchInfo;
import com.dordavia.data_objects.SellerInfo;
import com.dordavia.fragments.mall_home.search.SearchFilterTabsFragment;
import com.dordavia.fragments.mall_home.search.SearchSortFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFilterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Deserialized from the intent; null when the extra is absent.
	 */
	HashMap<SellerInfo, SearchInfo> globalFilterMap;
	String searchKey;
	/**
	 * 0 shows sort, 1 shows filter; any other value shows no fragment.
	 */
	int tabType = 0;
	Button filterButton, sortButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_filter);
		// Forces the window to fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		overridePendingTransition(R.anim.push_up_in,  R.anim.hold);
		bindViews();
		Intent intent = getIntent();
		if (intent != null) {
			searchKey = intent.getStringExtra("searchKey");
			tabType = intent.getIntExtra("tabType", 0);
			// Unchecked cast: the caller must put a HashMap<SellerInfo, SearchInfo> under this
			// key.
			globalFilterMap = (HashMap<SellerInfo, SearchInfo>) intent.getSerializableExtra("globalFilterMap");
		}
		showSelectedTab();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.push_up_in,  R.anim.hold);
	}


	private void bindViews() {
		findViewById(R.id.button_close).setOnClickListener(this);
		findViewById(R.id.button_clear).setOnClickListener(this);
		sortButton = (Button) findViewById(R.id.button_sort);
		sortButton.setOnClickListener(this);
		filterButton = (Button) findViewById(R.id.button_filter);
		filterButton.setOnClickListener(this);
	}

	private void showSelectedTab() {
		Fragment fragment;
		Bundle bundle = new Bundle();
		bundle.putString("searchKey", searchKey);
		bundle.putSerializable("filterMap", globalFilterMap);
		// Each switch replaces the fragment and toggles both buttons' selected state so only the
		// active tab is highlighted.
		switch (tabType) {
			case 0:
				fragment = Fragment.instantiate(this, SearchSortFragment.class.getName(), bundle);
				showFragment(fragment);
				filterButton.setSelected(false);
				sortButton.setSelected(true);
				break;
			case 1:
				fragment = Fragment.instantiate(this, SearchFilterTabsFragment.class.getName(), bundle);
				showFragment(fragment);
				filterButton.setSelected(true);
				sortButton.setSelected(false);
				break;
		}
	}

	public void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The simple class name is both tag and back-stack name; the clear case in onClick and
		// RelayApplication.findTopFragment look fragments up by it.
		transaction.replace(R.id.root, fragment, fragment.getClass().getSimpleName());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(fragment.getClass().getSimpleName());
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole panel rather than popping the fragments added by tab switches, and
		// reports cancellation.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_close:
				// Closing reports RESULT_OK, the same result as clear and unlike back.
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.button_filter:
				tabType = 1;
				showSelectedTab();
				break;

			case R.id.button_sort:
				tabType = 0;
				showSelectedTab();
				break;

			case R.id.button_clear:

				// Either fragment may be missing; each one found by its tag gets onSlideComplete.
				SearchFilterTabsFragment filterTabsFragment = (SearchFilterTabsFragment) getSupportFragmentManager().findFragmentByTag(SearchFilterTabsFragment.class.getSimpleName());
				if (filterTabsFragment != null) {
					filterTabsFragment.onSlideComplete();
				}

				SearchSortFragment sortFragment = (SearchSortFragment) getSupportFragmentManager().findFragmentByTag(SearchSortFragment.class.getSimpleName());
				if (sortFragment != null) {
					sortFragment.onSlideComplete();
				}

				// A zero minimum and maximum are written into LocalManager as the cleared price
				// range.
				LocalManager.getInstance().setSearchFilterSelectedMinPrice(0);
				LocalManager.getInstance().setSearchFilterSelectedMaxPrice(0);
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AddFragments.setAppContext(this);
	}

	/**
	 * Find min price in each filter in the global filter map
	 *
	 * @param gMap
	 */
	public static double lowestPrice(HashMap<SellerInfo, SearchInfo> gMap, List<String> tempList) {

		if (gMap == null) {
			return 0.00;
		}

		// 10000.00 is the starting ceiling: a null map returns 0.00, but an empty map or no
		// matching seller leaves 10000.00. Example: seller A min 25, B min 40; tempList [B] gives
		// 40, an empty or null list gives 25.
		double minPrice = 10000.00;

		if (tempList != null && tempList.size() > 0) {
			// Each name scans the whole map, matched against the seller name with equals, so the
			// cost is list size times map size; repeated names only repeat work.
			for (String text : tempList) {
				for (Map.Entry<SellerInfo, SearchInfo> entry : gMap.entrySet()) {
					if (entry.getKey().getSellerName().equals(text)) {
						if (entry.getValue().getMinPrice() < minPrice) {
							minPrice = entry.getValue().getMinPrice();
						}
					}
				}
			}
		} else {
			for (Map.Entry<SellerInfo, SearchInfo> entry : gMap.entrySet()) {
				if (entry.getValue().getMinPrice() < minPrice) {
					minPrice = entry.getValue().getMinPrice();
				}
			}
		}

		return minPrice;
	}

	/**
	 * Find max price in each filter in the global filter map
	 *
	 * @param gMap
	 */
	public static double highestPrice(HashMap<SellerInfo, SearchInfo> gMap, List<String> tempList) {
		// Starts at 0.00, so an empty map or no match returns 0.00. Example: A max 120, B max 80;
		// tempList [B] gives 80, an empty list gives 120.
		double maxPrice = 0.00;

		if (gMap == null) {
			return 0.00;
		}

		// A null or empty list means every seller counts.
		if (tempList != null && tempList.size() > 0) {
			for (String text : tempList) {
				for (Map.Entry<SellerInfo, SearchInfo> entry : gMap.entrySet()) {
					if (entry.getKey().getSellerName().equals(text)) {
						if (entry.getValue().getMaxPrice() > maxPrice) {
							maxPrice = entry.getValue().getMaxPrice();
						}
					}
				}
			}
		} else {
			for (Map.Entry<SellerInfo, SearchInfo> entry : gMap.entrySet()) {
				if (entry.getValue().getMaxPrice() > maxPrice) {
					maxPrice = entry.getValue().getMaxPrice();
				}
			}
		}

		return maxPrice;
	}
}
