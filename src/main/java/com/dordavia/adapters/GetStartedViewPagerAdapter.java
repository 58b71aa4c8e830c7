package com.dordavia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages through a fixed list of fragments supplied by the caller. getItem returns those same
 * instances, and destroyItem removes a page's fragment in its own transaction before the base
 * class handles the page.
 */
public class GetStartedViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments = null;

	public GetStartedViewPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The position must be within the list; the same fragment object is returned each time.
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		FragmentTransaction trans = null;
		try {
			// Uses the fragment's own manager; a fragment that is no longer attached can have
			// none, and the resulting exception is caught below.
			trans = ((Fragment) object).getFragmentManager().beginTransaction();
			trans.remove((Fragment) object);
			trans.commit();
			super.destroyItem(container, position, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
