/*
 * Hosts the mall-shopping screen: a toolbar with a search field and cart and notification badges,
 * a left navigation drawer, a right drawer listing the mall's stores by category, and a fragment
 * container for each section. onCreate turns push-notification intents into pending deep-link data
 * in AppPrefs and stops early unless terms are accepted. It then wires every view and rebuilds the
 * fragment stack when a session key is already held in memory. onResume repeats the session check,
 * refreshes the badges, runs a throttled version check and loads the user's points. Most shared
 * state lives in the LocalManager and AppPrefs singletons: selected mall, mall shops, selected
 * seller, counts and session keys. Navigation reads the top back-stack entry's name and uses it as
 * a fragment tag, and several actions post delayed runnables so a tab is selected only after the
 * tabs fragment has had time to attach.
 */
package com.dordavia.malls;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.gson.Gson;
import com.dordavia.adapters.AdapterNavigationLeftDrawer;
import com.dordavia.adapters.AdapterStoresRightDrawerRV;
import com.dordavia.adapters.DItem;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.commerce.fragments.CreditCardFragment;
import com.dordavia.customui.CustomEditText;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.CategoryGroups;
import com.dordavia.data_objects.Deals;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MallShop;
import com.dordavia.data_objects.MallShopList;
import com.dordavia.data_objects.SellerInfo;
import com.dordavia.data_objects.Stores;
import com.dordavia.data_objects.power_user.PowerUserQuestionnaireResponse;
import com.dordavia.data_objects.power_user.Question;
import com.dordavia.data_objects.request.PowerUserQuestionnaireRequest;
import com.dordavia.data_objects.request.RequestCaptchaLogin;
import com.dordavia.data_objects.response.ResponseAppVersion;
import com.dordavia.data_objects.response.ResponseCaptchaLogin;
import com.dordavia.data_objects.response.ResponseGetUserDetails;
import com.dordavia.db.DBHelper;
import com.dordavia.fragments.DeeplinkHandler;
import com.dordavia.fragments.SelectMallFragment;
import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.fragments.feedback.FeedbackWelcomeDialog;
import com.dordavia.fragments.lwh.LWHtab;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.fragments.mall_home.list_new.scan_receipt.FragmentScanReceipt;
import com.dordavia.fragments.mall_home.mall.MallFragment;
import com.dordavia.fragments.mall_home.runner.FragmentRunnerChat;
import com.dordavia.fragments.mall_home.runner.RunnerChatListener;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.fragments.mall_home.search.SearchFragment;
import com.dordavia.fragments.mall_home.search.SearchResultFragment;
import com.dordavia.fragments.mall_home.stores.ShopCatalogChildFragment;
import com.dordavia.fragments.mall_home.stores.ShopCatalogFragment;
import com.dordavia.fragments.notification.FragmentNotificationCentre;
import com.dordavia.fragments.order_history_recyler_view.FragmentOrderHistoryRV;
import com.dordavia.fragments.referral.FragmentReferralAndSave;
import com.dordavia.fragments.settings.Settings;
import com.dordavia.fragments.settings.my_profile.MyProfileFragment;
import com.dordavia.fragments.try_bag.TBShoppingCartFragment;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.sso.SSO_Handler;
import com.dordavia.requestbody.Request_GetShops;
import com.dordavia.socialshare.SocialShare;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.Crash;
import com.dordavia.util.CustomDialog;
import com.dordavia.util.Monitor;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.RelayTokenizer;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.ui.SplashActivity;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Besides the toolbar click handler, the activity is its own TextWatcher for the right drawer's
 * search field (registered in onResume, removed in onPause), the touch and editor-action listener
 * for the toolbar search field, and an AdapterView item listener whose cases mirror
 * drawerClickListener.
 */
