/*
 * Shows intro pages in a swipeable pager with a circle indicator. The button marks the intro as
 * done through AppUtil and moves on to TabPagerSetupActivity.
 */
package com.dordavia.malls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylenia.pharmacy.R;
import com.dordavia.adapters.GetStartedViewPagerAdapter;
import com.dordavia.customui.pagerindicators.CirclePageIndicator;
import com.dordavia.fragments.GetStartedFragment;
import com.dordavia.util.AppUtil;

import java.util.ArrayList;

public class GetStartedActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_started);
		setupPager();
	}


	private void setupPager() {
		// Only this button uses the activity as its listener, so onClick does not check the view
		// id.
		findViewById(R.id.btn_get_started).setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_get_started);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		addPages(fragments);
		viewPager.setAdapter(new GetStartedViewPagerAdapter(getSupportFragmentManager(), fragments));

		CirclePageIndicator mIndicator =(CirclePageIndicator)findViewById(R.id.circle_indicator_get_started);
		// The indicator reads its page count and current page from this pager.
		mIndicator.setViewPager(viewPager);
	}
	@Override
	public void onClick(View v) {
		AppUtil.clearGetStarted(getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(this, TabPagerSetupActivity.class);
		startActivity(intent);
		// Finishing removes the intro screen from the back stack.
		finish();
	}

	private void addPages(ArrayList<Fragment> fragments) {

		// The list order is the swipe order: intro a, then c, then b. Each page passes 0 as the
		// first argument.
		fragments.add(GetStartedFragment.newInstance(0, R.string.get_started_intro_a));
		fragments.add(GetStartedFragment.newInstance(0, R.string.get_started_intro_c));
		fragments.add(GetStartedFragment.newInstance(0, R.string.get_started_intro_b));

	}
}
