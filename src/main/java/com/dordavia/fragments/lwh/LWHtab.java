/*
 * Hosts three pager pages for a buyer's liked, wanted and owned products, with tab titles that
 * show the count in each set. onCreateView builds the pages, whose kind depends on the SUBTYPE
 * argument, and wires the pager and indicator. onResume then either reuses the preference response
 * cached in LocalManager or requests it from the server. refreshPages hands each set to its page
 * and onSlideComplete rewrites the tab titles, so the adapter and indicator from onCreateView must
 * exist before either runs. onDestroy clears the cached response, so a new instance fetches fresh
 * data.
 */
package com.dordavia.fragments.lwh;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.pagerindicators.TabPageIndicator;
import com.dordavia.data_objects.LWHProductResponse;
import com.dordavia.data_objects.LWHproduct;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LWHtab extends BaseFragment {

    public static final String TAG = "LWHtab";
    /**
     * Preference types double as page indices: like is page 0, want page 1 and have page 2.
     */
    public static final int LWH_TYPE_LIKE = 0;
    public static final int LWH_TYPE_WANT = 1;
    public static final int LWH_TYPE_HAVE = 2;

    /**
     * Subtype values; in this class -1 means no subtype, which selects the card-style pages.
     */
    public static final int LWH_SUB_TYPE_IN_MALL = 0;
    public static final int LWH_SUB_TYPE_OUTSIDE_MALL = 1;


    private ViewPager viewPager;
    private TabPagerSetupActivity activity;

    private ArrayList<BaseFragment> LWHTypeFragments;
    private LinkedHashMap<String, ArrayList<LWHproduct>> productMap;
    private TabPageIndicator indicator;

    private LWHPagerAdapter pagerAdpter = null;
    /**
     * Last accepted server response, or the cached copy picked up in onResume.
     */
    private LWHProductResponse LWHProducts;

    private ArrayList<String> tabList;
    private int selectedTabPosition = 0;
    /**
     * -1 selects LWHpageMain pages. Any other value builds LWHpageMore pages, which refreshPages
     * leaves unfilled.
     */
    private int lwhSubType = -1;

    public LWHtab() {
        LWHTypeFragments = new ArrayList<BaseFragment>();
        productMap = new LinkedHashMap<String, ArrayList<LWHproduct>>();
        tabList = new ArrayList<String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Response.Listener<LWHProductResponse> createResponseListener() {
        return new Response.Listener<LWHProductResponse>() {
            @Override
            public void onResponse(LWHProductResponse response) {
                applyResponse(response);
            }

            public void applyResponse(LWHProductResponse response) {
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);

                MessageBean messageBean = response.getMessageBean();

                // Defaults to 1, so a missing message or an empty code counts as failure. Only a
                // code that parses to 0 is accepted, and a non-numeric code makes parseInt throw
                // NumberFormatException.
                int responseCode = 1;
                if (null != messageBean) {
                    if (AppUtil.isValidString(messageBean.getResponseCode())) {
                        responseCode = Integer.parseInt(messageBean.getResponseCode());
                    }
                }

                if (responseCode == 0) {
                    LWHProducts = response;
                    LocalManager.getInstance().setLwhProductResponse(LWHProducts);
                    // refresh only while attached to an activity
                    if (getActivity() != null) {
                        refreshPages();
                    }
                } else {
                    // On failure the previous LWHProducts is kept and the pages are redrawn with
                    // it; if it is null, only the adapter and indicator are notified.
                    refreshPages();
                }
            }
        };
    }

    /**
     * With subtype -1 and both a response and an adapter present, each LWHpageMain gets its type
     * and bean, and then the titles get their counts. Whenever an adapter exists, the adapter and
     * indicator are notified and the indicator returns to the remembered tab.
     */
    private void refreshPages() {
        if (lwhSubType == -1) {
            if (LWHProducts != null && pagerAdpter != null) {
                ((LWHpageMain) pagerAdpter.getItem(0)).setCardData(LWHtab.LWH_TYPE_LIKE, lwhSubType, LWHProducts.getUserProductPreferencesLikeBean());
                ((LWHpageMain) pagerAdpter.getItem(1)).setCardData(LWHtab.LWH_TYPE_WANT, lwhSubType, LWHProducts.getUserProductPreferencesWantBean());
                ((LWHpageMain) pagerAdpter.getItem(2)).setCardData(LWHtab.LWH_TYPE_HAVE, lwhSubType, LWHProducts.getUserProductPreferencesHaveBean());
                onSlideComplete();
            }
        }
        if (pagerAdpter != null) {
            pagerAdpter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
            indicator.setCurrentItem(selectedTabPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lwh_tab, container, false);
        UiUtil.selectTab(getActivity(), 8);
        if (getActivity() instanceof TabPagerSetupActivity) {
            activity = (TabPagerSetupActivity) getActivity();
            if (null != activity) {
                activity.hideSearchBar();
            }
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.lwh_view_pager);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Bundle.getInt returns 0 for a missing key, so an argument bundle without SUBTYPE
            // yields subtype 0 and LWHpageMore pages; -1 survives only when there are no arguments
            // at all.
            selectedTabPosition = bundle.getInt("TYPE");
            lwhSubType = bundle.getInt("SUBTYPE");
        }
        this.tabList.clear();

        this.tabList.add("LIKE");
        this.tabList.add("WANT");
        this.tabList.add("HAVE");

        LWHTypeFragments.clear();
        for (String tabName : tabList) {
            // Page titles start as the lowercased tab names, for example LIKE becomes like, until
            // onSlideComplete replaces them with counts.
            String lowerTabName = tabName.toLowerCase();
            if (lwhSubType == -1) {
                LWHTypeFragments.add(LWHpageMain.create(lowerTabName));
            }
            else {
                LWHTypeFragments.add(LWHpageMore.newInstance(lowerTabName, new ArrayList<LWHproduct>()));
            }
        }
        this.pagerAdpter = new LWHPagerAdapter(getChildFragmentManager(), LWHTypeFragments);
        viewPager.setAdapter(this.pagerAdpter);
        indicator = (TabPageIndicator) rootView.findViewById(R.id.lwh_tab_indicator);
        indicator.setViewPager(viewPager);
        // Each selection sets the activity title, reports a screen view and records the index that
        // refreshPages later restores.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    UiUtil.setActivityTitle(getActivity(), "Things I Like");
                    trackTab("Things I Like");
                }
                if (i == 1) {
                    UiUtil.setActivityTitle(getActivity(), "My Wish List");
                    trackTab("My Wish List");
                }
                if (i == 2) {
                    UiUtil.setActivityTitle(getActivity(), "My Things");
                    trackTab("My Things");
                }
                selectedTabPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        ((TabPagerSetupActivity) getActivity()).setBannerVisibility(4);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalManager localManager = LocalManager.getInstance();
        if (localManager != null) {
            // An expired application finishes the activity, but the rest of this method still
            // runs.
            if (localManager.isApplicationExpired()) {
                getActivity().finish();
            }
        }

        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            AddFragments.goBack(getActivity());
        }
        else {
            // use the cached response if there is one, otherwise fetch it
            LWHProducts = LocalManager.getInstance().getLwhProductResponse();
            // With no cached response, the data is fetched, and the title and screen report are
            // set for the like tab.
            if (LWHProducts == null) {
                Request_Basic request = new Request_Basic();
                Gson gson = new Gson();
                String requestJson = gson.toJson(request);
                HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getBuyerProductPreferences").toString(), "getBuyerProductPreferences", createResponseListener(), requestJson, LWHProductResponse.class);
                UiUtil.setBusy(getActivity(), false);
                UiUtil.showProgress(getActivity(), "", "Retrieving your likes...");
                UiUtil.setActivityTitle(getActivity(), "Things I Like");
                trackTab("Things I Like");
            }
            else {
                // A cached response is applied without a network call.
                refreshPages();
            }
        }
    }

    public void onSlideComplete() {
        // Counts stay 0 when there is no response. A null bean throws inside the try, and the
        // counts read before it are kept: with a like count of 5 and no want bean, the titles
        // become LIKE(5), WANT(0) and HAVE(0).
        int likeNo = 0;
        int wantNo = 0;
        int haveNo = 0;
        try {
            if (LWHProducts != null) {
                likeNo = LWHProducts.getUserProductPreferencesLikeBean().getTotalProductCount();
                wantNo = LWHProducts.getUserProductPreferencesWantBean().getTotalProductCount();
                haveNo = LWHProducts.getUserProductPreferencesHaveBean().getTotalProductCount();
            }
        }
        catch (NullPointerException error) {
            Log.e(TAG, "error! " + error.getMessage());
        }
        // Update PagerTitle
        ((LWHpageMain) pagerAdpter.getItem(0)).setPagerTitle("LIKE(" + likeNo + ")");
        ((LWHpageMain) pagerAdpter.getItem(1)).setPagerTitle("WANT(" + wantNo + ")");
        ((LWHpageMain) pagerAdpter.getItem(2)).setPagerTitle("HAVE(" + haveNo + ")");
        // The casts above need the LWHpageMain pages built for subtype -1; notifying the indicator
        // makes it redraw the new titles.
        indicator.notifyDataSetChanged();
    }

    /**
     * Reports the shown tab as a screen view.
     */
    private void trackTab(String tabName) {
        AppTrackingWrapper.trackScreenView(getActivity(), tabName);
    }

    @Override
    public void onDestroyView() {
        // Undoes onCreateView: the banner visibility is set back to 0 and the search bar hidden
        // there is shown again.
        super.onDestroyView();
        ((TabPagerSetupActivity) getActivity()).setBannerVisibility(0);
        if (null != activity) {
            activity.showSearchBar();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the shared response makes the next instance's onResume request it from the
        // server.
        super.onDestroy();
        // clear the cached response
        LocalManager.getInstance().setLwhProductResponse(null);
    }

}
