/*
 * Shows the user's shopping lists, recommended lists and event lists as typed rows in a swipeable
 * RecyclerView. From this screen the user can create, rename, delete, schedule, search, open or
 * add a list to the cart. refreshList posts a getShoppingLists request, and
 * requestListSuccessListener then rebuilds shoppingListBeans as ShoppingListItem rows, sorts them
 * by type constant and hands them to the adapter. It then chains a buyer-preference count request,
 * whose reply appends one more row and sorts again. Row actions come back from the adapter through
 * onShoppingItemClickListener. Renames and deletes go through DataFetcher to modifyListListener,
 * and creates go through createListSuccessListener; both refresh the list on success.
 * shoppingListBeans is the state that the create, rename and saved-list paths all read.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.customui.swiperecyclerview.SwipeOpenItemTouchHelper;
import com.dordavia.data_objects.GetShoppingLists;
import com.dordavia.data_objects.GetShoppingLists.RecommendedListBean;
import com.dordavia.data_objects.ListLWHProductsCount;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.RequestDeactivateScheduleList;
import com.dordavia.data_objects.ResponseAddOrDeScheduleList;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.data_objects.ShoppingListBean.ReceiptImage;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.add_list.models.ListName;
import com.dordavia.fragments.mall_home.list_new.adapter.ShoppingListAdapter_New;
import com.dordavia.fragments.mall_home.list_new.scan_receipt.DialogCameraTips;
import com.dordavia.fragments.mall_home.list_new.scan_receipt.FragmentScanReceipt;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_CreateShoppingList;
import com.dordavia.requestbody.Request_DeleteShoppingList;
import com.dordavia.requestbody.Request_EditShoppingListName;
import com.dordavia.requestbody.Request_GetShoppingLists;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FragmentShoppingList_New extends BaseFragment {

    /**
     * Bundle key under which onTvCreateListClicked passes the ArrayList of ListName entries to
     * FragmentAddList.
     */
    public static String PRE_EXISTING_LIST_KEY = "PRE_EXISTING_LIST_KEY";
    @BindView(R.id.tv_scan_receipt)
    TextView tvScanReceipt;
    @BindView(R.id.ll_scan_receipt_container)
    LinearLayout llScanReceiptContainer;
    @BindView(R.id.tv_list_helper)
    TextView tvListHelper;
    @BindView(R.id.ll_list_helper_container)
    LinearLayout llListHelperContainer;
    @BindView(R.id.tv_create_list)
    TextView tvCreateList;
    @BindView(R.id.ll_create_list_container)
    LinearLayout llCreateListContainer;
    @BindView(R.id.action_container_border)
    View actionContainerBorder;
    @BindView(R.id.ll_list_action_container)
    LinearLayout llListActionContainer;
    @BindView(R.id.rv_shopping_list)
    RecyclerView rvShoppingList;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.ll_list_search_container)
    RelativeLayout llListSearchContainer;
    Unbinder unbinder;
    @BindView(R.id.tv_list_search_result)
    TextView tvListSearchResult;
    @BindView(R.id.ll_search_container)
    RelativeLayout llSearchContainer;
    private View view;
    private ShoppingListAdapter_New shoppingListAdapter;
    private List<MoveToListProduct> tempProducts = new ArrayList<>();
    /**
     * Rows currently shown; cleared and rebuilt on each list response that carries a non-null list
     * array. Create, rename and the saved-list lookup scan only its TYPE_ITEM rows and cast their
     * payload to ShoppingListBean.
     */
    private ArrayList<ShoppingListItem> shoppingListBeans=new ArrayList<>();
    /**
     * Stops repeated taps on "create list" from opening FragmentAddList more than once; onResume
     * resets it, so the guard lasts only until this fragment is resumed again.
     */
    private boolean isAddListFragmentAdded = false;

    /**
     * Callbacks the adapter calls for row taps and swipe-revealed actions. Each one forwards to a
     * method of this fragment or opens another screen through AddFragments.
     */
    private OnShoppingItemClickListener onShoppingItemClickListener = new OnShoppingItemClickListener() {
        @Override
        public void onEditListName(ShoppingListBean item) {
            editShoppingListName(item);
        }

        @Override
        public void onDeleteList(ShoppingListBean shoppingListBean) {
            deleteShoppingList(shoppingListBean);
        }

        @Override
        public void onEditRecommendedListName(RecommendedListBean item) {
            editRecommendedListName(item);
        }

        @Override
        public void onDeleteRecommendedList(RecommendedListBean item) {
            deleteRecommendedList(item);
        }

        @Override
        public void onScheduleList(ShoppingListBean shoppingListBean) {
            Bundle b = new Bundle();
            // ScheduleListFragment receives the whole bean, serialized under "selected_item".
            b.putSerializable("selected_item", shoppingListBean);
            AddFragments.addFragmentToActivity(getActivity(), b, ScheduleListFragment.class);
        }

        @Override
        public void onDeactivateSchedule(ShoppingListBean item) {
            deactivateSchedule(item);
        }

        @Override
        public void onListItemClick(ShoppingListBean shoppingListBean) {
            // The tap is tracked only when the bean and its name are non-null, but the detail
            // screen is opened in every case.
            if (shoppingListBean != null && shoppingListBean.getListName() != null) {
                AppTrackingWrapper.trackEvent(getActivity(), "List"
                        , "Tap on " + shoppingListBean.getListName()
                        , LocalManager.getInstance().getUserID());
            }
            openShoppingListDetail(shoppingListBean);
        }

        @Override
        public void onRecommendedItemClick(RecommendedListBean item) {
            openRecommendedListDetail(item);
        }

        @Override
        public void onEventItemClick(RecommendedListBean item) {
            openRecommendedListDetail(item);
        }

        @Override
        public void onStartShoppingClick() {
            ((TabPagerSetupActivity) getActivity()).openLikeWantHaveFrom(getActivity());
        }

        @Override
        public void onAddListToCart(ShoppingListBean shoppingListBean) {
            addShoppingListToCart(shoppingListBean);
        }

        @Override
        public void onAddRecommendedListToCart(RecommendedListBean item) {
            addRecommendedListToCart(item);
        }
    };
    /**
     * Swipe helper created in onActivityCreated. modifyListListener uses it to close any
     * swiped-open row after a failed rename or delete.
     */
    private SwipeOpenItemTouchHelper helper;

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView changed: the views are unbound, and the footer and the
        // activity's search field, hidden for this screen, are shown again.
        super.onDestroyView();
        unbinder.unbind();
        UiUtil.setFooterVisibility(getActivity(), View.VISIBLE);
        ((TabPagerSetupActivity) getActivity()).showSearchField();
    }

    @OnClick(R.id.tv_scan_receipt)
    public void onTvScanReceiptClicked() {
        // Until the camera tips have been shown once, the tips dialog is shown instead of the scanner.
        if (!AppUtil.isScanReceiptPopupShown(getActivity())) {
            DialogCameraTips dialogCameraTips = new DialogCameraTips();
            dialogCameraTips.show(AddFragments.getFragmentManager(getActivity()), "DialogCameraTips");
        } else {
            AddFragments.addFragmentToActivity(getActivity(), null, FragmentScanReceipt.class);
        }
    }

    @OnClick(R.id.tv_list_helper)
    public void onTvListHelperClicked() {
        AddFragments.addFragmentToActivity(getActivity(), null, ShoppingListHelperFragment.class);
    }

    @OnClick(R.id.tv_create_list)
    public void onTvCreateListClicked() {
        // The flag is set before navigating, so a second tap before onResume does nothing.
        if (!isAddListFragmentAdded) {
            isAddListFragmentAdded = true;
            ArrayList<ListName> preExistingList = new ArrayList<>();
            ListName listName;
            ShoppingListBean shoppingListBean;
            // Only TYPE_ITEM rows become entries; the header, the "All" row, and the recommended,
            // event and count rows are skipped.
            for (ShoppingListItem item : shoppingListBeans) {
                if (item.getType() == ShoppingListItem.TYPE_ITEM) {
                    shoppingListBean = (ShoppingListBean) item.getItem();
                    // A list whose product list is null is counted as having 0 items.
                    int itemCount = shoppingListBean.getProductList() == null ? 0 : shoppingListBean.getProductList().size();
                    listName = new ListName(shoppingListBean.getListName(), itemCount, shoppingListBean.getGlobalId(), shoppingListBean.getId(), shoppingListBean.getUserId(), shoppingListBean.getReceiptImages(), shoppingListBean.getUpdatedDate());
                    Timber.d(listName.toString());
                    Timber.d("global id : " + AppPrefs.getInstance(getActivity()).getGlobalId());
                    preExistingList.add(listName);
                }
            }
            Bundle b = new Bundle();
            // A placeholder "My Lists" entry with empty ids is inserted at index 0 so it comes
            // before the user's lists. For example, user lists A and B become [My Lists, A, B].
            listName = new ListName("My Lists", 0, "", "", "", null, "");
            preExistingList.add(0, listName);
            b.putSerializable(PRE_EXISTING_LIST_KEY, preExistingList);
            AddFragments.startNoDrawerFragment(getActivity(), b, FragmentAddList.class);
        }
    }

    @OnClick(R.id.ll_search_container)
    public void onViewClicked() {
        showSearchBar();
    }

    /**
     * Swaps the action row for the search row, clears any previous query and raises the keyboard.
     */
    private void showSearchBar() {
        showKeyboard();
        edSearch.getText().clear();
        llListSearchContainer.setVisibility(View.VISIBLE);
        llListActionContainer.setVisibility(View.GONE);
    }

    /**
     * Reverses showSearchBar; onResume calls it so the screen always returns with the action row
     * visible.
     */
    private void hideSearchBar() {
        hideKeyboard();
        llListSearchContainer.setVisibility(View.GONE);
        llListActionContainer.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_search)
    public void onSearchViewClicked() {
        // The search icon only clears the field and closes the search row; the search itself
        // starts from the keyboard's search action.
        edSearch.getText().clear();
        hideSearchBar();
    }

    @OnEditorAction(R.id.ed_search)
    public boolean onSearchListClicked(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled. The query is searched only when
        // AppUtil.isValidString accepts it, and the keyboard is hidden either way. Returning false
        // for other actions lets the EditText handle them itself.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (AppUtil.isValidString(edSearch.getText().toString()))
                searchLists(edSearch.getText().toString());
            hideKeyboard();
            return true;
        }
        return false;
    }

    public void hideKeyboard() {
        // Hiding the cursor here is why the touch listener set in onCreateView turns it back on
        // when the field is tapped.
        edSearch.setCursorVisible(false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
    }

    private void showKeyboard() {
        edSearch.requestFocus();
        edSearch.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens the detail screen with only names and ids; the bean's updated date is sent under the
     * "createdDate" key. No receipts or schedule details are passed, unlike
     * openShoppingListDetail.
     */
    private void openRecommendedListDetail(RecommendedListBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("ListName", item.getListName());
        bundle.putString("userId", item.getUserId());
        bundle.putString("globalId", item.getGlobalId());
        bundle.putString("createdDate", item.getUpdatedDate());
        AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentListDetail.class);
    }

    /**
     * Same arguments as openRecommendedListDetail plus addToCart=true; addShoppingListToCart
     * builds the same bundle from a ShoppingListBean.
     */
    private void addRecommendedListToCart(RecommendedListBean item) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("addToCart", true);
        bundle.putString("ListName", item.getListName());
        bundle.putString("userId", item.getUserId());
        bundle.putString("globalId", item.getGlobalId());
        bundle.putString("createdDate", item.getUpdatedDate());
        AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentListDetail.class);
    }

    private void addShoppingListToCart(ShoppingListBean item) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("addToCart", true);
        bundle.putString("ListName", item.getListName());
        bundle.putString("userId", item.getUserId());
        bundle.putString("globalId", item.getGlobalId());
        bundle.putString("createdDate", item.getUpdatedDate());
        AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentListDetail.class);
    }

    private void openShoppingListDetail(ShoppingListBean item) {
        // Receipt URLs are copied into a plain string list; when the list has no receipt images,
        // or they are null, an empty list is still passed.
        ArrayList<String> receiptUrls = new ArrayList<>();
        if (item.getReceiptImages() != null && item.getReceiptImages().size() > 0) {
            for (ReceiptImage url : item.getReceiptImages()) {
                receiptUrls.add(url.getUrl());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("ListName", item.getListName());
        bundle.putString("userId", item.getUserId());
        bundle.putString("globalId", item.getGlobalId());
        bundle.putStringArrayList("Receipt_Urls", receiptUrls);
        bundle.putString("createdDate", item.getUpdatedDate());
        // Only user lists pass schedule details; the recommended and add-to-cart paths leave this
        // key out.
        bundle.putSerializable("scheduleDetails", item.getScheduleDetails());
        AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentListDetail.class);
    }

    public void deactivateSchedule(ShoppingListBean shoppingListBean) {
        // The request identifies the list by its name alone, serialized with Gson. The reply goes
        // to addOrDeScheduleListListener, which refreshes the list only after the user confirms
        // the message.
        RequestDeactivateScheduleList requestDeactivateScheduleList = new RequestDeactivateScheduleList(shoppingListBean.getListName());
        Gson gson = new Gson();
        String jsonStringForDeActivateScheduleRequest = gson.toJson(requestDeactivateScheduleList);

        Timber.d("De-Activate - ScheduleListRequest : " + jsonStringForDeActivateScheduleRequest);
        String url = HelperVolley.buildApiUri("/deactivateListSchedule").toString();
        HelperVolley.callApiWithJson(getActivity(), url, "deactivateListSchedule", addOrDeScheduleListListener, jsonStringForDeActivateScheduleRequest, ResponseAddOrDeScheduleList.class);
    }

    private void editShoppingListName(final ShoppingListBean shoppingListBean) {
        // Result 2 is the second button ("Done"), matching the Login branch labelled in
        // showLoginAlert. A whitespace-only name is rejected, but an accepted name is passed on
        // untrimmed, whereas CreateListDismissListener trims before creating.
        TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(), "Edit list name", "Enter new list name.", getResources().getString(R.string.btn_cancel), "Done");
        twoButtonDialog.showInput("List name");
        twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TwoButtonDialog twoButtonDialog = (TwoButtonDialog) dialog;
                if (twoButtonDialog.getResult() == 2) {
                    if (!twoButtonDialog.getInputText().trim().equalsIgnoreCase("")) {
                        renameShoppingList(twoButtonDialog.getInputText(), shoppingListBean);
                    } else {
                        Toast.makeText(getActivity(), "Please enter new list name.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        twoButtonDialog.show();
    }

    private void renameShoppingList(String name, ShoppingListBean shoppingListBean) {
        // Rename is refused locally when a user list already has exactly the new name; the
        // comparison is case-sensitive. For example, renaming to "groceries" passes when only
        // "Groceries" exists, while renameRecommendedList would reject it.
        if (shoppingListBeans != null && shoppingListBeans.size() > 0) {
            ShoppingListBean temp;
            for (int i = 0; i < shoppingListBeans.size(); i++) {
                if (shoppingListBeans.get(i).getType() == ShoppingListItem.TYPE_ITEM) {
                    temp = (ShoppingListBean) shoppingListBeans.get(i).getItem();
                    if (temp.getListName().equals(name)) {
                        UiUtil.createTwoButtonDialog(getActivity(), "Shopping List", "A shopping list already exists with the newly provided list name.", null, "OK").show();
                        return;
                    }
                }
            }
        }
        // The body carries the current name, the new name and the list's globalId; the user id
        // comes from LocalManager rather than from the bean.
        Request_EditShoppingListName body = new Request_EditShoppingListName(LocalManager.getInstance().getUserID(), shoppingListBean.getListName(), name, shoppingListBean.getGlobalId());
        HashMap<String, String> headers = new HashMap<>();
        DataFetcher.editShoppingListName(getActivity(), headers, body, modifyListListener, MessageBean.class);
    }

    private void deleteShoppingList(ShoppingListBean shoppingListBean) {
        // The list is identified by the bean's own user id, name and globalId, and the globalId
        // fills both of the last two constructor arguments. No headers are sent, unlike
        // deleteRecommendedList.
        Request_DeleteShoppingList body = new Request_DeleteShoppingList(shoppingListBean.getUserId(), shoppingListBean.getListName(), shoppingListBean.getGlobalId(), shoppingListBean.getGlobalId());
        HashMap<String, String> headers = new HashMap<>();
        DataFetcher.deleteShoppingList(getActivity(), headers, body, modifyListListener, MessageBean.class);
    }

    private void editRecommendedListName(final RecommendedListBean item) {
        // Same dialog flow as editShoppingListName, but the accepted name is checked by
        // renameRecommendedList.
        TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(), "Edit list name", "Enter new list name.", getResources().getString(R.string.btn_cancel), "Done");
        twoButtonDialog.showInput("List name");
        twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TwoButtonDialog twoButtonDialog = (TwoButtonDialog) dialog;
                if (twoButtonDialog.getResult() == 2) {
                    if (!twoButtonDialog.getInputText().trim().equalsIgnoreCase("")) {
                        renameRecommendedList(twoButtonDialog.getInputText(), item);
                    } else {
                        Toast.makeText(getActivity(), "Please enter new list name.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        twoButtonDialog.show();
    }

    private void renameRecommendedList(String name, RecommendedListBean item) {
        // Duplicate check against the user lists, here case-insensitive: "groceries" is rejected
        // when "Groceries" exists.
        if (shoppingListBeans != null && shoppingListBeans.size() > 0) {
            ShoppingListBean temp;
            for (int i = 0; i < shoppingListBeans.size(); i++) {
                if (shoppingListBeans.get(i).getType() == ShoppingListItem.TYPE_ITEM) {
                    temp = (ShoppingListBean) shoppingListBeans.get(i).getItem();
                    if (temp.getListName().equalsIgnoreCase(name)) {
                        UiUtil.createTwoButtonDialog(getActivity(), "Shopping List", "A shopping list already exists with the newly provided list name.", null, "OK").show();
                        return;
                    }
                }
            }
        }
        Request_EditShoppingListName body = new Request_EditShoppingListName(LocalManager.getInstance().getUserID(), item.getListName(), name, item.getGlobalId());
        Map<String, String> headers = new HashMap<>();
        // Recommended and event lists are renamed through the same endpoint as user lists, with
        // their listType sent as a header.
        headers.put("listType", item.getListType());
        DataFetcher.editShoppingListName(getActivity(), headers, body, modifyListListener, MessageBean.class);
    }

    private void deleteRecommendedList(RecommendedListBean item) {
        Request_DeleteShoppingList body = new Request_DeleteShoppingList(item.getUserId(), item.getListName(), item.getGlobalId(), item.getGlobalId());
        Map<String, String> headers = new HashMap<>();
        // Sends the listType header just as renameRecommendedList does; the reply goes to the
        // shared modifyListListener.
        headers.put("listType", item.getListType());
        DataFetcher.deleteShoppingList(getActivity(), headers, body, modifyListListener, MessageBean.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen view is tracked once per fragment creation, not on each resume.
        AppTrackingWrapper.trackScreenView(getActivity(), "Shopping List");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((TabPagerSetupActivity) getActivity()).setToolbarTitle("Shopping List");
        view = inflater.inflate(R.layout.fragment_shopping_list_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Puts focus and the cursor back when the field is tapped, since hideKeyboard hides the
        // cursor. Returning false lets the EditText handle the touch as usual.
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    edSearch.requestFocus();
                    edSearch.setCursorVisible(true);
                }
                return false;
            }
        });


        ((TabPagerSetupActivity) getActivity()).hideSearchField();
        UiUtil.setFooterVisibility(getActivity(), View.GONE);
        // Clears any pending add-to-list target; onResume clears it again.
        LocalManager.getInstance().setAddToList(null, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts empty and is only filled by requestListSuccessListener, which
        // onResume triggers on the first resume because the item count is then below 2.
        shoppingListAdapter = new ShoppingListAdapter_New(onShoppingItemClickListener);
        rvShoppingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvShoppingList.setAdapter(shoppingListAdapter);

        // Rows can be swiped in both directions, and setCloseOnAction(true) is applied so a swiped
        // row closes again once one of its actions is used.
        helper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END));
        helper.attachToRecyclerView(rvShoppingList);
        helper.setCloseOnAction(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSearchBar();
        isAddListFragmentAdded = false;
        // A reload happens when there is no adapter yet, when it holds fewer than 2 rows (for
        // example none, or only a header), or when another screen has set the refresh flag in
        // LocalManager.
        if (shoppingListAdapter == null || shoppingListAdapter.getItemCount() < 2 || LocalManager.getInstance().isRefreshShoppingList()) {
            refreshList();
            LocalManager.getInstance().setRefreshShoppingList(false);
        }
        LocalManager.getInstance().setAddToList(null,null);

    }

    private void refreshList() {
        // The flag is cleared before the request is sent, so a request that fails does not trigger
        // another reload on the next resume.
        LocalManager.getInstance().setRefreshShoppingList(false);

        String globalId = AppPrefs.getInstance(getActivity()).getGlobalId();
        // A stored globalId of "-1" is sent as an empty string.
        if (globalId.equalsIgnoreCase("-1")) {
            globalId = "";
        }
        String sender = AppPrefs.getInstance(getActivity()).getSenderApp();

        // Without a selected mall no request is made, and the current rows stay as they are.
        if (LocalManager.getInstance().getMall() != null && AppUtil.isValidString(LocalManager.getInstance().getMall().getMallId())) {
            // The request uses the user id, the selected mall's id, the globalId and the sender
            // app from AppPrefs, serialized with Gson.
            Request_GetShoppingLists body = new Request_GetShoppingLists(LocalManager.getInstance().getUserID(), LocalManager.getInstance().getMall().getMallId(), globalId, sender);
            Gson gson = new Gson();
            String json = gson.toJson(body);

            String url = HelperVolley.buildApiUri("/getShoppingLists/v4").toString();
            HelperVolley.callApiWithJson(getActivity(), url, "getShoppingLists/v4", requestListSuccessListener, json, GetShoppingLists.class);
        }
    }

    private void openSavedList() {
        // Reopens the list whose name is saved under "list_name" in the AppPrefs bundle. It picks
        // the first TYPE_ITEM row with exactly that name and does nothing when the name is empty
        // or no row matches.
        String shoppingListName = AppPrefs.getInstance(getActivity()).toBundle().getString("list_name");
        ShoppingListBean temp, foundBean = null;
        if (!TextUtils.isEmpty(shoppingListName)) {
            for (ShoppingListItem bean : shoppingListBeans) {
                temp = bean.getType() == ShoppingListItem.TYPE_ITEM ? (ShoppingListBean) bean.getItem() : null;
                if (bean.getType() == ShoppingListItem.TYPE_ITEM && temp.getListName().equals(shoppingListName)) {
                    foundBean = (ShoppingListBean) bean.getItem();
                    break;
                }
            }
            if (foundBean != null) {
                openShoppingListDetail(foundBean);
            }
        }
    }

    /**
     * Appends without sorting; every caller sorts shoppingListBeans afterwards so rows appear in
     * type order.
     */
    private void addListItem(Object obj, int type) {
        ShoppingListItem temp = new ShoppingListItem(type, obj);
        shoppingListBeans.add(temp);
    }

    /**
     * Shows the server message for a schedule change and refreshes the list only when the user
     * taps OK; the message is shown as text even if it is null.
     */
    Response.Listener<ResponseAddOrDeScheduleList> addOrDeScheduleListListener = new Response.Listener<ResponseAddOrDeScheduleList>() {
        @Override
        public void onResponse(ResponseAddOrDeScheduleList responseAddOrDeScheduleList) {
            final TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(), null, "" + responseAddOrDeScheduleList.getMessage(), null, "OK");
            twoButtonDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twoButtonDialog.dismiss();
                    refreshList();
                }
            });
            twoButtonDialog.show();
        }
    };

    /**
     * The user chooses between Login and Cancel. Login opens the login screen and stores
     * "getShoppingLists/v2" as LocalManager's current API. Cancel clears the saved AppPrefs bundle
     * and redraws the rows already shown.
     */
    private void showLoginAlert(String msg) {
        TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(), "Alert!", msg, "Cancel", "Login");
        twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TwoButtonDialog twoButtonDialog = (TwoButtonDialog) dialog;
                if (twoButtonDialog.getResult() == 2) {//Login
                    ((TabPagerSetupActivity) getActivity()).openLoginScreen();
                    LocalManager.getInstance().setCurrentApi("getShoppingLists/v2");
                } else {//Cancel
                    AppPrefs.getInstance(getActivity()).saveFromBundle((Bundle) null);
                    if (shoppingListAdapter != null)
                        shoppingListAdapter.notifyDataSetChanged();
                }
            }
        });
        twoButtonDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shared result handler for rename and delete. The response code must be numeric text, because
     * Integer.parseInt throws on anything else. On success an optional toast is shown and the list
     * is reloaded; on failure a dialog is shown and every swiped-open row is closed.
     */
    Response.Listener<MessageBean> modifyListListener = new Response.Listener<MessageBean>() {
        @Override
        public void onResponse(MessageBean messageBean) {
            UiUtil.setBusy(getActivity(), false);
            if (messageBean != null && Integer.parseInt(messageBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                if (AppUtil.isValidString(messageBean.getMessage())) {
                    Toast.makeText(getActivity(), messageBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
                refreshList();
            } else {
                if (messageBean != null && AppUtil.isValidString(messageBean.getMessage())) {
                    UiUtil.createTwoButtonDialog(getActivity(), "", messageBean.getMessage(), null, "OK").show();
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.error_unknown_issue), null, "OK").show();
                }
                helper.closeAllOpenPositions();
            }
        }
    };

    private Response.Listener<GetShoppingLists> requestListSuccessListener = new Response.Listener<GetShoppingLists>() {
        @Override
        public void onResponse(GetShoppingLists getShoppingListsResponse) {

            // Rows are only replaced when the response carries a list array. A null response or
            // array leaves the current rows as they are, while an empty array clears them and adds
            // no header.
            if (getShoppingListsResponse != null && getShoppingListsResponse.getShoppingListBeans() != null) {
                rvShoppingList.setVisibility(View.VISIBLE);
                shoppingListBeans.clear();
                AppPrefs.getInstance(getActivity()).getGlobalId();
                if (getShoppingListsResponse.getShoppingListBeans().size() > 0) {
                    // The header is added only when there is at least one user list.
                    addListItem(null, ShoppingListItem.TYPE_HEADER);
                    for (ShoppingListBean shoppingListBean : getShoppingListsResponse.getShoppingListBeans()) {
                        // A list named "All", in any letter case, becomes the TYPE_ALL row; every
                        // other list becomes a TYPE_ITEM row.
                        addListItem(shoppingListBean, (shoppingListBean.getListName().equalsIgnoreCase("All") ? ShoppingListItem.TYPE_ALL : ShoppingListItem.TYPE_ITEM));
                    }
                    AppPrefs appPrefs = AppPrefs.getInstance(getActivity());
                    // The swipe hint runs only once per install, tracked by the peek flag in
                    // AppPrefs, and only when the response has at least one list.
                    if (!appPrefs.isPeekList()) {
                        appPrefs.setPeekList();
                        scrollToTopItem();
                    }
                }

                if (getShoppingListsResponse.getRecommendedListBeans() != null && getShoppingListsResponse.getRecommendedListBeans().size() > 0) {
                    for (RecommendedListBean recommendedListBean : getShoppingListsResponse.getRecommendedListBeans()) {
                        Timber.d("bean= " + recommendedListBean.getListName() + " ");
                        // Only the list types "recommended" and "Event List" (any case) are shown;
                        // recommended beans with any other listType are dropped.
                        if (recommendedListBean.getListType().equalsIgnoreCase("recommended")) {
                            addListItem(recommendedListBean, ShoppingListItem.TYPE_RECOMMEND);
                        } else if (recommendedListBean.getListType().equalsIgnoreCase("Event List")) {
                            addListItem(recommendedListBean, ShoppingListItem.TYPE_EVENT);
                        }
                    }
                }

                // Sorts by type constant, and Collections.sort is stable, so rows of the same type
                // keep the server's order. For example, server lists [A, All, B] plus recommended
                // R become [R, header, All, A, B].
                Collections.sort(shoppingListBeans, new ShoppingListComparator());

                shoppingListAdapter.setDataSrc(shoppingListBeans);
                shoppingListAdapter.notifyDataSetChanged();

                LocalManager.getInstance().setRefreshShoppingList(false);
            }

            // A missing response, missing message or empty/"0" response code counts as success.
            // The saved list is then reopened and the saved tab, tab position and list name are
            // reset.
            if (getShoppingListsResponse == null || getShoppingListsResponse.getMessageBean() == null || !AppUtil.isValidString(getShoppingListsResponse.getMessageBean().getResponseCode()) || getShoppingListsResponse.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {

                openSavedList();
                AppPrefs.getInstance(getActivity()).setEListsTab("");
                AppPrefs.getInstance(getActivity()).setTabPosition(-1);
                AppPrefs.getInstance(getActivity()).setListName("");
                if (AppPrefs.getInstance(getContext()).getGlobalId().equalsIgnoreCase("-1")) {
                    AppPrefs.getInstance(getActivity()).setListName("");
                }
            } else {
                // Code "99" asks the user to log in. Any other code clears the saved tab state and
                // the saved AppPrefs bundle, then shows the server message.
                if (getShoppingListsResponse.getMessageBean().getResponseCode().equalsIgnoreCase("99")) {
                    showLoginAlert(getShoppingListsResponse.getMessageBean().getMessage());
                } else {
                    AppPrefs.getInstance(getActivity()).setEListsTab("");
                    AppPrefs.getInstance(getActivity()).setTabPosition(-1);
                    AppPrefs.getInstance(getActivity()).setListName("");

                    TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(), "Alert!", getShoppingListsResponse.getMessageBean().getMessage(), null, "OK");
                    AppPrefs.getInstance(getActivity()).saveFromBundle((Bundle) null);
                    twoButtonDialog.show();
                }
            }

            // Reached on every response, including failures, so a count request is made each time
            // the list request answers.
            fetchBuyerPreferenceCounts();
        }

        // Briefly swipes the first list row open and closed again to hint at its swipe actions.
        private void scrollToTopItem() {

            // Delayed by 50 ms so the rows have been laid out; findViewHolderForAdapterPosition
            // returns null for rows that are not laid out yet.
            rvShoppingList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Position 0 is used when it holds a recommended row. Otherwise position 1,
                    // the first row after the header, is used when it is the "All" row, and in
                    // that branch the close offset is fixed at 300.
                    if (rvShoppingList.findViewHolderForAdapterPosition(0) != null && rvShoppingList.findViewHolderForAdapterPosition(0) instanceof ShoppingListAdapter_New.RecommendedListItemViewHolder) {
                        ShoppingListAdapter_New.RecommendedListItemViewHolder holder = (ShoppingListAdapter_New.RecommendedListItemViewHolder) rvShoppingList.findViewHolderForAdapterPosition(0);

                        View ll_list_container_swipe = holder.getSwipeView();
                        float swipeRightSize = holder.getCloseOffset();

                        animateSwipeOpen(ll_list_container_swipe, holder.getOpenOffset(), swipeRightSize);
                    } else if (rvShoppingList.findViewHolderForAdapterPosition(1) != null && rvShoppingList.findViewHolderForAdapterPosition(1) instanceof ShoppingListAdapter_New.AllListItemViewHolderViewHolder) {
                        ShoppingListAdapter_New.AllListItemViewHolderViewHolder holder = (ShoppingListAdapter_New.AllListItemViewHolderViewHolder) rvShoppingList.findViewHolderForAdapterPosition(1);

                        View ll_list_container_swipe = holder.getSwipeView();
                        float openSize = holder.getOpenOffset();
                        animateSwipeOpen(ll_list_container_swipe, openSize, 300);
                    } else {
                        UiUtil.logDebug(getClass().getSimpleName(), "view holder is null !!");
                    }
                }

                // Three chained animations: slide left by openOffeset in 100 ms, then to
                // swipeRightSize in 500 ms, then back to 0 in 500 ms. For the "All" row with an
                // open offset of 200, translationX goes 0 → -200 → 300 → 0.
                private void animateSwipeOpen(final View swipe, float openOffeset, final float swipeRightSize) {
                    ViewCompat.animate(swipe).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            animateSwipeClose(swipe, swipeRightSize);
                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    }).setInterpolator(new LinearOutSlowInInterpolator()).translationX(-openOffeset).setDuration(100L).start();
                }

                private void animateSwipeClose(View swipe, float swipeSize) {
                    ViewCompat.animate(swipe).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            clearSwipeAnimation(swipe, 0);
                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    }).setInterpolator(new LinearOutSlowInInterpolator()).translationX(swipeSize).setDuration(500L).start();
                }

                // Called with offset 0, so translationX(-offset) returns the row to its resting
                // position before the animation is cleared.
                private void clearSwipeAnimation(final View swipe, float offset) {
                    ViewCompat.animate(swipe).setListener(new ViewPropertyAnimatorListener() {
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
                    }).setInterpolator(new LinearOutSlowInInterpolator()).translationX(-offset).setDuration(500L).start();
                }
            }, 50);

        }
    };

    void createShoppingList(String listName) {
        // No local duplicate check is made here, unlike rename; the server's reply decides, and
        // createListSuccessListener shows its message.
        String globalId = AppPrefs.getInstance(getActivity()).getGlobalId();
        Request_CreateShoppingList requestObject = new Request_CreateShoppingList(listName, globalId);
        Gson gson = new Gson();
        String jsonString = gson.toJson(requestObject);
        String url = HelperVolley.buildApiUri("/createShoppingList/v2").toString();
        HelperVolley.callApiWithJson(getActivity(), url, "createShoppingList/v2", createListSuccessListener, jsonString, MessageBean.class);
    }

    /**
     * Reloads the list when the numeric response code means success. When a failure comes with a
     * message, the refresh flag is set so the next onResume reloads the list even though nothing
     * is reloaded now.
     */
    private Response.Listener<MessageBean> createListSuccessListener = new Response.Listener<MessageBean>() {
        @Override
        public void onResponse(MessageBean messageBean) {
            UiUtil.setBusy(getActivity(), false);
            if (Integer.parseInt(messageBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                refreshList();
            } else {
                if (AppUtil.isValidString(messageBean.getMessage())) {
                    UiUtil.createTwoButtonDialog(getActivity(), "", messageBean.getMessage(), null, "Ok").show();
                    LocalManager.getInstance().setRefreshShoppingList(true);
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.error_unknown_issue), null, "OK").show();
                }
            }
        }
    };

    public void searchLists(String query) {
        Timber.d("showSearchResult searchKey =" + query);
        Bundle b = new Bundle();
        b.putString("SEARCH_KEY", query);
        AddFragments.addFragmentToActivity(getActivity(), b, FragmentShoppingListForSearch.class);
    }

    /**
     * Raw Comparator used for every sort of shoppingListBeans; compare casts both arguments to
     * ShoppingListItem.
     */
    public static class ShoppingListComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((ShoppingListItem) o1, (ShoppingListItem) o2);
        }

        // Orders items by their type constant.
        public int compareItems(ShoppingListItem item1, ShoppingListItem item2) {
            // Subtraction cannot overflow because the types lie between 0 and 5, and equal types
            // give 0, so the stable sort keeps their order.
            return item1.getType() - item2.getType();
        }
    }

    /**
     * One RecyclerView row. Its payload depends on its type: ShoppingListBean for ALL and ITEM,
     * RecommendedListBean for RECOMMEND and EVENT, null for HEADER, and ListLWHProductsCount for
     * LWH. The type constants also set the display order.
     */
    public static class ShoppingListItem {
        public static final int TYPE_RECOMMEND = 0;
        public static final int TYPE_EVENT = 1;
        public static final int TYPE_HEADER = 2;
        public static final int TYPE_ALL = 3;
        public static final int TYPE_ITEM = 4;
        public static final int TYPE_LWH = 5;
        private int type;
        private Object item;

        public ShoppingListItem(int type, Object item) {
            this.type = type;
            this.item = item;
        }

        public int getType() {
            return type;
        }

        public Object getItem() {
            return item;
        }
    }

    /**
     * Implemented by onShoppingItemClickListener and passed to ShoppingListAdapter_New, which
     * reports row taps and swipe actions through it.
     */
    public interface OnShoppingItemClickListener {
        void onEditListName(ShoppingListBean shoppingListBean);

        void onDeleteList(ShoppingListBean shoppingListBean);

        void onEditRecommendedListName(RecommendedListBean recommendedListBean);

        void onDeleteRecommendedList(RecommendedListBean recommendedListBean);

        void onScheduleList(ShoppingListBean shoppingListBean);

        void onDeactivateSchedule(ShoppingListBean shoppingListBean);

        void onListItemClick(ShoppingListBean shoppingListBean);

        void onRecommendedItemClick(RecommendedListBean recommendedListBean);

        void onEventItemClick(RecommendedListBean recommendedListBean);

        void onStartShoppingClick();

        void onAddListToCart(ShoppingListBean shoppingListBean);

        void onAddRecommendedListToCart(RecommendedListBean recommendedListBean);
    }

    /**
     * Adds the buyer-preference count as a TYPE_LWH row, which sorts after every other type, then
     * re-sorts and redraws. It also clears the busy indicator.
     */
    private Response.Listener<ListLWHProductsCount> lwhProductCount = new Response.Listener<ListLWHProductsCount>() {
        @Override
        public void onResponse(ListLWHProductsCount mListLWHProducts) {
            addListItem(mListLWHProducts, ShoppingListItem.TYPE_LWH);
            Collections.sort(shoppingListBeans, new ShoppingListComparator());
            shoppingListAdapter.notifyDataSetChanged();
            UiUtil.setBusy(getActivity(), false);
        }
    };
    private void fetchBuyerPreferenceCounts() {
        // The request body is an empty Request_Basic serialized with Gson; the reply goes to
        // lwhProductCount.
        Request_Basic body=new Request_Basic();
        Gson gson = new Gson();
        String json = gson.toJson(body);
        String url = HelperVolley.buildApiUri("/getBuyerProductPreferencesByCount").toString();
        HelperVolley.callApiWithJson(getActivity(), url, "getBuyerProductPreferencesByCount", lwhProductCount, json, ListLWHProductsCount.class);
    }
}
