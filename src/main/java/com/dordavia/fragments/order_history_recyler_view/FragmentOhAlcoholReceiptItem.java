/*
 * One pager page that displays a single receipt image. newInstance stores the URL in the
 * fragment's arguments under "ImageUrl". onCreateView inflates the page layout and reads the URL
 * back. When the URL is a valid string, the page loads it into its image view, with one fixed
 * drawable as both placeholder and error image.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordavia.fragments.BaseFragment;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

public class FragmentOhAlcoholReceiptItem extends BaseFragment {
	private View rootView = null;
	private int position = 0;
	private ImageView imageView = null;

	public FragmentOhAlcoholReceiptItem() {
	}

	public static FragmentOhAlcoholReceiptItem newInstance(String item) {
		FragmentOhAlcoholReceiptItem pageItem = new FragmentOhAlcoholReceiptItem();
		Bundle bundle = new Bundle();
		// The framework keeps arguments across fragment recreation, unlike a field set after
		// construction.
		bundle.putString("ImageUrl", item);
		pageItem.setArguments(bundle);
		return pageItem;
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup parent,
			Bundle savedInstanceState) {

		// set the fragment's XML layout
		rootView = mInflater.inflate(R.layout.fragment_lists_get_started_item,
				null);

		Bundle bundle = getArguments();
		String imageUrl = null;
		if (bundle != null && bundle.containsKey("ImageUrl")) {
			imageUrl = bundle.getString("ImageUrl");
		}

		loadImage(imageUrl);

		return rootView;
	}

	/**
	 * Loads image from the url
	 *
	 * @param imageUrl Url of the image
	 */
	private void loadImage(String imageUrl) {
		// When the URL is missing or invalid, nothing is loaded and the image view stays as the
		// layout defines it.
		if (AppUtil.isValidString(imageUrl)) {
			imageView = (ImageView) rootView.findViewById(R.id.img_pager_item);
			new RelayImageLoader().load(getActivity(), imageUrl)
					.placeholder(R.drawable.img_get_started_item)
					.error(R.drawable.img_get_started_item).into(imageView);
		}
	}
}
