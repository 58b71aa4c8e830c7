/*
 * Hosts a ViewPager with one DealsDetailsPagerFragment per tab name from the arguments, and
 * refreshes every page from a single products-by-location request. onCreate builds the page list
 * and adapter before onCreateView attaches them. The response listener walks that same list, so
 * the pages, the adapter and the listener share it. Each page is flagged by whether its tab name
 * matched one literal seller name, and that flag picks which of the two product lists in the Deals
 * response it receives. The response is also stored in LocalManager along with a flag marking new
 * deal data.
 */
package com.dordavia.fragments.mall_home.deals;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.customui.pagerindicators.TabPageIndicator;
import com.dordavia.data_objects.Deals;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.TabScrollActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_GetProductsByUserLocation;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

public class DealsDetailsFragment extends BaseFragment {
    private DealsDetailsPagerAdapter pagerAdpter;
    /**
     * Stays as this empty list only when no arguments are supplied, otherwise it is replaced by
     * the TABLIST argument.
     */
    private ArrayList<String> tabList = new ArrayList<String>();
    private int selectedTabPosition = 0;
    private ArrayList<DealsDetailsPagerFragment> dealsTypeFragments = new ArrayList<DealsDetailsPagerFragment>();
    TabPageIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so the first tab opens by default.
            selectedTabPosition = bundle.getInt("TAB_POSITION");
            tabList = bundle.getStringArrayList("TABLIST");
        }

        for (String tabName : tabList) {
            boolean isSearsDeals = false;
            // Case-insensitive match. Only this tab gets a replaced title, the alternate header
            // and the flag set to true. Every other name keeps its title and gets the mall-stores
            // header.
            if (tabName.equalsIgnoreCase("sears")) {
                isSearsDeals = true;
                tabName = "Sears Deals";
                String header = "Deals from your local Sears";
                dealsTypeFragments.add(DealsDetailsPagerFragment.newInstance(tabName, header, isSearsDeals));
            } else {
                String header = "Deals from the Mall Stores";
                dealsTypeFragments.add(DealsDetailsPagerFragment.newInstance(tabName, header, isSearsDeals));

            }
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdpter = new DealsDetailsPagerAdapter(getChildFragmentManager(), dealsTypeFragments);
    }

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_deals_main, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.deals_pager);
        viewPager.setAdapter(pagerAdpter);
        indicator = (TabPageIndicator) rootView.findViewById(R.id.deals_tab_strip);
        indicator.setViewPager(viewPager);
        ((TabScrollActivity) getActivity()).setTabIndicator(indicator);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Selecting any page makes the activity's header visible again.
            @Override
            public void onPageSelected(int i) {
                ((TabScrollActivity) getActivity()).setHeaderVisible(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The starting tab is applied only after the adapter and indicator are attached.
        viewPager.setCurrentItem(selectedTabPosition);
        return rootView;
    }

    //API call to populate deals for both tabs.
    public void onSlideComplete() {
        // The empty request is serialized with Gson as the JSON body, and the reply is parsed as
        // Deals and handed to a new listener from createDealsListener.
        Request_GetProductsByUserLocation request =
                new Request_GetProductsByUserLocation();
        Gson gson = new Gson();
        String params = gson.toJson(request);
        String url = HelperVolley.buildApiUri("/getProductsByUserLocation").toString();
        HelperVolley.callApiWithJson(getActivity(), url,
                "getProductsByUserLocation", createDealsListener(), params,
                Deals.class);
        // The busy indicator is cleared right after dispatch, and the response handler clears it
        // again.
        UiUtil.setBusy((Context) getActivity(), false);
    }


    /**
     * A fresh listener is made per request. It closes over dealsTypeFragments and getActivity(),
     * so it acts on whatever pages and activity exist when the reply arrives.
     */
    private Response.Listener<Deals> createDealsListener() {
        return new Response.Listener<Deals>() {
            @Override
            public void onResponse(Deals deals) {
                handleDeals(deals);
            }

            public void handleDeals(Deals deals) {
                UiUtil.setBusy((Context) getActivity(), false);
                LocalManager.getInstance().setDeals(deals);
                LocalManager.getInstance().setNewDataPulledForDeals(true);
                // Every page stops refreshing, but a page is updated only when its list is
                // non-null and non-empty. An empty list for one tab leaves that page's current
                // products in place.
                for(DealsDetailsPagerFragment pagerFragemnt : dealsTypeFragments ) {
                    pagerFragemnt.stopRefreshing();
                    if(pagerFragemnt.isSearsDeals()) {
                        if(deals.getProductsBySellerResponseBeans() != null && deals.getProductsBySellerResponseBeans().size() > 0)
                            pagerFragemnt.updateProducts(deals.getProductsBySellerResponseBeans());
                    } else {
                        if(deals.getProductsBySellerResponseRelay() != null && deals.getProductsBySellerResponseRelay().size() > 0)
                            pagerFragemnt.updateProducts(deals.getProductsBySellerResponseRelay());
                    }
                }
            }
        };

    }

}
