/*
 * Shows the user's shopping lists for the current mall in a swipeable RecyclerView and lets the
 * user create, rename, delete, schedule or unschedule a list. onSlideComplete serialises a request
 * with Gson and posts it through HelperVolley, and the response listener clears and refills
 * shoppingListBeans before notifying the adapter. Row actions, from the adapter callbacks or the
 * long-press popup, first store the target bean in mSelectedItem, and the edit, delete, schedule
 * and deactivate paths read it from there. Successful create, edit and delete responses call
 * onSlideComplete again, and deactivate reloads from its result dialog. LocalManager flags and
 * AppPrefs values carry state between screens: a refresh flag, login outcome flags, and a pending
 * list name that is opened once the lists have loaded.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.customui.swiperecyclerview.SwipeOpenItemTouchHelper;
import com.dordavia.data_objects.GetShoppingLists;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.RequestDeactivateScheduleList;
import com.dordavia.data_objects.ResponseAddOrDeScheduleList;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.fragments.mall_home.list_new.scan_receipt.DialogCameraTips;
import com.dordavia.fragments.mall_home.list_new.scan_receipt.FragmentScanReceipt;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_CreateShoppingList;
import com.dordavia.requestbody.Request_DeleteShoppingList;
import com.dordavia.requestbody.Request_EditShoppingListName;
import com.dordavia.requestbody.Request_GetShoppingLists;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

@Deprecated
public class FragmentShoppingList extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to the adapter at creation; the response handler clears and refills this same
     * instance rather than assigning a new list, then calls notifyDataSetChanged so the rows
     * follow.
     */
    private ArrayList<ShoppingListBean> shoppingListBeans = new ArrayList<>();
    private ShoppingListAdapter mListadapter;
    private View mRootView;
    private LinearLayout llShoppingListHelper;
    /**
     * Set from the "isShopListFromSearch" argument in onCreate; it picks the layout in
     * onCreateView and is passed to the adapter. The header buttons and llShoppingListHelper are
     * only wired up when it is false.
     */
    private boolean isShopListFromSearch = false;
    /**
     * Must be set before editListName, deleteList, deactivateSchedule or the schedule screen run,
     * because they read this bean directly.
     */
    private ShoppingListBean mSelectedItem;// item selected from the long press menu or the swipe actions
    /**
     * Swipe support for the rows, created and attached in onCreateView.
     */
    private SwipeOpenItemTouchHelper helper;

    private RecyclerView rvShoppingList;

    /**
     * Row click handler given to the adapter. It resolves the clicked view's position and holder
     * type: list rows open the detail screen, and the ViewHolderLWHItem row calls
     * openLikeWantHaveFrom on the host, which is cast to TabPagerSetupActivity.
     */
    View.OnClickListener ViewList = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            // The layout position from the RecyclerView is used as the index into the adapter's
            // getItem, so layout and adapter positions are expected to match.
            int itemPosition=rvShoppingList.getChildLayoutPosition(v);
            RecyclerView.ViewHolder vh = rvShoppingList.getChildViewHolder(v);
            if (vh instanceof ShoppingListAdapter.ViewHolderListItem) {
                openListDetail(mListadapter.getItem(itemPosition));
            }else if (vh instanceof ShoppingListAdapter.ViewHolderLWHItem) {
                ((TabPagerSetupActivity)getActivity()) .openLikeWantHaveFrom(getActivity());
            }
        }
    };

    /**
     * Callback given to the adapter for the per-row buttons. Each action looks up the bean by
     * position and stores it in mSelectedItem before acting, which gives these paths the same
     * state as the long-press menu.
     */
    OnShoppingItemClickLister onShoppingItemClickLister =new OnShoppingItemClickLister() {
        @Override
        public void onEditNameClick(int postion) {
            mSelectedItem = mListadapter.getItem(postion);
            showEditListNameDialog();

        }

        @Override
        public void onDeleteClick(int position) {
            mSelectedItem = mListadapter.getItem(position);
            deleteList();
        }

        @Override
        public void onScheduleClick(int position) {
            mSelectedItem = mListadapter.getItem(position);
            // The schedule screen receives the whole bean as a Serializable under "selected_item".
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_item", mSelectedItem);
            AddFragments.startNoDrawerFragment(getActivity(), bundle, ScheduleListFragment.class);
        }

        @Override
        public void onDeactivateClick(int position) {
            mSelectedItem = mListadapter.getItem(position);
            deactivateSchedule();
        }

        // The position argument is ignored here; the position is recomputed from the view, as in
        // ViewList.
        @Override
        public void onRowClick(int position, View v) {
            int itemPosition = rvShoppingList.getChildLayoutPosition(v);
            RecyclerView.ViewHolder vh = rvShoppingList.getChildViewHolder(v);
            if (vh instanceof ShoppingListAdapter.ViewHolderListItem) {
                openListDetail(mListadapter.getItem(itemPosition));
            }else if (vh instanceof ShoppingListAdapter.ViewHolderLWHItem) {
                ((TabPagerSetupActivity)getActivity()) .openLikeWantHaveFrom(getActivity());
            }
        }
    };

    /**
     * Opens FragmentListDetail only when the list has at least one product or at least one receipt
     * image; otherwise it shows a one-button dialog. Example: 0 products and 2 receipt images
     * opens the detail with 2 URLs; 0 products and no images shows the dialog.
     */
    private void openListDetail(ShoppingListBean item){

        if((item.getProductList()!= null && item.getProductList().size()>0) ||
                (item.getReceiptImages()!= null && item.getReceiptImages().size()>0)){

            ArrayList<String> mReceiptImageUrls = new ArrayList<>();

            // Receipt beans are reduced to their URL strings so they can travel as a string array
            // list in the Bundle.
            if ((item.getReceiptImages() != null)  && (item.getReceiptImages().size() > 0)) {
                for (ShoppingListBean.ReceiptImage data : item.getReceiptImages()) {
                    mReceiptImageUrls.add(data.getUrl());
                }
            }

            // Send ListName to receipt detail fragment
            Bundle listNameBundle = new Bundle();
            listNameBundle.putString("ListName", item.getListName());
            listNameBundle.putString("userId", item.getUserId());
            listNameBundle.putString("globalId", item.getGlobalId());
            listNameBundle.putStringArrayList("Receipt_Urls", mReceiptImageUrls);
            // The value under "createdDate" comes from getUpdatedDate.
            listNameBundle.putString("createdDate", item.getUpdatedDate());
            AddFragments.startNoDrawerFragment(getActivity(), listNameBundle, FragmentListDetail.class);

        }else {
            // Reached when both the product list and the receipt images are null or empty; the
            // dialog has only an "OK" button.
            String Message ="Currently , there is no Products in the shopping list " +item.getListName();
            TwoButtonDialog dialogShoppingListEm = UiUtil.createTwoButtonDialog(getActivity(), "Shopping List", Message, null, "OK");
            dialogShoppingListEm.show();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be missing; the flag then stays false and the header layout is used.
        Bundle data = getArguments();
        if (data != null) {
            isShopListFromSearch = data.getBoolean("isShopListFromSearch", false);
        }

        // Clears the refresh flag at creation so the first onResume does not treat the list as
        // stale; onCreateView starts the first load itself.
        LocalManager.getInstance().setRefreshShoppingList(false);

        AppTrackingWrapper.trackScreenView(getActivity() , "Shopping List");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Shopping List");
        // The search layout has no header buttons, so the helper, scan and create listeners are
        // only set in the header branch.
        if (isShopListFromSearch){
            mRootView = inflater.inflate(R.layout.fragment_shop_list_from_search, container, false);
        }else {
            mRootView = inflater.inflate(R.layout.fragment_shop_list_header, container, false);

            mRootView.findViewById(R.id.llMainHeader).setVisibility(View.VISIBLE);

            llShoppingListHelper = (LinearLayout) mRootView.findViewById(R.id.llShoppingListHelper);
            llShoppingListHelper.setOnClickListener(this);
            mRootView.findViewById(R.id.llBtnScanBarcode).setOnClickListener(this);
            mRootView.findViewById(R.id.llBtnCreateList).setOnClickListener(this);
        }

        // Both layouts must contain rv_swipe.
        rvShoppingList = (RecyclerView) mRootView.findViewById(R.id.rv_swipe);

        rvShoppingList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mListadapter = new ShoppingListAdapter(getActivity(),
                shoppingListBeans,
                ViewList,
                menuClick,
                isShopListFromSearch,
                onShoppingItemClickLister);

        rvShoppingList.setAdapter(mListadapter);

        // Kept hidden until a response with a non-null list arrives; the response handler makes it
        // visible.
        rvShoppingList.setVisibility(View.GONE);

        // The callback argument is passed to SwipeOpenItemTouchHelper as it stands, and swiping is
        // enabled right after attaching.
        helper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(48));
        helper.attachToRecyclerView(rvShoppingList);
        helper.setSwipeEnabled(true);

        // Starts the first load as soon as the view hierarchy exists.
        onSlideComplete();
        return mRootView;
    }

    /**
     * Loads the lists from /getShoppingLists/v2. A stored global id of "-1" is sent as an empty
     * string. With no mall or an invalid mall id it returns before any request, so the list stays
     * in its current visibility and nothing is shown to the user.
     */
    public void onSlideComplete() {
        LocalManager.getInstance().setRefreshShoppingList(false);

        String globalID = AppPrefs.getInstance(getActivity()).getGlobalId();
        //getting global id from appPrefs

        if(globalID.equalsIgnoreCase("-1")){
            globalID ="";
        }

        String appID = AppPrefs.getInstance(getActivity()).getSenderApp();
        Request_GetShoppingLists request_getShoppingLists;

        // This early return sends no request and does not touch the busy indicator.
        if (LocalManager.getInstance().getMall() == null ||
                !AppUtil.isValidString(LocalManager.getInstance().getMall().getMallId())) {
            return;
        }


        request_getShoppingLists = new Request_GetShoppingLists(LocalManager.getInstance().getUserID(), LocalManager.getInstance().getMall().getMallId(),
                globalID, appID);


        Gson gson = new Gson();
        String myRequest = gson.toJson(request_getShoppingLists);

        // HelperVolley parses the reply into GetShoppingLists and hands it to a new listener; the
        // tag "getShoppingLists/v2" is also what showLoginAlert stores as the current API.
        HelperVolley.callApiWithJson(getActivity(),
                HelperVolley.buildApiUri("/getShoppingLists/v2").toString(),
                "getShoppingLists/v2",
                shoppingListsListener(),
                myRequest,
                GetShoppingLists.class);
    }

    /**
     * Returns a new listener for each request; the helpers inside it use the fragment's fields.
     */
    private Response.Listener<GetShoppingLists> shoppingListsListener(){
        return new Response.Listener<GetShoppingLists>(){
            @Override
            public void onResponse(GetShoppingLists response) {

                handleShoppingListsResponse(response);
            }

            // Order matters: the data is applied first, then the response code picks the error or
            // success branch, and the busy indicator is turned off at the end of both branches.
            public void handleShoppingListsResponse(GetShoppingLists getShoppingLists){

                if (getShoppingLists !=null && getShoppingLists.getShoppingListBeans() != null) {
                    rvShoppingList.setVisibility(View.VISIBLE);
                    // The old rows are cleared and the adapter notified before refilling. If the
                    // server returns an empty list, the rows stay cleared and the swipe hint and
                    // flag reset below are skipped.
                    shoppingListBeans.clear();
                    mListadapter.notifyDataSetChanged();
                    String globalID = AppPrefs.getInstance(getActivity()).getGlobalId();

                    if (getShoppingLists.getShoppingListBeans().size() > 0) {

                        for (ShoppingListBean data : getShoppingLists.getShoppingListBeans()) {
                            shoppingListBeans.add(data);
                        }

                        //Update view
                        mListadapter.notifyDataSetChanged();

                        AppPrefs appPrefs = AppPrefs.getInstance(getActivity());
                        // The hint plays only while the peek flag in AppPrefs is unset, and the
                        // flag is set before playing, so it runs once rather than on every load.
                        if (!appPrefs.isPeekList()) {
                            appPrefs.setPeekList();//set swipe hint disable
                            playSwipeHint();
                        }

                        LocalManager.getInstance().setRefreshShoppingList(false);
                    }
                }
                //for error case
                if(getShoppingLists != null &&
                        getShoppingLists.getMessageBean() != null && AppUtil.isValidString(getShoppingLists.getMessageBean().getResponseCode())
                        && !getShoppingLists.getMessageBean().getResponseCode().equalsIgnoreCase("0")){

                    // Only a non-empty code other than "0" counts as an error: "99" shows the
                    // login dialog, and any other code clears the tab, position and list name
                    // prefs, then shows the server message. An empty or "0" code goes to the
                    // success branch.
                    if(getShoppingLists.getMessageBean().getResponseCode().equalsIgnoreCase("99")){
                        // show alert dialog and navigate to login page if the login button is clicked.
                        showLoginAlert(getShoppingLists.getMessageBean().getMessage());
                    } else {
                        // clear prefs_test  data
                        AppPrefs.getInstance(getActivity()).setEListsTab("");
                        AppPrefs.getInstance(getActivity()).setTabPosition(-1);
                        AppPrefs.getInstance(getActivity()).setListName("");
                        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Alert!", getShoppingLists.getMessageBean().getMessage(), null, "OK");
                        // Passes null to saveFromBundle, as the login-cancel paths do.
                        AppPrefs.getInstance(getActivity()).saveFromBundle(null);
                        dialog.show();
                    }
                } else {
                    // Open the list the user wanted to save at that time, if logged in.
                    openPendingListFromPrefs();

                    // These prefs are reset after openPendingListFromPrefs has read its own saved
                    // state, so later loads do not reuse them.
                    AppPrefs.getInstance(getActivity()).setEListsTab(""); // clear prefs test for prod we got info
                    AppPrefs.getInstance(getActivity()).setTabPosition(-1); // we setselectedbarcode
                    AppPrefs.getInstance(getActivity()).setListName(""); // clear searchedProduct From pref test
                    // if guest user going shopping list directly from home then prefs test need to clear
                    if(AppPrefs.getInstance(getContext()).getGlobalId().equalsIgnoreCase("-1")){
                        AppPrefs.getInstance(getActivity()).setListName(""); // clear viewalternative prefs test
                    }
                }

                // Turns the busy indicator off on both the error and success branches.
                UiUtil.setBusy(getActivity(), false);
            }

            // Nudges the first row's swipe view as a hint. After a 50 ms delay it slides to minus
            // the open offset in 100 ms, then to plus the offset in 500 ms, then back to 0 in 500
            // ms. Example: offset 120 moves to -120, then 120, then 0.
            private void playSwipeHint(){
                rvShoppingList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Row 0 may not be laid out yet; in that case the hint is skipped and only
                        // a debug line is logged.
                        if(rvShoppingList.findViewHolderForAdapterPosition(0) != null) {
                            // The holder at position 0 is cast to ViewHolderListItem to reach its
                            // swipe view and open offset.
                            ShoppingListAdapter.ViewHolderListItem vholder = (ShoppingListAdapter.ViewHolderListItem) rvShoppingList.findViewHolderForAdapterPosition(0);
                            View swipe = vholder.getSwipeView();
                            animateSwipeOut(swipe, vholder.getOpenOffset());
                        }else {
                            UiUtil.logDebug(getClass().getSimpleName(), "view holder is null !!");
                        }
                    }
                    // First leg of the hint; its end listener starts the second leg, so the three
                    // legs run one after another.
                    private void animateSwipeOut(final View swipe, final float swipeLeftSize){
                        ViewCompat.animate(swipe)
                                .setListener(new ViewPropertyAnimatorListener() {
                                    @Override
                                    public void onAnimationStart(View view) {

                                    }

                                    @Override
                                    public void onAnimationEnd(View view) {
                                        animateSwipeBack(swipe, swipeLeftSize);
                                    }

                                    @Override
                                    public void onAnimationCancel(View view) {

                                    }
                                })
                                .setInterpolator(new LinearOutSlowInInterpolator())
                                .translationX(-swipeLeftSize)
                                .setDuration(100L)
                                .start();
                    }
                    // Second leg: moves to plus the offset over 500 ms, then starts the closing
                    // leg with 0.
                    private void animateSwipeBack(final View swipe, float swipeOffset){
                        ViewCompat.animate(swipe)
                                .setListener(new ViewPropertyAnimatorListener() {
                                    @Override
                                    public void onAnimationStart(View view) {

                                    }

                                    @Override
                                    public void onAnimationEnd(View view) {
                                        animateSwipeClose(swipe, 0f);
                                    }

                                    @Override
                                    public void onAnimationCancel(View view) {

                                    }
                                })
                                .setInterpolator(new LinearOutSlowInInterpolator())
                                .translationX(swipeOffset)
                                .setDuration(500L)
                                .start();
                    }
                    // Closing leg: translationX(-0f) is 0, so the view returns to rest, and
                    // clearAnimation runs at the end.
                    private void animateSwipeClose(final View swipe, float swipeOffset){
                        ViewCompat.animate(swipe)
                                .setListener(new ViewPropertyAnimatorListener() {
                                    @Override
                                    public void onAnimationStart(View view) {

                                    }

                                    @Override
                                    public void onAnimationEnd(View view) {
                                        swipe.clearAnimation();
                                    }

                                    @Override
                                    public void onAnimationCancel(View view) {

                                    }
                                })
                                .setInterpolator(new LinearOutSlowInInterpolator())
                                .translationX(-swipeOffset)
                                .setDuration(500L)
                                .start();
                    }
                }, 50L);
            }
        };
    }

    /**
     * Show Login Alert Dialog
     */
    private void showLoginAlert(String message) {
        // Cancel is the first button and Login the second; getResult reports 2 for the second
        // button.
        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(),
                "Alert!",
                message,
                "Cancel", "Login");

        // The choice is read in the dismiss listener, after the dialog has closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int result = ((TwoButtonDialog) dialog).getResult();

                if (result == 2) {
                    // user clicked on Login -- go to Login
                    ((TabPagerSetupActivity) getActivity()).openLoginScreen();
                    // Stores this request's tag in LocalManager alongside opening the login
                    // screen; onResume reloads once isAfterSuccessfulLogin is set.
                    LocalManager.getInstance().setCurrentApi("getShoppingLists/v2");

                } else {
                    // user cancelled the dialog -- clear prefs_test
                    AppPrefs.getInstance(getActivity()).saveFromBundle(null);

                    // The adapter may not exist yet, so it is null-checked before refreshing the
                    // rows.
                    if (mListadapter != null) {
                        mListadapter.notifyDataSetChanged();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Opens a list whose name was saved in AppPrefs. With a global id of "-1", the match is on
     * list name alone; otherwise both name and global id must match, case-insensitively. The first
     * match blanks "list_name", saves the bundle back and opens the detail. Example: saved
     * "Groceries" with id "abc" matches a bean named "groceries" with id "ABC".
     */
    private void openPendingListFromPrefs(){
        String globalID = AppPrefs.getInstance(getActivity()).getGlobalId();
        if(AppUtil.isValidString(globalID)) {

            Bundle savedState = AppPrefs.getInstance(getActivity()).toBundle();
            // After a match the key is kept but set to an empty string, so later calls still find
            // the key and compare against an empty name.
            if(savedState.containsKey("list_name")){
                String listName = savedState.getString("list_name");
                // search and compare the list name and  globaID in  shoppingListBeans
                for (ShoppingListBean bean : shoppingListBeans){

                    if(globalID.equalsIgnoreCase("-1")){
                        if(bean.getListName().equalsIgnoreCase(listName)){
                            // Remove the key
                            savedState.putString("list_name", "");
                            AppPrefs.getInstance(getActivity()).saveFromBundle(savedState);
                            openListDetail(bean);
                            break;
                        }
                    } else if(bean.getListName().equalsIgnoreCase(listName) &&
                            bean.getGlobalId().equalsIgnoreCase(globalID)){
                        // Remove the key
                        savedState.putString("list_name", "");
                        AppPrefs.getInstance(getActivity()).saveFromBundle(savedState);
                        openListDetail(bean);
                        break;
                    }

                } // for loop
            }
        }

    }
    // This will be called when list name to be changed
    private void showEditListNameDialog(){
        // Rename prompt with a text input. Only a result of 2 ("Done") acts; input that is blank
        // after trimming shows a toast. editListName receives the raw input, and only the
        // emptiness check uses the trimmed value.
        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Edit list name", "Enter new list name.", getResources().getString(R.string.str_cancel),
                "Done");
        dialog.showInput("List name");

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                 TwoButtonDialog dialogData = (TwoButtonDialog) dialog;
                if (dialogData.getResult() == 2) {
                    if(!dialogData.getInputText().trim().equalsIgnoreCase("")){
                        editListName(dialogData.getInputText());
                    }
                    else {
                        Toast.makeText(getActivity(), "Please enter new list name.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }
    /**
     * Create prompt with the same result and blank-input handling as the rename dialog, but the
     * trimmed name is passed on.
     */
    private void showCreateListDialog(){
        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Create List", "Enter new list name.", getResources().getString(R.string.str_cancel),
                "Done");
        dialog.showInput("List name");

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TwoButtonDialog dialogData = (TwoButtonDialog) dialog;
                if (dialogData.getResult() == 2) {
                    if(!dialogData.getInputText().trim().equalsIgnoreCase("")){
                        createList(dialogData.getInputText().trim());
                    }
                    else {
                        Toast.makeText(getActivity(), "Please enter new list name.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        dialog.show();
    }
    /**
     * Refuses any new name that equals a loaded list's name, ignoring case, and this includes the
     * selected list itself. Example: renaming "Weekly" to "weekly" shows the duplicate dialog and
     * sends nothing. Otherwise it sends the old name, new name and global id to
     * /editShoppingListName/v1.
     */
    private void editListName(String newListName) {
        String listName = mSelectedItem.getListName();

        // The duplicate check uses the adapter's objects rather than shoppingListBeans.
        ArrayList<ShoppingListBean> list = mListadapter.getObjects();
        if(list !=null && list.size()>0){
            for(int i = 0; i< list.size(); i++){
                if(list.get(i).getListName().equalsIgnoreCase(newListName)){
                    UiUtil.createTwoButtonDialog(getActivity() , "Shopping List" , "A shopping list already exists with the newly provided list name." , null, "OK").show();
                    return;
                }
            }
        }


        // /editShoppingListName/
        Request_EditShoppingListName request_editShoppingListName =
                new Request_EditShoppingListName(LocalManager.getInstance().getUserID(),
                        listName, newListName, mSelectedItem.getGlobalId());
        Gson gson = new Gson();
        String myRequest = gson.toJson(request_editShoppingListName);

        HelperVolley.callApiWithJson(getActivity(),
                HelperVolley.buildApiUri("/editShoppingListName/v1").toString(),
                "editShoppingListName/v1",
                messageResponseListener(),
                myRequest,
                MessageBean.class);
    }

    /**
     * Deletes the selected list without a confirmation step; the user id, name and global id all
     * come from mSelectedItem.
     */
    private void deleteList() {

        // /deleteShoppingList/
        String userName = mSelectedItem.getUserId();
        Request_DeleteShoppingList request_deleteShoppingList =
                new Request_DeleteShoppingList(userName, mSelectedItem.getListName(), mSelectedItem.getGlobalId(), mSelectedItem.getGlobalId());
        Gson gson = new Gson();
        String myRequest = gson.toJson(request_deleteShoppingList);

        HelperVolley.callApiWithJson(getActivity(),
                HelperVolley.buildApiUri("/deleteShoppingList/v1").toString(),
                "deleteShoppingList/v1",
                messageResponseListener(),
                myRequest,
                MessageBean.class);
    }

    /**
     * Shared by edit and delete. On success it shows the server message as a toast if one is
     * present, then reloads. Otherwise it shows the server message or the pending_error string in
     * a dialog.
     */
    private Response.Listener<MessageBean> messageResponseListener(){
        return new Response.Listener<MessageBean>(){
            @Override
            public void onResponse(MessageBean response) {
                handleMessageResponse(response);
            }

            public void handleMessageResponse(MessageBean messageBean){

                UiUtil.setBusy(getActivity(), false);
                // Success means the parsed response code equals ErrorMapping.SUCCESS's code.
                if (messageBean != null && Integer.parseInt(messageBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    if(AppUtil.isValidString(messageBean.getMessage())){
                        Toast.makeText(getActivity(), messageBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    onSlideComplete();//Get the list again
                } else {
                    if(messageBean != null && AppUtil.isValidString(messageBean.getMessage())) {
                        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "", messageBean.getMessage(), null, "OK");
                        dialog.show();
                    } else {
                        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Error" ,
                                getActivity().getResources().getString(R.string.pending_error), null, "OK");
                        dialog.show();
                    }
                }

            }
        };
    }

    private void createList(String newListName) {
        String globalID = AppPrefs.getInstance(getActivity()).getGlobalId();
        Request_CreateShoppingList request_createShoppingList =
                new Request_CreateShoppingList(newListName, globalID);
        Gson gson = new Gson();
        String myRequest = gson.toJson(request_createShoppingList);

        HelperVolley.callApiWithJson(getActivity(),
                HelperVolley.buildApiUri("/createShoppingList/v2").toString(),
                "createShoppingList/v2",
                createListListener(),
                myRequest,
                MessageBean.class);
    }

    /**
     * Same outcome handling as messageResponseListener, but with no toast on success.
     */
    private Response.Listener<MessageBean> createListListener(){
        return new Response.Listener<MessageBean>(){
            @Override
            public void onResponse(MessageBean response) {
                handleCreateListResponse(response);
            }

            public void handleCreateListResponse(MessageBean messageBean){

                UiUtil.setBusy(getActivity(), false);
                if (Integer.parseInt(messageBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    onSlideComplete();//Get the list again
                } else if(AppUtil.isValidString(messageBean.getMessage())) {
                    TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "", messageBean.getMessage(), null, "Ok");
                    dialog.show();
                } else {
                    TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Error" ,
                            getActivity().getResources().getString(R.string.pending_error), null, "OK");
                    dialog.show();
                }

            }
        };
    }

    /**
     * Long-press menu. The bean is stored in mSelectedItem before the popup opens, because the
     * click listener reads it. The item at index 3 is hidden unless a schedule is active, and
     * items 2 and 3 are hidden when there are no products. Example: products present with an
     * inactive schedule hides only index 3.
     */
    View.OnLongClickListener menuClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final int itemPosition = rvShoppingList.getChildLayoutPosition(v);
            mSelectedItem = mListadapter.getItem(itemPosition);
            PopupMenu popup = new PopupMenu(getActivity(), v);
            popup.inflate(R.menu.menu_list_item_contextual);
            Menu popupMenu = popup.getMenu();

            if(popupMenu != null){
                MenuItem item = popupMenu.getItem(3);
                if(mSelectedItem.getScheduleDetails() == null || !mSelectedItem.getScheduleDetails().isActive()){
                    item.setVisible(false);
                }
            }
            if(mSelectedItem.getProductList()== null || mSelectedItem.getProductList().size() == 0) {
                popupMenu.getItem(3).setVisible(false);
                popupMenu.getItem(2).setVisible(false);
            }
            // Menu choices go to popUpMenuListener, which acts on mSelectedItem.
            popup.setOnMenuItemClickListener(popUpMenuListener);
            popup.show();

            return true;
        }
    };

    /**
     * Maps the popup menu ids to the same actions as the row button callbacks.
     */
    private PopupMenu.OnMenuItemClickListener popUpMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()){
                case R.id.deactivateScheduleList:
                    deactivateSchedule();
                    break;
                case R.id.menuListItemSchedule:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("selected_item", mSelectedItem);
                    AddFragments.startNoDrawerFragment(getActivity(), bundle, ScheduleListFragment.class);
                    break;
                case R.id.menuCustomPopUpEdit:
                    showEditListNameDialog();
                    break;
                case R.id.menuListItemDelete:
                    deleteList();
                    break;
            }
            // Returns false, so the click is reported to PopupMenu as not consumed.
            return false;
        }
    };

    /**
     * Runs three checks in order. A set refresh flag hides the list and reloads; otherwise the
     * list is shown when the adapter reports more than one item. A cancelled login resets its
     * flag, switches the tab host to tab 1 and clears the saved bundle. A completed login resets
     * its flag and reloads. If both the refresh and login flags are set, two loads are sent.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (LocalManager.getInstance().isRefreshShoppingList()) {
            rvShoppingList.setVisibility(View.GONE);
            onSlideComplete();
        }else if (mListadapter != null && mListadapter.getItemCount() > 1){
            rvShoppingList.setVisibility(View.VISIBLE);
        }

        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            Fragment fragment = AddFragments.getFragmentManager(getActivity()).findFragmentByTag("FragmentTabsFragment");
            if (fragment instanceof FragmentTabsFragment) {
                // FragmentTabsFragment.onSlideComplete returns its tab host, which may be null.
                FragmentTabHost tabsHost = ((FragmentTabsFragment) fragment).onSlideComplete();
                if (tabsHost != null)
                    tabsHost.setCurrentTab(1);
            }
            AppPrefs.getInstance(getActivity()).saveFromBundle(null);
        }

        if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            // reload the lists after login
            UiUtil.logDebug(getClass().getSimpleName(), "====================== isAfterSuccessfuleLogin()");
            LocalManager.getInstance().setAfterSuccessfulLogin(false);

            onSlideComplete();
        }
    }

    /**
     * Handles the three header buttons, which are only wired up in the non-search layout.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.llBtnCreateList) {
            showCreateListDialog();

        } else if (i == R.id.llShoppingListHelper) {
            if (getActivity() instanceof TabPagerSetupActivity) {
                // Only when hosted by TabPagerSetupActivity: selects tab index 4, then adds the
                // helper fragment.
                UiUtil.selectTab(getActivity(), 4);
                AddFragments.addFragmentSaveToList(getActivity(), null, ShoppingListHelperFragment.class);

            }
        } else if (i == R.id.llBtnScanBarcode) {
            // Until the scan-receipt popup has been shown, a tap opens the camera tips dialog
            // instead of the scanner; after that, taps go straight to FragmentScanReceipt.
            if(!AppUtil.isScanReceiptPopupShown(getActivity()))
            {
                DialogCameraTips showOverLayDialog = new DialogCameraTips();
                showOverLayDialog.show(AddFragments.getFragmentManager(getActivity()), "DialogCameraTips");
            }
            else
            AddFragments.startNoDrawerFragment(getActivity(), null, FragmentScanReceipt.class);


        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sends only the selected list's name to /deactivateListSchedule, and logs the JSON body
     * first.
     */
    public void deactivateSchedule(){
        RequestDeactivateScheduleList deactivateScheduleListRequest = new RequestDeactivateScheduleList(mSelectedItem.getListName());
        Gson gson = new Gson();
        String scheduleListRequest = gson.toJson(deactivateScheduleListRequest);
        Log.i(FragmentShoppingList.class.getSimpleName() , "De-Activate - ScheduleListRequest : "+scheduleListRequest);

        HelperVolley.callApiWithJson(getActivity(),
                HelperVolley.buildApiUri("/deactivateListSchedule").toString(),
                "deactivateListSchedule",
                deactivateScheduleListener(),
                scheduleListRequest,
                ResponseAddOrDeScheduleList.class);
    }

    private Response.Listener<ResponseAddOrDeScheduleList> deactivateScheduleListener(){
        return new Response.Listener<ResponseAddOrDeScheduleList>(){
            @Override
            public void onResponse(ResponseAddOrDeScheduleList response) {

                handleScheduleResponse(response);
            }

            // Shows the returned message whatever the outcome; the "" + concatenation turns a null
            // message into the text "null". The list is reloaded from the negative listener, which
            // also dismisses the dialog.
            public void handleScheduleResponse(ResponseAddOrDeScheduleList response){

                final TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(),null, ""+response.getMessage(),null, "OK");
                twoButtonDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        twoButtonDialog.dismiss();
                        onSlideComplete();
                    }
                });
                twoButtonDialog.show();

            }
        };
    }

    /**
     * Row action callbacks that the adapter calls with a position; onShoppingItemClickLister
     * implements them, and onRowClick also receives the clicked view.
     */
    public interface OnShoppingItemClickLister{
        public void onEditNameClick(int listPosition);
        public void onDeleteClick(int listPosition);
        public void onScheduleClick(int listPosition);
        public void onDeactivateClick(int listPosition);
        public void onRowClick(int listPosition, View v);
    }


}
