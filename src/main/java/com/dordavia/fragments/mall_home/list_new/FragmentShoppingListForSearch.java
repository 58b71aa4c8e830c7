/*
 * Shows the shopping lists that match a product search key and lets the user open, rename, delete,
 * schedule or add them to the cart. onCreate reads the mode flag and search key from the fragment
 * arguments. onCreateView inflates one of two layouts, wires the RecyclerView with swipe-open rows
 * and fires searchLists. The Volley reply to that search reaches searchListener, which rebuilds
 * shoppingListBeans in place and hands it to the adapter. Row actions come back through
 * onShoppingItemClickListener; rename and delete replies land in modifyListListener, which flags a
 * refresh in LocalManager and repeats the search with the stored searchKey.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import com.dordavia.fragments.mall_home.list_new.adapter.ShoppingListAdapter_New;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_CreateShoppingList;
import com.dordavia.requestbody.Request_DeleteShoppingList;
import com.dordavia.requestbody.Request_EditShoppingListName;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Hosted inside a NoDrawerActivity, whose search bar and badges it toggles in onCreateView,
 * onResume and onDestroyView.
 */
public class FragmentShoppingListForSearch extends BaseFragment {


    /**
     * Swapped with the RecyclerView: shown by showNoResults when a search produces no rows, hidden
     * again when shopping lists come back.
     */
    @BindView(R.id.tv_no_items)
    TextView tvNoSearchResults;

    @BindView(R.id.ll_list_add_container)
    LinearLayout llListAddContainer;

    @BindView(R.id.ll_list_helper_container)
    LinearLayout llListHelperContainer;

    @BindView(R.id.ll_list_scan_reciept_container)
    LinearLayout llListScanReceiptContainer;

    /**
     * A RelativeLayout despite its prefix; onSlideComplete and hideSearchBar always show either
     * this or llListActionContainer, never both.
     */
    @BindView(R.id.ll_list_search_container)
    RelativeLayout llListSearchContainer;

    @BindView(R.id.ll_list_action_container)
    LinearLayout llListActionContainer;

    /**
     * Typing here and pressing the keyboard's search action starts a new search through
     * onSearchListClicked.
     */
    @BindView(R.id.ed_search)
    public EditText edSearch;

    /**
     * Set from the "isShopListFromSearch" argument in onCreate; onCreateView uses it to choose
     * between the search and the regular layout.
     */
    private boolean isShopListFromSearch = false;
    private Unbinder unbinder;
    private View mRootView;
    private RecyclerView rvShoppingList;
    /**
     * Last key sent to the server. Every later refresh (after a modify, create, schedule reply,
     * resume or login) reuses it, and the detail screens receive it under "SEARCH_KEY".
     */
    String searchKey = "";

    private ShoppingListAdapter_New shoppingListAdapter;
    private SwipeOpenItemTouchHelper helper;

    /**
     * Assigned in onCreateView only in regular mode and only for a NoDrawerActivity host, then
     * assigned again in onResume by an unconditional cast.
     */
    private NoDrawerActivity noDrawerActivity;
    /**
     * The same list object is given to the adapter each time; searchListener clears and refills it
     * in place, and the rename duplicate check scans it.
     */
    private ArrayList<FragmentShoppingList_New.ShoppingListItem> shoppingListBeans = new ArrayList<>();