public class TabPagerSetupActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Created on the main thread, so delayed drawer and tab runnables posted here run on the UI
     * thread; onDestroy removes everything still queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Unfiltered store groups from the last getAllMallShops response. refreshRightDrawer sorts
     * these lists in place, and onTextChanged builds filtered copies from them, so filtered
     * results keep the same order.
     */
    private ArrayList<CategoryGroups> categoryGroups;
    /**
     * Cart count kept as text, set to "0" whenever updateCartBadge gets a blank or non-numeric
     * value; setupDrawerItems reads it once for the Cart item's badge.
     */
    private String cartCount = "0";
    /**
     * Stops fetchUserDetails from asking again once points and avatar are shown; cleared by
     * resetPoints, and when no user name is stored.
     */
    private boolean profileLoaded;
    private TextToSpeech textToSpeech = null;
    /**
     * Request code for FeedbackActivity; its branch in onActivityResult sits inside the RESULT_OK
     * block, so only successful results reach it.
     */
    private int POWER_USER_REQUEST_CODE = 4433;

    private DrawerLayout drawerLayout;
    /**
     * Public so other code can lock or unlock it; lockRightDrawer and unlockRightDrawer pass this
     * view to DrawerLayout.
     */
    public LinearLayout rightDrawer;
    private RecyclerView leftDrawerRecycler;
    private RecyclerView rightDrawerRecycler;

    private AdapterStoresRightDrawerRV rightDrawerAdapter;
    private AdapterNavigationLeftDrawer leftDrawerAdapter;
    private ProgressBar progressBar;

    /**
     * Built in setupDrawerItems. Each DItem's last argument is an action id, not its index:
     * "Notifications" sits at index 7 but carries id 11, and the click switches test that id.
     */
    private DItem[] drawerItems;
    private CharSequence title;
    private EditText drawerSearchField = null;
    private RelativeLayout toolbarClickArea = null;
    private EditText searchField = null;
    private ImageView profileImage;
    private View searchClearView = null;
    private View cartButton = null;
    private TextView cartBadge = null;
    private ImageView menuIcon;
    private TextView tryBagBadge = null;
    private TextView notificationBadge = null;
    private View searchToggleView = null;
    private View defaultToolbarView = null;
    private View overlayView = null;
    private TextView subtitleText = null;
    /**
     * True between onResume and onPause; addBaseFragment does nothing while it is false, so no
     * transaction is committed after state may have been saved.
     */
    private boolean resumed;
    private LinearLayout mallNameLayout;
    private RelativeLayout toolbarLayout;
    private TextView headerTitle, mallNameText;
    private TextView pointsText;
    /**
     * Wrapper view; searchField is its inner EditText, and hiding or showing the search field
     * toggles this wrapper.
     */
    private CustomEditText customSearchField;


    /**
     * The indeterminate-progress window feature must be requested before super.onCreate and
     * setContentView, because window features cannot be changed once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        // Opening the screen dismisses every notification this app has posted, including the one
        // that may have launched it.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
        setContentView(R.layout.tabpager_setup_activity);

        // Routes launch intents: a list-schedule push and the two deals pushes are parsed into
        // pending deep-link data in AppPrefs. With any other intent, a stored global id of "-1"
        // (the marker both parse methods write) makes the code pass null to saveFromBundle,
        // replacing that leftover data.
        if (getIntent() != null) {
            if (AppUtil.isValidString(getIntent().getAction()) && getIntent().getAction().equalsIgnoreCase("SYWRELAY_PUSH_LIST_SCHEDULE_NOTIFICATION")) {
                parseListIntent(getIntent());
            } else if (AppUtil.isValidString(getIntent().getAction()) && (getIntent().getAction().equalsIgnoreCase("STORE_DEALS_PUSH_NOTIFICATIONS") ||
                    getIntent().getAction().equalsIgnoreCase("DEALS_PUSH_NOTIFICATIONS"))) {
                parseDealsIntent(getIntent());

            } else if (AppPrefs.getInstance(this).getGlobalId().equalsIgnoreCase("-1")) {
                AppPrefs.getInstance(this).saveFromBundle(null);
            }

        }


        // Starts hidden; when shown and clicked, onClick hides it again and records quick help as
        // shown.
        menuIcon = (ImageView) findViewById(R.id.menuIcon);
        menuIcon.setOnClickListener(this);
        menuIcon.setVisibility(View.GONE);

        ((RelayApplication) getApplicationContext()).getRequestQueue().getCache().clear();


        // Runs before the terms check, so the speech engine is created even when the activity
        // finishes at once; onDestroy shuts it down in either case.
        initTextToSpeech();

        // Sends a badge count of 0 to the launcher, provided the package has a launcher activity.
        setBadgeCount(this, 0);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_tab);

        AppUtil.loadAppVersion(this);

        // Without accepted terms the activity starts the terms screen and finishes before any view
        // is wired. Calling finish() inside onCreate makes the system skip onStart, onResume and
        // onPause and go straight to onDestroy, so those callbacks never see the unset view
        // fields.
        if (!AppUtil.isTermsAccepted(this)) {
            Intent priceIntent = new Intent();
            priceIntent.setClass(this, TermAndConditionActivity.class);
            startActivity(priceIntent);
            finish();


        } else {


            overlayView = findViewById(R.id.overlay);
            toolbarLayout = findViewById(R.id.toolbarButton);
            profileImage = findViewById(R.id.profileImage);
            pointsText = findViewById(R.id.points);
            customSearchField = findViewById(R.id.search_field);
            // All later search handling (listeners, focus, cursor, keyboard token) works on this
            // inner EditText rather than on the wrapper.
            searchField = customSearchField.getEditText();
            // onTouch knows the search field by this id; the custom field gives its inner EditText a
            // generated one.
            searchField.setId(R.id.searchEditText);
            // Same view id as toolbarLayout, so both fields hold the same view; hiding the search
            // bar also hides the drawer toggle area.
            toolbarClickArea = findViewById(R.id.toolbarButton);
            searchClearView = findViewById(R.id.searchClear);
            cartBadge = (TextView) findViewById(R.id.cart_badge);
            tryBagBadge = (TextView) findViewById(R.id.trybag_badge);
            notificationBadge = findViewById(R.id.notification_badge);

            // The try-bag button stays hidden, though it still gets a click listener below that
            // opens the try-bag cart.
            View tryBagButton = findViewById(R.id.trybagCart);
            tryBagButton.setVisibility(View.GONE);

            subtitleText = (TextView) findViewById(R.id.subTitle);

            toolbarClickArea.setOnClickListener(this);
            searchClearView.setOnClickListener(this);
            findViewById(R.id.notificationCenter).setOnClickListener(this);

            /// cart
            cartButton = findViewById(R.id.cart);
            cartButton.setOnClickListener(this);

            /// searchbar
            searchField.setOnTouchListener(this);
            searchField.setOnEditorActionListener(this);
            searchField.addTextChangedListener(searchTextWatcher);

            tryBagButton.setOnClickListener(this);

            /// toggle search bar
            searchToggleView = findViewById(R.id.toggleSearch);
            defaultToolbarView = findViewById(R.id.defaultToolbar);

            View cancel_search = findViewById(R.id.cancel);
            cancel_search.setOnClickListener(this);
            // Starts in the collapsed state: the toggle is shown, the default toolbar hidden and
            // the drawer search text cleared.
            setSearchRowVisibility(View.GONE);
            searchToggleView.setOnClickListener(this);

            drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
            // The DrawerLayout itself should not take focus in touch mode, so the search fields
            // keep keyboard focus.
            drawerLayout.setFocusableInTouchMode(false);


            leftDrawerRecycler = (RecyclerView) findViewById(R.id.drawerListRV);
            // Drawer rows report through drawerClickListener; the switch there uses the DItem
            // action ids.
            leftDrawerAdapter = new AdapterNavigationLeftDrawer(drawerClickListener);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            leftDrawerRecycler.setLayoutManager(layoutManager);
            leftDrawerRecycler.setAdapter(leftDrawerAdapter);

            rightDrawer = ((LinearLayout) findViewById(R.id.rightDrawer));
            headerTitle = (TextView) findViewById(R.id.headerTitle);
            mallNameText = (TextView) findViewById(R.id.mallNameText);
            mallNameLayout = (LinearLayout) findViewById(R.id.mallNameLayout);
            // The right drawer stays locked closed until mall shops load and refreshRightDrawer
            // unlocks it, so it cannot open on an empty list.
            lockRightDrawer();

            ////// Right Drawer

            rightDrawerRecycler = (RecyclerView) rightDrawer.findViewById(R.id.rightDrawerRV);

            LinearLayoutManager rightlayoutManager = new LinearLayoutManager(this);
            rightDrawerRecycler.setLayoutManager(rightlayoutManager);


            // Starts with no groups; refreshRightDrawer and onTextChanged supply them later.
            rightDrawerAdapter = new AdapterStoresRightDrawerRV(null, rightDrawerClickListener);
            rightDrawerRecycler.setAdapter(rightDrawerAdapter);
            drawerSearchField = (EditText) rightDrawer.findViewById(R.id.drawerSearchField);

            Intent intent = this.getIntent();
            // Needs leftDrawerAdapter and leftDrawerRecycler set above, since it sizes the
            // recycler and hands the adapter its items.
            setupDrawerItems();

            // First-run users go to the get-started screen and this activity finishes.
            if (AppUtil.isGetStarted(getApplicationContext())) {

                Intent getStarted = new Intent();
                getStarted.setClass(this, GetStartedActivity.class);
                startActivity(getStarted);
                finish();


            } else if (AppUtil.isValidString(intent.getAction()) && !intent.getAction().equalsIgnoreCase("DEALS_PUSH_NOTIFICATIONS") && !intent.getAction().equalsIgnoreCase("STORE_DEALS_PUSH_NOTIFICATIONS")) {
                if (intent.getAction().equalsIgnoreCase("PRODUCT_DEALS_PUSH_NOTIFICATIONS")) {
                }

            }

            // A session key already held in LocalManager means the process kept its state; the
            // session fields are reloaded from AppPrefs and the fragment stack is rebuilt from the
            // root.
            if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {


                restoreSession();
                resetSessionState();
            }
        }


        // A FEEDBACK launch fetches the questionnaire only when a stored session key exists; the
        // request carries that key.
        if (getIntent() != null && AppUtil.isValidString(getIntent().getAction()) && getIntent().getAction().equalsIgnoreCase("FEEDBACK")) {

            String globalKey = AppPrefs.getInstance(this).getLocalSessionKey();
            if (AppUtil.isValidString(globalKey)) {

                PowerUserQuestionnaireRequest powerUserQuestionnaireRequest = new PowerUserQuestionnaireRequest();
                powerUserQuestionnaireRequest.setLocalSessionKey(globalKey);
                fetchFeedbackQuestions(powerUserQuestionnaireRequest);
                AppTrackingWrapper.trackEvent(this, "Notifications", "OpenFrombackground", "Feedback");

            }
        }
        AppTrackingWrapper.trackScreenView(this, "TabPagerActivity");

    }


    /**
     * Cases match the action ids given in setupDrawerItems. Profile (id 0) arrives through
     * onProfileClick instead, and the footer's id -1 falls to default.
     */
    private LeftNavigationDrawerClickListener drawerClickListener = new LeftNavigationDrawerClickListener() {
        @Override
        public void onDrawerItemClick(int position) {

            switch (position) {
                case 1:
                    switchMall();
                    break;
                case 2:
                    openMallHome();
                    break;
                case 3:
                    openStores();
                    break;
                case 4:
                    openCart();
                    break;
                case 5:
                    openLikeWantHave();
                    break;
                case 6:
                    openOrderHistory();
                    break;

                case 7:
                    openSettings();
                    break;
                case 8:
                    openReferral();
                    break;
                case 11:
                    openNotificationCentre();
                    break;

                // Opens the pharmacy splash screen on top of this activity without finishing it,
                // so Back returns here.
                case 12:
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    Intent splash = new Intent(TabPagerSetupActivity.this, SplashActivity.class);
                    startActivity(splash);
                    break;
                default:
                    break;
            }


        }

        @Override
        public void onProfileClick() {
            openProfile();

        }
    };

    /**
     * Closes the drawer first, then starts the profile screen through AddFragments.
     */
    private void openProfile() {
        drawerLayout.closeDrawer(Gravity.LEFT);
        AddFragments.startNoDrawerFragment(this, null, MyProfileFragment.class);
    }

    /**
     * Pops immediately until one back-stack entry remains, keeping the base screen under the
     * referral fragment that is added next.
     */
    private void openReferral() {
        while (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStackImmediate();

        drawerLayout.closeDrawer(Gravity.LEFT);
        AddFragments.startNoDrawerFragment(this, null, FragmentReferralAndSave.class);
    }

    /**
     * Compares the top back-stack entry's name to LWHtab's simple name; if it is already on top,
     * only the drawer is closed. Reading the top entry needs at least one back-stack entry.
     */
    private void openLikeWantHave() {
        drawerLayout.closeDrawer(Gravity.LEFT);
        if (!getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase(LWHtab.class.getSimpleName())) {
            AddFragments.popBackStackTo(this, 1);
            AddFragments.addFragmentToActivity(this, null, LWHtab.class);
        } else {
            if (drawerLayout.isDrawerOpen(leftDrawerRecycler)) {
                drawerLayout.closeDrawer(leftDrawerRecycler);
            }
        }
    }

    /**
     * Same top-entry check as openLikeWantHave, but any exception, such as reading the top of an
     * empty back stack, is swallowed; the left drawer has already been closed by then.
     */
    private void openSettings() {
        drawerLayout.closeDrawer(Gravity.LEFT);
        try {

            if (!getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase(Settings.class.getSimpleName())) {
                AddFragments.popBackStackTo(this, 1);
                AddFragments.addFragmentToActivity(this, null, Settings.class);
            } else {
                if (drawerLayout.isDrawerOpen(leftDrawerRecycler)) {
                    drawerLayout.closeDrawer(leftDrawerRecycler);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Needs a selected mall. With the tabs fragment on top, tab 4 is chosen now and the left
     * drawer swaps for the store drawer after 500 ms. Otherwise the tabs fragment is rebuilt, tab
     * 4 is chosen after 500 ms and the drawers swap after 1000 ms, giving the new fragment time to
     * attach first.
     */
    private void openStores() {
        if (LocalManager.getInstance().getMall() != null) {
            String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            Fragment current = getSupportFragmentManager().findFragmentByTag(tag);
            if (current instanceof FragmentTabsFragment) {
                ((FragmentTabsFragment) current).onSlideComplete().setCurrentTab(4);
                handler.postDelayed(closeDrawerRunnable(), 500);
            } else {
                AddFragments.popBackStackTo(this, 0);
                AddFragments.addFragmentToPager(this, null, FragmentTabsFragment.class);
                handler.postDelayed(selectStoreTabRunnable(), 500);
                handler.postDelayed(closeDrawerRunnable(), 1000);
            }
        } else
            UiUtil.showShortToast(this, "Please Select a mall");
    }

    /**
     * Pops down to one entry and clears the cached checkout parser and multi-cart response in
     * LocalManager before CartFragment is opened.
     */
    private void openCart() {
        while (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStackImmediate();

        drawerLayout.closeDrawer(Gravity.LEFT);
        LocalManager.getInstance().setSecureCheckOutParser(null);
        LocalManager.getInstance().setResponseViewMultipleCart(null);
        AddFragments.startNoDrawerFragment(this, null, CartFragment.class);

    }

    /**
     * Pops down to one back-stack entry before opening order history, as openCart and openReferral
     * do.
     */
    private void openOrderHistory() {
        while (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStackImmediate();

        drawerLayout.closeDrawer(Gravity.LEFT);
        AddFragments.startNoDrawerFragment(this, null, FragmentOrderHistoryRV.class);
    }

    /**
     * Passes 0 to popBackStackTo and then adds the tabs fragment; without a selected mall it only
     * shows a toast.
     */
    private void openMallHome() {
        Mall mall = LocalManager.getInstance().getMall();
        if (mall != null) {
            AddFragments.popBackStackTo(this, 0);
            AddFragments.addFragmentToPager(this, null, FragmentTabsFragment.class);
        } else {
            UiUtil.showShortToast(this, "Please Select a mall");
        }
    }

    /**
     * While a chat is ACCEPTED or INITIATED, switching malls needs confirmation. The dialog cannot
     * be cancelled, so it ends through a button: result 1 closes the chat through
     * switchToMallScreen, result 2 only closes the drawer, and any other value does nothing.
     */
    private void switchMall() {
        if (RunnerChatService.getInstance(this).getChatStatus().equalsIgnoreCase("ACCEPTED") || RunnerChatService.getInstance(this).getChatStatus().equalsIgnoreCase("INITIATED")) {
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setDialogTitle("Close Chat!");
            dialog.setDialogMessage("Switching to another mall will close your current chat session.");
            dialog.setPositiveText("Switch Mall");
            dialog.setNegativeText("Continue Chat");

            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.getAttributes().windowAnimations = R.style.Window_Animation_Dialog;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    switch (((CustomDialog) dialog).getClickResult()) {
                        case 1:
                            switchToMallScreen();
                            break;
                        case 2:
                            drawerLayout.closeDrawer(Gravity.LEFT);
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.show();
        } else {
            openSelectMall();
        }
    }


    /**
     * Required by TextWatcher; the right drawer filter works entirely in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Required by TextWatcher; nothing is done before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Filters the right drawer's store groups by the typed store name.
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Each matching store is added to a new group copied from its source group (name, image,
        // order), so the shared groups are never changed. Groups are merged by name, ignoring
        // case. Typing "shoe" over Apparel[ShoeMart, Gap] and Sports[ShoeZone] gives
        // Apparel[ShoeMart] and Sports[ShoeZone]. Blankness is tested on trimmed text but matching
        // uses the untrimmed text, so "  " restores the full list while " shoe" needs a literal
        // leading space.
        if (rightDrawerAdapter != null) {
            if (s.toString().trim().length() > 0) {
                final ArrayList<CategoryGroups> filteredStoreGroups = new ArrayList<CategoryGroups>();
                // The local copy shadows the field; the loop expects the groups from a mall shops
                // response to be loaded.
                final ArrayList<CategoryGroups> categoryGroups = this.categoryGroups;
                for (CategoryGroups group : categoryGroups) {
                    for (Stores store : group.getStores()) {
                        if (store.getSellerName().toLowerCase().contains(s.toString().toLowerCase())) {
                            // The first match always starts a new group; later matches look for an
                            // existing group of the same name before creating one.
                            if (filteredStoreGroups.size() > 0) {
                                boolean alreadyExists = false;
                                int index = 0;
                                for (int i = 0; i < filteredStoreGroups.size(); i++) {
                                    if (filteredStoreGroups.get(i).getName().equalsIgnoreCase(group.getName())) {
                                        alreadyExists = true;
                                        index = i;
                                        break;
                                    }
                                }

                                if (alreadyExists) {
                                    filteredStoreGroups.get(index).getStores().add(store);
                                } else {
                                    CategoryGroups filteredGroup = new CategoryGroups();
                                    filteredGroup.setName(group.getName());
                                    filteredGroup.setImage(group.getImage());
                                    filteredGroup.setOrder(group.getOrder());

                                    ArrayList<Stores> stores = new ArrayList<Stores>();
                                    stores.add(store);
                                    filteredGroup.setStores(stores);
                                    filteredStoreGroups.add(filteredGroup);
                                }


                            } else {
                                CategoryGroups filteredGroup = new CategoryGroups();
                                filteredGroup.setName(group.getName());
                                filteredGroup.setImage(group.getImage());
                                filteredGroup.setOrder(group.getOrder());
                                ArrayList<Stores> stores = new ArrayList<Stores>();
                                stores.add(store);
                                filteredGroup.setStores(stores);
                                filteredStoreGroups.add(filteredGroup);

                            }
                        }
                    }
                }
                // Shows the filtered groups, which is an empty list when no store name matches.
                rightDrawerAdapter.setGroups(filteredStoreGroups);

            } else
                rightDrawerAdapter.setGroups(categoryGroups);
        }

    }

    /**
     * Called from openMallTabs with the mall name; its body does nothing.
     */
    public void onSearchTextChanged(String s) {

    }


    /**
     * Mirrors drawerClickListener case for case, but looks up the action id through
     * drawerItems[position] and reacts only to events from the drawer list's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.drawerListRV) {
            final String tag;
            switch (drawerItems[position].getPosition()) {
                case 1:
                    if (RunnerChatService.getInstance(this).getChatStatus().equalsIgnoreCase("ACCEPTED") || RunnerChatService.getInstance(this).getChatStatus().equalsIgnoreCase("INITIATED")) {
                        CustomDialog dialog = new CustomDialog(this);
                        dialog.setDialogTitle("Close Chat!");
                        dialog.setDialogMessage("Switching to another mall will close your current chat session.");
                        dialog.setPositiveText("Switch Mall");
                        dialog.setNegativeText("Continue Chat");

                        dialog.setCancelable(false);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        window.getAttributes().windowAnimations = R.style.Window_Animation_Dialog;
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                switch (((CustomDialog) dialog).getClickResult()) {
                                    case 1:
                                        switchToMallScreen();
                                        break;
                                    case 2:
                                        drawerLayout.closeDrawer(Gravity.LEFT);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        openSelectMall();
                    }
                    break;

                case 2:
                    Mall mall = LocalManager.getInstance().getMall();
                    if (mall != null) {
                        AddFragments.popBackStackTo(this, 0);
                        AddFragments.addFragmentToPager(this, null, FragmentTabsFragment.class);
                    } else {
                        UiUtil.showShortToast(this, "Please Select a mall");
                    }
                    break;
                case 3:
                    if (LocalManager.getInstance().getMall() != null) {
                        tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                        Fragment current = getSupportFragmentManager().findFragmentByTag(tag);
                        if (current instanceof FragmentTabsFragment) {
                            ((FragmentTabsFragment) current).onSlideComplete().setCurrentTab(4);
                            handler.postDelayed(closeDrawerRunnable(), 500);
                        } else {
                            AddFragments.popBackStackTo(this, 0);
                            AddFragments.addFragmentToPager(this, null, FragmentTabsFragment.class);
                            handler.postDelayed(selectStoreTabRunnable(), 500);
                            handler.postDelayed(closeDrawerRunnable(), 1000);
                        }
                    } else
                        UiUtil.showShortToast(this, "Please Select a mall");
                    break;

                case 4:
                    while (getSupportFragmentManager().getBackStackEntryCount() > 1)
                        getSupportFragmentManager().popBackStackImmediate();

                    // Cart
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    LocalManager.getInstance().setSecureCheckOutParser(null);
                    LocalManager.getInstance().setResponseViewMultipleCart(null);
                    AddFragments.startNoDrawerFragment(this, null, CartFragment.class);
                    break;
                case 5:
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    if (!getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase(LWHtab.class.getSimpleName())) {
                        AddFragments.popBackStackTo(this, 1);
                        AddFragments.addFragmentToActivity(this, null, LWHtab.class);
                    } else {
                        if (drawerLayout.isDrawerOpen(leftDrawerRecycler)) {
                            drawerLayout.closeDrawer(leftDrawerRecycler);
                        }
                    }
                    break;
                case 6:
                    while (getSupportFragmentManager().getBackStackEntryCount() > 1)
                        getSupportFragmentManager().popBackStackImmediate();

                    drawerLayout.closeDrawer(Gravity.LEFT);
                    AddFragments.startNoDrawerFragment(this, null, FragmentOrderHistoryRV.class);
                    break;

                case 7:
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    try {

                        if (!getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase(Settings.class.getSimpleName())) {
                            AddFragments.popBackStackTo(this, 1);
                            AddFragments.addFragmentToActivity(this, null, Settings.class);
                        } else {
                            if (drawerLayout.isDrawerOpen(leftDrawerRecycler)) {
                                drawerLayout.closeDrawer(leftDrawerRecycler);
                            }
                        }

                    } catch (Exception e) {

                    }

                    break;
                case 8:
                    while (getSupportFragmentManager().getBackStackEntryCount() > 1)
                        getSupportFragmentManager().popBackStackImmediate();

                    drawerLayout.closeDrawer(Gravity.LEFT);
                    AddFragments.startNoDrawerFragment(this, null, FragmentReferralAndSave.class);
                    break;


                case 11:
                    openNotificationCentre();
                    break;

                case 12:
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    Intent splash = new Intent(this, SplashActivity.class);
                    startActivity(splash);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Shows the progress bar, closes the chat and then installs a listener for the service's
     * answer. Every event hides the progress bar, but only status 76 clears the chat id and
     * replaces the stack with the mall picker, passing OnLunch as false.
     */
    private void switchToMallScreen() {
        UiUtil.logDebug("switchToMallScreen2", "enter switchToMallScreen2");
        setLoading(true);
        final RunnerChatService chatService = RunnerChatService.getInstance(this);
        chatService.closeChat();
        chatService.setListener(new RunnerChatListener() {
            @Override
            public void onChatEvent(int status) {
                UiUtil.logDebug("switchToMallScreen2", "onDataReceived : " + status);
                setLoading(false);
                if (status == 76) {
                    chatService.setChatId("");
                    AddFragments.popBackStackTo(TabPagerSetupActivity.this, 0);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("OnLunch", false);
                    AddFragments.addFragmentToActivity(TabPagerSetupActivity.this, bundle, SelectMallFragment.class);
                }
            }
        });
    }

    /**
     * Same mall-picker step as the chat path above, taken when no chat needs closing.
     */
    public void openSelectMall() {
        AddFragments.popBackStackTo(this, 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("OnLunch", false);
        AddFragments.addFragmentToActivity(this, bundle, SelectMallFragment.class);
    }


    /**
     * Each right-drawer row carries its seller id as a String view tag; rows with a blank tag are
     * ignored.
     */
    private View.OnClickListener rightDrawerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            String shop_id = (String) v.getTag();

            if (AppUtil.isValidString(shop_id)) {
                openShopFromDrawer(shop_id);
            }


        }


    };


    /**
     * Pops down to one entry and clears cached seller hours and product info before finding the
     * shop. The scan has no break, so if ids repeat, the last match wins. When no shop matches,
     * the pops have still happened and nothing else changes.
     */
    private void openShopFromDrawer(String shop_id) {


        while (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStackImmediate();

        LocalManager.getInstance().setSellerOpHours(null);
        LocalManager.getInstance().setProductInfoMap(null);

        if (LocalManager.getInstance().getMallShops() != null && LocalManager.getInstance().getMallShops().size() > 0) {
            MallShop mallShop = null;
            for (final MallShop shop : LocalManager.getInstance().getMallShops()) {
                if (shop.getSellerId().equalsIgnoreCase(shop_id)) {
                    mallShop = shop;
                }
            }

            if (mallShop != null) {
                AppTrackingWrapper.trackStoreVisit(TabPagerSetupActivity.this, mallShop.getSellerName());
                AppTrackingWrapper.trackEvent(this, "Visit Seller Page", "Tap Right Drawer Seller", mallShop.getSellerName());
                AppTrackingWrapper.trackEvent(this, "Visit Seller Page", "Store Seller Shown ALL", mallShop.getSellerName());

                // The chosen shop becomes both the seller info and the mall store info that the
                // store tab reads.
                LocalManager.getInstance().setSellerInfo(mallShop);
                LocalManager.getInstance().setMallStoreInfo(mallShop);

                // A ShopCatalogFragment already attached under the tabs fragment's "store" tag is
                // told to reload for the new seller.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
                if (fragment instanceof FragmentTabsFragment) {
                    fragment = ((FragmentTabsFragment) fragment).getChildFragmentManager().findFragmentByTag("store");
                    if (fragment instanceof ShopCatalogFragment) {
                        ((ShopCatalogFragment) fragment).loadCatalog();
                    }
                }


                // Clears the filter and closes the store drawer before switching the tabs fragment
                // to tab 4; that switch assumes the tabs fragment is attached.
                drawerSearchField.setText(null);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                ((FragmentTabsFragment) getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName())).onSlideComplete().setCurrentTab(4);
                setSearchRowVisibility(View.GONE);

                hideKeyboard();


            }
        }
    }


    /**
     * Logs the user out: clears user fields in AppPrefs and LocalManager, closes any chat, zeroes
     * the drawer badges, resets LocalManager and passes null to saveFromBundle, then requests a
     * guest session so the app keeps a usable session key.
     */
    public void clearSession() {
        AppPrefs appPrefs = AppPrefs.getInstance(TabPagerSetupActivity.this);
        appPrefs.setLocalSessionKey("");
        appPrefs.setUserName("");
        appPrefs.setProfileImageUrl("");
        appPrefs.setPhoneNumber("");
        appPrefs.setUserSywId("");
        appPrefs.setLocalSsoKey("");
        appPrefs.setZipCode("");
        appPrefs.setUserGlobalId("");
        appPrefs.setUserName("");
        appPrefs.setMySqlUserId(0L);
        appPrefs.setCartId("");

        appPrefs.setLastName("");
        appPrefs.setFirstName("");
        appPrefs.setBusinessUser(false);
        appPrefs.setRememberMe(0);
        LocalManager.getInstance().setClientSessionKey(null);
        LocalManager.getInstance().setLocalSessionKey(null);
        LocalManager.getInstance().setUserID(null);
        LocalManager.getInstance().setMysqlUsersId(0L);

        LocalManager.getInstance().setUserFirstName(null);
        LocalManager.getInstance().setUserLastName(null);
        LocalManager.getInstance().setSsoKey("");

        RunnerChatService.getInstance(this).closeChat();

        ((AdapterNavigationLeftDrawer) leftDrawerAdapter).setNotificationCount(0);
        ((AdapterNavigationLeftDrawer) leftDrawerAdapter).setCartCount("0");
        LocalManager.getInstance().reset();

        AppPrefs.getInstance(TabPagerSetupActivity.this).saveFromBundle(null);

        fetchGuestSession();
        AppTrackingWrapper.trackLogout(this);
    }

    /**
     * A guest session is requested with the global SSO key stored in AppPrefs.
     */
    private void fetchGuestSession() {

        UiUtil.logDebug(this.getClass().getSimpleName(), "======================= getGuestSessionKey");
        String globalSessionKey = AppPrefs.getInstance(this).getGlobalSsoKey();
        requestGuestSession(globalSessionKey);
    }

    /**
     * Sends a captcha login with empty first two arguments, so only the global key and device
     * sensor data identify the device.
     */
    private void requestGuestSession(String globalSessionKey) {

        String sensorData = Monitor.getMonitorInfo();

        RequestCaptchaLogin caplogin = new RequestCaptchaLogin("", "", globalSessionKey, sensorData);

        String relayToken = RelayApplication.relayToken;
        UiUtil.logDebug(this.getClass().getSimpleName(), "device id : " + relayToken);

        // Headers come from a tokenizer built from the same sensor data as the request body.
        RelayTokenizer mTokenProvider = new RelayTokenizer(sensorData);
        mTokenProvider.buildToken(relayToken, 2);
        HashMap<String, String> tokenToSend = mTokenProvider.getParams();
        DataFetcher.ssoLogin(this, caplogin, guestSessionListener(), tokenToSend, ResponseCaptchaLogin.class);


    }

    /**
     * A response with a user is saved, its SSO key is broadcast when present, and its local
     * session key goes to both AppPrefs and LocalManager before resetSessionState rebuilds the
     * screens. A null response or user changes nothing.
     */
    private Response.Listener<ResponseCaptchaLogin> guestSessionListener() {
        return new Response.Listener<ResponseCaptchaLogin>() {
            @Override
            public void onResponse(ResponseCaptchaLogin response) {
                handleGuestSession(response);
            }


            public void handleGuestSession(ResponseCaptchaLogin response) {

                if (response != null && response.getUser() != null) {
                    AppPrefs.getInstance(TabPagerSetupActivity.this).saveUser(response.getUser(), "");
                    AppPrefs.getInstance(TabPagerSetupActivity.this).setBusinessUser(response.isBusinessUser());


                    if (AppUtil.isValidString(response.getUser().getSsoKey())) {
                        SSO_Handler.broadcastSsoKey(TabPagerSetupActivity.this, response.getUser().getSsoKey());

                    }

                    UiUtil.logDebug("============= guest local session key ====== ", "received");

                    AppPrefs.getInstance(TabPagerSetupActivity.this).setLocalSessionKey(response.getUser().getLocalSessionKey());
                    LocalManager.getInstance().setLocalSessionKey(response.getUser().getLocalSessionKey());


                    // resetSessionState already zeroes the counts and shows the root; the counts
                    // and points are then cleared again here and the drawer redrawn so nothing
                    // from the previous user remains.
                    resetSessionState();
                    LocalManager.getInstance().setNumItemsInCart(0);
                    LocalManager.getInstance().setNumItemsInTryBag(0);
                    resetPoints();
                    leftDrawerAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Lets the next fetchUserDetails reload the profile and shows zero points in the meantime.
     */
    private void resetPoints() {
        profileLoaded = false;
        pointsText.setText("0 Pts");
    }

    /**
     * Returns the fragment tagged with the top back-stack entry's name, or null when the stack is
     * empty or no fragment has that tag.
     */
    public Fragment getCurrentFragment() {

        Fragment fragment = null;
        if (AddFragments.getFragmentManager(this).getBackStackEntryCount() > 0) {
            String tag = AddFragments.getFragmentManager(this).getBackStackEntryAt(AddFragments.getFragmentManager(this).getBackStackEntryCount() - 1).getName();
            fragment = getSupportFragmentManager().findFragmentByTag(tag);
        }
        return fragment;
    }


    /**
     * Back is handled in priority order: an open right drawer, then an open left drawer, then
     * search results (two entries popped at once), then tab-level handling, and only last the
     * plain back stack.
     */
    @Override
    public void onBackPressed() {
        UiUtil.logDebug("========================", "onBackPressed");

        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (getCurrentFragment() instanceof SearchResultFragment) {
            getSupportFragmentManager().popBackStackImmediate();
            getSupportFragmentManager().popBackStackImmediate();


        } else {

            // With only the tabs fragment on the stack, the store fragment's own child back stack
            // is popped first; with no child entries, a ShopCatalogChildFragment showing all items
            // handles Back itself.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                String tag = getSupportFragmentManager().getBackStackEntryAt((getSupportFragmentManager().getBackStackEntryCount() - 1)).getName();
                if (tag.equalsIgnoreCase(FragmentTabsFragment.class.getSimpleName())) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().findFragmentByTag("store");
                    if (fragment instanceof ShopCatalogFragment) {
                        if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                            fragment.getChildFragmentManager().popBackStack();
                            return;
                        } else {
                            fragment = fragment.getChildFragmentManager().findFragmentByTag(ShopCatalogChildFragment.class.getSimpleName());
                            if (fragment != null && fragment instanceof ShopCatalogChildFragment) {
                                ShopCatalogChildFragment shopCatalogChildFragment = (ShopCatalogChildFragment) fragment;
                                if (shopCatalogChildFragment.isAllItemSelected()) {
                                    shopCatalogChildFragment.handleBackNavigation();
                                    return;
                                }
                            }
                        }
                    }
                }

                // The tag string equals FragmentTabsFragment's simple name. With no tab host yet,
                // Back does nothing. Tab 1 asks to exit; tabs 0, 2 and 4 return to tab 1; tab 3
                // pops the store's child stack if it has entries, else returns to tab 1. Other
                // tabs fall through to the stack handling below.
                Fragment tabFragment = getSupportFragmentManager().findFragmentByTag("FragmentTabsFragment");
                if (tabFragment instanceof FragmentTabsFragment) {
                    FragmentTabHost fragmentTabHost = ((FragmentTabsFragment) tabFragment).onSlideComplete();
                    if (fragmentTabHost == null) {
                        return;
                    }
                    switch (fragmentTabHost.getCurrentTab()) {
                        case 1:
                            showExitDialog();
                            return;
                        case 0:
                        case 2:
                            fragmentTabHost.setCurrentTab(1);
                            return;

                        case 3:
                            Fragment fragment2 = tabFragment.getChildFragmentManager().findFragmentByTag("store");
                            if (fragment2 instanceof ShopCatalogFragment && fragment2.getChildFragmentManager().getBackStackEntryCount() > 0) {
                                fragment2.getChildFragmentManager().popBackStack();
                            } else
                                fragmentTabHost.setCurrentTab(1);
                            return;
                        case 4:
                            fragmentTabHost.setCurrentTab(1);
                            return;
                        default:
                            break;
                    }
                }
            }

            // popBackStack is asynchronous, so the counts read below still include the entry just
            // scheduled for removal. With 2 entries, one pop is queued and the count still reads
            // 2, so neither later branch runs; with exactly 1 the exit dialog shows; with 0 the
            // system default runs.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();

            }

            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                showExitDialog();
            }


            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            }

        }
    }


    /**
     * The dialog cannot be cancelled or dismissed by tapping outside, so it ends through a button.
     * Only result 2 exits: it clears the request cache and chat instance, passes null to
     * saveFromBundle and finishes.
     */
    private void showExitDialog() {


        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(this, "Exit from App",
                "Do you want to Exit?", "NO", "YES");

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (((TwoButtonDialog) dialog).getResult() == 2) {

                    ((RelayApplication) getApplicationContext())
                            .getRequestQueue().getCache().clear();
                    RunnerChatService.clearInstance();

                    AppPrefs.getInstance(TabPagerSetupActivity.this).saveFromBundle(null);

                    finish();

                }
            }
        });
        dialog.show();
    }

    /**
     * Queues one pop per back-stack entry, then shows the mall picker (OnLunch true) when no mall
     * is selected, or the mall tabs otherwise.
     */
    public void showRootFragment() {

        int count = AddFragments.getFragmentManager(this).getBackStackEntryCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                AddFragments.getFragmentManager(this).popBackStack();
            }
        }

        Mall mall = LocalManager.getInstance().getMall();
        if (mall == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("OnLunch", true);
            AddFragments.addFragmentToActivity(this, bundle, SelectMallFragment.class);
        } else {
            openMallTabs();
        }
    }

    /**
     * Re-sets the current mall unless it was just changed, and clears deals, seller info and store
     * info so the tabs open without a selected store.
     */
    private void openMallTabs() {
        if (!LocalManager.getInstance().isMallChanged()) {
            LocalManager.getInstance().setMall(LocalManager.getInstance().getMall());
        }

        LocalManager.getInstance().setDeals(null);
        LocalManager.getInstance().setSellerInfo(null);
        LocalManager.getInstance().setMallStoreInfo(null);
        hideMallTitleBar();
        Mall mall = LocalManager.getInstance().getMall();
        if (mall != null) {
            onSearchTextChanged(mall.getMallName());
        }
        AddFragments.addFragmentToPager(this, null, FragmentTabsFragment.class);
    }

    /**
     * Empty; openMallTabs still calls it.
     */
    public void hideMallTitleBar() {
    }


    /**
     * Stores the title and shows it in the subtitle view, making the view visible first if it was
     * hidden.
     */
    public void setToolbarTitle(String title) {
        this.title = title;

        if (subtitleText.getVisibility() != View.VISIBLE)
            subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(this.title);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing login activity in the task
     * and brings that one forward.
     */
    public void openLoginScreen() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity_New.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Requests shops only when none are cached and a mall is selected; the JSON body holds the
     * mall id. The progress dialog shown here is dismissed by mallShopsListener when a response
     * arrives.
     */
    public void fetchMallShops() {

        if (LocalManager.getInstance().getMallShops() == null || LocalManager.getInstance().getMallShops().size() == 0) {
            Mall mall = LocalManager.getInstance().getMall();
            if (mall != null) {
                Request_GetShops getShops = new Request_GetShops(mall
                        .getMallId());

                Gson gson = new Gson();
                String requestBody = gson.toJson(getShops);
                HelperVolley.callApiWithJson(this, HelperVolley.buildApiUri("/getAllMallShops").toString(), "getAllMallShops", mallShopsListener(), requestBody, MallShopList.class);
                showMallsProgress();
            }
        }
    }

    /**
     * A non-empty stored user name counts as logged in; the details request is skipped while
     * profileLoaded is true, and guests are shown zero points.
     */
    public void fetchUserDetails() {

        if (!TextUtils.isEmpty(AppPrefs.getInstance(this).getUserName())) {
            String globalKey = LocalManager.getInstance().getLocalSessionKey();
            if (!profileLoaded) {
                DataFetcher.getUserDetails(this, globalKey, userDetailsListener, ResponseGetUserDetails.class);
            }
        } else {
            profileLoaded = false;
            pointsText.setText("0 Pts");
        }

    }

    /**
     * Stores the details in LocalManager, formats the points, loads the avatar as a circle, then
     * marks the profile loaded, hides the progress bar and redraws the drawer.
     */
    Response.Listener<ResponseGetUserDetails> userDetailsListener = new Response.Listener<ResponseGetUserDetails>() {
        @Override
        public void onResponse(ResponseGetUserDetails response) {
            handleUserDetails(response);
        }


        public void handleUserDetails(ResponseGetUserDetails response) {

            LocalManager.getInstance().setUserDetails(response);


            // "%,d" groups digits for the default locale, so "12345" shows as "12,345 Pts" in
            // English. Text that is not a plain integer is shown as received.
            if (!TextUtils.isEmpty(response.getTotalSYWPoints())) {

                String point = response.getTotalSYWPoints();
                try{
                    // Integer.valueOf rejects values above 2147483647, so "3000000000" throws, the
                    // exception is ignored and the text is shown as received: "3000000000 Pts".
                    point = String.format("%,d", Integer.valueOf(point));
                }catch (NumberFormatException e){}

                pointsText.setText(point + " Pts");
            } else {
                pointsText.setText("0 Pts");
            }

            new RelayImageLoader().load(TabPagerSetupActivity.this, response.getProfileImageUrl())
                    .placeholder(R.drawable.ic_error_image)
                    .error(R.drawable.ic_error_image)
                    .circleCrop()
                    .setConfig(Bitmap.Config.ARGB_8888)
                    .into(profileImage);

            profileLoaded = true;
            setLoading(false);
            leftDrawerAdapter.notifyDataSetChanged();
        }


    };

    private void hideProgress() {
        UiUtil.dismissProgress();
    }


    /**
     * toolbarLayout is the same view as toolbarClickArea, so this also hides the drawer toggle
     * area.
     */
    public void hideToolbarButtons() {
        toolbarLayout.setVisibility(View.GONE);
        notificationBadge.setVisibility(View.GONE);

    }

    /**
     * Shows toolbarLayout, the toolbarButton view, not the search field itself.
     */
    public void showSearchBar() {
        toolbarLayout.setVisibility(View.VISIBLE);

    }

    public void hideSearchBar() {
        toolbarLayout.setVisibility(View.GONE);

    }

    /**
     * Shows the toolbar and shows the badge only when LocalManager holds a positive notification
     * count; the -1 set by resetSessionState hides it.
     */
    public void showNotificationBadge() {
        showSearchBar();
        int count = LocalManager.getInstance().getNumOfNotifications();
        if (notificationBadge != null) {
            if (count > 0) {
                notificationBadge.setVisibility(View.VISIBLE);
            } else {
                notificationBadge.setVisibility(View.GONE);
            }
        } else {
            notificationBadge.setVisibility(View.GONE);
        }
    }

    private void showMallsProgress() {
        UiUtil.showProgress(this, "", "Loading Malls", false);
    }


    /**
     * A response replaces the mall's shop list in LocalManager and the category groups held here
     * before the screens are refreshed.
     */
    private Response.Listener<MallShopList> mallShopsListener() {
        return new Response.Listener<MallShopList>() {
            @Override
            public void onResponse(MallShopList response) {
                handleMallShops(response);
            }

            public void handleMallShops(MallShopList response) {

                hideProgress();
                LocalManager.getInstance().setMallShops(response.getMallSellersList());
                categoryGroups = response.getCategoryGroups();
                onMallShopsLoaded();

            }
        };
    }

    /**
     * Shops are sorted by name in place; openStoreAt and request code 10 in onActivityResult index
     * into this sorted list, so positions handed out before a reload may point elsewhere after it.
     */
    private void onMallShopsLoaded() {

        Collections.sort(LocalManager.getInstance().getMallShops(), SellerInfo.CompareByName);

        Fragment frag = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
        if (frag != null && frag instanceof FragmentTabsFragment) {
            FragmentTabsFragment fragment = (FragmentTabsFragment) frag;
            // On tab 4 the first ShopCatalogFragment child picks its preferred shop; on other tabs
            // the first MallFragment child gets onSlideComplete. Each loop stops at its first
            // match.
            fragment.enableStoreTab();
            for (Fragment fr : fragment.getChildFragmentManager().getFragments()) {
                if (fragment.getCurrentTabPosition() == 4) {
                    if (fr instanceof ShopCatalogFragment) {
                        ((ShopCatalogFragment) fr).selectPreferredMallShop();
                        break;
                    }
                } else if (fr instanceof MallFragment) {
                    ((MallFragment) fr).onSlideComplete();
                    break;
                }
            }
        }
        drawerLayout.closeDrawer(Gravity.RIGHT);
        refreshRightDrawer();
        showMallTitle();

    }

    /**
     * The mall name goes into the search field's hint, not its text, and the cursor moves back to
     * position 0.
     */
    public void showMallTitle() {
        String title = "";
        if (LocalManager.getInstance().getMall() != null && !TextUtils.isEmpty(LocalManager.getInstance().getMall().getMallName())) {
            title = LocalManager.getInstance().getMall().getMallName();
            searchField.setHint(title);
            searchField.setSelection(0);
        }
        Timber.d("showMallTitle " + title);
    }

    /**
     * Shows the name row even when no mall name is available, in which case the previous text
     * stays.
     */
    public void showMallName() {
        mallNameLayout.setVisibility(View.VISIBLE);
        if (LocalManager.getInstance().getMall() != null && !TextUtils.isEmpty(LocalManager.getInstance().getMall().getMallName())) {
            String title = LocalManager.getInstance().getMall().getMallName();
            mallNameText.setText(title);
        }

    }

    public void hideMallName() {
        mallNameLayout.setVisibility(View.GONE);

    }

    /**
     * Does nothing until shops exist. Once they do, it unlocks the right drawer and sorts groups
     * by order and each group's stores by name in place before handing the list to the adapter.
     */
    private void refreshRightDrawer() {

        if (LocalManager.getInstance().getMallShops() == null) {
            return;
        }

        unlockRightDrawer();

        if (categoryGroups != null && categoryGroups.size() > 0) {
            Collections.sort(categoryGroups, CategoryGroups.CompareByOrder);
            for (CategoryGroups grp : categoryGroups) {
                if (grp.getStores() != null && grp.getStores().size() > 0) {
                    Collections.sort(grp.getStores(), Stores.CompareByName);
                }
            }
        }

        rightDrawerAdapter.setGroups(categoryGroups);

    }


    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipes; unlockRightDrawer restores
     * normal behavior.
     */
    public void lockRightDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
    }

    public void unlockRightDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
    }

    /**
     * The validated count goes to cartCount but the raw argument goes to the drawer adapter. The
     * toolbar badge ignores the argument and uses LocalManager's count: 0 hides it, 1 to 9 show
     * the number, and 12 shows "9+".
     */
    public void updateCartBadge(String cartNo) {

        if (AppUtil.isValidString(cartNo) && AppUtil.isNumeric(cartNo)) {
            cartCount = cartNo;
        } else {
            cartCount = "0";
        }

        ((AdapterNavigationLeftDrawer) leftDrawerAdapter).setCartCount(cartNo);

        int itemCount = LocalManager.getInstance().getNumItemsInCart();
        if (cartBadge != null) {

            if (itemCount == 0) {
                cartBadge.setVisibility(View.GONE);

            } else {
                cartBadge.setVisibility(View.VISIBLE);
            }
            if (itemCount <= 9)
                cartBadge.setText("" + itemCount);
            else
                cartBadge.setText("9+");
        }
    }

    /**
     * The argument is not used; the badge follows LocalManager's try-bag count with the same
     * 0-hidden, 9+ cap rules as the cart badge.
     */
    public void updateTryBagBadge(String cartNo) {


        final int itemCount = LocalManager.getInstance().getNumItemsInTryBag();
        if (tryBagBadge != null) {

            if (itemCount == 0) {
                tryBagBadge.setVisibility(View.GONE);

            } else {
                tryBagBadge.setVisibility(View.VISIBLE);
            }
            if (itemCount <= 9)
                tryBagBadge.setText("" + itemCount);
            else
                tryBagBadge.setText("9+");
        }
    }

    /**
     * The argument sets the drawer's count and gates the toolbar badge, but the badge text comes
     * from LocalManager; a positive argument with a stored count of 0 still hides it.
     */
    public void updateNotificationBadge(int cartNo) {

        ((AdapterNavigationLeftDrawer) leftDrawerAdapter).setNotificationCount(cartNo);
        final int itemCount = LocalManager.getInstance().getNumOfNotifications();
        if (notificationBadge != null) {
            if (cartNo > 0) {
                notificationBadge.setText("" + itemCount);
                if (itemCount == 0)
                    notificationBadge.setVisibility(View.GONE);
                else
                    notificationBadge.setVisibility(View.VISIBLE);
            } else {
                notificationBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * finish() on an expired application does not end this method; the remaining steps still run.
     */
    @Override
    protected void onResume() {

        super.onResume();
        resumed = true;
        LocalManager localManager = LocalManager.getInstance();
        if (localManager != null && localManager.isApplicationExpired()) {
            finish();
        }

        SSO_Handler.handleSso(this);
        // Added here and removed in onPause, so the drawer filter listener is attached exactly
        // once while resumed.
        drawerSearchField.addTextChangedListener(this);
        AdWordsAutomatedUsageReporter.a(getApplicationContext(), "YOUR_CONVERSION_ID");

        // Without a session key in memory, one is restored from AppPrefs; failing that, the root
        // screen is shown.
        if (!AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
            if (restoreSession()) {
                resetSessionState();
            } else {
                showRootFragment();
            }
        }

        LocalManager.isApplicationInFront = true;
        AddFragments.setAppContext(this);

        // A missing session clears all three badges: blank counts and -1 hide them.
        if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
            updateCartBadge("" + LocalManager.getInstance().getNumItemsInCart());
            updateTryBagBadge("" + LocalManager.getInstance().getNumItemsInTryBag());
            updateNotificationBadge(LocalManager.getInstance().getNumOfNotifications());
        } else {
            updateCartBadge("");
            updateTryBagBadge("");
            updateNotificationBadge(-1);
        }

        if (shouldCheckVersion()) {
            checkAppVersion();
        }

        // The mall-changed flag is cleared here, after openMallTabs may have read it during
        // session setup.
        if (LocalManager.getInstance().isMallChanged()) {
            LocalManager.getInstance().setMallChanged(false);
        }


        fetchUserDetails();
    }

    /**
     * A plain GET whose body is parsed by appVersionListener; errors are only logged.
     */
    private void checkAppVersion() {

        URI uri = URI.create("http://updates.example/s/dl/PharmaAndroid/prod/version_relay_android.json");

        StringRequest request = new StringRequest(uri.toString(), appVersionListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), "onErrorResponse");
            }
        });
        request.setTag(LoginActivity_New.class.getSimpleName());
        ((RelayApplication) getApplicationContext()).getRequestQueue().add(request);

    }

    /**
     * Versions are compared as strings, ignoring case, so "2.1" and "2.1.0" count as different.
     * The update dialog appears only when the versions differ and the update is mandatory.
     */
    Response.Listener<String> appVersionListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleAppVersion(response);
        }

        public void handleAppVersion(String response) {

            UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), "" + response);

            if (!TextUtils.isEmpty(response)) {

                Gson gson = new Gson();
                ResponseAppVersion versionResponse = gson.fromJson(response, ResponseAppVersion.class);

                if (versionResponse != null) {
                    if (!versionResponse.getVersion().equalsIgnoreCase(AppUtil.getAppVersion())) {
                        if (versionResponse.isMandatory()) {

                            UiUtil.showUpdateDialog(TabPagerSetupActivity.this, versionResponse.isMandatory());

                        }
                    }
                }
            }


        }
    };

    // Checks at most once every 12 hours.
    private boolean shouldCheckVersion() {
        // A stored time of 0 means no check has run yet. 43,200,000 ms is 12 × 60 × 60 × 1000. The
        // time is stamped before the request is sent, so a failed request still waits the full 12
        // hours.
        long lastCheck = AppPrefs.getInstance(this).getAppUpdatePopupInterval();
        if (lastCheck == 0) {
            updateVersionCheckTime();
            return true;
        }
        if (43200000L < (System.currentTimeMillis() - lastCheck)) {
            updateVersionCheckTime();
            return true;
        } else
            return false;
    }


    /**
     * Built once with the application context and a null init listener, and then set to English.
     */
    public void initTextToSpeech() {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(getApplicationContext(), null);
            textToSpeech.setLanguage(Locale.ENGLISH);
        }
    }

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    /**
     * Shuts down speech, empties the cache directory on a background thread, clears the request
     * cache, chat instance and LocalManager, and drops queued handler callbacks so delayed drawer
     * runnables cannot touch this activity's views afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.textToSpeech != null) {
            this.textToSpeech.stop();
            this.textToSpeech.shutdown();
        }
        this.textToSpeech = null;
        try {
            clearCacheDir(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((RelayApplication) getApplicationContext()).getRequestQueue().getCache().clear();
        RunnerChatService.clearInstance();
        LocalManager.getInstance().reset();
        AddFragments.setAppContext(null);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }


    /**
     * Deletion runs on a new thread so file I/O stays off the main thread; the cache directory
     * itself is deleted along with its contents.
     */
    public static void clearCacheDir(Context mcontext) {
        try {

            final File cacheDir = mcontext.getCacheDir();

            Thread t = new Thread() {

                @Override
                public void run() {
                    if (cacheDir != null && cacheDir.isDirectory()) {
                        deleteRecursively(cacheDir);
                    }

                }
            };

            t.start();


        } catch (Exception e) {
        }
    }

    /**
     * Depth-first: children go before their directory, and the first failed deletion stops the
     * walk and returns false. Plain files skip the loop and are deleted directly.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Stamps the current time that shouldCheckVersion measures its 12-hour gap from.
     */
    private void updateVersionCheckTime() {
        AppPrefs.getInstance(this).setAppUpdatePopupInterval((System.currentTimeMillis()));
    }


    /**
     * Works only while the tabs fragment is attached: clears cached hours and product info,
     * selects the shop, opens the store tab and records the visit.
     */
    public void selectShopFromCarousel(MallShop mallShop) {


        Fragment frg = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
        if (frg instanceof FragmentTabsFragment) {

            LocalManager.getInstance().setSellerOpHours(null);
            LocalManager.getInstance().setProductInfoMap(null);

            LocalManager.getInstance().setSellerInfo(mallShop);
            LocalManager.getInstance().setMallStoreInfo(mallShop);

            ((FragmentTabsFragment) frg).selectStoreTab(4);
            AppTrackingWrapper.trackStoreVisitFromCarousel(TabPagerSetupActivity.this, mallShop.getSellerName());
            AppTrackingWrapper.trackEvent(this, "Visit Seller Page", "Tap Store From Carousel", mallShop.getSellerName());
            AppTrackingWrapper.trackEvent(this, "Visit Seller Page", "Store Seller Shown ALL", mallShop.getSellerName());
        }

    }


    /**
     * Branch order matters: the three result-code checks come before the RESULT_OK block, and
     * within that block the first matching request code wins.
     */
    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {

        super.onActivityResult(aRequestCode, aResultCode, aData);
        UiUtil.logDebug("onActivityResult", "onActivityResult " + aRequestCode + " " + aResultCode);

        // Request 1001 with result 2004 is deliberately ignored.
        if (aRequestCode == 1001 && aResultCode == 2004) {

        } else if (aResultCode == 2001 && aData != null) {
            ////////// OPEN CHAT WITH GIVEN DATA
            Bundle bundle = aData.getExtras();
            // Result 2001 opens a chat 500 ms later, and showChatRunnable waits another 500 ms, so
            // the chat starts about 1000 ms after the result.
            new Handler().postDelayed(showChatRunnable(bundle), 500);

        } else if (aRequestCode == 1001 && aResultCode == 1002 && aData != null) {
            // The checkout's share prompt finishes with result 1002, which is never RESULT_OK.
            SocialShare.share(this, aData.getIntExtra("SOCIAL_SHARE_TYPE", 0), aData.getStringExtra("SOCIAL_SHARE_MSG"), aData.getStringExtra("SOCIAL_SHARE_LINK"));
        } else if (aResultCode == Activity.RESULT_OK) {

            // Request 10 returns a position into LocalManager's name-sorted shop list, and that
            // shop is opened as if chosen from the carousel; a missing extra gives position 0.
            if (aRequestCode == 10 && aResultCode == Activity.RESULT_OK && aData != null) {

                int pos = aData.getIntExtra("SELECTED_POSITION", 0);
                selectShopFromCarousel(LocalManager.getInstance().getMallShops().get(pos));

            }

            else if (aRequestCode == 1003) {
                // Search-related results are handed to the SearchResultFragment when it is
                // attached.
                SearchResultFragment resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName());
                if (resultFragment != null) {
                    resultFragment.onActivityResult(aRequestCode, aResultCode, aData);
                }
            }
            else if (aRequestCode == 1004 || aRequestCode == 1005 || aRequestCode == 132076) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName());
                if (fragment instanceof SearchResultFragment) {
                    ((SearchResultFragment) (fragment)).onActivityResult(aRequestCode, aResultCode, aData);
                }
            }
            else if (aRequestCode == 1006) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentScanReceipt.class.getSimpleName());
                if (fragment instanceof FragmentScanReceipt) {
                    ((FragmentScanReceipt) (fragment)).onActivityResult(aRequestCode, aResultCode, aData);
                }
            }

            else if (aRequestCode == 1007 || aRequestCode == 1008 || aRequestCode == 132076) {
                // Only the first FragmentRunnerChat child of the tabs fragment receives the
                // result.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
                if (fragment instanceof FragmentTabsFragment) {
                    for (Fragment fragment2 : fragment.getChildFragmentManager().getFragments()) {
                        if (fragment2 instanceof FragmentRunnerChat) {
                            ((FragmentRunnerChat) (fragment2)).onActivityResult(aRequestCode, aResultCode, aData);
                            break;
                        }
                    }
                }
            } else if (aRequestCode == 2002) {
                // Card-entry results go to the CreditCardFragment found by its class-name tag.
                CreditCardFragment paymentFragment = (CreditCardFragment) getSupportFragmentManager().findFragmentByTag(CreditCardFragment.class.getSimpleName());

                if (paymentFragment != null) {

                    paymentFragment.onActivityResult(aRequestCode, aResultCode, aData);
                }


            } else if (aRequestCode == POWER_USER_REQUEST_CODE) {

                if (aResultCode == Activity.RESULT_OK) {

                    // The thank-you text comes from the questionnaire held in LocalManager, which
                    // must still be set; it is cleared right after.
                    UiUtil.createTwoButtonDialog(this, LocalManager.getInstance().getPowerUserQuestionnaireResponse().getPowerUserQuestionnaire().getThankYouText().getText1(), "", null, "OK").show();
                }

                LocalManager.getInstance().setPowerUserQuestionnaireResponse(null);

            } else {
                UiUtil.logDebug("add_fragments", "save to my list fragment .....");
            }
        }

    }

    /**
     * Safe to call before the view is wired, since a missing progress bar is ignored.
     */
    public void setLoading(boolean loading) {
        if (progressBar == null)
            return;

        if (loading) progressBar.setVisibility(View.VISIBLE);
        else progressBar.setVisibility(View.GONE);
    }

    /**
     * Copies the stored session into LocalManager and reports the user to crash logging, but only
     * when the stored key is valid; returns whether it did.
     */
    public boolean restoreSession() {
        AppPrefs appPrefs = AppPrefs.getInstance(this);
        String sessionKey = appPrefs.getLocalSessionKey();
        if (AppUtil.isValidString(sessionKey)) {
            String email = appPrefs.getUserName();
            String firstName = appPrefs.getFirstName();
            String lastName = appPrefs.getLastName();
            String zipCode = appPrefs.getZipCode();
            long userId = appPrefs.getMySqlUserId();
            Crash.reportCrashInfo(email, firstName + " " + lastName);
            LocalManager localManager = LocalManager.getInstance();
            localManager.setLocalSessionKey(sessionKey);
            localManager.setUserID(email);
            localManager.setDefaultAddZipCode(zipCode);
            localManager.setMysqlUsersId(userId);
            localManager.setUserFirstName(firstName);
            localManager.setUserLastName(lastName);
            return true;
        } else
            return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Queues a pop for every entry, zeroes cart and try-bag counts, sets notifications to -1 so
     * the badges hide, logs a login event when a user id exists, and shows the root screen.
     */
    private void resetSessionState() {


        int count = AddFragments.getFragmentManager(this).getBackStackEntryCount();
        UiUtil.logDebug("TabPagerActivity", " =================  framgent count ===" + count);
        UiUtil.logDebug("TabPagerActivity", "" + LocalManager.getInstance().getMall());

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                AddFragments.getFragmentManager(this).popBackStack();

            }
        }

        LocalManager.getInstance().setNumItemsInCart(0);
        LocalManager.getInstance().setNumItemsInTryBag(0);

        LocalManager.getInstance().setNumOfNotifications(-1);

        if (AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
            AppTrackingWrapper.trackEvent(this, "Login", "Success", LocalManager.getInstance().getUserID());
        }

        showRootFragment();

    }


    /**
     * Integer division runs first, giving about 80% of the screen width: 1080 px gives 54 × 16 =
     * 864, while 1079 px gives 53 × 16 = 848.
     */
    private void setDrawerWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        leftDrawerRecycler.getLayoutParams().width = width / 20 * 16;
    }


    /**
     * Replaces the container's content with slide animations; the back-stack entry and tag are
     * both the class's simple name, which the top-entry lookups rely on.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.pop_in_left, R.anim.pop_out_right);
        fragmentTransaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        if (drawerLayout.isDrawerOpen(leftDrawerRecycler)) {
            drawerLayout.closeDrawer(leftDrawerRecycler);
        }
    }

    /**
     * The fragment is never added: after popping to one entry and choosing tab 2, only its
     * arguments are used to start a chat 500 ms later.
     */
    public void showTabFragment(Fragment fragment) {


        while (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStackImmediate();


        Fragment frag = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
        if (frag instanceof FragmentTabsFragment) {
            FragmentTabHost fragmentTabHost = ((FragmentTabsFragment) frag).onSlideComplete();

            if (fragmentTabHost != null) {
                fragmentTabHost.setCurrentTab(2);
            }
        }


        new Handler().postDelayed(startChatRunnable(fragment.getArguments()), 500);

    }

    /**
     * Adds rather than replaces, then runs pending transactions at once so the new fragment can be
     * found by tag right after the call.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        getSupportFragmentManager().executePendingTransactions();
        if (drawerLayout.isDrawerOpen(leftDrawerRecycler)){
            drawerLayout.closeDrawer(leftDrawerRecycler);
        }
    }

    /**
     * Same add as replaceFragment but committed asynchronously, so the fragment may not be
     * findable right after the call.
     */
    public void pushFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        if (drawerLayout.isDrawerOpen(leftDrawerRecycler)){
            drawerLayout.closeDrawer(leftDrawerRecycler);
        }
    }

    /**
     * Selects tab 2 when the tabs fragment is on top, then waits another 500 ms for the runner
     * chat to attach before starting the chat.
     */
    public Runnable showChatRunnable(final Bundle bundle) {
        return new Runnable() {
            @Override
            public void run() {
                String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                Fragment current = getSupportFragmentManager().findFragmentByTag(tag);
                if (current instanceof FragmentTabsFragment) {
                    ((FragmentTabsFragment) current).onSlideComplete().setCurrentTab(2);
                }
                new Handler().postDelayed(startChatRunnable(bundle), 500);
            }
        };
    }

    /**
     * Only a FragmentRunnerChat under the tabs fragment's "runner" tag receives the arguments;
     * otherwise the bundle is dropped.
     */
    public Runnable startChatRunnable(final Bundle bundle) {
        return new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
                if (fragment instanceof FragmentTabsFragment) {
                    fragment = fragment.getChildFragmentManager().findFragmentByTag("runner");
                    if (fragment instanceof FragmentRunnerChat) {
                        ((FragmentRunnerChat) fragment).startChatFromArguments(bundle);
                    }
                }
            }
        };
    }


    /**
     * Besides closing the left drawer it opens the right store drawer, which stays shut while that
     * drawer is locked.
     */
    public Runnable closeDrawerRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(Gravity.LEFT);
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        };
    }


    /**
     * Opens the search screen when run; LWHCard posts it after returning to the tabs screen.
     */
    public Runnable getSearchRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                openSearch();
            }
        };
    }

    /**
     * Reads the top entry when it runs, not when it was posted, so it selects tab 4 only if the
     * tabs fragment is still on top then.
     */
    public Runnable selectStoreTabRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                Fragment current = getSupportFragmentManager().findFragmentByTag(tag);
                if (current instanceof FragmentTabsFragment) {
                    ((FragmentTabsFragment) current).onSlideComplete().setCurrentTab(4);
                }
            }
        };
    }

    /**
     * Posted with zero delay from the toolbar click, so the drawer opens after the click handling
     * finishes.
     */
    private Runnable openDrawerRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each state save is reported to crash logging with this class.
        Crash.reportClassError(TabPagerSetupActivity.class, "on save instance state");
        Timber.d("on save instance state");
    }

    /**
     * popBackStack(null, 1) uses FragmentManager.POP_BACK_STACK_INCLUSIVE, which clears the whole
     * stack. commitAllowingStateLoss lets the commit go through even if state was already saved.
     */
    public void addBaseFragment(Fragment fragment) {
        Timber.d("addBaseFragment :" + resumed);
        if (resumed) {
            getSupportFragmentManager().popBackStack(null, 1);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
            if (drawerLayout.isDrawerOpen(leftDrawerRecycler)) {
                drawerLayout.closeDrawer(leftDrawerRecycler);
            }

        }
    }


    /**
     * Clears recent searches and the stored products and sellers on a background thread on first
     * launch and whenever isSessionExpired reports that five minutes have passed.
     */
    private void setupDrawerItems() {
        // Stored searches are cleared in the background once the last session time has expired.
        if (isSessionExpired()) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    clearRecentSearch();
                    DBHelper.getInstance(TabPagerSetupActivity.this).clearProducts();
                    DBHelper.getInstance(TabPagerSetupActivity.this).clearSellers();
                }
            };
            t.start();
        }


        title = "Malls";


        setDrawerWidth();


        // Display order and action ids differ: Notifications (11) and Pharmacy (12) sit before
        // Settings (7) and Refer (8). The footer's -1 matches no case, and Cart shows cartCount.
        drawerItems = new DItem[]{new DItem("Profile", R.drawable.ic_user, null, 0),
                new DItem("Switch Mall", R.drawable.ic_user, null, 1), new DItem("Mall Home", R.drawable.ic_mall, null, 2),
                new DItem("Stores", R.drawable.ic_store, null, 3), new DItem("Cart", R.drawable.ic_cart, cartCount, 4),
                new DItem("Like/Want/Have", R.drawable.ic_like, null, 5), new DItem("Order History", R.drawable.ic_history, null, 6),
                new DItem("Notifications", R.drawable.ic_notification, null, 11),
                new DItem("Pharmacy", R.drawable.ic_pharmacy, null, 12),
                new DItem("Settings", R.drawable.ic_setup, null, 7), new DItem("Refer Friends & Save", R.drawable.ic_select_mall, null, 8),
                new DItem("Footer", 0, null, -1),};


        leftDrawerAdapter.setItems(Arrays.asList(drawerItems));
        leftDrawerAdapter.notifyDataSetChanged();
    }

    /**
     * Orders questions by page number, lowest first, using the difference of the two page numbers
     * cast to int.
     */
    public class QuestionComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareQuestions((Question) o1, (Question) o2);
        }

        public int compareQuestions(Question e1, Question e2) {
            return (int) (e1.getPageNo() - e2.getPageNo());
        }
    }


    /**
     * Row clicks carry the DItem action id; the profile header has its own callback.
     */
    public interface LeftNavigationDrawerClickListener {
        void onDrawerItemClick(int position);

        void onProfileClick();
    }


    @Override
    public void onClick(View view) {
        // searchClear pops the store's child stack when the tabs fragment is on top; elsewhere it
        // leaves search mode and pops down to one entry. toggleSearch opens the drawer's search
        // row and focuses its field with the keyboard.
        switch (view.getId()) {
            case R.id.cancel:
                hideKeyboard();
                setSearchRowVisibility(View.GONE);
                break;
            case R.id.searchClear:
                hideKeyboard();
                String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                if (tag.equalsIgnoreCase(FragmentTabsFragment.class.getSimpleName())) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().findFragmentByTag("store");
                    if (fragment instanceof ShopCatalogFragment) {
                        if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                            fragment.getChildFragmentManager().popBackStack();
                            return;
                        }
                    }
                } else {
                    showSearchState(View.GONE, true);
                    while (getSupportFragmentManager().getBackStackEntryCount() > 1)
                        getSupportFragmentManager().popBackStackImmediate();
                }
                break;
            case R.id.cart:
                hideKeyboard();
                LocalManager.getInstance().setSecureCheckOutParser(null);
                LocalManager.getInstance().setResponseViewMultipleCart(null);
                AddFragments.startNoDrawerFragment(this, null, CartFragment.class);
                break;
            case R.id.notificationCenter:
                openNotificationCentre();
                break;
            case R.id.trybagCart:
                hideKeyboard();
                while (getSupportFragmentManager().getBackStackEntryCount() > 1)
                    getSupportFragmentManager().popBackStackImmediate();
                LocalManager.getInstance().setSecureCheckOutParser(null);
                LocalManager.getInstance().setResponseViewMultipleCart(null);
                AddFragments.startNoDrawerFragment(this, null, TBShoppingCartFragment.class);
                break;
            case R.id.menuIcon:
                // The quick-help flag is set twice in a row, which leaves the same result as
                // setting it once.
                setMenuVisibility(View.GONE);
                AppUtil.setQuickHelpShown(this);
                AppUtil.setQuickHelpShown(this);
                break;
            case R.id.searchIcon:
                openSearch();
                break;
            case R.id.toolbarButton:
                handler.postDelayed(openDrawerRunnable(), 0);
                break;
            case R.id.toggleSearch:
                setSearchRowVisibility(View.VISIBLE);
                drawerSearchField.requestFocus();
                showKeyboard(drawerSearchField);
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the text first fires searchTextWatcher with an empty string. An open result screen
     * is popped and replaced by a fresh SearchFragment without shop context, an open
     * SearchFragment is reused, and otherwise a new one is added, scoped to the selected shop when
     * tab 4 is showing.
     */
    private void openSearch() {
        customSearchField.getEditText().getText().clear();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
        SellerInfo selectedShop = null;
        String shopName = null;
        String retailerId = null;
        if (fragment instanceof FragmentTabsFragment && ((FragmentTabsFragment) fragment).getCurrentTabPosition() == 4) {
            selectedShop = LocalManager.getInstance().getSellerInfo();
            if (selectedShop != null) {
                shopName = selectedShop.getSellerName();
                retailerId = selectedShop.getSellerId();
            }
        }

        if (getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName()) != null) {
            getSupportFragmentManager().popBackStackImmediate();
            replaceFragment(Fragment.instantiate(this, SearchFragment.class.getName(), null));

        } else if (getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName()) != null) {

        } else {
            Bundle bundle = null;

            if (shopName != null) {
                bundle = new Bundle();
                bundle.putString("Selected_Shop", shopName);
                bundle.putString("retailerId", retailerId);
            }

            replaceFragment(Fragment.instantiate(this, SearchFragment.class.getName(), bundle));
        }

        showSearchState(View.VISIBLE, true);
        searchField.requestFocus();
        showKeyboard(searchField);
        showSearchField();
        hideSearchBar();
    }

    /**
     * Without a gravity argument the lock mode applies to both drawers, so disabling also locks
     * the store drawer.
     */
    public void setDrawerEnabled(boolean enabled) {
        try {
            if (enabled) {
                toolbarClickArea.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                toolbarClickArea.setVisibility(View.GONE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } catch (Exception e) {

        }

    }

    public void hideSearchField() {
        customSearchField.setVisibility(View.GONE);
    }

    public void showSearchField() {
        customSearchField.setVisibility(View.VISIBLE);
    }


    /**
     * The window token of searchField belongs to the whole window, so this hides the keyboard
     * whichever field has focus.
     */
    public void hideKeyboard() {
        searchField.setCursorVisible(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    public void setSearchCursorVisible(boolean visible) {
        searchField.setCursorVisible(visible);
    }

    /**
     * SHOW_IMPLICIT is a soft request that the input method may decline.
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * VISIBLE restores normal mode: clear button hidden, drawer toggle shown, drawers unlocked,
     * text cleared. Any other value enters search mode and locks the drawers, so showSearchState
     * passes INVISIBLE to enter search mode.
     */
    private void setSearchMode(int mode) {
        if (mode == View.VISIBLE) {
            searchClearView.setVisibility(View.INVISIBLE);
            toolbarClickArea.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            searchField.getText().clear();
        } else {
            searchClearView.setVisibility(View.VISIBLE);
            toolbarClickArea.setVisibility(View.INVISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Leaving search mode restores normal mode only while no store catalog child screen is open,
     * then shows the cursor and toolbar in either case.
     */
    public void showSearchState(int state, boolean animate) {
        if (state == View.VISIBLE) {
            if (animate) setSearchMode(View.INVISIBLE);
        } else {
            if (animate && !isStoreCatalogShowing()) {
                setSearchMode(View.VISIBLE);
            }
            searchField.setCursorVisible(true);
            showSearchBar();
        }
    }

    public void setSearchText(String text) {
        this.searchField.setText(text);
    }

    public String getSearchText() {
        return this.searchField.getText().toString();
    }

    /**
     * VISIBLE hides the toggle and shows the default toolbar; any other value shows the toggle,
     * clears the drawer search text and hides the default toolbar.
     */
    private void setSearchRowVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            searchToggleView.setVisibility(View.GONE);
            defaultToolbarView.setVisibility(View.VISIBLE);
        } else {
            searchToggleView.setVisibility(View.VISIBLE);
            if (drawerSearchField != null)
                drawerSearchField.setText(null);
            defaultToolbarView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on the IME search action with non-empty text. The interaction log is reset and
     * refilled before the search runs. Re-setting the same text fires searchTextWatcher again.
     * Returning true consumes the action, and any other editor action is passed on by returning
     * false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && AppUtil.isValidString(searchField.getText().toString().toString())) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName());
            LocalManager.getInstance().clearUserInteractions();
            if (fragment instanceof SearchFragment) {
                LocalManager.getInstance().addUserInteraction("interactionType", "SEARCH_SELECTED");
                LocalManager.getInstance().addUserInteraction("searchKeyword", searchField.getText().toString());
                ((SearchFragment) fragment).performSearch(searchField.getText().toString(), "", "");
                setSearchText(searchField.getText().toString());
            }

            if (getCurrentFragment() instanceof SearchResultFragment) {
                ((SearchResultFragment) getCurrentFragment()).setSearchKey(searchField.getText().toString());
            }
            hideKeyboard();
            return true;
        } else {
            return false;

        }
    }

    /**
     * Public entry to setSearchMode, with the same inverted meaning of VISIBLE.
     */
    public void updateSearchMode(int mode) {
        setSearchMode(mode);
    }

    /**
     * True only when tab 4 is showing and the store fragment has entries on its own child back
     * stack.
     */
    private boolean isStoreCatalogShowing() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
        if (fragment != null) {
            FragmentTabHost host = ((FragmentTabsFragment) fragment).onSlideComplete();
            if (host != null) {
                if (host.getCurrentTab() == 4) {
                    Fragment storeFragment = fragment.getChildFragmentManager().findFragmentByTag("store");
                    if (storeFragment != null) {
                        return storeFragment.getChildFragmentManager().getBackStackEntryCount() > 0;
                    } else
                        return false;
                } else
                    return false;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Reacts to the finger lifting off the search field. Tab 0 leaves search closed; tab 4 scopes
     * a new SearchFragment to the selected shop. An open result screen is popped to reveal what
     * lies under it. Returning false lets the EditText still handle the touch for focus and
     * cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("action", "" + event.getAction());

        if (v.getId() == R.id.searchEditText && event.getAction() == MotionEvent.ACTION_UP) {
            searchField.setCursorVisible(true);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
            boolean opensSearch = true;
            String shopName = null;
            String retailerId = null;
            if (fragment instanceof FragmentTabsFragment) {
                FragmentTabsFragment fragmentTabsFragment = (FragmentTabsFragment) fragment;
                if (fragmentTabsFragment.getCurrentTabPosition() == 4) {
                    SellerInfo selectedShop = LocalManager.getInstance().getSellerInfo();
                    if (selectedShop != null) {
                        shopName = selectedShop.getSellerName();
                        retailerId = selectedShop.getSellerId();
                    }
                } else if (fragmentTabsFragment.getCurrentTabPosition() == 0) {
                    opensSearch = false;
                }
            }

            if (opensSearch) {

                if (getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName()) != null) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else if (getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName()) != null) {

                } else {
                    Bundle bundle = null;

                    if (shopName != null) {
                        bundle = new Bundle();
                        bundle.putString("Selected_Shop", shopName);
                        bundle.putString("retailerId", retailerId);
                    }

                    replaceFragment(Fragment.instantiate(this, SearchFragment.class.getName(), bundle));
                }

                showSearchState(View.VISIBLE, true);
            }


        }
        return false;
    }

    /**
     * Every change, including programmatic clears and setSearchText, asks an attached
     * SearchFragment for suggestions.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName());
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).fetchAutoSuggestions(s.toString());

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Clearing focus when the screen stops keeps the fields from reclaiming the keyboard on
     * return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        drawerSearchField.clearFocus();
        searchField.clearFocus();
    }

    /**
     * resumed is cleared before super.onPause so addBaseFragment stops committing as soon as
     * pausing starts.
     */
    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
        LocalManager.isApplicationInFront = false;
        drawerSearchField.removeTextChangedListener(this);
    }

    private void clearRecentSearch() {
        AppPrefs.getInstance(this).setRecentSearch("");
    }

    // Expires after five minutes.
    private boolean isSessionExpired() {
        // 300,000 ms is 5 × 60 × 1000. The stamp is refreshed only when expiry is reported, so the
        // gap is measured from the last clear, not from the last search.
        long lastUpdate = AppPrefs.getInstance(this).getSearchResultSaveInterval();
        if (lastUpdate == 0) {
            updateSessionTime();
            return true;
        }
        if (300000L < (System.currentTimeMillis() - lastUpdate)) {
            updateSessionTime();
            return true;
        } else
            return false;
    }

    private void updateSessionTime() {
        AppPrefs.getInstance(this).setSearchResultSaveInterval((System.currentTimeMillis()));
    }

    /**
     * The subtitle takes the opposite visibility to the banner overlay, so only one of them shows.
     */
    public void setBannerVisibility(int visible) {
        if (visible == View.VISIBLE)
            subtitleText.setVisibility(View.GONE);
        else
            subtitleText.setVisibility(View.VISIBLE);


        overlayView.setVisibility(visible);
    }

    /**
     * Looks the view up on every call rather than keeping a field.
     */
    public void setOverlayVisibility(int visible) {
        View view = findViewById(R.id.viewOverlay);
        view.setVisibility(visible);
    }

    /**
     * Assumes the tabs fragment is attached; selects tab 2, then pops two entries at once.
     */
    public void resetToMallHome() {
        FragmentTabHost fragmentTabHost = ((FragmentTabsFragment) getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName())).onSlideComplete();
        if (fragmentTabHost != null)
            fragmentTabHost.setCurrentTab(2);
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * position indexes the name-sorted shop list from onMallShopsLoaded; after selectStoreTab(4)
     * the tab host is also set to tab 4 directly.
     */
    public void openStoreAt(int position) {

        Fragment frg = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
        if (frg instanceof FragmentTabsFragment) {

            LocalManager.getInstance().setSellerOpHours(null);
            LocalManager.getInstance().setProductInfoMap(null);

            LocalManager.getInstance().setSellerInfo(LocalManager.getInstance().getMallShops().get(position));
            LocalManager.getInstance().setMallStoreInfo(LocalManager.getInstance().getMallShops().get(position));

            FragmentTabsFragment fr;
            fr = (FragmentTabsFragment) frg;
            fr.selectStoreTab(4);
            FragmentTabHost fragmentTabHost = fr.onSlideComplete();
            if (fragmentTabHost != null) {
                fragmentTabHost.setCurrentTab(4);
            }
        }
    }

    /**
     * Sends the count in a badge-update broadcast for launchers that listen for that action;
     * nothing is sent when the package has no launcher activity.
     */
    public static void setBadgeCount(Context context, int count) {

        String launcherClassName = getLauncherActivityName(context);
        if (launcherClassName == null) {
            return;
        }

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the first launcher activity whose package matches this app's, or null; the empty
     * starting value is never returned.
     */
    public static String getLauncherActivityName(Context context) {
        String launcherClassName = "";
        PackageManager packageManager = context.getPackageManager();

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(launcherIntent, 0);
        for (ResolveInfo info : resolveInfos) {
            if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                launcherClassName = info.activityInfo.name;
                return launcherClassName;
            }
        }
        return null;
    }

    /**
     * Acts only when given this activity; with the same top-entry check as openLikeWantHave.
     */
    public void openLikeWantHaveFrom(Context context) {
        if (context instanceof TabPagerSetupActivity) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            if (!getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase(LWHtab.class.getSimpleName())) {
                AddFragments.popBackStackTo(this, 1);
                AddFragments.addFragmentToActivity(this, null, LWHtab.class);
            } else {
                if (drawerLayout.isDrawerOpen(leftDrawerRecycler)) {
                    drawerLayout.closeDrawer(leftDrawerRecycler);
                }
            }
        }
    }

    public void setMenuVisibility(int visibility) {
        menuIcon.setVisibility(visibility);
    }

    /**
     * Stores list deep-link data under a "-1" global id with tab 0 and the "list" tab; returns
     * false only when the intent has no extras.
     */
    private boolean parseListIntent(Intent bundle) {

        Bundle aBundle = bundle.getExtras();
        if (aBundle != null) {
            String sellerId = aBundle.getString("sellerId");
            String listName = aBundle.getString("listName");

            UiUtil.logDebug(this.getClass().getSimpleName(), "===== list name " + listName);
            UiUtil.logDebug(this.getClass().getSimpleName(), "===== sellerId " + sellerId);

            Bundle mBundle = new Bundle();
            mBundle.putString("global_id", "-1");
            mBundle.putString("seller_id", sellerId);
            mBundle.putString("list_name", listName);
            mBundle.putInt("tabPosition", 0);
            mBundle.putString("eListsTab", "list");

            AppPrefs.getInstance(this).saveFromBundle(mBundle);

            return true;
        }

        return false;
    }

    /**
     * Missing keys keep their defaults (empty seller and store ids, tab 1); a non-empty store id
     * also becomes the mall picker's preferred store.
     */
    private boolean parseDealsIntent(Intent bundle) {

        Bundle aBundle = bundle.getExtras();
        if (aBundle != null) {
            String sellerId = "";
            String storeId = "";
            int tabPosition = 1;

            if (aBundle.containsKey("sellerId")) {
                sellerId = aBundle.getString("sellerId");
            }
            if (aBundle.containsKey("storeId")) {
                storeId = aBundle.getString("storeId");
            }

            if (aBundle.containsKey("TabPosition")) {
                tabPosition = aBundle.getInt("TabPosition");
            }


            UiUtil.logDebug(this.getClass().getSimpleName(), "===== sellerId " + sellerId);

            Bundle mBundle = new Bundle();
            mBundle.putString("global_id", "-1");
            mBundle.putString("seller_id", sellerId);
            mBundle.putInt("tabPosition", tabPosition);
            AppPrefs.getInstance(this).saveFromBundle(mBundle);

            if (AppUtil.isValidString(storeId)) {
                LocalManager.getInstance().setSelectMallPreferredStoreId(storeId);
            }
            return true;
        }

        return false;
    }


    /**
     * Marks the screen busy until the response or error. A questionnaire with at least one
     * question is stored, sorted by page and offered in a welcome dialog; continuing opens
     * FeedbackActivity for a result, and any other choice drops the stored questionnaire.
     */
    private void fetchFeedbackQuestions(PowerUserQuestionnaireRequest request) {


        UiUtil.setBusy(this, true);
        Gson gson = new Gson();
        String jsonData = gson.toJson(request);
        HelperVolley.callApiWithJsonAndErrorListener(this, HelperVolley.buildApiUri("/powerUser/getPowerUserFeedbackQuestions").toString(), "powerUser/getPowerUserFeedbackQuestions ", new Response.Listener<PowerUserQuestionnaireResponse>() {
            @Override
            public void onResponse(PowerUserQuestionnaireResponse response) {
                handleFeedbackQuestions(response);
            }

            public void handleFeedbackQuestions(PowerUserQuestionnaireResponse response) {

                UiUtil.setBusy(TabPagerSetupActivity.this, false);

                Log.e("response", "" + response);

                if (response != null && response.getPowerUserQuestionnaire() != null && response.getPowerUserQuestionnaire().getQuestions() != null && response.getPowerUserQuestionnaire().getQuestions().size() > 0) {

                    LocalManager.getInstance().setPowerUserQuestionnaireResponse(response);
                    Collections.sort(LocalManager.getInstance().getPowerUserQuestionnaireResponse().getPowerUserQuestionnaire().getQuestions(), new QuestionComparator());
                    FeedbackWelcomeDialog feedbackWelcomeDialog = new FeedbackWelcomeDialog(TabPagerSetupActivity.this, LocalManager.getInstance().getPowerUserQuestionnaireResponse());
                    feedbackWelcomeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (((FeedbackWelcomeDialog) dialog).getAction() == FeedbackWelcomeDialog.ACTION_CONTINUE) {

                                startActivityForResult(new Intent(TabPagerSetupActivity.this, FeedbackActivity.class), POWER_USER_REQUEST_CODE);
                            } else {
                                LocalManager.getInstance().setPowerUserQuestionnaireResponse(null);
                            }
                        }
                    });

                    feedbackWelcomeDialog.show();
                } else {
                    UiUtil.showShortToast(TabPagerSetupActivity.this, "No Questions Found");
                }
            }
        }, jsonData, PowerUserQuestionnaireResponse.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                UiUtil.setBusy(TabPagerSetupActivity.this, false);
                HelperVolley.handleErrorInContext(error, TabPagerSetupActivity.this);

            }
        });
    }

    /**
     * Unlike onCreate, the FEEDBACK path here sends whatever session key AppPrefs holds without
     * checking it. List and deals actions are handed to DeeplinkHandler only when their extras
     * were parsed; any other named action is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UiUtil.logDebug(this.getClass().getSimpleName(), "======================= onNewIntent");
        if (AppUtil.isValidString(intent.getAction()) && intent.getAction().equalsIgnoreCase("FEEDBACK")) {

            PowerUserQuestionnaireRequest powerUserQuestionnaireRequest = new PowerUserQuestionnaireRequest();
            powerUserQuestionnaireRequest.setLocalSessionKey(AppPrefs.getInstance(this).getLocalSessionKey());
            fetchFeedbackQuestions(powerUserQuestionnaireRequest);

            AppTrackingWrapper.trackEvent(this, "Notifications", "OpenFromApp", "Feedback");

        } else if (AppUtil.isValidString(intent.getAction()) && intent.getAction().equalsIgnoreCase("MARKETING")) {


            if (TextUtils.isEmpty(LocalManager.getInstance().getUserID())) {
                LocalManager.getInstance().setUserTappedOnMarketingNotification(true);
            } else {
                LocalManager.getInstance().setUserTappedOnMarketingNotification(false);
            }

            AppTrackingWrapper.trackEvent(this, "Notifications", "OpenFrombackground", "Marketing");

        } else if (AppUtil.isValidString(intent.getAction()) && intent.getAction().equalsIgnoreCase("SYWRELAY_PUSH_LIST_SCHEDULE_NOTIFICATION")) {

            if (parseListIntent(intent)) {
                DeeplinkHandler.getInstance(this).handleDeeplink();
            }
        } else if (AppUtil.isValidString(intent.getAction())) {
            if ((intent.getAction().equalsIgnoreCase("DEALS_PUSH_NOTIFICATIONS") ||
                    intent.getAction().equalsIgnoreCase("STORE_DEALS_PUSH_NOTIFICATIONS")) && parseDealsIntent(intent)) {
                DeeplinkHandler.getInstance(this).handleDeeplink();
            }


        } else {
            // Only intents without an action reach here; the preferred mall is cleared and
            // COMING_FROM, default -1, selects the handling.
            LocalManager.getInstance().setPreferredMall(null);


            int comingFrom = intent.getIntExtra("COMING_FROM", -1);
            int tabPosition = intent.getIntExtra("TabPosition", -1);

            switch (comingFrom) {
                case 0:
                    if (AppPrefs.getInstance(this).isGlobalIdValid()) {
                        DeeplinkHandler.getInstance(this).handleDeeplink();
                    }
                    break;
                case 1:
                    showRootFragment();
                    break;

                // Queues one pop for each attached fragment whose tag is not the tabs fragment's,
                // then moves the tabs fragment to the requested tab.
                case 12345:
                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                        if (fragmentList != null) {

                            for (Fragment fragment : fragmentList) {
                                if (fragment != null && fragment.getTag() != null && !fragment.getTag().equals(FragmentTabsFragment.class.getSimpleName())) {
                                    UiUtil.logDebug("tab_pager_setup", "fragment : " + fragment.getTag() + " " + fragment.getClass().getSimpleName());
                                    getSupportFragmentManager().popBackStack();
                                }
                            }
                        }
                    }

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
                    if (fragment != null && fragment instanceof FragmentTabsFragment) {
                        ((FragmentTabsFragment) fragment).setTabPosition(tabPosition);
                        if (tabPosition == 4) {

                            // On tab 4 the store from the storeId extra is opened if its shop is
                            // loaded; with no shops loaded yet, its id is kept as the preferred
                            // store instead.
                            if (LocalManager.getInstance().getMallShops() != null && LocalManager.getInstance().getMallShops().size() > 0) {
                                MallShop mallShop = null;
                                for (final MallShop shop : LocalManager.getInstance().getMallShops()) {
                                    if (shop.getSellerId().equalsIgnoreCase(intent.getExtras().getString("storeId"))) {
                                        mallShop = shop;
                                    }
                                }

                                if (mallShop != null) {
                                    AppTrackingWrapper.trackStoreVisit(TabPagerSetupActivity.this, mallShop.getSellerName());
                                    AppTrackingWrapper.trackEvent(this, "Visit Seller Page", "Tap Right Drawer Seller", mallShop.getSellerName());
                                    AppTrackingWrapper.trackEvent(this, "Visit Seller Page", "Store Seller Shown ALL", mallShop.getSellerName());
                                    LocalManager.getInstance().setSellerInfo(mallShop);
                                    LocalManager.getInstance().setMallStoreInfo(mallShop);

                                    Fragment fragmentFound = getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
                                    if (fragmentFound instanceof FragmentTabsFragment) {
                                        fragmentFound = fragmentFound.getChildFragmentManager().findFragmentByTag("store");
                                        if (fragmentFound instanceof ShopCatalogFragment) {
                                            ((ShopCatalogFragment) fragmentFound).loadCatalog();
                                        }
                                    }

                                }
                            } else {

                                LocalManager.getInstance().setSelectMallPreferredStoreId(intent.getExtras().getString("storeId"));
                            }
                        }

                    } else {
                        UiUtil.logDebug("tab_pager_setup", "else !!");
                    }

                    break;
                default:
                    // Unmatched values pass null to saveFromBundle.
                    AppPrefs.getInstance(this).saveFromBundle(null);

                    break;
            }
        }


    }


    /**
     * Closes the left drawer before AddFragments opens the notification centre.
     */
    public void openNotificationCentre() {
        drawerLayout.closeDrawer(Gravity.LEFT);
        AddFragments.startNoDrawerFragment(this, null, FragmentNotificationCentre.class);
    }
}
