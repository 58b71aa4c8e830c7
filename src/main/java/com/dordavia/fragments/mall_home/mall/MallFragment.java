/*
 * Builds the mall home screen: a rotating banner of mall images, the mall name, and a tab host
 * with a shop coverflow, a mall details view and a map. The mall, its shops and the
 * preferred-store selection are read from the LocalManager singleton, and shop picks are passed to
 * the hosting activity, which is cast to TabPagerSetupActivity. onCreateView chooses the map
 * layout and builds the tabs; onResume rereads the mall, asks the activity to fetch shops and
 * reloads the banner; onSlideComplete rereads the shops and repopulates the coverflow. When the
 * map is a Google MapView, it is forwarded the lifecycle calls and drawn through onMapReady, and
 * onDestroyView drops the view references.
 */
package com.dordavia.fragments.mall_home.mall;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.CoverFlow;
import com.dordavia.customui.MallDetailsInfoItem;
import com.dordavia.customui.MapBox.MallMapBoxContainer;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MallShop;
import com.dordavia.data_objects.ProductByLocations;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.malls.CoverFlowFullScreenActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;

/**
 * Main container screen for Mall
 */

public class MallFragment extends BaseFragment implements SearchView.OnQueryTextListener, OnMapReadyCallback {
    /**
     * Data store of mall shops.
     */
    ArrayList<MallShop> mallShops = null;
    /**
     * The mall.
     */
    private Mall sInfo;
    /**
     * Search products available in this mall.
     */
    private ArrayList<ProductByLocations> mSearchProducts;
    /**
     * Inflated root layout; every view lookup in initViews and setupTabs goes through it, and it
     * is nulled in onDestroyView.
     */
    private View mRootView;
    /**
     * Mall image data view.
     */
    private ViewFlipper viewFlipperImageView = null;
    /**
     * Search view for mall products.
     */
    private SearchView sv;
    /**
     * Mall map view.
     */
    private View mapViewLayout;
    /**
     * Map data view.
     */
    private GoogleMap mMap;
    /**
     * Holds the WINDOWS, INFO and MAP tabs; its top padding is animated whenever the MAP tab is
     * entered or left.
     */
    private TabHost tabHost = null;
    /**
     * Set only when the mall has no map info and the Google map layout is used; in every other
     * case it stays null, which is why each lifecycle forward checks it.
     */
    private MapView mapView;
    /**
     * store current map position
     */
    private LatLng currpos;
    /**
     * map pop up
     */
    private MarkerOptions marker;
    private CountDownTimer timer;
    /**
     * Shows the mall name only when it is a valid string; otherwise the layout's own text stays.
     */
    private TextView tvShopName;
    /**
     * Tab padding in pixel
     */
    private int tabHostTopPadding = 0;
    /**
     * Tab padding status
     */
    private boolean isAnimatedToBottom = true;
    /**
     * Used when showing coverflow of mall shops.
     */
    FeatureCoverFlow mCoverFlow;
    /**
     * Adapter for the coverflow.
     */
    CoverFlowAdapterNew mAdapter;
    /**
     * Coverflow name text
     */
    TextSwitcher mTitle;
    /**
     * Coverflow view items
     */
    View coverFlowView;
    private TextView tvEmpty;
    private View headerView;
    private CoverFlow coverflow;
    private ProgressDialog dialog;
    long heapMemoryUsageInterval = 600000L;
    long countDownInterval = 1000L;