    /**
     * Routes adapter row callbacks to this fragment's methods; onStartShoppingClick and
     * onEventItemClick have empty bodies, so those actions do nothing on this screen.
     */
    private FragmentShoppingList_New.OnShoppingItemClickListener onShoppingItemClickListener = new FragmentShoppingList_New.OnShoppingItemClickListener() {

        @Override
        public void onEditListName(ShoppingListBean shoppingListBean) {
            editShoppingListName(shoppingListBean);
        }

        @Override
        public void onDeleteList(ShoppingListBean shoppingListBean) {
            deleteShoppingList(shoppingListBean);
        }

        @Override
        public void onEditRecommendedListName(GetShoppingLists.RecommendedListBean recommendedListBean) {
            editRecommendedListName(recommendedListBean);
        }

        @Override
        public void onDeleteRecommendedList(GetShoppingLists.RecommendedListBean recommendedListBean) {
            deleteRecommendedList(recommendedListBean);

        }

        @Override
        public void onScheduleList(ShoppingListBean shoppingListBean) {
            // ScheduleListFragment reads the chosen bean from the "selected_item" key, so the bean
            // is passed whole as a Serializable.
            Bundle args = new Bundle();
            args.putSerializable("selected_item", shoppingListBean);
            AddFragments.addFragmentToActivity(getActivity(), args, ScheduleListFragment.class);
        }

        @Override
        public void onDeactivateSchedule(ShoppingListBean shoppingListBean) {
            deactivateSchedule(shoppingListBean);
        }

        @Override
        public void onListItemClick(ShoppingListBean shoppingListBean) {
            openShoppingListDetail(shoppingListBean);
        }

        @Override
        public void onStartShoppingClick() {

        }


        @Override
        public void onRecommendedItemClick(GetShoppingLists.RecommendedListBean recommendedListBean) {
            openRecommendedListDetail(recommendedListBean);
        }

        @Override
        public void onAddListToCart(ShoppingListBean shoppingListBean) {
            addShoppingListToCart(shoppingListBean);
        }

        @Override
        public void onAddRecommendedListToCart(GetShoppingLists.RecommendedListBean recommendedListBean) {
            addRecommendedListToCart(recommendedListBean);

        }

        @Override
        public void onEventItemClick(GetShoppingLists.RecommendedListBean recommendedListBean) {


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString returns null when "SEARCH_KEY" is absent, so searchKey can be null if the
        // arguments hold only the flag.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isShopListFromSearch = bundle.getBoolean("isShopListFromSearch", false);
            searchKey = bundle.getString("SEARCH_KEY");
        }
        // Clears any pending refresh request so that onResume does not repeat the search that
        // onCreateView is about to start.
        LocalManager.getInstance().setRefreshShoppingList(false);
        AppTrackingWrapper.trackScreenView(getActivity(), "Shopping List");
    }

    @Override
    public void onDestroyView() {
        // Returns the host's badges and search bar to their hidden state before unbind releases
        // the ButterKnife-bound views; after unbind those fields must not be touched.
        super.onDestroyView();
        noDrawerActivity.setCartBadgeShown(false);
        noDrawerActivity.setNotificationBadgeShown(false);
        noDrawerActivity.hideSearchBar();
        unbinder.unbind();
    }

    private void deleteRecommendedList(GetShoppingLists.RecommendedListBean deleteItem) {
        // The global id fills both of the last two constructor arguments; the "listType" parameter
        // tells the server which kind of list is being deleted.
        Request_DeleteShoppingList requestBody = new Request_DeleteShoppingList(deleteItem.getUserId(), deleteItem.getListName(), deleteItem.getGlobalId(), deleteItem.getGlobalId());
        Map<String, String> params = new HashMap<String, String>();
        params.put("listType", deleteItem.getListType());
        DataFetcher.deleteShoppingList(getActivity(), params, requestBody, modifyListListener, MessageBean.class);
    }

    private void deleteShoppingList(ShoppingListBean deleteItem) {
        // User-created lists are deleted with an empty parameter map, unlike recommended lists,
        // which send listType.
        Request_DeleteShoppingList requestBody = new Request_DeleteShoppingList(deleteItem.getUserId(), deleteItem.getListName(), deleteItem.getGlobalId(), deleteItem.getGlobalId());
        HashMap<String, String> params = new HashMap<String, String>();
        DataFetcher.deleteShoppingList(getActivity(), params, requestBody, modifyListListener, MessageBean.class);
    }

