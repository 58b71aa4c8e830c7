/*
 * Serves caller-built DealsDetailsPagerFragment pages to a ViewPager by index, taking titles from
 * each page's getPagerTitle. The list is held by reference, so it is the same list
 * DealsDetailsFragment walks when pushing new products.
 */
package com.dordavia.fragments.mall_home.deals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class DealsDetailsPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<DealsDetailsPagerFragment> fragments = null;

    public DealsDetailsPagerAdapter(FragmentManager fragmentManager, ArrayList<DealsDetailsPagerFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position, and it
        // returns the pre-built instance rather than creating one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getPagerTitle();
    }
}
