/*
 * Shows the details of the pickup store held by LocalManager: its name with unit number, its full
 * address and a "Call" phone line, above a tab strip tied to a pager of three child pages for
 * location, hours and services. onCreateView inflates the layout and keeps it in rootView.
 * onActivityCreated then logs the screen view and runs bindStoreDetails, which looks up every view
 * through rootView, so it depends on onCreateView having run first.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.StoreInfo;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.LocalManager;

import java.util.ArrayList;
import java.util.List;

public class SelectedPharmacyFragment extends BaseFragment implements View.OnClickListener {

  private TextView storeNameView;
  private TextView storeAddressView;
  private TextView storeStateView;
  private TextView storePhoneView;

  private View rootView;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private StoreInfo storeInfo;

  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_selectedpharmacy, container, false);
    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    AnalyticsTracker.trackScreenView(getActivity(), "RxPharmacy_Details");
    bindStoreDetails();
  }

  /**
   * Uses the child fragment manager, so the pages are nested in and owned by this fragment. The
   * order of addFragment calls fixes the tab order, and an offscreen limit of 3 with three pages
   * keeps every page alive once created.
   */
  private void setupViewPager(ViewPager viewPager) {
    ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
    adapter.addFragment(new SelectedPharmacyLocFragment(), "Location");
    adapter.addFragment(new SelectPharmacyHourFragment(), "Store Hours ");
    adapter.addFragment(new SelectPharmacyServiceFragment(), "Store Services ");
    viewPager.setOffscreenPageLimit(3);
    viewPager.setAdapter(adapter);
  }

  /**
   * Keeps pages and titles in two parallel lists, and addFragment appends to both so index i of
   * one matches index i of the other. The adapter never calls notifyDataSetChanged, so all pages
   * are added before it is attached to the pager.
   */
  class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return fragments.size();
    }

    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }

    @Override public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }

  /**
   * Expects LocalManager to already hold a pickup store, because the store is used without a null
   * check. For a store named "Main" with unit number 12, the name view reads "Main #12".
   */
  private void bindStoreDetails() {

    storeStateView = (TextView) rootView.findViewById(R.id.store_state);
    storeNameView = (TextView) rootView.findViewById(R.id.store_name);
    storeAddressView = (TextView) rootView.findViewById(R.id.store_address);

    storeInfo = LocalManager.getInstance().getPickupStore();

    viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

    storeNameView.setText(storeInfo.getStoreName() + " #" + storeInfo.getUnitNumber());
    storeAddressView.setText(storeInfo.getFullAddress());

    // The tab labels come from the adapter's getPageTitle, for example "Location" for position 0.
    tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
    tabLayout.setupWithViewPager(viewPager);

    storePhoneView = (TextView) rootView.findViewById(R.id.storephoneNo);
    storePhoneView.setText("Call " + storeInfo.getPhone());

    // The state line is hidden on this screen every time, whatever the store holds.
    storeStateView.setVisibility(View.GONE);

    setupViewPager(viewPager);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onClick(View v) {
  }
}