    private void editShoppingListName(final ShoppingListBean score) {
        // The second button, "Done", reports result 2 from getResult; Cancel and back dismissal
        // fall through without any request.
        final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Edit list name", "Enter new list name.", getResources().getString(R.string.Cancel), "Done");
        dialog.showInput("List name");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TwoButtonDialog tbd = (TwoButtonDialog) dialogInterface;
                if (tbd.getResult() == 2) {
                    final String input = tbd.getInputText();
                    // Input made only of whitespace is rejected with a toast, but accepted text
                    // goes to renameShoppingList untrimmed, so surrounding spaces reach the
                    // server.
                    if (!input.trim().equalsIgnoreCase("")) {
                        renameShoppingList(tbd.getInputText(), score);
                    } else {
                        Toast.makeText(getActivity(), "Please enter new list name.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }

    private void editRecommendedListName(final GetShoppingLists.RecommendedListBean fSCVBean) {
        final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Edit list name", "Enter new list name.", getResources().getString(R.string.Cancel), "Done");
        dialog.showInput("List name");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TwoButtonDialog tbd = (TwoButtonDialog) dialogInterface;
                if (tbd.getResult() == 2) {
                    final String input = tbd.getInputText();
                    // Same validation as the user-list rename; only the target method differs,
                    // because recommended lists need the listType parameter.
                    if (!input.trim().equalsIgnoreCase("")) {
                        renameRecommendedList(tbd.getInputText(), fSCVBean);
                    } else {
                        Toast.makeText(getActivity(), "Please enter new list name.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }

    // Creates a shopping list from the name entered in the dialog
    class CreateListDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {

            TwoButtonDialog tbd = (TwoButtonDialog) dialogInterface;


            // Unlike the rename dialogs, the name is trimmed before use, e.g. "  Weekly " becomes
            // "Weekly".
            if (tbd.getResult() == 2) {
                final String listName = tbd.getInputText();

                if (!listName.trim().equalsIgnoreCase("")) {
                    createShoppingList(listName.trim());
                } else {
                    Toast.makeText(getActivity(), "Please enter new list name.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void renameRecommendedList(String listName, GetShoppingLists.RecommendedListBean score) {

        // Duplicate check covers only type-4 rows (user lists other than "All") among the current
        // search results, compared case-insensitively: renaming to "milk" while "Milk" is shown
        // stops here with a dialog and sends nothing.
        if (shoppingListBeans != null && shoppingListBeans.size() > 0) {
            for (int a = 0; a < shoppingListBeans.size(); a++) {
                if (shoppingListBeans.get(a).getType() == 4)
                    if (((ShoppingListBean) shoppingListBeans.get(a).getItem()).getListName().equalsIgnoreCase(listName)) {
                        UiUtil.createTwoButtonDialog(getActivity(),
                                "Shopping List",
                                "A shopping list already exists with the newly provided list name.",
                                null,
                                "OK").show();

                        return;
                    }
            }
        }

        // The request carries the signed-in user id from LocalManager, the old name from the bean
        // and the new name; the bean itself is not changed locally, and the new name appears after
        // modifyListListener re-runs the search.
        Request_EditShoppingListName requestBody = new Request_EditShoppingListName(
                LocalManager.getInstance().getUserID(), score.getListName(), listName, score.getGlobalId());
        Map<String, String> params = new HashMap<String, String>();
        // listType distinguishes recommended from event lists on the server; renameShoppingList
        // omits it.
        params.put("listType", score.getListType());
        DataFetcher.editShoppingListName(this.getActivity(), params, requestBody, modifyListListener, MessageBean.class);
    }

    private void renameShoppingList(String listName, ShoppingListBean score) {

        // Same local duplicate check as renameRecommendedList, against the regular list rows only.
        if (shoppingListBeans != null && shoppingListBeans.size() > 0) {
            for (int a = 0; a < shoppingListBeans.size(); a++) {
                if (shoppingListBeans.get(a).getType() == 4)
                    if (((ShoppingListBean) shoppingListBeans.get(a).getItem()).getListName().equalsIgnoreCase(listName)) {
                        UiUtil.createTwoButtonDialog(getActivity(),
                                "Shopping List",
                                "A shopping list already exists with the newly provided list name.",
                                null,
                                "OK").show();

                        return;
                    }
            }
        }

        Request_EditShoppingListName requestBody = new Request_EditShoppingListName(
                LocalManager.getInstance().getUserID(), score.getListName(), listName, score.getGlobalId());
        // Regular lists are renamed with an empty parameter map.
        HashMap<String, String> params = new HashMap<String, String>();
        DataFetcher.editShoppingListName(this.getActivity(), params, requestBody, modifyListListener, MessageBean.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Search mode binds the search layout and names the screen for tracking; regular mode
        // binds the other layout and takes over the host's search bar.
        if (isShopListFromSearch) {
            setScreenName("Shopping List Search Result");
            mRootView = inflater.inflate(R.layout.fragment_shopping_list_new_search, container, false);
            unbinder = ButterKnife.bind(this, mRootView);


        } else {
            mRootView = inflater.inflate(R.layout.fragment_shopping_list_new, container, false);
            unbinder = ButterKnife.bind(this, mRootView);
            // The helper, scan-receipt and add containers are dimmed to 60 percent opacity in this
            // mode.
            llListHelperContainer.setAlpha(0.6f);
            llListScanReceiptContainer.setAlpha(0.6f);
            llListAddContainer.setAlpha(0.6f);

            tvNoSearchResults = mRootView.findViewById(R.id.tv_no_items);

            // noDrawerActivity is assigned only when the host is a NoDrawerActivity. The calls
            // that follow, and those in onDestroyView, use it directly.
            if (getActivity() instanceof NoDrawerActivity) {
                noDrawerActivity = (NoDrawerActivity) getActivity();
            }

            // These host calls depend on the instanceof check above having assigned
            // noDrawerActivity.
            noDrawerActivity.showSearchBar();
            noDrawerActivity.setNotificationBadgeShown(false);
        }

        // Forces focus and a visible cursor when the finger lifts; returning false lets the
        // EditText still handle the touch itself, including opening the keyboard.
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    edSearch.requestFocus();
                    edSearch.setCursorVisible(true);
                }

                return false;
            }
        });

        rvShoppingList = mRootView.findViewById(R.id.rv_shopping_list);
        rvShoppingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        shoppingListAdapter = new ShoppingListAdapter_New(onShoppingItemClickListener);
        rvShoppingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvShoppingList.setAdapter(shoppingListAdapter);
        // Rows can be swiped open in either horizontal direction; setCloseOnAction makes an open
        // row close again once one of its actions is used.
        helper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END));
        helper.attachToRecyclerView(rvShoppingList);
        helper.setCloseOnAction(true);
        // Initial search uses the key from the arguments; results arrive asynchronously in
        // searchListener.
        searchLists(searchKey);
        return mRootView;
    }

    @OnEditorAction(R.id.ed_search)
    public boolean onSearchListClicked(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Text rejected by AppUtil.isValidString
        // sends no request, yet the keyboard still closes and true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            if (AppUtil.isValidString(edSearch.getText().toString())) {
                searchLists(edSearch.getText().toString());
            }

            hideKeyboard();
            return true;
        }
        return false;
    }

    private void searchLists(String searchKey) {
        // The key is stored before the mall check, so it is kept for later refreshes even when no
        // request is sent.
        this.searchKey = searchKey;
        String guId = AppPrefs.getInstance(getActivity()).getGlobalId();
        String senderApp = AppPrefs.getInstance(getActivity()).getSenderApp();

        // Without a current mall that has a valid id, nothing is sent and the list shown stays
        // unchanged.
        if(LocalManager.getInstance().getMall() != null && AppUtil.isValidString(LocalManager.getInstance().getMall().getMallId())){
            // The request body, built from user id, mall id, global id, sender app and key, is
            // serialized with Gson and posted to /searchListsByProduct; the reply is parsed as
            // GetShoppingLists and delivered to searchListener.
            RequestSearchListsByProduct requestBody = new RequestSearchListsByProduct(LocalManager.getInstance().getUserID(), LocalManager.getInstance().getMall().getMallId(), guId, senderApp, searchKey);
            Gson gson = new Gson();
            String jsonString = gson.toJson(requestBody);
            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/searchListsByProduct").toString(), "searchListsByProduct", searchListener, jsonString, GetShoppingLists.class);
        }

    }

    /**
     * Turns a search reply into adapter rows, updates the empty-state view, reacts to the reply's
     * response code and finally collapses the search bar.
     */
    Response.Listener<GetShoppingLists> searchListener = new Response.Listener<GetShoppingLists>() {
        @Override
        public void onResponse(GetShoppingLists getShoppingLists) {
            handleSearchResults(getShoppingLists);
        }
        public void handleSearchResults(GetShoppingLists responseSearchLists) {
            // The list is emptied first, so rows from a previous search never mix with the new
            // ones.
            shoppingListBeans.clear();
            if (responseSearchLists != null && responseSearchLists.getShoppingListBeans() != null && responseSearchLists.getShoppingListBeans().size() > 0) {
                rvShoppingList.setVisibility(View.VISIBLE);
                tvNoSearchResults.setVisibility(View.GONE);
                AppPrefs.getInstance(getActivity()).getGlobalId();
                if (responseSearchLists.getShoppingListBeans().size() > 0) {
                    // Row types drive the adapter: 2 is a header with no data, added once when any
                    // shopping lists exist; 3 is the list named "All"; 4 is any other user list.
                    addListItem(null, 2);
                    for (ShoppingListBean bean : responseSearchLists.getShoppingListBeans()) {
                        int seedType = 4;
                        // The "All" match ignores case, so "all" or "ALL" also becomes a type-3
                        // row.
                        if (bean.getListName().equalsIgnoreCase("All")) {
                            seedType = 3;
                        }
                        addListItem(bean, seedType);
                    }
                }
            }

            if (responseSearchLists != null && responseSearchLists.getRecommendedListBeans() != null && responseSearchLists.getRecommendedListBeans().size() > 0) {

                for (GetShoppingLists.RecommendedListBean r : responseSearchLists.getRecommendedListBeans()) {
                    Timber.d("bean= " + r.getListName() + " ");
                    // Recommended entries become type 0, "Event List" entries type 1, both matched
                    // ignoring case; any other listType is dropped. Example: lists "All" and
                    // "Milk" plus one recommended list give rows 2, 3, 4 and 0 before sorting.
                    if (r.getListType().equalsIgnoreCase("recommended")) {
                        addListItem(r, 0);
                    } else if (r.getListType().equalsIgnoreCase("Event List")) {
                        addListItem(r, 1);
                    }
                }
            }

            if (shoppingListBeans.size() > 0) {
                // ShoppingListComparator decides the final row order, so the insertion order above
                // only matters for items it treats as equal.
                Collections.sort(shoppingListBeans, new FragmentShoppingList_New.ShoppingListComparator());
            }


            shoppingListAdapter.setDataSrc(shoppingListBeans);
            shoppingListAdapter.notifyDataSetChanged();

            // Covers a null reply as well as an empty one, since nothing was added in either case.
            if (shoppingListBeans.size() == 0) {
                showNoResults();
            }


            // A missing message or a code of "0" counts as normal. Code "99" offers a login; any
            // other code clears the saved list tab, tab position and list name, clears the saved
            // bundle and shows the server message.
            if (responseSearchLists != null &&  responseSearchLists.getMessageBean() != null && AppUtil.isValidString(responseSearchLists.getMessageBean().getResponseCode()) && !responseSearchLists.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
                if (responseSearchLists.getMessageBean().getResponseCode().equalsIgnoreCase("99")) {
                    // show alert and login button
                    showLoginAlert(responseSearchLists.getMessageBean().getMessage());
                } else {

                    AppPrefs.getInstance(getActivity()).setEListsTab("");
                    AppPrefs.getInstance(getActivity()).setTabPosition(-1);
                    AppPrefs.getInstance(getActivity()).setListName("");

                    // show alert
                    String msg = responseSearchLists.getMessageBean().getMessage();
                    TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Alert!", msg, null, "OK");
                    AppPrefs.getInstance(getActivity()).saveFromBundle((Bundle) null);
                    dialog.show();
                }
            } else {
                // On a normal reply the same three saved preferences are reset, so each successful
                // search forgets any saved list selection.
                AppPrefs.getInstance(getActivity()).setEListsTab("");
                AppPrefs.getInstance(getActivity()).setTabPosition(-1);
                AppPrefs.getInstance(getActivity()).setListName("");
            }
            // Runs for every reply, so the busy indicator clears and the search bar collapses
            // whatever the outcome.
            UiUtil.setBusy(getActivity(), false);
            hideSearchBar();
        }
    };

    @OnClick(R.id.img_view_delete_search)
    public void onViewClicked() {
        // Opens the search bar with an empty field and the keyboard raised.
        onSlideComplete();

    }

    @OnClick(R.id.img_close_search)
    public void onSearchViewClicked() {
        // hideSearchBar clears the text as well; the clear here runs before the keyboard is
        // hidden.
        edSearch.getText().clear();
        hideSearchBar();

    }

    private void onSlideComplete() {
        // Opens the keyboard, empties the field and replaces the action row with the search row;
        // hideSearchBar reverses it.
        showKeyboard();
        edSearch.getText().clear();
        llListSearchContainer.setVisibility(View.VISIBLE);
        llListActionContainer.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        edSearch.setCursorVisible(false);
        // Requires an attached activity, since both the system service and the window token come
        // from it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
    }

    private void showKeyboard() {
        edSearch.requestFocus();
        edSearch.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        imm.showSoftInput(edSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showNoResults() {
        rvShoppingList.setVisibility(View.GONE);
        tvNoSearchResults.setVisibility(View.VISIBLE);
    }

    private void hideSearchBar() {
        // Called after every search reply and from the close button, so the action row returns
        // once results are shown.
        hideKeyboard();
        llListActionContainer.setVisibility(View.VISIBLE);
        llListSearchContainer.setVisibility(View.GONE);
        edSearch.getText().clear();
    }

    private void openRecommendedListDetail(GetShoppingLists.RecommendedListBean recPosition) {
        // The detail screen opens only when the list has products; an empty or null product list
        // shows a dialog instead.
        if (recPosition.getProductList() != null && recPosition.getProductList().size() > 0) {

            Bundle b = new Bundle();
            b.putString("ListName", recPosition.getListName());
            b.putString("userId", recPosition.getUserId());
            b.putString("globalId", recPosition.getGlobalId());
            // "createdDate" carries the bean's updated date, not a creation date.
            b.putString("createdDate", recPosition.getUpdatedDate());
            b.putString("SEARCH_KEY", searchKey);
            AddFragments.startNoDrawerFragment(getActivity(), b, FragmentListDetail.class);

        } else {
            String strDialogMessage = "Currently , there is no Products in the shopping list " + recPosition.getListName();

            UiUtil.createTwoButtonDialog(getActivity(), "Shopping List", strDialogMessage,
                    null, "OK").show();

        }

    }

    private void openShoppingListDetail(ShoppingListBean detailPosition) {

        // A user list opens when it has products or receipt images; a list with only receipts
        // still opens, and a list with neither shows a dialog.
        if ((detailPosition.getProductList() != null && detailPosition.getProductList().size() > 0) || (detailPosition.getReceiptImages() != null && detailPosition.getReceiptImages().size() > 0)) {
            //We have a list to show

            ArrayList<String> receiptUril = new ArrayList<>();
            // Receipt image URLs are copied in order into a list; when there are no receipts an
            // empty list is still put in the bundle.
            if (detailPosition.getReceiptImages() != null && detailPosition.getReceiptImages().size() > 0) {
                //The IMage array is present in this object
                for (ShoppingListBean.ReceiptImage ri : detailPosition.getReceiptImages()) {
                    receiptUril.add(ri.getUrl());
                }
            }

            Bundle b = new Bundle();
            b.putString("ListName", detailPosition.getListName());
            b.putString("userId", detailPosition.getUserId());
            b.putString("globalId", detailPosition.getGlobalId());
            b.putStringArrayList("Receipt_Urls", receiptUril);
            b.putString("createdDate", detailPosition.getUpdatedDate());
            // Tells the detail screen, through LocalManager, that its items must be reloaded.
            LocalManager.getInstance().setListItemsNeedRefresh(true);
            b.putString("SEARCH_KEY", searchKey);
            AddFragments.startNoDrawerFragment(getActivity(), b, FragmentListDetail.class);

        } else {

            String strDialogMessage = "Currently , there is no Products in the shopping list " + detailPosition.getListName();
            UiUtil.createTwoButtonDialog(getActivity(), "Shopping List", strDialogMessage,
                    null, "OK").show();

        }

    }

    private void addRecommendedListToCart(GetShoppingLists.RecommendedListBean addTOCartPosition) {

        // Opens the same detail screen with addToCart set; unlike opening a list, there is no
        // product check and no search key is passed.
        Bundle b = new Bundle();
        b.putBoolean("addToCart", true);
        b.putString("ListName", addTOCartPosition.getListName());
        b.putString("userId", addTOCartPosition.getUserId());
        b.putString("globalId", addTOCartPosition.getGlobalId());
        b.putString("createdDate", addTOCartPosition.getUpdatedDate());
        AddFragments.startNoDrawerFragment(getActivity(), b, FragmentListDetail.class);

    }

    private void addShoppingListToCart(ShoppingListBean addTOCartPosition) {

        Bundle b = new Bundle();
        b.putBoolean("addToCart", true);
        b.putString("ListName", addTOCartPosition.getListName());
        b.putString("userId", addTOCartPosition.getUserId());
        b.putString("globalId", addTOCartPosition.getGlobalId());
        b.putString("createdDate", addTOCartPosition.getUpdatedDate());

        // Same add-to-cart hand-off as for recommended lists, built from the user list's fields.
        AddFragments.startNoDrawerFragment(getActivity(), b, FragmentListDetail.class);


    }

    private void addListItem(Object object, int seedType) {
        // Rows are appended in call order, and that order holds until searchListener sorts the
        // list.
        FragmentShoppingList_New.ShoppingListItem item = new FragmentShoppingList_New.ShoppingListItem(seedType, object);
        shoppingListBeans.add(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the host's title and badges each time the screen resumes.
        noDrawerActivity = (NoDrawerActivity) getActivity();
        noDrawerActivity.showTitleLayoutAlt();
        noDrawerActivity.setCartBadgeShown(true);
        noDrawerActivity.setNotificationBadgeShown(false);
        // A pending refresh, set by modifyListListener, hides the list until the new search reply
        // makes it visible again.
        if (LocalManager.getInstance().isRefreshShoppingList()) {
            rvShoppingList.setVisibility(View.GONE);
            searchLists(searchKey);
        }
        // After a cancelled login, the flag is cleared, the FragmentTabsFragment tab host is
        // switched to tab index 1 when it exists, and the saved bundle is cleared.
        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            Fragment fragment = AddFragments.getFragmentManager(getActivity()).findFragmentByTag("FragmentTabsFragment");
            if (fragment instanceof FragmentTabsFragment) {
                FragmentTabHost host = ((FragmentTabsFragment) fragment).onSlideComplete();
                if (host != null) {
                    host.setCurrentTab(1);
                }
            }
            AppPrefs.getInstance(getActivity()).saveFromBundle((Bundle) null);
        }
        // After a successful login the flag is cleared and the search is repeated; when both flags
        // are set, two search requests go out.
        if (LocalManager.getInstance().isAfterSuccessfulLogin()){
            UiUtil.logDebug(getClass().getSimpleName(), "====================== isAfterSuccessfuleLogin()");
            LocalManager.getInstance().setAfterSuccessfulLogin(false);
            searchLists(searchKey);
        }
    }

    private void showLoginAlert(String msg) {
        // show alert
        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), "Alert!", msg, "Cancel", "Login");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TwoButtonDialog twb = (TwoButtonDialog) dialog;
                // Result 2 is the "Login" button: the host is cast to TabPagerSetupActivity to
                // open the login screen, and "getShoppingLists/v2" is recorded as the current API
                // in LocalManager.
                if (twb.getResult() == 2) {
                    TabPagerSetupActivity noDrawerActivity = (TabPagerSetupActivity) getActivity();
                    noDrawerActivity.openLoginScreen();
                    LocalManager.getInstance().setCurrentApi("getShoppingLists/v2");
                } else {
                    // Cancel clears the saved bundle and redraws the existing rows without a new
                    // request.
                    AppPrefs.getInstance(getActivity()).saveFromBundle((Bundle) null);
                    if (shoppingListAdapter != null)
                        shoppingListAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.show();
    }

    /**
     * Handles replies from /deactivateListSchedule, sent by deactivateSchedule.
     */
    Response.Listener<ResponseAddOrDeScheduleList> addOrDeScheduleListListener =
            new Response.Listener<ResponseAddOrDeScheduleList>() {
                @Override
                public void onResponse(ResponseAddOrDeScheduleList responseAddOrDeScheduleList) {
                    showScheduleResult(responseAddOrDeScheduleList);
                }

                public void showScheduleResult(final ResponseAddOrDeScheduleList scheduleList) {
                    // The server message becomes the dialog text. The listener registered through
                    // setNegativeListener dismisses the dialog and repeats the search, so the
                    // schedule state shown is refreshed only after the user taps.
                    final TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(), null, "" + scheduleList.getMessage(), null, "OK");
                    twoButtonDialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            twoButtonDialog.dismiss();
                            searchLists(searchKey);
                        }
                    });
                    twoButtonDialog.show();
                }
            };

    public void deactivateSchedule(ShoppingListBean bean) {
        // The request identifies the schedule by list name alone; Timber logs its JSON before
        // posting.
        RequestDeactivateScheduleList scheduleList = new RequestDeactivateScheduleList(bean.getListName());
        String jsonString = new Gson().toJson(scheduleList);
        Timber.d("De-Activate - ScheduleListRequest : " + jsonString);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/deactivateListSchedule").toString(), "deactivateListSchedule", addOrDeScheduleListListener, jsonString, ResponseAddOrDeScheduleList.class);
    }

    private void createShoppingList(String listName) {
        // New lists are keyed by the device's global id from AppPrefs rather than the user id, and
        // posted to /createShoppingList/v2.
        String globalyUniqueID = AppPrefs.getInstance(getActivity()).getGlobalId();
        Request_CreateShoppingList request = new Request_CreateShoppingList(listName, globalyUniqueID);
        String jsonString = new Gson().toJson(request);

        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/createShoppingList/v2").toString(),
                "createShoppingList/v2", createListListener(), jsonString, MessageBean.class);
    }

