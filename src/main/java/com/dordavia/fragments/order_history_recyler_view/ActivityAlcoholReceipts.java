/*
 * Shows a swipeable pager of receipt images whose URLs arrive in the launching intent's
 * "ImageList" string list. onCreate reads the list, then setupPager builds one image fragment per
 * URL, hands the fragments to the pager adapter, ties the circle indicator to the pager and makes
 * the cancel button finish the activity.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordavia.adapters.GetStartedViewPagerAdapter;
import com.dordavia.customui.pagerindicators.CirclePageIndicator;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;

public class ActivityAlcoholReceipts extends FragmentActivity {
	private ArrayList<String> imageUrls = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alcohol_receipts);
		// May be null when the extra is absent; addImageFragments then adds nothing and the pager
		// starts with no pages.
		imageUrls = getIntent().getStringArrayListExtra("ImageList");
		setupPager();
	}

	private void setupPager() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		addImageFragments(fragmentList);
		GetStartedViewPagerAdapter adapter = new GetStartedViewPagerAdapter(getSupportFragmentManager(), fragmentList);

		viewPager.setAdapter(adapter);
		CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
		titleIndicator.setViewPager(viewPager);

		// Handling x button
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void addImageFragments(ArrayList<Fragment> fragmentList) {
		if (imageUrls != null && imageUrls.size() > 0) {
			for (String item : imageUrls) {
				// Pages follow list order, and a duplicate URL gives a duplicate page.
				fragmentList.add(FragmentOhAlcoholReceiptItem.newInstance(item));
			}
		}
	}
}
