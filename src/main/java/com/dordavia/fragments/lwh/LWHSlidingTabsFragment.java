/*
 * Shows a buyer's product preferences split across two swipeable pages, one for products in the
 * mall and one for products outside it. onCreate reads the preference type and starting page from
 * the arguments and builds both pages. onViewCreated wires them to a pager and a tab indicator
 * that also sets the activity title, and onResume fills them. Filling prefers the preference set
 * cached in LocalManager; otherwise it requests the set from the server and picks the like, want
 * or have set by the stored type. The chosen set is cached again, so later resumes skip the
 * network call.
 */
package com.dordavia.fragments.lwh;

import com.dordavia.malls.R;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.customui.pagerindicators.TabPageIndicator;
import com.dordavia.data_objects.LWHProductResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.PreferencesMysql;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.TabScrollActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

public class LWHSlidingTabsFragment extends BaseFragment {
    static final String LOG_TAG = "LWHSlidingTabsFragment";
    /**
     * Preference type, one of the LWHtab LWH_TYPE_ constants. It stays -1 when no TYPE argument is
     * given, and then a server response matches no case and fills neither page.
     */
    private int lwhType = -1;
    private ViewPager mViewPager = null;
    private FragmentPagerAdapter pagerAdpter = null;

    private ArrayList<BaseFragment> LWHTypeFragments = null;
    /**
     * Current page index. It starts from the SUBTYPE argument and is updated on each page change.
     */
    private int selectedPageItem = 0;
    private TabPageIndicator tabPageIndicator = null;
    private ArrayList<String> tabList = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundleLWH = getArguments();
        if (bundleLWH != null && bundleLWH.containsKey("TYPE"))
            lwhType = bundleLWH.getInt("TYPE");

        Bundle bundle = getArguments();
        if (bundle != null){
            // Bundle.getInt returns 0 when SUBTYPE is missing, so the first page is shown by
            // default.
            selectedPageItem = bundle.getInt("SUBTYPE");
        }

        // Page order matters: wantMapProducts treats index 0 as the in-mall page and index 1 as
        // the outside page, and the title listener uses the same indices.
        LWHTypeFragments = new ArrayList<BaseFragment>();
        LWHTypeFragments.add(LwhMore.withPagerTitle("In the Mall"));
        LWHTypeFragments.add(LwhMore.withPagerTitle("OutSide the Mall"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_content_lwh, container, false);
        // The indicator is handed to the hosting activity, which is cast to TabScrollActivity, so
        // this fragment must be hosted by one.
        tabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        ((TabScrollActivity) getActivity()).setTabIndicator(tabPageIndicator);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        this.pagerAdpter = new LWHPagerAdapter(getChildFragmentManager(), LWHTypeFragments);
        mViewPager.setAdapter(this.pagerAdpter);
        tabPageIndicator.setViewPager(mViewPager);
        // Restores the page from SUBTYPE or from the last selection before the listener below is
        // attached.
        mViewPager.setCurrentItem(selectedPageItem);


        // Pages 0 and 1 get their own titles; any other index leaves the title unchanged but still
        // shows the header and records the index.
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {

                if(i == 0){
                    UiUtil.setActivityTitle(getActivity(), "In the Mall");
                }
                if(i == 1){
                    UiUtil.setActivityTitle(getActivity(), "OutSide the Mall");
                }


                ((TabScrollActivity) getActivity()).setHeaderVisible(true);
                selectedPageItem = i;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });

        // The starting title follows the page: 0 gives the in-mall title, and any other value
        // gives the outside title.
        if(selectedPageItem == 0)
            UiUtil.setActivityTitle(getActivity(), "In the Mall");
        else
            UiUtil.setActivityTitle(getActivity(), "OutSide the Mall");


    }

    @Override
    public void onResume() {
        super.onResume();

        // A cancelled login leaves this screen, and the flag is reset first so it acts only once.
        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            AddFragments.goBack(getActivity());
        }
        else {
            // Cached preference set from an earlier fetch; null means none has been stored yet.
            PreferencesMysql wantmap = LocalManager.getInstance().getLWHprods();

            if (wantmap == null) {
                onSlideComplete();
            }
            else {
                wantMapProducts(wantmap);
            }
        }
    }

    private void onSlideComplete() {
        // Posts a basic request as JSON to the getBuyerProductPreferences endpoint. The reply is
        // parsed into LWHProductResponse and handed to the listener, which dismisses the progress
        // dialog shown here.
        Request_Basic request = new Request_Basic();
        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getBuyerProductPreferences").toString(), "getBuyerProductPreferences", createResponseListener(), requestJson, LWHProductResponse.class);
        UiUtil.setBusy(getActivity(), false);
        UiUtil.showProgress(getActivity(), "", "Updating...");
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

                if(null != response){
                    // Only the bean matching lwhType is used, and a null bean is skipped, leaving
                    // the pages and the cache as they were; for example LWH_TYPE_WANT (1) picks
                    // the want bean.
                    switch (lwhType){
                        case LWHtab.LWH_TYPE_LIKE:
                            if(response.getUserProductPreferencesLikeBean() != null)
                                wantMapProducts(response.getUserProductPreferencesLikeBean());
                            break;
                        case LWHtab.LWH_TYPE_WANT:
                            if(response.getUserProductPreferencesWantBean() != null)
                                wantMapProducts(response.getUserProductPreferencesWantBean());
                            break;
                        case LWHtab.LWH_TYPE_HAVE:
                            if(response.getUserProductPreferencesHaveBean() != null)
                                wantMapProducts(response.getUserProductPreferencesHaveBean());
                            break;
                    }
                }
            }
        };
    }

    private void wantMapProducts(PreferencesMysql wantmap) {

        // Both casts assume the pages built in onCreate: index 0 receives the normal product list
        // and index 1 the external list.
        LwhMore lwHcard1 = (LwhMore) LWHTypeFragments.get(0);
        LwhMore lwHcard2 = (LwhMore) LWHTypeFragments.get(1);

        if (null != wantmap) {
            if(lwHcard1 != null)
                lwHcard1.setProducts(wantmap.getNormalSYWProductsList());
            if(lwHcard2 != null)
                lwHcard2.setProducts(wantmap.getExternalSYWProductsList());
        }

        // Stores the set so the next onResume uses it instead of fetching again; this call sits
        // outside the null check above.
        LocalManager.getInstance().setLWHprods(wantmap);
    }
}