    /**
     * Each create request gets its own listener instance from this factory.
     */
    private Response.Listener<MessageBean> createListListener() {
        return new Response.Listener<MessageBean>() {
            public void onResponse(MessageBean messageBean) {
                handleCreateResponse(messageBean);
            }

            public void handleCreateResponse(MessageBean messageBean) {
                UiUtil.setBusy(getActivity(), false);
                // The response code is parsed with Integer.parseInt, so a numeric code is
                // expected; on success the search re-runs and a toast confirms creation.
                if (Integer.parseInt(messageBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    searchLists(searchKey);
                    UiUtil.showShortToast(getContext(), "List Created");
                } else {
                    // Failures show the server message when AppUtil.isValidString accepts it,
                    // otherwise the generic server_msg string.
                    if (AppUtil.isValidString(messageBean.getMessage())) {
                        UiUtil.createTwoButtonDialog(getActivity(), "", messageBean.getMessage(), null, "Ok").show();
                    } else {
                        UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.server_msg),
                                null, "OK").show();
                    }
                }
            }
        };
    }

    /**
     * Shared by the rename and delete requests for both list kinds.
     */
    Response.Listener<MessageBean> modifyListListener = new Response.Listener<MessageBean>() {
        @Override
        public void onResponse(MessageBean messageBean) {
            handleModifyResponse(messageBean);
        }

        public void handleModifyResponse(MessageBean messageBean) {
            UiUtil.setBusy(getActivity(), false);
            //request a list refresh from shopping lists tab
            LocalManager.getInstance().setRefreshShoppingList(true);
            // On success any server message is toasted and the search is repeated, so the changed
            // or removed list shows up at once.
            if (messageBean != null && Integer.parseInt(messageBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                if (AppUtil.isValidString(messageBean.getMessage())) {
                    Toast.makeText(getActivity(), messageBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
                searchLists(searchKey);
            } else {
                // Failures show the server message when there is one, otherwise the generic
                // server_msg text.
                if (AppUtil.isValidString(messageBean.getMessage())) {
                    TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(), "", messageBean.getMessage(), null, "OK");
                    twoButtonDialog.show();
                } else {
                    TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.server_msg), null, "OK");
                    twoButtonDialog.show();
                }
            }
        }
    };

}
