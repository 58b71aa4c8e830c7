/*
 * Supplies tab pages to a FragmentPagerAdapter by creating one TabOptionsFragment per title up
 * front and returning them by position. setTitles replaces the whole fragment list. So that the
 * pager drops its cached fragments, item ids are shifted past all earlier ones and every page is
 * reported as POSITION_NONE.
 */
package com.dordavia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordavia.fragments.TabOptionsFragment;

import java.util.ArrayList;
import java.util.List;

public class TabStripAdapter extends FragmentPagerAdapter {

    ArrayList<String> titles;
    List<TabOptionsFragment> fragments;
    /**
     * Added to each position to form item ids. It grows by the old fragment count on every
     * setTitles, so new ids never repeat old ones; for example, 3 tabs use ids 0 to 2, and after
     * setTitles with 4 titles the ids are 3 to 6.
     */
    private long idOffset = 0;

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public TabStripAdapter(FragmentManager fm, ArrayList<String> titles){
        super(fm);
        this.titles = titles;

        fragments = new ArrayList<>();
        for (String string : this.titles){
            fragments.add(TabOptionsFragment.newInstance(string,""));
        }
    }

    public TabOptionsFragment getFragment(int position){
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position beyond the titles list yields an empty title instead of throwing.
        if(titles.size()>position)
            return titles.get(position);
        else
            return "";
    }

    public void setTitles(ArrayList<String> titles){
        this.titles = titles;

        // FragmentPagerAdapter finds existing fragments by item id. Raising the offset before
        // rebuilding makes it call getItem for the new fragments instead of reusing the old ones
        // at the same positions.
        idOffset += fragments.size();
        fragments.clear();
        fragments = new ArrayList<>();
        for (String string : this.titles){
            fragments.add(TabOptionsFragment.newInstance(string,""));
        }
    }

    @Override
    public long getItemId(int position) {
        return idOffset + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
