/*
 * Shows the user's notifications in a swipeable RecyclerView and routes each tapped notification
 * to the matching screen. The list is fetched on resume until a response arrives, and an
 * empty-state card replaces it when the server returns nothing usable. A tap marks the
 * notification read and opens a list, deals, store, product, order or chat screen depending on
 * which payload it carries. A product belonging to another mall first goes through a confirmation
 * dialog, a mall lookup by seller id and a mall switch, with the shared bundle and
 * notificationType fields carrying the pending navigation. Feedback notifications load a
 * questionnaire, show a welcome dialog and launch the feedback activity, and a successful result
 * clears the originating notification.
 */
package com.dordavia.fragments.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.customui.swiperecyclerview.SwipeOpenItemTouchHelper;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MallList;
import com.dordavia.data_objects.power_user.PowerUserQuestionnaireResponse;
import com.dordavia.data_objects.power_user.Question;
import com.dordavia.data_objects.request.PowerUserQuestionnaireRequest;
import com.dordavia.data_objects.request.RequestNotificationUpdate;
import com.dordavia.data_objects.request.RequestNotificationView;
import com.dordavia.data_objects.response.ResponseNotificationUpdate;
import com.dordavia.data_objects.response.ResponseNotificationView;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.MallSwitchHandler;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.fragments.feedback.FeedbackWelcomeDialog;
import com.dordavia.fragments.mall_home.deals.DealsHomeFragment;
import com.dordavia.fragments.mall_home.list_new.FragmentShoppingList;
import com.dordavia.fragments.mall_home.runner.FragmentRunnerChat;
import com.dordavia.fragments.mall_home.stores.ShopCatalogFragment;
import com.dordavia.fragments.order_history.FragmentTrackRunner;
import com.dordavia.fragments.order_history_recyler_view.FragmentOrderHistoryRV;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.FeedbackActivity;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_DL_MallBySellerId;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentNotificationCentre extends BaseFragment {

    private RecyclerView notificationRecyclerView;
    private CardView noNotificationLayout;
    /**
     * Holds the last list response, including a null one. onResume fetches only while this is
     * null, so returning to the fragment after a load does not refetch.
     */
    ResponseNotificationView responseNotificationView;
    private NotificationCentreAdapter notificationCentreAdapter;
    /**
     * Stays null until a successful, non-empty response arrives. onSlideComplete hands it to the
     * adapter even while it is still null.
     */
    private List<ResponseNotificationView.Notification> notificationCentreItemList;
    /**
     * Created in onSlideComplete. onClearClick uses it to close swiped-open rows, so that setup
     * must run before any clear tap.
     */
    private SwipeOpenItemTouchHelper helper;
    private View view;
    /**
     * Type codes compared against notificationType in the mall listener, after a mall switch, to
     * decide which screen to open.
     */
    public int LIST_NOTIFICATION = 1;
    public int PRODUCT_NOTIFICATION = 2;
    public int DEALS_NOTIFICATION = 3;
    public int STORE_DEALS_NOTIFICATION = 4;
   /**
    * Set just before the switch-mall dialog and read when the mall lookup returns. Its starting
    * value of 0 matches none of the type codes, so no screen opens.
    */
   public int notificationType = 0;
    /**
     * Shared between a tap and the asynchronous mall response: onViewClick fills it, and the mall
     * listener reuses it to open the target screen after a switch.
     */
    Bundle bundle;
    /**
     * Request code passed to startActivityForResult for the feedback activity and matched again in
     * onActivityResult.
     */
    private int requestForFeedback = 4001;
    /**
     * Id of the feedback notification whose questionnaire is in progress. It is kept so the
     * notification can be cleared after a successful result, and onCreate resets it.
     */
    private String feedbackNotificationId=null;

    /**
     * Given to the adapter in onSlideComplete; rows call back into it for swipe-clear and tap
     * actions.
     */
    private NotificationClickListener notificationClickListener = new NotificationClickListener () {

        @Override
        public void onClearClick (ResponseNotificationView.Notification notification) {
            UiUtil.logDebug (this.getClass ().getSimpleName (), "onClearClickListener");
            // Closes any swiped-open rows before the clear request. The CLEAR response then
            // refetches and rebinds the list.
            helper.closeAllOpenPositions ();
            updateNotification (notification.getId (), ACTION_CLEAR);
        }

        @Override
        public void onViewClick (ResponseNotificationView.Notification notification) {
            UiUtil.logDebug (this.getClass ().getSimpleName (), "onViewClickListener");
            // A fresh bundle is created on every tap so extras from an earlier tap do not carry
            // over. It is stored in the field so the mall listener can reuse it.
            bundle = new Bundle ();
            // Payloads are checked in a fixed order and the first non-null one wins. For example,
            // a notification carrying both a deal and a product is handled as a deal.
            if (notification.getListTab () != null) {
                bundle.putInt ("TabPosition", 0);
                // List notifications act only while a mall is active. Without one, nothing
                // happens, and the notification is not even marked read.
                if (LocalManager.getInstance ().getMall () != null) {
                    updateNotification (notification.getId (), ACTION_READ);
                    bundle.putString ("sellerId", notification.getListTab ().getSellerId ());
                    bundle.putString ("listName", notification.getListTab ().getListName ());
                    bundle.putBoolean ("isListNotification", true);
                    AddFragments.startPushNotificationFragment (getActivity (), bundle, FragmentShoppingList.class);
                }
            } else if (notification.getDeal () != null) {
                bundle.putInt ("TabPosition", 3);
                if (LocalManager.getInstance ().getMall () != null) {
                    updateNotification (notification.getId (), ACTION_READ);
                    bundle.putString ("sellerId", notification.getDeal ().getSellerId ());
                    bundle.putBoolean ("isDealNotification", true);
                    AddFragments.startPushNotificationFragment (getActivity (), bundle, DealsHomeFragment.class);
                }
            } else if (notification.getProduct () != null) {
                //Product Notification
                bundle.putString ("partNumber", notification.getProduct ().getPartNumber ()); //partNumber
                bundle.putString ("productSourceId", "RET");
                bundle.putBoolean ("SHOW_SLIDING", true);

                // Open the product directly only if its mall is the active one, otherwise offer a mall switch
                if (LocalManager.getInstance ().getMall () != null && LocalManager.getInstance ().getMall ().getMallId ().equalsIgnoreCase (notification.getProduct ().getSellerId ())) {
                    updateNotification (notification.getId (), ACTION_READ);
                    AddFragments.startNoDrawerFragment (getActivity (), bundle, ProductDetailsFragment.class);
                } else {
                    // Here the notification is not yet marked read; that happens only if the user
                    // confirms the switch in the dialog.
                    StringBuilder alertMsg = new StringBuilder (getResources ().getString (R.string.notification_switch_mall_msg, "product"));
                    notificationType = PRODUCT_NOTIFICATION;
                    showNotificationDialog (getActivity ().getResources ().getString (R.string.notification_switch_mall_title), alertMsg.toString (), "No Thanks!", "Sure", false, notification.getProduct ().getSellerId (), notification.getId ());
                }
            } else if (notification.getStore () != null) {

                // Store deal notifications open only when a mall is active
                if (LocalManager.getInstance ().getMall () != null) {

                    updateNotification (notification.getId (), ACTION_READ);

                    bundle.putInt ("TabPosition", 4);
                    bundle.putString ("sellerId", notification.getStore ().getSellerId ());
                    bundle.putString ("storeId", notification.getStore ().getStoreId ());
                    bundle.putBoolean ("isStoreDealNotification", true);
                    AddFragments.startPushNotificationFragment (getActivity (), bundle, ShopCatalogFragment.class);
                }
            } else if (notification.getOrder () != null) {
                // Order notifications are marked read whether or not a mall is active, and they
                // use their own local bundle rather than the shared field.
                updateNotification (notification.getId (), ACTION_READ);
                Bundle bundle = new Bundle ();
                bundle.putString ("orderId", notification.getOrder ().getOrderId ());
                if (bundle != null) {
                    if (bundle.containsKey ("orderId")) {
                        UiUtil.logDebug ("NoDrawerActivity", "======================= order id== " + bundle.getString ("orderId"));
                    }
                }
                Fragment fragment = null;
                // notifyType picks the order screen: SUBSTITUTION opens run tracking and ORDERFLOW
                // opens order history.
                if (notification.getNotifyType ().equalsIgnoreCase ("SUBSTITUTION")) {
                    fragment = Fragment.instantiate (getActivity (), FragmentTrackRunner.class.getName (), bundle);
                } else if (notification.getNotifyType ().equalsIgnoreCase ("ORDERFLOW")) {
                    fragment = Fragment.instantiate (getActivity (), FragmentOrderHistoryRV.class.getName (), bundle);
                }
                ((NoDrawerActivity) getActivity ()).showFragment (fragment);
            } else if (notification.getChat () != null) {
                // Chat notifications open without any check for an active mall.
                updateNotification (notification.getId (), ACTION_READ);
                bundle.putInt ("TabPosition", 2);
                AddFragments.startPushNotificationFragment (getActivity (), bundle, FragmentRunnerChat.class);
            }
            else if(notification.getMarketing () != null && notification.getNotifyType ().equalsIgnoreCase ("MARKETING")){
                UiUtil.setBusy(getActivity(),false);
                updateNotification(notification.getId(), ACTION_READ, "MARKETING");
                AppTrackingWrapper.trackEvent(getActivity(),"Notifications","OpenFromApp", "Marketing");
            }
            else if(notification.getMarketing () !=null && notification.getNotifyType ().equalsIgnoreCase ("FEEDBACK")){
                UiUtil.setBusy(getActivity(),false);
                updateNotification(notification.getId(), ACTION_READ, "FEEDBACK");
                AppTrackingWrapper.trackEvent(getActivity(),"Notifications","OpenFromApp", "Feedback");
            }

        }
    };
    /**
     * Raw listener that casts the Volley result to ResponseNotificationView before handling it.
     */
    private Response.Listener<ResponseNotificationView> notificationViewListener = new Response.Listener () {
        @Override
        public void onResponse (Object object) {
            handleNotificationView ((ResponseNotificationView) object);
        }

        public void handleNotificationView (ResponseNotificationView response) {

            responseNotificationView = response;
            // Success requires response code "0" and at least one notification. A null response,
            // any other code or an empty list shows the empty card instead; for example, clearing
            // the last notification refetches an empty list and swaps in the card.
            if (response != null && response.getMessageBean () != null && response.getMessageBean ().getResponseCode ().equals ("0") &&
                    (response.getNotifications () != null && response.getNotifications ().size () > 0)) {
                notificationCentreItemList = response.getNotifications ();
                notificationCentreAdapter.setDataSrc (notificationCentreItemList);
                notificationCentreAdapter.notifyDataSetChanged ();
                setListVisible (true);
            } else {
                UiUtil.logDebug (this.getClass ().getSimpleName (), "notification centre empty screen : ");
                setListVisible (false);
            }

            // Runs on both branches, dismissing the progress shown by fetchNotifications.
            UiUtil.dismissProgress ();
            UiUtil.setBusy (getActivity (), false);
        }
    };

    /**
     * Action strings sent in the update request. A CLEAR response also triggers a refetch, while
     * READ does not.
     */
    private String ACTION_READ = "READ";
    private String ACTION_CLEAR = "CLEAR";


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout here. View lookups wait for onSlideComplete, which runs from
        // onActivityCreated once the view exists.
        setScreenName ("Notifications");
        UiUtil.setViewVisibility (getActivity (), View.GONE);
        view = inflater.inflate (R.layout.fragment_notification_centre, container, false);
        return view;
    }

  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no feedback notification pending.
        feedbackNotificationId=null;
    }


    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);
        // onSlideComplete must run before onSetupDone, since it builds the adapter and swipe
        // helper that later callbacks use.
        onSlideComplete ();
        onSetupDone ();
    }

    /**
     * Finds the list and empty-card views, attaches a vertical layout manager and the adapter, and
     * enables swiping. It also hides the cart button when hosted by NoDrawerActivity.
     */
    public void onSlideComplete () {
        UiUtil.setActivityTitle (getActivity (), "Notifications");
        UiUtil.setBusy (getActivity (), false);
        notificationRecyclerView = (RecyclerView) view.findViewById (R.id.rv_notification);
        noNotificationLayout = (CardView) view.findViewById (R.id.cv_no_notification);
        //attach layoutmanager to recyclerview
        notificationRecyclerView.setLayoutManager (new LinearLayoutManager (getActivity ()));
        notificationCentreAdapter = new NotificationCentreAdapter (getActivity ());
        notificationCentreAdapter.setNotificationClickListener (notificationClickListener);
        notificationCentreAdapter.setDataSrc (notificationCentreItemList);
        notificationRecyclerView.setAdapter (notificationCentreAdapter);
        // Rows can be swiped open from either side.
        helper = new SwipeOpenItemTouchHelper (new SwipeOpenItemTouchHelper.SimpleCallback (ItemTouchHelper.START | ItemTouchHelper.END));
        helper.attachToRecyclerView (notificationRecyclerView);
        helper.setSwipeEnabled (true);


        if (getActivity () instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity ()).hideCartButton ();
        }

    }

    @Override
    public void onResume () {
        super.onResume ();
        LocalManager localManager = LocalManager.getInstance ();
        // An expired application closes the host activity.
        if (localManager != null && localManager.isApplicationExpired ()) {
            getActivity ().finish ();
        }
        // The marketing-tap flag is consumed: it is reset and the activity finishes, so no fetch
        // happens in that case.
        if (LocalManager.getInstance ().isUserTappedOnMarketingNotification ()) {
            LocalManager.getInstance ().setUserTappedOnMarketingNotification (false);
            getActivity ().finish ();
        } else if (responseNotificationView == null) {
            fetchNotifications ();
        }
    }

    /**
     * Each fetch shows a progress dialog, which handleNotificationView dismisses whichever branch
     * it takes.
     */
    private void fetchNotifications () {
        /** Notification Request API */
        RequestNotificationView requestNotificationView = new RequestNotificationView (0, 100);

        UiUtil.setBusy (getActivity (), false);


        UiUtil.showProgress (getActivity (), "", "Getting notifications. Please wait...");
        DataFetcher.viewNotification (getActivity (), requestNotificationView, notificationViewListener, ResponseNotificationView.class);
    }

    private void setListVisible (boolean isListVisible) {
        if (isListVisible) {
            notificationRecyclerView.setVisibility (View.VISIBLE);
            noNotificationLayout.setVisibility (View.GONE);
        } else {
            notificationRecyclerView.setVisibility (View.GONE);
            noNotificationLayout.setVisibility (View.VISIBLE);
        }
    }

    /**
     * Sends a READ or CLEAR update. Only the first element of passedParam is inspected:
     * "MARKETING" finishes the activity and "FEEDBACK" loads the questionnaire. Calling with no
     * extra arguments yields an empty array, so the length checks decide.
     */
    private void updateNotification (final String notificationId, final String action, final String... passedParam) {

        UiUtil.logDebug (this.getClass ().getSimpleName (), "update notifications id : " + notificationId + ", " + action);

        /** Notification Update API */
        RequestNotificationUpdate requestNotificationUpdate = new RequestNotificationUpdate (notificationId, action);

        DataFetcher.updateNotification (getActivity (), requestNotificationUpdate, new Response.Listener () {
            @Override
            public void onResponse (Object object) {
                handleUpdateResponse ((ResponseNotificationUpdate) object);
            }

            public void handleUpdateResponse (ResponseNotificationUpdate response) {

                UiUtil.dismissProgress ();
                UiUtil.setBusy (getActivity (), false);
                // Only a CLEAR with a non-null response refetches the list.
                if (response != null && action.equalsIgnoreCase (ACTION_CLEAR)) {
                    fetchNotifications ();
                }
                if(passedParam != null && passedParam.length>0 && passedParam[0].equalsIgnoreCase("MARKETING")){
                    getActivity().finish();
                }
                if(passedParam != null && passedParam.length >0 && passedParam[0].equalsIgnoreCase("FEEDBACK")){
                    fetchFeedbackQuestions(notificationId);
                }
            }
        }, ResponseNotificationUpdate.class);
    }

    /**
     * Records the notification id before the request so onActivityResult can clear that
     * notification after a successful feedback result. The busy flag set after queuing is cleared
     * by the success or the error listener.
     */
    private void fetchFeedbackQuestions(final String feedbackNotificationId1){
        this.feedbackNotificationId = feedbackNotificationId1;
        PowerUserQuestionnaireRequest request = new PowerUserQuestionnaireRequest();
        Gson library = new Gson();
        String jsonObject = library.toJson(request);
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/powerUser/getPowerUserFeedbackQuestions ").toString(), "powerUser/getPowerUserFeedbackQuestions ", createPowerUserAPIListener(), jsonObject, PowerUserQuestionnaireResponse.class,powerUserErrorStatusListener());
        UiUtil.setBusy(getContext(), true);
    }
    /**
     * Orders questions by page number before the welcome dialog receives the questionnaire.
     */
    public class QuestionComparator implements Comparator {
        @Override
        public int compare (Object first, Object second) {
            return compareQuestions((Question) first, (Question) second);
        }

        public int compareQuestions (Question a, Question b) {
            // Ascending page order: pages 3 and 1 give 3 - 1 = 2, a positive result, so page 1
            // sorts first.
            return (int) (a.getPageNo() - b.getPageNo());
        }
    }
    /**
     * Stores the questionnaire in LocalManager, then reads it back from there. The welcome dialog
     * and its dismiss handling all work from that stored copy.
     */
    private Response.Listener<PowerUserQuestionnaireResponse> createPowerUserAPIListener() {
        return new Response.Listener() {
            public void onQuestionnaireResponse(PowerUserQuestionnaireResponse response) {
                // Handling Volley API response
                UiUtil.setBusy(getContext(), false);
                // Store the questionnaire and show the welcome dialog; starting it opens the feedback module
                LocalManager.getInstance().setPowerUserQuestionnaireResponse(response);
                List<Question> questions = LocalManager.getInstance().getPowerUserQuestionnaireResponse().getPowerUserQuestionnaire().getQuestions();
                if(questions != null && questions.size() > 0) {
                    // Sorts the question list taken from the stored response before the dialog is
                    // built.
                    Collections.sort(questions, new QuestionComparator());
                    final FeedbackWelcomeDialog myDialog = new FeedbackWelcomeDialog(getActivity(), LocalManager.getInstance().getPowerUserQuestionnaireResponse());
                    myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismiss Listener to trigger Feedback module
                            if (((FeedbackWelcomeDialog) dialog).getAction() == FeedbackWelcomeDialog.ACTION_CONTINUE) {
                                startActivityForResult(new Intent(getContext(), FeedbackActivity.class), requestForFeedback);
                            } else {
                                LocalManager.getInstance().setPowerUserQuestionnaireResponse(null);
                            }
                        }
                    });
                    myDialog.show();
                }else{
                    // With no questions, only a toast appears, and the stored response is left in
                    // place.
                    UiUtil.showShortToast(getActivity(), "No Questions Found");
                }
            }
            @Override
            public void onResponse (Object object){
                onQuestionnaireResponse((PowerUserQuestionnaireResponse) object);
            }
        };
    }
    /**
     * Clears the busy flag and hands the error to the shared Volley error handling.
     */
    private Response.ErrorListener powerUserErrorStatusListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.setBusy(getContext(), false);
                HelperVolley.handleErrorInContext(error, getContext());
            }
        };
    }

    /**
     * The dialog cannot be cancelled, so it ends only through its buttons, and the dismiss
     * listener then reads the result.
     */
    protected void showNotificationDialog (String title, String message, String negText, String posText, boolean isNegativeVisible, final String sellerId, final String notificationId) {

        final TwoButtonDialog helpDialog = UiUtil.createTwoButtonDialog (getActivity (), title, message, negText, posText);
        helpDialog.setCancelable (false);
        helpDialog.setOnDismissListener (new DialogInterface.OnDismissListener () {

            @Override
            public void onDismiss (DialogInterface dialog) {
                // A result of 2 marks the notification read and looks up the product's mall. Any
                // other result only dismisses the dialog.
                if (((TwoButtonDialog) dialog).getResult () == 2) {
                    updateNotification (notificationId, ACTION_READ);
                    fetchMallBySellerId (sellerId);
                } else {
                    helpDialog.dismiss ();
                }
            }
        });

        helpDialog.show ();
    }

    /**
     * Posts the seller id as JSON. The busy flag set here is cleared in handleMallResponse.
     */
    private void fetchMallBySellerId (String sellerId) {
        Request_DL_MallBySellerId request_DL_MallBySellerId = new Request_DL_MallBySellerId (sellerId);

        Gson library = new Gson ();
        String jsonObject = library.toJson (request_DL_MallBySellerId);

        HelperVolley.callApiWithJson (getActivity (), HelperVolley.buildApiUri ("/getMallBySellerId").toString (), "getMallBySellerId", createMallListener (),
                jsonObject, MallList.class);

        UiUtil.setBusy (getActivity (), true);
    }


    private Response.Listener<MallList> createMallListener () {
        return new Response.Listener () {

            @Override
            public void onResponse (Object object) {
                handleMallResponse ((MallList) object);
            }

            public void handleMallResponse (MallList response) {
                UiUtil.setBusy (getActivity (), false);
                // Success needs a response code that is a valid string parsing to ErrorMapping's
                // success code. The first mall returned becomes active, then notificationType
                // picks the screen opened with the shared bundle; for example, a product tap leads
                // to ProductDetailsFragment with its partNumber.
                if (response != null && response.getMessageBean () != null && AppUtil.isValidString (response.getMessageBean ().getResponseCode ()) &&
                        (Integer.valueOf (response.getMessageBean ().getResponseCode ()).intValue () == ErrorMapping.SUCCESS.getCode ())) {
                    // An empty mall list switches nothing and opens nothing.
                    if (response.getMallList () != null && response.getMallList ().size () > 0) {
                        selectMall ((Mall) response.getMallList ().get (0));
                        if (notificationType == LIST_NOTIFICATION)
                            AddFragments.startPushNotificationFragment (getActivity (), bundle, FragmentShoppingList.class);
                        else if (notificationType == DEALS_NOTIFICATION)
                            AddFragments.startPushNotificationFragment (getActivity (), bundle, DealsHomeFragment.class);
                        else if (notificationType == STORE_DEALS_NOTIFICATION)
                            AddFragments.startPushNotificationFragment (getActivity(), bundle, ShopCatalogFragment.class);
                        else if (notificationType == PRODUCT_NOTIFICATION)
                            AddFragments.startNoDrawerFragment (getActivity (), bundle, ProductDetailsFragment.class);
                    }
                } else if (response != null && response.getMessageBean () != null && AppUtil.isValidString (response.getMessageBean ().getMessage ())) {
                    // Response code "99" suppresses the alert; other failures with a message show
                    // it in an OK dialog.
                    if (!response.getMessageBean ().getResponseCode ().equalsIgnoreCase ("99")) {
                        UiUtil.createTwoButtonDialog (getActivity (), "Alert!", response.getMessageBean ().getMessage (), null, "OK").show ();
                    }
                }
            }
        };
    }

    /**
     * Clears the old mall's cache first, then drops mall-specific data and sets the new mall, so
     * screens opened next load fresh data for it.
     */
    public void selectMall (Mall mall) {
        //Clear data from old mall once there is a mall switch
        MallSwitchHandler.clearCache (getActivity ());
        LocalManager.getInstance ().setQuickAddShoplist (null);
        LocalManager.getInstance ().setDeals (null);
        LocalManager.getInstance ().setMall (mall);
        LocalManager.getInstance ().setMallShops (null);
        LocalManager.getInstance ().setSellerInfo (null);
        LocalManager.getInstance ().setMallStoreInfo (null);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if(reqCode == requestForFeedback){
            if(resultCode == -1){
                final TwoButtonDialog myDialog = UiUtil.createTwoButtonDialog(getActivity(), LocalManager.getInstance().getPowerUserQuestionnaireResponse().getPowerUserQuestionnaire().getThankYouText().getText1(), "", null, "OK");
                myDialog.setCancelable(false);
                myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                            // Dismissing the thank-you dialog clears the feedback notification,
                            // and the CLEAR response then refetches the list.
                            if(!TextUtils.isEmpty(feedbackNotificationId)) {
                                updateNotification(feedbackNotificationId, ACTION_CLEAR);
                            }
                    }
                });
                myDialog.show();
            }
            // The stored questionnaire is discarded for any result code of the feedback request,
            // after the thank-you text has already been read from it.
            LocalManager.getInstance().setPowerUserQuestionnaireResponse(null);
        }
    }
    /**
     * Empty hook called after onSlideComplete in onActivityCreated.
     */
    public void onSetupDone () {
    }


    /**
     * Notification Click Listener handler class
     */
    public interface NotificationClickListener {
        /**
         * Clear click listener
         * @param notification Notification Object
         */
        void onClearClick (ResponseNotificationView.Notification notification);

        /**
         * View click listener
         * @param notification Notification Object
         */
        void onViewClick (ResponseNotificationView.Notification notification);
    }
}