    /**
     * Inflates the mall screen and prepares the map, tabs and header.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous
     *                           saved state, this is the state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Mall Info");

        mRootView = inflater.inflate(R.layout.mall_fragment, container, false);
        tvEmpty = (TextView) mRootView.findViewById(R.id.tv_mall_empty);

        // The mall decides which layout backs the MAP tab: with no map info the Google MapView
        // layout is inflated, otherwise the custom map layout is inflated and given the map info
        // later, when that tab is chosen. A null mall leaves mapViewLayout null.
        sInfo = LocalManager.getInstance().getMall();
        if (sInfo != null && sInfo.getMallMapInfo() == null) {
            mapViewLayout = this.getActivity().getLayoutInflater().inflate(R.layout.map_sears_shop_locator, null);
            mMap = null;
            mapView = (MapView) mapViewLayout.findViewById(R.id.mapView);
            // The MapView needs onCreate forwarded before updateMap calls getMapAsync on it.
            mapView.onCreate(savedInstanceState);
            updateMap();
        } else if (sInfo != null) {
            mapViewLayout = this.getActivity().getLayoutInflater().inflate(R.layout.shop_df_map_view, null);
        }

        AppTrackingWrapper.trackScreenView(this.getActivity(), this.getClass().getSimpleName());

        UiUtil.selectTab(getActivity(), 0);
        // Must run after sInfo and mapViewLayout are set, because it reads the mall name and
        // setupTabs hands mapViewLayout to the MAP tab.
        initViews();
        AppUtil.loadAppVersion(this.getActivity());

        return mRootView;
    }

    /**
     * Called when the view previously created by this fragment is being
     * detached from the view hierarchy. Internally, it is called after
     * onStop(). You can use this to do final
     * clean up for the fragment's UI such as unbinding Drawable instances from
     * views in the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        releaseResources();

        UiUtil.logDebug(this.getClass().getName(), "=========== onDestroyView");
        // Clears the drawable callbacks of the banner images so the drawables no longer refer to
        // the detached views.
        if (viewFlipperImageView != null)
            unbindViews((ViewGroup) viewFlipperImageView);

        mTitle = null;
        // The coverflow's item and scroll listeners are removed so they stop reaching this
        // fragment's fields once the view is gone.
        if (mCoverFlow != null) {
            unbindViews(mCoverFlow);
            mCoverFlow.setOnItemClickListener(null);
            mCoverFlow.h();
            mCoverFlow.g();
            mCoverFlow.setOnScrollPositionListener(null);
            mCoverFlow.setOnItemClickListener(null);
            mCoverFlow = null;
        }

        // Removing the tab listener stops later tab changes from starting padding animations
        // against a tabHost that is about to be nulled.
        tabHost.setOnTabChangedListener(null);
        tabHost = null;

        mallShops = null;
        mRootView = null;

        sInfo = null;

        mallShops = null;
        sv = null;
        item = null;
        marker = null;
        currpos = null;
        tvShopName = null;
        mapViewLayout = null;
        // The MapView exists only for malls without map info; onDestroy is forwarded before the
        // reference is dropped.
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        mMap = null;
        viewFlipperImageView = null;
        tabHost = null;
        mTitle = null;
        coverFlowView = null;
        mAdapter = null;
    }

    private void releaseResources() {

    }

    /**
     * Recursively unbinds the views.
     *
     * @param view The view
     */
    private void unbindViews(View view) {
        // Detaching the background drawable's callback stops the drawable from keeping the view
        // alive. The walk descends into plain ViewGroups but skips AdapterView subclasses and
        // their children.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                unbindViews(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Clears the add-to-list pair held by LocalManager each time this screen resumes.
        LocalManager.getInstance().setAddToList(null, null);

        // Uses the mall read in onCreateView, so the map refresh follows the layout chosen there
        // even if LocalManager's mall changes below.
        if (sInfo != null && sInfo.getMallMapInfo() == null) {
            updateMap();
            if (mapView != null) {
                // The MapView is resumed only on the Google map path, after updateMap has
                // requested or recentred the map.
                mapView.onResume();
            }
        }

        // Rereads the mall so the banner and the operating hours reflect the current LocalManager
        // value.
        sInfo = LocalManager.getInstance().getMall();

        ((TabPagerSetupActivity) getActivity()).fetchMallShops();

        // Relies on initViews having found the flipper; loadImages clears it first, so repeated
        // resumes do not stack images.
        loadImages();

        // Operating hours are copied only when present; otherwise LocalManager keeps whatever it
        // held before.
        if (sInfo != null && sInfo.getMallOperatingHours() != null) {
            LocalManager.getInstance().setSellerOpHours(sInfo.getMallOperatingHours());
        }
    }

    /**
     * Called when the fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause handling runs.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    /**
     * Initializing views
     */
    private void initViews() {
        // The feedback section is always hidden on this screen.
        mRootView.findViewById(R.id.ll_feedback).setVisibility(View.GONE);

        viewFlipperImageView = (ViewFlipper) mRootView.findViewById(R.id.simpleViewFlipper);
        tvShopName = (TextView) mRootView.findViewById(R.id.tvShopName);
        if (sInfo != null && AppUtil.isValidString(sInfo.getMallName())) {
            tvShopName.setText(sInfo.getMallName());
        }

        tabHost = (TabHost) mRootView.findViewById(android.R.id.tabhost);
        setupTabs();
    }

