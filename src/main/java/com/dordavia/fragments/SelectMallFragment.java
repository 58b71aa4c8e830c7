/*
 * Drives mall selection from creation to hand-off. onCreate reads the OnLunch argument, clears
 * LocalManager's mall state and requests the app version; the version listener, or its error path,
 * calls onSlideComplete. That either loads supported malls, banner images and the location
 * permission at once, or first runs a guest login whose listener loads them. A granted permission
 * starts a polling thread and a 5000 ms timer that share the volatile timeOut flag; a found postal
 * code reaches the fragment's handler and becomes a nearby-malls request. Rows carry their Mall as
 * the view tag, and mallInfo, showMallScreenAfterGuestSessionKey and selectForPreferMall carry a
 * chosen mall across a guest login or a login round trip.
 */
package com.dordavia.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordavia.malls.R;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.LocationFields;
import com.dordavia.data_objects.GetDefaultMall;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.LocationDetails;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MallList;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.Response_GetmallGenericImages;
import com.dordavia.data_objects.SelectMallAndSelectPreferredStore;
import com.dordavia.data_objects.request.RequestCaptchaLogin;
import com.dordavia.data_objects.response.ResponseAppVersion;
import com.dordavia.data_objects.response.ResponseCaptchaLogin;
import com.dordavia.fragments.mall_home.ListAdapterMall;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.RelayApplication;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.WebviewFallback;
import com.dordavia.malls.newonboarding.QuestionnaireActivity;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.sso.SSO_Handler;
import com.dordavia.notification.RegisterGCM;
import com.dordavia.permission.AskAgainCallback;
import com.dordavia.permission.PermissionEnum;
import com.dordavia.permission.PermissionManager;
import com.dordavia.permission.PermissionUtils;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_GetDefaultMall;
import com.dordavia.requestbody.Request_NearByMalls;
import com.dordavia.requestbody.Request_SearchForMalls;
import com.dordavia.requestbody.Request_SendEMail;
import com.dordavia.requestbody.Request_SetDefaultMall;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.Crash;
import com.dordavia.util.Monitor;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.RelayTokenizer;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.ui.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for picking a mall. It lists supported malls, nearby malls (found by zip from the device
 * location) and search results, then hands the chosen mall to MallSwitchHandler, or to
 * QuestionnaireActivity first. When AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey()) does not hold, it first runs
 * the guest-session call, and that call's listener loads the lists.
 */
