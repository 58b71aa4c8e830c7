/*
 * A FragmentPagerAdapter over a given list of BaseFragment pages; the page count and pages come
 * straight from that list. Tab titles are chosen by each page's runtime type. getItemPosition
 * always returns POSITION_NONE, so a data-set change makes the pager treat every page as changed.
 */
package com.dordavia.fragments.lwh;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.search.SearchFilterForPrice;
import com.dordavia.fragments.mall_home.search.SearchFilterShops;

import java.util.ArrayList;

public class LWHPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments=null;

    public LWHPagerAdapter(FragmentManager fm,ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * For LWHpageMain the title comes from getPagerTitle, for LwhMore and SearchFilterShops from
     * their onSlideComplete result, and for SearchFilterForPrice from getFilterType. Any other
     * page is titled "TAB".
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if(fragments.get(position) instanceof LWHpageMain) {
            LWHpageMain fragment = (LWHpageMain) fragments.get(position);
            return fragment.getPagerTitle();
        }

        if(fragments.get(position) instanceof LwhMore) {
            LwhMore fragment = (LwhMore) fragments.get(position);
            return fragment.onSlideComplete();
        }
        if(fragments.get(position) instanceof SearchFilterShops) {
            SearchFilterShops fragment = (SearchFilterShops) fragments.get(position);
            return fragment.onSlideComplete();
        }
        if(fragments.get(position) instanceof SearchFilterForPrice) {
            SearchFilterForPrice fragment = (SearchFilterForPrice) fragments.get(position);
            return fragment.getFilterType();
        }
        return "TAB";
    }

    /**
     * Reporting every item as POSITION_NONE makes notifyDataSetChanged re-instantiate the pages
     * and refresh their titles, instead of keeping the current ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