    /**
     * Prepare tabs for windows coverflow, info, map.
     */
    private void setupTabs() {
        tabHost = (TabHost) mRootView.findViewById(android.R.id.tabhost);
        // A TabHost found by id must have setup() called before any tab is added to it.
        tabHost.setup();
        TabHost.TabSpec specWindows = tabHost.newTabSpec("WINDOWS");
        specWindows.setIndicator(createTabIndicator("WINDOWS"));
        // Tab contents come from factories; the WINDOWS factory builds the coverflow and stores
        // its views in fields that populateCoverFlow and onSlideComplete reuse.
        specWindows.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return createCoverFlowTab();
            }
        });

        TabHost.TabSpec specInfo = tabHost.newTabSpec("INFO");
        specInfo.setIndicator(createTabIndicator("INFO"));
        specInfo.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return  new MallDetailsInfoItem(getActivity());
            }
        });

        TabHost.TabSpec specMap = tabHost.newTabSpec("MAP");
        specMap.setIndicator(createTabIndicator("MAP"));
        specMap.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // Returns the layout chosen in onCreateView, either the Google MapView layout or
                // the custom map container.
                return mapViewLayout;
            }
        });

        TabHost.TabSpec specStores = tabHost.newTabSpec("STORES");
        specStores.setIndicator(createTabIndicator("STORES"));
        specStores.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
               return new TextView(getActivity());
            }
        });


        // Three tabs are added in this order, so WINDOWS has index 0 and is the one setCurrentTab
        // selects.
        tabHost.addTab(specWindows);
        tabHost.addTab(specInfo);
        tabHost.addTab(specMap);
        tabHost.setCurrentTab(0);
        // Entering MAP hands the mall's map info to the custom map container, which is skipped for
        // the Google MapView layout, and collapses the top padding to zero; moving to any other
        // tab restores it.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equalsIgnoreCase("MAP")) {
                    if (mapViewLayout instanceof MallMapBoxContainer) {
                        ((MallMapBoxContainer) mapViewLayout).setMallMapInfoData(sInfo.getMallMapInfo());
                    }
                    animateTabPaddingUp();
                } else {
                    animateTabPaddingDown();
                }
            }
        });
    }

    /**
     * Create tab indicators
     *
     * @param title indicator name.
     * @return view of type TextView.
     */
    private View createTabIndicator(String title) {
        // The indicator's height is 8% of the screen height, e.g. a 1920-pixel-tall screen gives
        // (int)(1920 * .08) = 153 pixels.
        TextView view = new TextView(getActivity().getApplicationContext());
        view.setHeight((int) (UiUtil.getScreenSize(getActivity().getApplicationContext()).y * .08));
        view.setText(title);
        view.setTextColor(getResources().getColorStateList(R.color.inner_tab_text_state));
        view.setGravity(Gravity.CENTER);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        // A plain float size is taken in scaled pixels, so the label follows the user's font
        // scale.
        view.setTextSize(12);
        view.setBackgroundResource(R.drawable.inner_tab_selector);
        return view;
    }

    /**
     * update google map with marker.
     */
    private void updateMap() {
        // The map is requested only while none is held. getMapAsync delivers it later to
        // onMapReady, which sets mMap and places the marker; the check below runs the marker setup
        // here only if mMap was already assigned by then.
        if (mMap == null && mapViewLayout != null) {
            MapView view = ((MapView) mapViewLayout.findViewById(R.id.mapView));
            view.getMapAsync(this);
            if (mMap != null) {
                try {
                    setMarkerPosition();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        }
        // Once a map and a position exist, a later call, such as from onResume, centres the camera
        // on the mall at zoom 14 and adds the marker.
        if (mMap != null && currpos != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currpos, 14));
            mMap.addMarker(marker);
        }
    }

    /**
     * set map marker location.
     *
     * @throws GooglePlayServicesNotAvailableException
     */

    private void setMarkerPosition() throws GooglePlayServicesNotAvailableException {
        try {
            // Initializes the Maps SDK so the model and camera factories below can be used.
            MapsInitializer.initialize(this.getActivity());

            if (sInfo == null) {
                return;
            }

            String address = "";

            if (AppUtil.isValidString(sInfo.getAccountAddress1())) {
                address = address + sInfo.getAccountAddress1();
            }

            if (AppUtil.isValidString(sInfo.getAccountAddress2())) {
                address = address + "\n" + sInfo.getAccountAddress2();
            }

            double latitude = 0.0;
            double longitude = 0.0;

            // Both coordinates default to 0.0. A latitude that fails to parse leaves both at 0.0,
            // while a bad longitude keeps the parsed latitude, e.g. "12.5" and "abc" give (12.5,
            // 0.0).
            if (AppUtil.isValidString(sInfo.getAccountLatitude()) && AppUtil.isValidString(sInfo.getAccountLongitude())) {
                // The longitude is only read once the latitude has parsed.
                try {
                    latitude = Double.parseDouble(sInfo.getAccountLatitude());

                    try {
                        longitude = Double.parseDouble(sInfo.getAccountLongitude());
                    } catch (Exception e) {
                        longitude = 0.0;
                    }
                } catch (Exception e) {
                    latitude = 0.0;
                }
            }

            // currpos is assigned after marker, so a non-null currpos means a marker has been
            // built.
            marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(sInfo.getMallName()).snippet(address);
            currpos = new LatLng(latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MenuItem item;

    /**
     * called when search text is changed.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves the SearchView's default handling of text changes in place.
        return false;
    }

    /**
     * called when search query is submitted.
     *
     * @param query query string.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // The keyboard is hidden first; returning false lets the SearchView carry out its default
        // submit action.
        hideKeyboard();

        Bundle b = new Bundle();
        b.putString("search", query);

        return false;
    }

    private void hideKeyboard() {
        // Does nothing while no search view is held.
        if (sv != null) {
            InputMethodManager inputMgr = (InputMethodManager) sv.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(sv.getWindowToken(), 0);
        }
    }

    /**
     * Create Coverflow view.
     *
     * @return coverflow view.
     */
    private View createCoverFlowTab() {
        // Inflated with the application context and kept in coverFlowView, whose child views
        // populateCoverFlow later shows or hides.
        coverFlowView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.mall_coverflow_layout, null);
        mTitle = (TextSwitcher) coverFlowView.findViewById(R.id.title);
        // Each title view the TextSwitcher swaps between is inflated from the product name layout
        // using the activity.
        mTitle.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView myText = (TextView) LayoutInflater.from(MallFragment.this.getActivity()).inflate(R.layout.product_name_text_view, null);
                return myText;
            }
        });

        // Titles slide in from the right and out to the left as the coverflow scrolls.
        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);

        mTitle.setInAnimation(in);
        mTitle.setOutAnimation(out);
        // Shops are read when the tab content is built; with none, the coverflow area is hidden
        // until onSlideComplete repopulates it.
        mallShops = LocalManager.getInstance().getMallShops();
        populateCoverFlow(coverFlowView);
        return coverFlowView;
    }

    /**
     * Mall coverflow populator.
     * @param currentLayout the coverflow view.
     */
    private void populateCoverFlow(View currentLayout) {
        // With no shops only the coverflow layout is hidden; the no-data view keeps the visibility
        // its layout gives it.
        if (mallShops != null && mallShops.size() > 0) {
            mCoverFlow = (FeatureCoverFlow) currentLayout.findViewById(R.id.coverflow);
            // A new adapter is built on every call, so each call replaces the shop list shown.
            mAdapter = new CoverFlowAdapterNew();
            mAdapter.setShops(mallShops);
            mCoverFlow.setAdapter(mAdapter);

            mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list is written back to LocalManager before the shop is read from it, so
                    // the lookup uses this list. Positions equal to or beyond the size fall back
                    // to index 0; e.g. with 5 shops, position 5 or 7 picks index 0, while position
                    // 3 picks index 3.
                    LocalManager.getInstance().setMallShops(mallShops);
                    int len = mallShops.size();
                    int posn = position;
                    if (position == len) {
                        posn = 0;
                    } else if (position > len) {
                        posn = 0;
                    }
                    ((TabPagerSetupActivity) getActivity()).selectShopFromCarousel(LocalManager.getInstance().getMallShops().get(posn));
                    // After the activity is told which shop was picked, the fragment registered
                    // under FragmentTabsFragment's class name is switched to its tab index 4.
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
                    if (fragment instanceof FragmentTabsFragment) {
                        ((FragmentTabsFragment) fragment).onSlideComplete().setCurrentTab(4);
                    }
                }
            });
            // One callback sets the title to the seller name at the given position, reading
            // mallShops at call time; the other clears it.
            mCoverFlow.setOnScrollPositionListener(new FeatureCoverFlow.OnScrollPositionListener() {
                @Override
                public void a(int position) {
                    mTitle.setText(mallShops.get(position).getSellerName());
                }

                @Override
                public void a() {
                    mTitle.setText("");
                }
            });
            // The no-data text is hidden only on this path.
            coverFlowView.findViewById(R.id.layout_main_coverflow).setVisibility(View.VISIBLE);
            coverFlowView.findViewById(R.id.tvCoveflowNoData).setVisibility(View.GONE);
        } else {
            coverFlowView.findViewById(R.id.layout_main_coverflow).setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the mall shops into the coverflow and opens the preferred store if one is set.
     */
    public void onSlideComplete() {
        // Shops are reread first, so the coverflow and the preferred-store search both use the
        // current list.
        mallShops = LocalManager.getInstance().getMallShops();
        populateCoverFlow(coverFlowView);
        // The search runs only when LocalManager holds a valid preferred store id.
        if (AppUtil.isValidString(LocalManager.getInstance().getSelectMallPreferredStoreId())) {
            selectPreferredStore();
        }
    }

    /**
     * show mall details page of selected preferred store id.
     */

    private void selectPreferredStore() {
        if (mallShops != null && mallShops.size() > 0) {
            // Seller ids are compared ignoring case; the first match wins, and the stored
            // preferred id and name are then set to empty strings.
            for (MallShop mallShop : mallShops) {
                UiUtil.logDebug("showMallSelectionPreferredStore sellerId", mallShop.getSellerId());
                UiUtil.logDebug("showMallSelectionPreferredStore preferred store id ", LocalManager.getInstance().getSelectMallPreferredStoreId());
                if (mallShop.getSellerId().equalsIgnoreCase(LocalManager.getInstance().getSelectMallPreferredStoreId())) {
                    ((TabPagerSetupActivity) getActivity()).selectShopFromCarousel(mallShop);
                    LocalManager.getInstance().setSelectMallPreferredStoreId("");
                    LocalManager.getInstance().setSelectMallPreferredStoreName("");
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
                    if (fragment instanceof FragmentTabsFragment) {
                        ((FragmentTabsFragment) fragment).onSlideComplete().setCurrentTab(4);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Loads the mall images into the image flipper.
     */
    private void loadImages() {
        // Clearing the flipper first keeps repeated onResume calls from stacking images.
        viewFlipperImageView.removeAllViews();
        if (sInfo != null && sInfo.getMultipleMallFrontImages() != null && sInfo.getMultipleMallFrontImages().size() > 0) {
            UiUtil.logDebug("image link", "" + sInfo.getMultipleMallFrontImages().get(0));
            ArrayList<String> slideList = new ArrayList<String>();
            for (String image : sInfo.getMultipleMallFrontImages()) {
                // Entries that are null, blank or the literal text "null" are dropped; if none
                // remain, the default image is shown instead.
                if (image != null && !image.trim().equals("null") && image.trim().length() > 0) {
                    slideList.add(image);
                }
            }
            if (slideList.size() == 0) {
                loadDefaultImage();
            } else {
                for (String image : slideList) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    // Each image fills the flipper and is stretched to fit; the banner placeholder
                    // shows while it loads.
                    ImageView imageView = new ImageView(this.getActivity().getApplicationContext());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (image != null && !image.trim().equals("null")
                            && image.trim().length() > 0) {
                        new RelayImageLoader().load(this.getActivity(), image).placeholder(R.drawable.default_mall_banner1).into(imageView);
                    }
                    // Before each add, the drawable callbacks of the images already in the flipper
                    // are cleared.
                    if (viewFlipperImageView != null) {
                        unbindViews((ViewGroup) viewFlipperImageView);
                    }
                    viewFlipperImageView.addView(imageView);
                }

                // Rotation starts only for two or more images. The interval is given in seconds,
                // defaults to 3, and is turned into whole milliseconds; e.g. "2.5" gives (int)(2.5
                // * 1000) = 2500 ms.
                if (slideList.size() > 1) {
                    double interval = 3;
                    if (sInfo.getTimeIntervalForImageRotationInSec() != null && sInfo.getTimeIntervalForImageRotationInSec().trim().length() > 0) {
                        interval = Double.parseDouble(sInfo.getTimeIntervalForImageRotationInSec().trim());
                    }
                    viewFlipperImageView.setFlipInterval((int) (interval * 1000));
                    viewFlipperImageView.setInAnimation(
                            this.getActivity(), 2130771985);
                    viewFlipperImageView.setOutAnimation(
                            this.getActivity(), 2130771987);
                    viewFlipperImageView.startFlipping();
                }
            }
        } else {
            loadDefaultImage();
        }
    }

    /**
     * when mall image is unavailable load default images.
     */
    private void loadDefaultImage() {
        // Adds one full-size image; the store front URL is loaded only when present and not the
        // text "null", otherwise the ImageView stays empty.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(this.getActivity().getApplicationContext());
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String defaultImage = null;
        if (sInfo != null) {
            defaultImage = sInfo.getStoreFrontImageUrl();
        }
        if (defaultImage != null && !defaultImage.trim().equals("null")) {
            new RelayImageLoader().load(this.getActivity(), defaultImage).placeholder(R.drawable.default_mall).into(imageView);
        }
        viewFlipperImageView.addView(imageView);
    }

    /**
     * Animates the tab host's top padding to zero.
     */
    private void animateTabPaddingUp() {
        // The current top padding is saved before animating to zero over 200 ms, so
        // animateTabPaddingDown can return to it; isAnimatedToBottom is cleared on each frame to
        // mark that it must be restored.
        tabHostTopPadding = tabHost.getPaddingTop();
        ValueAnimator anim = ValueAnimator.ofInt(tabHostTopPadding, 0);
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tabHost.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                isAnimatedToBottom = false;
            }
        });
        anim.start();
    }

    /**
     * Restores the tab host's top padding.
     */
    private void animateTabPaddingDown() {
        // Runs only after the padding has been collapsed, so moving between non-map tabs does
        // nothing; otherwise it animates from 0 back to the saved value, e.g. a saved 48 px goes 0
        // to 48 over 200 ms.
        if (!isAnimatedToBottom) {
            ValueAnimator anim = ValueAnimator.ofInt(0, tabHostTopPadding);
            anim.setDuration(200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    isAnimatedToBottom = true;
                    tabHost.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                }
            });
            anim.start();
        }
    }

    /**
     * load google map.
     * @param googleMaps google map object.
     */
    @Override
    public void onMapReady(GoogleMap googleMaps) {
        // Receives the map requested in updateMap and builds the marker from the mall. When the
        // mall is null, the marker step returns early and currpos keeps any earlier value, so
        // nothing new is drawn.
        mMap = googleMaps;
        if (mMap != null) {
            try {
                setMarkerPosition();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }
        if (mMap != null && currpos != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currpos, 14));
            mMap.addMarker(marker);
        }
    }

    /**
     * Called when the fragment is no longer attached to its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Only logs the detach; references are already dropped in onDestroyView.
        UiUtil.logDebug(this.getClass().getName(), "=============== onDetach()");
    }

    /**
     * Opens the full-screen coverflow activity with the shop list under MALL_LIST and the tapped
     * position under POSITION, started for a result with request code 10 from the owner's
     * activity. owner must be set before a click arrives, and MallShop must be Parcelable for the
     * list to be put in the bundle.
     */
    static class FullScreenListener implements AdapterView.OnItemClickListener {
        MallFragment owner;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(this.owner.getActivity(), CoverFlowFullScreenActivity.class);
            Bundle b = new Bundle();
            b.putParcelableArrayList("MALL_LIST", this.owner.mallShops);
            b.putInt("POSITION", position);
            i.putExtras(b);
            this.owner.getActivity().startActivityForResult(i, 10);
        }
    }
}
