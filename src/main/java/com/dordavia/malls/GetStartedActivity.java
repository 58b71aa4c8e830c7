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

/**
 * Intro pager. A click on the listened view clears the get-started state and moves on to
 * TabPagerSetupActivity.
 */
public class GetStartedActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_started);
		setupPager();
	}


	private void setupPager() {
		findViewById(2131296365).setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(2131298381);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		addPages(fragments);
		viewPager.setAdapter(new GetStartedViewPagerAdapter(getSupportFragmentManager(), fragments));

		CirclePageIndicator mIndicator =(CirclePageIndicator)findViewById(2131296551);
		mIndicator.setViewPager(viewPager);
	}
	@Override
	public void onClick(View v) {
		// This is cleared before leaving. finish() removes this screen, so back does not return to
		// it.
		AppUtil.clearGetStarted(getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(this, TabPagerSetupActivity.class);
		startActivity(intent);
		finish();
	}

	private void addPages(ArrayList<Fragment> fragments) {

		// The order of adds is the order of pages in the pager and in the indicator: three pages.
		fragments.add(GetStartedFragment.newInstance(0, 2131689642));
		fragments.add(GetStartedFragment.newInstance(0, 2131689644));
		fragments.add(GetStartedFragment.newInstance(0, 2131689643));

	}
}