public class SelectMallFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the questionnaire; onActivityResult matches it together with result 123 to
     * tell a store pick from a mall pick.
     */
    private static final int REQUEST_CODE = 8987;
    private static final String LOG_TAG = "Location API ";

    private View viewSubmitMyCityView, viewNoSearchResult;
    private LinearLayout ll_nearby_container, ll_nearby, ll_recent;
    private ArrayList<Mall> autocompleteOptions;
    private EditText autoCompView;
    private RequestQueue mRequestQueue;

    /**
     * Last successful supported-malls response, read by showRecentMalls and cleared in
     * onDestroyView.
     */
    private MallList parser;

    private List<LocationDetails> locationDetailsList;
    /**
     * Adapter for the supported-malls rows, kept from the last showRecentMalls call.
     */
    private ListAdapterMall mAdapter;
    /**
     * -1 means no fix yet: the polling loop in fetchCurrentLocation waits for lat to leave -1, and
     * the address lookup runs only if either coordinate did.
     */
    private double lat = -1.0, longitude = -1.0;
    private Address address;
    /**
     * Postal code of the first geocoded address that has one; stays null until a lookup finds one,
     * and fetchNearbyMalls then falls back to its default.
     */
    private String zipcode;
    private TextView tvHeading = null;
    private TextView tvNearByHeading;
    private ImageView imageView;
    /**
     * Mall picked from the suggestion list; the guest-login listeners open it when
     * showMallScreenAfterGuestSessionKey is set.
     */
    Mall mallInfo;
    /**
     * Set only when a mall is picked with no session; the next guest-login response switches to
     * mallInfo and clears it instead of loading the lists.
     */
    boolean showMallScreenAfterGuestSessionKey = false;
    /**
     * onClick compares seller ids against this to decide whether a heart tap opens the mall or
     * saves it as default first.
     */
    private Mall preferredMall = null;
    /**
     * From the OnLunch argument; when true, defaultMallListener may open the stored mall at once
     * and onSlideComplete may hand over to DeeplinkHandler.
     */
    private boolean isFromLaunch = false;
    /**
     * A blocking update prompt is shown only when the remote version string differs (ignoring
     * case) from AppUtil.getAppVersion() and test.isMandatory() is true. Any other outcome, including an empty body,
     * continues start-up through onSlideComplete.
     */
    private Response.Listener<String> versionResponseListener = new Response.Listener<String>() {


        @Override
        public void onResponse(String response) {
            boolean isMandatory;
            UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), response + "");
            // checkAppVersion turns busy on after queuing this call; this listener and the error
            // listener each turn it off.
            UiUtil.setBusy(getActivity(), false);

            if (!TextUtils.isEmpty(response)) {
                Gson gson = new Gson();
                ResponseAppVersion test = gson.fromJson(response, ResponseAppVersion.class);
                // This compares strings, not order, so any difference with test.isMandatory() true prompts,
                // even an older remote version.
                if (test != null && !test.getVersion().equalsIgnoreCase(AppUtil.getAppVersion()) && test.isMandatory()) {
                    isMandatory = test.isMandatory();
                    UiUtil.showUpdateDialog(getActivity(), isMandatory);
                } else {
                    onSlideComplete();
                }
            } else {
                onSlideComplete();
            }
        }
    };


    /**
     * Starts the version check. Every outcome except a mandatory mismatch reaches onSlideComplete,
     * so start-up goes on even when the request fails.
     */
    private void checkAppVersion() {
        final String STAGEING_VERSION_JSON = "http://www.mall-app.example/s/dl/PharmaAndroid/prod/version_relay_android.json";
        String STAGEING_VERSION_JAVAFILE = "http://www.mall-app.example/s/dl/PharmaAndroid/prod/version_relay_android.json";
        // The same string is passed as the URL and in the argument slot where other HelperVolley
        // calls take a service name.
        HelperVolley.callApiWithString(getActivity(), URI.create(STAGEING_VERSION_JSON).toString(), STAGEING_VERSION_JAVAFILE,
                versionResponseListener, String.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        UiUtil.setBusy(getActivity(), false);
                        // A failed check is treated like no update and continues start-up.
                        onSlideComplete();
                    }
                });
        UiUtil.setBusy(getActivity(), true);
    }

    /**
     * Start-up branch. On launch with AppPrefs isGlobalIdValid() set, deep links are handled and the lists load.
     * Otherwise the lists load only when a session value is present; without one, the
     * guest-session call runs first.
     */
    public void onSlideComplete() {
        // Runs before the branch and independently of it, so signed-in users also get their
        // default mall requested.
        if (AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
            fetchDefaultMall("");
        }


        // Launch with a valid global id: DeeplinkHandler runs before chat starts and the lists
        // load.
        if (isFromLaunch && AppPrefs.getInstance(getActivity()).isGlobalIdValid()) {
            DeeplinkHandler.getInstance(getActivity()).handleDeeplink();
            RunnerChatService.getInstance(getActivity()).startChat();
            fetchMallGenericImages();
            fetchSupportedMalls();
            requestLocationPermission();
        } else {
            if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
                RunnerChatService.getInstance(getActivity()).startChat();
                fetchMallGenericImages();
                fetchSupportedMalls();
                requestLocationPermission();
            } else {
                // No session value: guest login through requestCaptchaLogin; captchaLoginListener
                // then loads the lists, or switches to mallInfo if a pick was waiting.
                fetchGuestSessionKey();
            }
        }
    }


    /**
     * Same steps in the same order as onSlideComplete.
     */
    public void proceedToMallHomeAgain() {
        if (AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
            fetchDefaultMall("");
        }
        if (isFromLaunch && AppPrefs.getInstance(getActivity()).isGlobalIdValid()) {
            DeeplinkHandler.getInstance(getActivity()).handleDeeplink();
            RunnerChatService.getInstance(getActivity()).startChat();
            fetchMallGenericImages();
            fetchSupportedMalls();
            requestLocationPermission();
        } else {
            if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
                RunnerChatService.getInstance(getActivity()).startChat();
                fetchMallGenericImages();
                fetchSupportedMalls();
                requestLocationPermission();
            } else {
                fetchGuestSessionKey();
            }
        }
    }


    /**
     * preferredBoolean becomes the first field of the request; each caller shown passes an empty
     * string. Busy is cleared by either listener.
     */
    private void fetchDefaultMall(String preferredBoolean) {

        Request_GetDefaultMall reqobj = new Request_GetDefaultMall(preferredBoolean, "");

        String requestString = new Gson().toJson(reqobj);

        final String SERVICE_GET_DEFAULT_MALL = "getDefaultMallForUser";
        String relativeurl = "/getDefaultMallForUser";

        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri(relativeurl).toString(), SERVICE_GET_DEFAULT_MALL,
                defaultMallListener(), requestString, GetDefaultMall.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        UiUtil.setBusy(getActivity(), false);
                    }
                });
        UiUtil.setBusy(getActivity(), true);

    }

    private Response.Listener<GetDefaultMall> defaultMallListener() {
        return new Response.Listener<GetDefaultMall>() {
            @Override
            public void onResponse(GetDefaultMall response) {
                UiUtil.setBusy(getActivity(), false);
                UiUtil.logDebug(getClass().getSimpleName().toString(), "GetDefaultMall : " + response);

                // A returned mall always becomes the preferred mall. It is opened at once only on
                // launch without a valid global id; on launch with one, onSlideComplete hands over
                // to DeeplinkHandler instead.
                if (response != null && response.getMallInfoBean() != null) {

                    LocalManager.getInstance().setPreferredMall(response.getMallInfoBean());
                    if (isFromLaunch && !AppPrefs.getInstance(getActivity()).isGlobalIdValid()) {
                        openMallOrQuestionnaire(LocalManager.getInstance().getPreferredMall());
                    }
                } else if (response != null && response.getMallInfoBean() == null && !TextUtils.isEmpty(response.getMessageBean().getMessage())) {
                    showDefaultMallMessage(response);
                }
            }

        };
    }

    private void showDefaultMallMessage(GetDefaultMall response) {

        // Skipped once the fragment is detached, since the dialog needs an activity.
        if (getActivity() != null) {
            UiUtil.createTwoButtonDialog(getActivity(), "", response.getMessageBean().getMessage(), "Ok").show();
        }
    }

    /**
     * When AppPrefs shouldTriggerQuestionnaire() holds, the questionnaire runs first with extra false, and onActivityResult
     * later switches to the stored mall. Otherwise the switch happens at once.
     */
    private void openMallOrQuestionnaire(Mall response) {
        if (AppPrefs.getInstance(getActivity()).shouldTriggerQuestionnaire()) {
            Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
            intent.putExtra(QuestionnaireActivity.isStoreMallKey, false);
            // onActivityResult reads LocalManager's preferred mall after the questionnaire, so
            // callers set it before this point; onClick and defaultMallListener both do.
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            MallSwitchHandler.switchMall(getActivity(), response);
        }
    }

    /**
     * Preferred-store variant: extra true. A result code of 123 makes onActivityResult read the
     * selection back from LocalManager.getInstance().getStoreandmall().
     */
    private void openPreferredStore(SelectMallAndSelectPreferredStore response) {
        if (AppPrefs.getInstance(getActivity()).shouldTriggerQuestionnaire()) {
            Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
            intent.putExtra(QuestionnaireActivity.isStoreMallKey, true);
            // With extra true, a result of 123 makes onActivityResult read back the pair that
            // onClick saved with setStoreandmall.
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            MallSwitchHandler.switchMall(getActivity(), response.getSelectMall(), response.getSelectStoreId(), response.getSelectStoreName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any progress indicator a pending request left up when the screen pauses.
        UiUtil.dismissProgress();
    }

    private void bindViews(View view) {
        // The cast below needs the host to be a TabPagerSetupActivity; any other host throws
        // ClassCastException.
        setHasOptionsMenu(true);
        ((TabPagerSetupActivity) getActivity()).setDrawerEnabled(true);

        autoCompView = (EditText) view
                .findViewById(R.id.autoCompleteTextView);
        autoCompView.addTextChangedListener(textChangeListener);

        autoCompView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean editHandled = false;
                // Only the search key acts. It reports the event as handled and hides the keyboard
                // even when the text is blank, and in that case sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String userInput = autoCompView.getText().toString();
                    if (AppUtil.isValidString(userInput))
                        searchMalls(userInput);
                    editHandled = true;
                    hideKeyboard();
                }
                return editHandled;
            }
        });


        tvHeading = (TextView) view.findViewById(R.id.tvHeading);
        ll_recent = (LinearLayout) view.findViewById(R.id.ll_recent);
        ll_nearby = (LinearLayout) view.findViewById(R.id.ll_nearby);
        ll_nearby_container = (LinearLayout) view.findViewById(R.id.ll_nearby_container);
        // Result sections start hidden and are shown by the listeners once data arrives.
        ll_nearby_container.setVisibility(View.GONE);
        ll_supported_malls = (LinearLayout) view.findViewById(R.id.ll_supported_malls);
        ll_supported_malls.setVisibility(View.GONE);

        viewSubmitMyCityView = (View) view.findViewById(R.id.viewSubmitMyCity);
        viewSubmitMyCityView.setVisibility(View.GONE);
        viewNoSearchResult = (View) view.findViewById(R.id.viewNoSearchResult);
        viewNoSearchResult.setVisibility(View.GONE);
        // ivSearch and tvSubmitAddress are handled in onClick's id switch.
        view.findViewById(R.id.ivSearch).setOnClickListener(this);
        view.findViewById(R.id.tvSubmitAddress).setOnClickListener(this);
        view.findViewById(R.id.txtVersionName).setVisibility(View.GONE);

        imageView = (ImageView) view.findViewById(R.id.background_image);
        viewFlipperImageView = (ViewFlipper) view.findViewById(R.id.premier_images_flipper);
        tvNearByHeading = (TextView) view.findViewById(R.id.tvNearByHeading);
    }

    /**
     * Container for the supported-malls rows; hidden unless showRecentMalls adds at least one.
     */
    private LinearLayout ll_supported_malls;

    /**
     * Package access lets GuestSessionListener call it. Returns with no request when no session
     * value is set; busy is not switched on here, but the listener switches it off.
     */
    final void fetchSupportedMalls() {

        if (!AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
            return;
        }

        Request_Basic req = new Request_Basic();
        String requestJson = new Gson().toJson(req);

        final String SERVICE_GET_SUPPORTED_MALLS = "getSupportedMalls";
        String relativeurl = "/getSupportedMalls";

        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(relativeurl).toString(),SERVICE_GET_SUPPORTED_MALLS,
                supportedMallsListener(), requestJson, MallList.class);
    }

    private Response.Listener<MallList> supportedMallsListener() {
        return new Response.Listener<MallList>() {
            @Override
            public void onResponse(MallList response) {
                UiUtil.setBusy(getActivity(), false);
                // Success needs a message bean whose response code parses as an integer equal to
                // ErrorMapping.SUCCESS's code; otherwise only the heading changes, to a string
                // resource.
                if (response != null && response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getResponseCode()) && Integer.valueOf(response.getMessageBean().getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    parser = response;
                    showRecentMalls();

                } else {
                    tvHeading.setText(getResources().getString(R.string.location_services_off_search__address));
                }
            }
        };
    }

    private void showRecentMalls() {
        UiUtil.setBusy(getActivity(), false);
        // An empty or missing list hides the whole supported-malls section.
        if (parser.getMallList() != null && parser.getMallList().size() > 0) {

            // The adapter builds each row, but rows go straight into ll_recent at index i so list
            // order is kept. The Mall tag lets onClick recover the row's mall.
            mAdapter = new ListAdapterMall(parser.getMallList(), this);

            for (int i = 0; i < parser.getMallList().size(); i++) {
                View newView = mAdapter.getView(i, null, ll_recent);
                newView.setTag(mAdapter.getMall(i));
                newView.setOnClickListener(this);
                ll_recent.addView(newView, i);
            }
            ll_supported_malls.setVisibility(View.VISIBLE);
        } else {
            ll_supported_malls.setVisibility(View.GONE);
        }
    }

    /**
     * Sends no request without a session value, or when the activity is gone or finishing.
     */
    private void fetchNearbyMalls(String zip) {

        if (!AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
            return;
        }

        if (getActivity() != null) {
            if (getActivity().isFinishing()) {
                return;
            }

            // Example: a zip of null or "" is replaced by the fixed default, while any non-empty
            // value is sent as it is.
            if (zip == null || zip.length() <= 0) {
                zip = "60173";// default zip code when no location is known
            }

            final String SERVICE_NEAR_BY_MALLS = "getMallsByZipCodeLocation";
            String relativeurl = "/getMallsByZipCodeLocation";

            Request_NearByMalls ext = new Request_NearByMalls(zip);
            String requestString = new Gson().toJson(ext);
            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(relativeurl).toString(), SERVICE_NEAR_BY_MALLS,
                    nearbyMallsListener(), requestString, MallList.class);
            // Busy goes on after queuing; nearbyMallsListener clears it.
            UiUtil.setBusy(getActivity(), true);

        }

    }

    private Response.Listener<MallList> nearbyMallsListener() {
        return new Response.Listener<MallList>() {
            @Override
            public void onResponse(MallList response) {
                UiUtil.setBusy(getActivity(), false);
                // Same success test as supportedMallsListener.
                if (response != null && response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getResponseCode()) && Integer.valueOf(response.getMessageBean().getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {

                    viewSubmitMyCityView.setVisibility(View.GONE);
                    viewNoSearchResult.setVisibility(View.GONE);
                    ListAdapterMall adapter = new ListAdapterMall(response.getMallList(), SelectMallFragment.this);

                    if (response.getMallList().size() > 0) {
                        // Old rows, from an earlier nearby load or a search, are removed so the
                        // list holds only this response.
                        if (ll_nearby.getChildCount() > 0) {
                            ll_nearby.removeAllViews();
                        }
                        for (int i = 0; i < response.getMallList().size(); i++) {
                            View newView = adapter.getView(i, null, ll_nearby);
                            newView.setTag(adapter.getMall(i));
                            newView.setOnClickListener(SelectMallFragment.this);
                            ll_nearby.addView(newView, i);
                        }
                        tvNearByHeading.setText("Malls Nearby");
                        ll_nearby_container.setVisibility(View.VISIBLE);

                    } else {
                        // A successful but empty list hides the whole nearby section, heading
                        // included.
                        ll_nearby_container.setVisibility(View.GONE);
                    }
                } else {

                    // Any failure leaves the rows as they were and changes only the heading.
                    tvHeading.setText("Please search for to get the list of malls");
                }
            }
        };
    }

    private ViewFlipper viewFlipperImageView = null;


    // arg1: 0 = location resolved, 1 = lookup failed, 2 = timed out
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Only arg1 0 with an address found goes on to a request; arg1 1 and 2, and a lookup
            // that set no address, end here. The handler runs on the looper of the thread that
            // built the fragment, so the lookup thread never calls fetchNearbyMalls itself.
            if (msg.arg1 == 0) {
                if (address != null) {

                    fetchNearbyMalls(zipcode);
                }
            }
        }
    };
    /**
     * Emptying the search box reloads the nearby list with the last zipcode, replacing any search
     * results in ll_nearby; a null zipcode falls back to the default inside fetchNearbyMalls.
     */
    private TextWatcher textChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                fetchNearbyMalls(zipcode);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle bundle = getArguments();
        // The OnLunch argument marks a launch entry; without it isFromLaunch stays false.
        if (bundle != null && bundle.containsKey("OnLunch")) {
            isFromLaunch = bundle.getBoolean("OnLunch");
        }

        // Clears the current and preferred mall so neither carries over into this screen.
        LocalManager.getInstance().setMall(null);
        LocalManager.getInstance().setPreferredMall(null);

        // Begins the start-up chain: version check, then onSlideComplete.
        checkAppVersion();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setScreenName("Mall List");
        View view = inflater.inflate(R.layout.dialog_select_mall, container, false);
        Crash.reportClassError(SelectMallFragment.class, "User has entered select mall screen");
        mRequestQueue = ((RelayApplication) getActivity().getApplicationContext()).getRequestQueue();
        // Read once here; later setPreferredMall calls do not update this field.
        preferredMall = LocalManager.getInstance().getPreferredMall();

        TabPagerSetupActivity hostActivity = ((TabPagerSetupActivity) getActivity());
        UiUtil.setActivityTitle(getActivity(), "");
        UiUtil.setFooterVisibility(getActivity(), View.GONE);

        if (hostActivity != null) {
            hostActivity.hideToolbarButtons();
            hostActivity.setBannerVisibility(0);
        }

        bindViews(view);
        // Empties the shared Volley cache so the requests that follow are not answered from cached
        // responses.
        clearVolleyCache();

        // Drops any shop list left in LocalManager, emptying it before unsetting it.
        if (null != LocalManager.getInstance().getMallShops()) {
            LocalManager.getInstance().getMallShops().clear();
            LocalManager.getInstance().setMallShops(null);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Kept in mallInfo because, with no session value, the switch waits for the guest login.
        mallInfo = autocompleteOptions.get(position);

        // Hide the keyboard
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(autoCompView.getWindowToken(), 0);

        if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
            MallSwitchHandler.switchMall(getActivity(), mallInfo);
        } else {
            // The flag tells the guest-login listener to open mallInfo instead of loading the
            // lists.
            showMallScreenAfterGuestSessionKey = true;
            fetchGuestSessionKey();
        }
    }

    private void clearVolleyCache() {
        ((RelayApplication) getActivity().getApplicationContext()).getRequestQueue().getCache().clear();
    }

    @Override
    public void onClick(View v) {

        // Mall rows carry their Mall in the tag. The id switch below still runs afterwards for
        // every view, tagged or not.
        if (v.getTag() instanceof Mall) {
            Mall mall = (Mall) v.getTag();
            if (v.getId() == R.id.tvHeart) {
                // Example: a preferred seller "A12" and a heart tap on a mall with seller "a12"
                // match ignoring case, so that mall opens at once. Any other mall, or no preferred
                // mall, goes through setDefaultMall first.
                if (preferredMall != null && preferredMall.getSellerId() != null && preferredMall.getSellerId().equalsIgnoreCase(mall.getSellerId())) {
                    MallSwitchHandler.switchMall(getActivity(), mall);
                } else {
                    setDefaultMall(mall);
                }

            } else {

                // Set before opening, because onActivityResult switches to the preferred mall
                // after the questionnaire.
                LocalManager.getInstance().setPreferredMall(mall);
                openMallOrQuestionnaire(mall);
            }

        }
        switch (v.getId()) {
            case R.id.ivSearch:
                String userInput = autoCompView.getText().toString();
                if (AppUtil.isValidString(userInput)) {
                    searchMalls(userInput);
                }

                break;

            case R.id.tvSubmitAddress:
                // The raw search text is passed as it is; submitMallSuggestion checks its length.
                submitMallSuggestion(autoCompView.getText().toString());
                break;
            case R.id.txtVersionName:

                startActivity(new Intent(getActivity(), SplashActivity.class));
                break;
            case R.id.storeName:
                // Store rows carry a SelectMallAndSelectPreferredStore tag. Both the mall and the
                // pair are stored before opening so onActivityResult can read them back.
                SelectMallAndSelectPreferredStore selectMallAndSelectPreferredStore = (SelectMallAndSelectPreferredStore) v.getTag();

                LocalManager.getInstance().setPreferredMall(selectMallAndSelectPreferredStore.getSelectMall());
                LocalManager.getInstance().setStoreandmall(selectMallAndSelectPreferredStore);
                openPreferredStore(selectMallAndSelectPreferredStore);
                break;
        }
    }

    private void showPreferredMallDialog(final Mall mallData) {
        if (getActivity() != null) {
            final DialogPreferredMall dialog = new DialogPreferredMall(getActivity());
            dialog.showMallName(mallData.getMallName());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog1) {
                    // Only action 1 continues; any other way of closing the dialog leaves the user
                    // on this screen. Continuing makes the same questionnaire-or-switch choice as
                    // openMallOrQuestionnaire.
                    if (((DialogPreferredMall) dialog1).getAction() == 1) {
                        AppTrackingWrapper.trackEvent(getContext(), "Onboarding Page", "Onboarding View", "");
                        if (AppPrefs.getInstance(getActivity()).shouldTriggerQuestionnaire()) {
                            Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                            intent.putExtra(QuestionnaireActivity.isStoreMallKey, false);
                            startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            MallSwitchHandler.switchMall(getActivity(), mallData);
                        }
                    }
                }
            });
            dialog.show();
        }

    }

    /**
     * Mall of the last setDefaultMall call; onResume uses it to retry or open that mall after a
     * login attempt ends.
     */
    private Mall selectForPreferMall;

    private void setDefaultMall(final Mall mallInfo) {

        selectForPreferMall = mallInfo;

        Request_SetDefaultMall reqobj = new Request_SetDefaultMall(mallInfo.getSellerId());

        String requestString = new Gson().toJson(reqobj);

        final String SERVICE_SET_DEFAULT_MALL = "setDefaultMallForUser";
        final String relativeurl = "/setDefaultMallForUser";

        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(relativeurl).toString(),SERVICE_SET_DEFAULT_MALL,
                setDefaultMallListener(mallInfo), requestString, MessageBean.class);
        // Busy goes on after queuing; setDefaultMallListener clears it.
        UiUtil.setBusy(getActivity(), true);
    }

    private Response.Listener<MessageBean> setDefaultMallListener(final Mall mallInfo) {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {
                UiUtil.setBusy(getActivity(), false);
                // Response code "0", compared as a string, counts as saved. The dialog opens, and
                // the mall becomes preferred before the dialog can start the questionnaire, which
                // onActivityResult relies on. Any other code, or a null response, opens the mall
                // without a dialog.
                if (response != null && response.getResponseCode().equalsIgnoreCase("0")) {
                    showPreferredMallDialog(mallInfo);
                    LocalManager.getInstance().setPreferredMall(mallInfo);
                } else {
                    MallSwitchHandler.switchMall(getActivity(), mallInfo);
                }
            }
        };
    }

    final void requestLocationPermission() {
        // Runs only while the fragment is attached and not being removed, since the callbacks use
        // getString and getActivity. Both result flags are checked separately: granted starts the
        // location lookup, and permanently denied opens the settings prompt.
        if (isAdded() && !isRemoving())
            PermissionManager.builder().key(103)
                    .permission(PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_COARSE_LOCATION).askAgain(true)
                    .askAgainCallback((AskAgainCallback.UserResponse response) -> PermissionUtils.showAskAgainDialog(response, this.getString(R.string.location_permission_title), this.getString(R.string.location_permission_message),
                            this.getActivity()))
                    .callback((granted, deniedPermanently) -> {
                        if (granted) {
                            this.fetchCurrentLocation();
                        }
                        if (deniedPermanently) {
                            PermissionUtils.showSettingsDialog(this.getString(R.string.location_permission_title), this.getString(R.string.location_permission_message),
                                    this.getActivity());
                        }
                    })
                    .ask((android.support.v4.app.Fragment) this);
    }

    final void fetchCurrentLocation() {

        final LocationFields fields = LocationFields.getInstance(getActivity());
        // Reset first so a timeout from an earlier lookup does not end this loop at once. The
        // timer runs 5000 ms with 1000 ms ticks, and only its onFinish acts.
        timeOut = false;
        final MyTimer timer = new MyTimer(5000, 1000);
        timer.start();

        new Thread() {
            @Override
            public void run() {
                try {
                    fields.startLocationUpdates();

                    // Polls until a latitude other than -1 arrives or the timer sets timeOut. When
                    // a fix is seen, the loop sets timeOut itself and cancels the timer.
                    while (!timeOut) {
                        lat = fields.getLatitude();
                        longitude = fields.getLongitude();
                        if (lat != -1) {
                            timeOut = true;
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }

                    // Example: a timeout with both values still -1 skips the lookup and sends
                    // nothing from here, because the timer already posted arg1 2.
                    if (lat != -1 || longitude != -1) {
                        final List<Address> addresses = fields.getAddresses(lat, longitude);
                        // The first address with a postal code wins. If none has one, address and
                        // zipcode keep their earlier values, and the message below is still sent.
                        for (Address ad : addresses) {
                            if (ad.getPostalCode() != null) {
                                address = ad;
                                zipcode = ad.getPostalCode();
                                break;

                            }

                        }
                        Message msg = new Message();
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // Any failure, including one in the geocoder lookup, posts arg1 1.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                } finally {
                    // fields.stopLocationUpdates() runs on every path, including an exception or a timeout.
                    fields.stopLocationUpdates();
                }

            }

        }.start();
    }

    /**
     * Ends the polling loop after the full duration if no fix arrived.
     */
    class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // After a fix the loop has already set timeOut and cancelled the timer, so nothing is
            // posted here.
            if (!timeOut) {
                Message msg = new Message();
                msg.arg1 = 2;
                handler.sendMessage(msg);
                timeOut = true;
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    /**
     * volatile so the polling thread sees the write from MyTimer; both the loop and MyTimer set
     * it.
     */
    private volatile boolean timeOut;


    /**
     * The second request field is sent empty. Both callers shown check that the input is a valid
     * string before calling.
     */
    public void searchMalls(String searchString) {

        hideKeyboard();

        final String SERVICE_SEARCH_MALLS = "searchForMalls";
        String relativeurl = "/searchForMalls";

        Request_SearchForMalls request_searchForMalls = new Request_SearchForMalls(searchString, "");
        String requestString = new Gson().toJson(request_searchForMalls);
        UiUtil.logDebug(this.getClass().getSimpleName(), requestString + "");
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(relativeurl).toString(),SERVICE_SEARCH_MALLS, searchResultsListener(),
                requestString, MallList.class);
        // Busy goes on after queuing; searchResultsListener clears it.
        UiUtil.setBusy(getActivity(), true);
    }

    private Response.Listener<MallList> searchResultsListener() {
        return new Response.Listener<MallList>() {
            @Override
            public void onResponse(MallList response) {
                UiUtil.setBusy(getActivity(), false);
                // Any non-null response shows the results section. The suggestion and no-result
                // views are shown first and hidden again only if rows are added.
                if (response != null) {
                    viewSubmitMyCityView.setVisibility(View.VISIBLE);
                    viewNoSearchResult.setVisibility(View.VISIBLE);

                    tvNearByHeading.setText("Search Results");
                    ll_nearby_container.setVisibility(View.VISIBLE);
                    if (ll_nearby.getChildCount() > 0) {
                        ll_nearby.removeAllViews();
                    }
                    if (response.getMallList() != null && response.getMallList().size() > 0) {
                        ListAdapterMall adapter = new ListAdapterMall(response.getMallList(), SelectMallFragment.this);

                        for (int i = 0; i < response.getMallList().size(); i++) {
                            View newView = adapter.getView(i, null, ll_nearby);
                            newView.setTag(adapter.getMall(i));
                            newView.setOnClickListener(SelectMallFragment.this);
                            ll_nearby.addView(newView, i);
                        }
                        viewSubmitMyCityView.setVisibility(View.GONE);
                        viewNoSearchResult.setVisibility(View.GONE);

                    } else {
                        // An empty list replaces the not-found text with the server message when
                        // there is one, and offers the suggestion form.
                        if (response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getMessage())) {

                            ((TextView) viewNoSearchResult.findViewById(R.id.tvMallNotFound)).setText(response.getMessageBean().getMessage());
                        }
                        viewSubmitMyCityView.setVisibility(View.VISIBLE);
                        viewNoSearchResult.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A null response shows a generic error dialog and leaves the current rows.
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources()
                            .getString(R.string.ERROR_MESSAGE_HIDDEN), "OK", null).show();
                }
            }
        };
    }

    private void hideKeyboard() {
        // Hide the keyboard
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(autoCompView.getWindowToken(), 0);

    }

    private void submitMallSuggestion(String enteredCity) {
        // Example: "Ab", at 2 characters, is refused with a toast, while "Rye", at 3, goes on.
        if (enteredCity.length() < 3) {
            UiUtil.showShortToast(getActivity(), "Enter more than 3 characters");
        } else {
            InputStream inputStream;
            try {
                inputStream = getActivity().getAssets().open("submit_mall.html");
                // The whole asset is read into one buffer sized by available() and decoded with
                // the platform default charset.
                int sizeOfFile = inputStream.available();
                byte[] byteArray = new byte[sizeOfFile];
                inputStream.read(byteArray);
                inputStream.close();
                String html = new String(byteArray);
                // Fills the placeholders in the asset template: #USER_EMAIL# with
                // LocalManager.getInstance().getUserID(), #USER_LOCATION# with the typed city.
                html = html.replace("#USER_EMAIL#", LocalManager.getInstance().getUserID());
                html = html.replace("#USER_LOCATION#", enteredCity);
                Log.i("CC", "Html string: " + html);

                Request_SendEMail argsObj = new Request_SendEMail();
                argsObj.setEmailMessage("support@mall-app.example", "Relay Android Suggest Mall in Area", html);
                String requestString = new Gson().toJson(argsObj);

                final String SERVICE_SEND_EMAIL = "sendEmail";
                String relativeurl = "/sendEmail";

                // No listener is passed, so the reply is not read. Busy is cleared and the
                // thank-you toast shown at once, without waiting for the server.
                HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(relativeurl).toString(), SERVICE_SEND_EMAIL, null,
                        requestString, String.class);

                UiUtil.setBusy(getActivity(), false);
                viewSubmitMyCityView.setVisibility(View.GONE);
                UiUtil.showShortToast(getActivity(), "Thank you for the suggestion");
            } catch (IOException e) {
                // Only reading the asset can raise IOException here.
                e.printStackTrace();
                UiUtil.showShortToast(getActivity(), "Error while sending data to server, Please try again later");
            }

        }
    }

    private void fetchGuestSessionKey() {
        UiUtil.logDebug(this.getClass().getSimpleName(), "======================= getGuestSessionKey");

        // The global SSO key is copied to the local one only when valid, but it is passed to the
        // login either way, even when empty or null.
        String guestSessionKey = AppPrefs.getInstance(getActivity()).getGlobalSsoKey();
        if (AppUtil.isValidString(guestSessionKey)) {
            AppPrefs.getInstance(getActivity()).setLocalSsoKey(guestSessionKey);
        }
        requestCaptchaLogin(guestSessionKey);
    }

    /**
     * The same Monitor.getMonitorInfo() value goes into the request body and seeds the tokenizer that builds
     * the headers, so both must come from one call.
     */
    private void requestCaptchaLogin(String guestSessionKey) {
        String deviceInfo = Monitor.getMonitorInfo();
        RequestCaptchaLogin requestCaptchaLogin = new RequestCaptchaLogin("", "", guestSessionKey, deviceInfo);

        UiUtil.logDebug(this.getClass().getSimpleName(), "device id : " + RelayApplication.relayToken);
        RelayTokenizer tokenizer = new RelayTokenizer(deviceInfo);
        // The token is built from RelayApplication.relayToken, and its params become the request
        // headers.
        tokenizer.buildToken(RelayApplication.relayToken, 2);

        HashMap<String, String> headers = tokenizer.getParams();

        DataFetcher.ssoLogin(getActivity(), requestCaptchaLogin, captchaLoginListener(), headers, ResponseCaptchaLogin.class);

    }

    private Response.Listener<ResponseCaptchaLogin> captchaLoginListener() {
        return new Response.Listener<ResponseCaptchaLogin>() {
            @Override
            public void onResponse(ResponseCaptchaLogin response) {

                // Response code 0 with a user gets full sign-in handling. Code 0 without a user,
                // or a null response, changes nothing.
                if (response != null && response.getLoginResponseCode() == 0) {
                    String zipCode = "";
                    if (response.getUserLocation() != null) {
                        zipCode = response.getUserLocation().getZipCode();
                    }

                    if (response.getUser() != null) {
                        // The zip from the user location, or "" if there is none, is saved with
                        // the user.
                        AppPrefs.getInstance(getActivity()).saveUser(response.getUser(), zipCode);
                        AppPrefs.getInstance(getActivity()).setBusinessUser(response.isBusinessUser());
                        SSO_Handler.broadcastSsoKey(getActivity(), response.getUser().getSsoKey());

                        AppUtil.dismissBanner(getActivity(), response.getUser().getUserId());

                        // onResume consumes this flag once, then hands over to DeeplinkHandler or
                        // retries setDefaultMall.
                        LocalManager.getInstance().setAfterSuccessfulLogin(true);

                        new RegisterGCM(getActivity()).register(false);

                        new CartItemNumberHandler(getActivity()).requestCartCount();
                        new CartItemNumberHandler(getActivity()).release();

                        // A pending pick from onItemClick opens now; otherwise the default mall
                        // and the lists load. Unlike the other branch, chat is not started here.
                        if (showMallScreenAfterGuestSessionKey) {
                            showMallScreenAfterGuestSessionKey = false;
                            MallSwitchHandler.switchMall(getActivity(), mallInfo);
                        } else {
                            fetchDefaultMall("");
                            fetchSupportedMalls();
                            requestLocationPermission();
                            fetchMallGenericImages();
                        }

                    }
                } else if (response != null && response.getUser() != null) {
                    // A non-zero code with a user present: the user is saved with an empty zip,
                    // the SSO key is broadcast only when valid, and chat starts.
                    AppPrefs.getInstance(getActivity()).saveUser(response.getUser(), "");
                    if (AppUtil.isValidString(response.getUser().getSsoKey())) {
                        SSO_Handler.broadcastSsoKey(getActivity(), response.getUser().getSsoKey());
                    }

                    RunnerChatService.getInstance(getActivity()).startChat();
                    if (showMallScreenAfterGuestSessionKey) {
                        showMallScreenAfterGuestSessionKey = false;
                        MallSwitchHandler.switchMall(getActivity(), mallInfo);
                    } else {
                        // This branch does not request the default mall.
                        fetchSupportedMalls();
                        requestLocationPermission();
                        fetchMallGenericImages();
                    }
                }

            }
        };
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        TabPagerSetupActivity hostActivity = ((TabPagerSetupActivity) getActivity());
        if (hostActivity != null) {
            // Undoes the host changes from onCreateView: the search bar comes back and the banner
            // is hidden.
            hostActivity.showSearchBar();
            hostActivity.setBannerVisibility(View.GONE);
        }
        // Releases the background drawable and the cached mall list; bindViews sets imageView
        // again if the view is rebuilt.
        imageView.setImageDrawable(null);
        imageView = null;
        parser = null;

    }

    /**
     * Deletes children depth first, since File.delete fails on a non-empty directory, and returns
     * false at the first failure, leaving the rest in place. Example: a/ holding b.txt and c/x
     * deletes b.txt, x and c in the order dir.list() returns them, then a. A plain file is deleted
     * directly.
     */
    public static boolean deleteRecursively(final File dir) {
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

    @Override
    public void onResume() {
        super.onResume();

        // Each LocalManager flag is cleared before it is acted on, so it is handled only once.
        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            // Cancelled login with a valid global id: the guest login runs again and the saved
            // bundle is cleared.
            if (AppPrefs.getInstance(getActivity()).isGlobalIdValid()) {
                fetchGuestSessionKey();
                AppPrefs.getInstance(getActivity()).saveFromBundle(null);
            } else {
                // Otherwise the API that asked for login decides. The seller and list APIs retry
                // the guest login. setDefaultMallForUser retries it only when a global id string
                // is set, and otherwise opens the remembered mall. Other API names do nothing.
                switch (LocalManager.getInstance().getCurrentApi()) {
                    case "getMallBySellerId":
                    case "getMallsByListName/v1":
                        fetchGuestSessionKey();
                        break;
                    case "setDefaultMallForUser":
                        if (AppUtil.isValidString(AppPrefs.getInstance(getActivity()).getGlobalId())) {
                            fetchGuestSessionKey();
                        } else {
                            MallSwitchHandler.switchMall(getActivity(), selectForPreferMall);
                        }
                        break;
                }

            }
        }
        if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            LocalManager.getInstance().setAfterSuccessfulLogin(false);
            // After a successful login, DeeplinkHandler runs, except that a setDefaultMallForUser
            // call without a global id is retried with the remembered mall.
            if (AppPrefs.getInstance(getActivity()).isGlobalIdValid()) {
                DeeplinkHandler.getInstance(getActivity()).handleDeeplink();
            } else {
                switch (LocalManager.getInstance().getCurrentApi()) {
                    case "getMallBySellerId":
                    case "getMallsByListName/v1":
                        DeeplinkHandler.getInstance(getActivity()).handleDeeplink();
                        break;
                    case "setDefaultMallForUser":
                        if (AppUtil.isValidString(AppPrefs.getInstance(getActivity()).getGlobalId())) {
                            DeeplinkHandler.getInstance(getActivity()).handleDeeplink();
                        } else {
                            setDefaultMall(selectForPreferMall);
                        }
                        break;
                }

            }
        }
        // Signed-in users get their default mall requested again on every resume.
        if (AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
            fetchDefaultMall("");
        }
    }

    /**
     * Package access lets GuestSessionListener call it; the listener clears busy even though
     * nothing here turns it on.
     */
    final void fetchMallGenericImages() {

        Request_Basic req = new Request_Basic();
        String requestJson = new Gson().toJson(req);

        final String SERVICE_GET_MALL_GENRIC_IMAGES = "getMallGenericImages";
        String relativeurl = "/getMallGenericImages";

        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(relativeurl).toString(), SERVICE_GET_MALL_GENRIC_IMAGES,
                mallGenericImagesListener(), requestJson, Response_GetmallGenericImages.class);
    }

    private Response.Listener<Response_GetmallGenericImages> mallGenericImagesListener() {
        return new Response.Listener<Response_GetmallGenericImages>() {
            @Override
            public void onResponse(Response_GetmallGenericImages response) {
                UiUtil.setBusy(getActivity(), false);
                // Same success test as the mall lists; any failure hides the image flipper.
                if (response != null && response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getResponseCode()) && Integer.valueOf(response.getMessageBean().getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    showGenericImages(response.getGenericImageList());
                } else {
                    viewFlipperImageView.setVisibility(View.GONE);
                }
            }
        };
    }

    private void showGenericImages(List<Response_GetmallGenericImages.GenericImage> respGetImageList) {

        // Needs a non-empty list and an attached activity; otherwise the flipper is hidden.
        if (respGetImageList != null && respGetImageList.size() > 0 && getActivity() != null) {

            for (Response_GetmallGenericImages.GenericImage respGetImage : respGetImageList) {
                String iageUrl = respGetImage.getImageUrl();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ImageView imgView = new ImageView(getActivity());
                imgView.setLayoutParams(layoutParams);
                // Example: a URL of " null " or a blank one leaves the view empty, but the view is
                // still added to the flipper with its click action.
                if (iageUrl != null && !iageUrl.trim().equals("null") && iageUrl.trim().length() > 0) {

                    new RelayImageLoader().load(getActivity(), iageUrl).placeholder(R.color.white).fit().into(imgView);
                }
                // The action URL is kept in the tag; a tap opens it in WebviewFallback only when
                // it is non-empty.
                imgView.setTag(respGetImage.getImageActionURL());
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (v.getTag() != null && !v.getTag().toString().isEmpty()) {
                            WebviewFallback fallback = new WebviewFallback();
                            fallback.openInWebview(getActivity(), Uri.parse(v.getTag().toString()));
                        }

                    }
                });
                viewFlipperImageView.addView(imgView);
            }
            // Example: one image stays still, while two or more rotate every 4000 ms with the
            // right-in and left-out animations.
            if (respGetImageList.size() > 1) {
                viewFlipperImageView.setFlipInterval(4000);
                viewFlipperImageView.setInAnimation(getActivity(), R.anim.right_in);
                viewFlipperImageView.setOutAnimation(getActivity(), R.anim.left_out);
                viewFlipperImageView.startFlipping();
            }
            viewFlipperImageView.setVisibility(View.VISIBLE);
        } else {
            viewFlipperImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE with result 123 restores the preferred-store selection. Every other result,
        // including cancel or another request code, switches to LocalManager.getInstance().getPreferredMall().
        if (REQUEST_CODE == requestCode && resultCode == 123) {
            // Pair saved by onClick's storeName case before the questionnaire.
            SelectMallAndSelectPreferredStore selectMallAndSelectPreferredStore = LocalManager.getInstance().getStoreandmall();
            MallSwitchHandler.switchMall(getActivity(), selectMallAndSelectPreferredStore.getSelectMall(), selectMallAndSelectPreferredStore.getSelectStoreId(), selectMallAndSelectPreferredStore.getSelectStoreName());
        } else {
            // The preferred mall was set before the questionnaire by onClick, defaultMallListener
            // or setDefaultMallListener; it is null if none of them ran.
            Mall mall = LocalManager.getInstance().getPreferredMall();
            MallSwitchHandler.switchMall(getActivity(), mall);
        }
    }
}
