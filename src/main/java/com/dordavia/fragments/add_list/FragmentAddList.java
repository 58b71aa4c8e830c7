/*
 * Runs a screen for naming a shopping list, gathering keyword items, optionally scheduling the
 * list, and then saving it to the server. One mixed list, addListDataSrc, backs the RecyclerView:
 * a suggestion row comes first, then an add-item row followed by keyword rows, and a schedule row
 * last when one exists. The adapters and picker dialogs report back through AddListClickListener.
 * There are two modes: a new list, whose name is typed and confirmed with Done, and the
 * list-detail flow, where the name and keywords come from arguments. Saving sends an update
 * request if LocalManager already knows the list name or in the detail flow, and a create request
 * otherwise. Each success handler then opens search results for one checked keyword, or
 * FragmentSelectItems when several are checked.
 */
package com.dordavia.fragments.add_list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.data_objects.request.RequestCreatePlaylist;
import com.dordavia.data_objects.request.RequestGetSuggestedKeywords;
import com.dordavia.data_objects.request.RequestUpdatePlaylist;
import com.dordavia.data_objects.response.ResponseCreatePlaylist;
import com.dordavia.data_objects.response.ResponseGetSuggestedKeywords;
import com.dordavia.data_objects.response.ResponseUpdatePlaylist;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.add_list.adapters.AdapterAddList;
import com.dordavia.fragments.add_list.adapters.AdapterSearchList;
import com.dordavia.fragments.add_list.models.AddItemDao;
import com.dordavia.fragments.add_list.models.ListItemDao;
import com.dordavia.fragments.add_list.models.ListName;
import com.dordavia.fragments.add_list.models.ListSearchDao;
import com.dordavia.fragments.add_list.models.ScheduleListDao;
import com.dordavia.fragments.mall_home.list_new.FragmentListDetail;
import com.dordavia.fragments.mall_home.list_new.FragmentShoppingList_New;
import com.dordavia.fragments.mall_home.search.SearchResultFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.HelperVolley;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import timber.log.Timber;

/**
 * The fields below are shared by the lifecycle methods, the click listener and the network
 * callbacks, so each async response reads whatever state the screen holds when it arrives.
 */
public class FragmentAddList extends BaseFragment {

    /**
     * Argument keys read in onActivityCreated and loadDetailKeywords when the screen opens from a
     * list detail.
     */
    public static final String FRAGMENT_LIST_DETAIL_FLOW_KEYWORDS = "FRAGMENT_LIST_DETAIL_FLOW_KEYWORDS";
    public static final String FRAGMENT_LIST_DETAIL_FLOW_CHECKED_KEYWORDS = "FRAGMENT_LIST_DETAIL_FLOW_CHECKED_KEYWORDS";
    private List<ListItemDao> keywordsFromListDetail;
    private List<ListItemDao> checkedkeywordsFromListDetail;
    public static final String FRAGMENT_LIST_DETAIL_FLOW_LIST_NAME = "FRAGMENT_LIST_DETAIL_FLOW_LIST_NAME";
    public static final String FRAGMENT_LIST_DETAIL_FLOW = "FRAGMENT_LIST_DETAIL_FLOW";
    public static final String FRAGMENT_LIST_DETAIL_FLOW_SCHEDULE_DETAILS = "FRAGMENT_LIST_DETAIL_FLOW_SCHEDULE_DETAILS";
    /**
     * isScheduleListEnabled follows the schedule toggle; isScheduleLUpdated is set only when the
     * toggle changes on a list that already exists, and it decides whether an update request
     * carries schedule fields at all.
     */
    private boolean isScheduleListEnabled = false;
    private boolean isScheduleLUpdated = false;
    /**
     * The same list instance is handed to ListSearchDao, so suggestions appended by
     * responseListener reach that row after a notifyDataSetChanged, without building a new DAO.
     */
    private List<String> listOfSearches;
    /**
     * Created in onCreate rather than onCreateView, so the rows survive a recreated view;
     * setupAdapters then reuses them through its null checks.
     */
    private List<Object> addListDataSrc;

    @BindView(R.id.edAddList)
    AutoCompleteTextView edAddList;
    @BindView(R.id.rv_add_list)
    RecyclerView rvAddList;

    String userGlobalId;

    private AdapterAddList adapterAddList;
    private AdapterSearchList adapterSearchList;
    private ListSearchDao searchDao;
    private AddItemDao addItemDao;
    private ScheduleListDao scheduleListDao;
    /**
     * Existing lists offered by the autocomplete on the name field; left null when the argument is
     * absent, and then no autocomplete adapter is attached.
     */
    private List<ListName> preExistingLists;
    /**
     * listName is the name the server knows; newListName holds the typed name only while a rename
     * of an already created list is pending (listNameUpdated).
     */
    private String listName;
    private String newListName;
    private boolean listNameUpdated;
    /**
     * Makes sure refreshList runs only on the first Done press, so the row states are toggled once
     * and not back and forth.
     */
    private boolean listRowsEnabled;
    private boolean fragmentListDetailFlow = false;
    private String fragmentListDetailFlowListName;
    Unbinder unbinder;
    private ShoppingListBean.ScheduleDetails scheduleDetails;

    @BindView(R.id.progress_bar_add_list)
    ProgressBar progressBar;

    @BindView(R.id.btn_select_items)
    Button btnSelectItems;
    private View view;
    /**
     * Set by a cast in onCreateView, so the host must be a NoDrawerActivity or the view creation
     * throws ClassCastException.
     */
    private NoDrawerActivity activity;
    Unregistrar unregistrar;

    /**
     * Key under which openSelectItems passes the checked keyword names to FragmentSelectItems.
     */
    public static final String KEYWORDS_KEY = "KEYWORDS_KEY";

    public FragmentAddList() {

    }

    /**
     * Called after a successful update so that the next save does not send the same rename or
     * schedule change again.
     */
    private void resetUpdateFlags() {
        listNameUpdated = false;
        isScheduleLUpdated = false;
    }

    /**
     * Registers the list as the add target in LocalManager before anything else, even when
     * listItemDao is null and only a toast follows.
     */
    private void showSearchResults(ListItemDao listItemDao) {
        LocalManager.getInstance().setAddToList(listName, userGlobalId);
        if (listItemDao != null) {
            Bundle bundle = new Bundle();
            // The keyword name fills the search key and both auto-suggestion fields, so the search
            // screen treats it as a picked suggestion.
            bundle.putString("searchKey", listItemDao.getName());
            bundle.putString("autoSuggestionType", listItemDao.getName());
            bundle.putString("autoSuggestionText", listItemDao.getName());
            bundle.putBoolean("SHOW_SLIDING", false);
            bundle.putBoolean("isForGlobalSearch", true);
            String className = SearchResultFragment.class.getName();
            Fragment search = Fragment.instantiate(getActivity(), className, bundle);
            showFragment(search, listItemDao.getName());
        } else {
            UiUtil.showLongToast(getActivity(), "Please select items");
        }
    }

    /**
     * Both host checks are independent ifs: a TabPagerSetupActivity host selects tab 8 and pushes
     * the fragment, and a NoDrawerActivity host replaces it and puts the keyword text in the
     * search bar.
     */
    private void showFragment(Fragment fragment, String textToSeatInBar) {
        if (getActivity() instanceof TabPagerSetupActivity) {
            UiUtil.selectTab(getActivity(), 8);
            ((TabPagerSetupActivity) getActivity()).pushFragment(fragment);
        }
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).replaceFragment(fragment);
            ((NoDrawerActivity) getActivity()).showSearchInputWithBar();
            ((NoDrawerActivity) getActivity()).dismissSearchInput();
            ((NoDrawerActivity) getActivity()).setSearchText(textToSeatInBar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTrackingWrapper.trackScreenView(getActivity(), "");
        // addListDataSrc must exist before setupAdapters runs in onActivityCreated, because that
        // method appends the first rows to it.
        addListDataSrc = new ArrayList<>();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the overlay shown in onActivityCreated and stops keyboard events before the
        // ButterKnife views are released.
        activity.hideOverlay();
        if (unregistrar != null) {
            unregistrar.unregister();
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the per-product state that LocalManager keeps for this add-to-list session, so a
        // later session starts empty.
        LocalManager.getInstance().getAddItemToListProductStateMap().clear();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_add_list_item, container, false);
        activity = (NoDrawerActivity) getActivity();
        unbinder = ButterKnife.bind(this, view);
        // The cursor is shown only while the soft keyboard is open; the null check covers
        // callbacks that arrive after unbind has cleared the bound views.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if(edAddList != null) {
                    edAddList.setCursorVisible(isOpen);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The overlay stays up until onDestroyView hides it.
        activity.showOverlay();
        userGlobalId = AppPrefs.getInstance(activity).getUserGlobalId();

        // Stays disabled until at least one keyword row is checked; loadDetailKeywords,
        // addItemToList and onItemChecked recompute it.
        btnSelectItems.setEnabled(false);

        if (getArguments().containsKey(FragmentShoppingList_New.PRE_EXISTING_LIST_KEY)) {
            preExistingLists = (List<ListName>) getArguments().getSerializable(FragmentShoppingList_New.PRE_EXISTING_LIST_KEY);
        }

        fragmentListDetailFlow = getArguments().getBoolean(FRAGMENT_LIST_DETAIL_FLOW, false);

        // When a list name is passed in, its schedule details are read and suggestions are
        // requested at once, without waiting for a Done press.
        if (getArguments().containsKey(FRAGMENT_LIST_DETAIL_FLOW_LIST_NAME)) {
            fragmentListDetailFlowListName = getArguments().getString(FRAGMENT_LIST_DETAIL_FLOW_LIST_NAME);
            scheduleDetails = (ShoppingListBean.ScheduleDetails) getArguments().getSerializable(FRAGMENT_LIST_DETAIL_FLOW_SCHEDULE_DETAILS);
            fetchSuggestedKeywords(fragmentListDetailFlowListName);
        }

        // In new-list mode with an empty name the rows are dimmed and not clickable until the
        // first Done calls refreshList.
        if (!fragmentListDetailFlow && edAddList.getText().toString().length() == 0) {
            dimRecyclerView();
        }
        // Order matters: setupAdapters must create adapterAddList before loadDetailKeywords,
        // because addItemToList calls notifyDataSetChanged on it.
        setupAdapters();
        loadDetailKeywords();
        initListNameField();
        setupEditListeners();
    }

    /**
     * Inserts keywords passed from the list detail, then sets their checked state, then sets the
     * button from the result.
     */
    private void loadDetailKeywords() {
        if (getArguments().containsKey(FRAGMENT_LIST_DETAIL_FLOW_KEYWORDS)) {
            keywordsFromListDetail = (List<ListItemDao>) getArguments().getSerializable(FRAGMENT_LIST_DETAIL_FLOW_KEYWORDS);

            if(getArguments().containsKey(FRAGMENT_LIST_DETAIL_FLOW_CHECKED_KEYWORDS)){
                checkedkeywordsFromListDetail = (List<ListItemDao>) getArguments().getSerializable(FRAGMENT_LIST_DETAIL_FLOW_CHECKED_KEYWORDS);
            }
            // loaded=true makes duplicate names skip silently instead of showing the "Item already
            // exist" toast.
            for (ListItemDao listItemDao :
                    keywordsFromListDetail) {
                addItemToList(listItemDao,true);

                // Without a checked-keywords list, each item keeps the selected flag it was
                // serialized with.
                if(checkedkeywordsFromListDetail != null && checkedkeywordsFromListDetail.size() > 0){
                    listItemDao.setSelected(isCheckedInList(listItemDao,checkedkeywordsFromListDetail));
                }
            }
        }
        
        if (fragmentListDetailFlow) {
            // Guarded because setupAdapters creates the schedule row only outside the detail flow.
            if(scheduleListDao != null) {
                scheduleListDao.toggleState();
            }
            adapterAddList.notifyDataSetChanged();
        }

        // The button is enabled if and only if at least one ListItemDao row is selected; the same
        // scan runs in onItemChecked.
        if(addListDataSrc != null){
        boolean enable = false;
            for (Object addListDataObj : addListDataSrc) {
                if(addListDataObj instanceof ListItemDao){
                    ListItemDao listItem = (ListItemDao)addListDataObj;
                    if(listItem.isSelected()){
                        enable = true;
                        break;
                    }
                }
            }
            btnSelectItems.setEnabled(enable);
        }
    }

    /**
     * Matches by exact name, and only entries flagged selected count. Example: the checked list
     * holds "milk" selected and "eggs" unselected, so "milk" returns true and "eggs" returns
     * false.
     */
    private boolean isCheckedInList(ListItemDao listItemDao, List<ListItemDao> checkedkeywordsFromListDetail) {
        for (ListItemDao item :
                checkedkeywordsFromListDetail) {
            if (item.getName().equals(listItemDao.getName()) && item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void initListNameField() {
        // In the detail flow with a name, the field is filled and locked so the list cannot be
        // renamed here. Otherwise the title becomes "Add List" and the keyboard is requested 300
        // ms later.
        if (fragmentListDetailFlow && !TextUtils.isEmpty(fragmentListDetailFlowListName)) {
            listName = fragmentListDetailFlowListName;
            edAddList.setText(fragmentListDetailFlowListName);
            edAddList.setEnabled(false);
            UiUtil.setActivityTitle(getActivity(), "Add Items");
            edAddList.setCursorVisible(false);

        } else {
            UiUtil.setActivityTitle(getActivity(), "Add List");
            edAddList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 300);
        }
    }

    private void setupEditListeners() {
        edAddList.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, rename versus set-name is decided. Example: "Weekly" was already
                // created and the user types "Weekly2", so listNameUpdated becomes true,
                // newListName becomes "Weekly2", and listName stays "Weekly" for the request.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (!TextUtils.isEmpty(listName) && LocalManager.getInstance().containsCreatedList(listName) &&
                            !listName.equals(edAddList.getText().toString())) {
                        listNameUpdated = true;
                        newListName = edAddList.getText().toString();
                    } else {
                        listName = edAddList.getText().toString();
                    }
                    // Suggestions are fetched for listName, which after a rename is still the old
                    // name.
                    fetchSuggestedKeywords(listName);
                    if (!listRowsEnabled) {
                        refreshList();
                        listRowsEnabled = true;
                    }
                    hideKeyboard();
                    // Returning true consumes the Done action; any other action returns false and
                    // falls through to default IME handling.
                    return true;
                }
                return false;
            }
        });

        edAddList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    edAddList.requestFocus();
                    edAddList.setCursorVisible(true);
                }
                // Returning false lets the normal touch handling (focus, selection, keyboard)
                // continue after the cursor is shown.
                return false;
            }
        });
    }

    private void hideKeyboard() {
        edAddList.setCursorVisible(false);
        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edAddList.getWindowToken(), 0);
    }

    private void showKeyboard() {
        edAddList.requestFocus();
        edAddList.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edAddList, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The result arrives asynchronously in responseListener, which appends to listOfSearches and
     * hides the progress bar.
     */
    private void fetchSuggestedKeywords(String listName) {
        RequestGetSuggestedKeywords request = new RequestGetSuggestedKeywords(listName);
        DataFetcher.getSuggestedKeywords(getActivity(), request, responseListener, ResponseGetSuggestedKeywords.class);
        showProgress();
    }

    /**
     * Flips the add-item and schedule rows to their other state and makes the rows fully opaque
     * and clickable, reversing dimRecyclerView.
     */
    private void refreshList() {
        addItemDao.toggleState();
        scheduleListDao.toggleState();
        rvAddList.setAlpha(1f);
        rvAddList.setClickable(true);
        adapterAddList.notifyDataSetChanged();
    }

    private void dimRecyclerView() {
        // Half alpha and not clickable, yet kept visible so the rows show as inactive.
        rvAddList.setAlpha(0.5f);
        rvAddList.setClickable(false);
        rvAddList.setVisibility(View.VISIBLE);
    }

    /**
     * On the first call this creates, in order, the suggestion row, the add-item row and, outside
     * the detail flow, the schedule row. On a later call with the DAOs kept, it toggles their
     * state instead of adding rows again.
     */
    private void setupAdapters() {
        if (listOfSearches == null) {
            listOfSearches = new ArrayList<>();
        }

        if (adapterSearchList == null) {
            if (preExistingLists != null) {
                adapterSearchList = new AdapterSearchList(getActivity(), R.layout.li_list_search,
                        preExistingLists, addListClickListener);
                // A threshold of 1 makes the autocomplete show matching existing lists after one
                // typed character.
                edAddList.setThreshold(1);
                edAddList.setAdapter(adapterSearchList);
            }
        } else {
            refreshList();
        }

        if (searchDao == null) {
            searchDao = new ListSearchDao(listOfSearches);
            addListDataSrc.add(searchDao);
        }
        if (addItemDao == null) {
            // The AddItemDao flag mirrors the detail flow, so the row is built already in its
            // detail-flow state there.
            if (fragmentListDetailFlow) {
                addItemDao = new AddItemDao(true);
            } else {
                addItemDao = new AddItemDao(false);
            }

            addListDataSrc.add(addItemDao);
        } else if (!fragmentListDetailFlow) {
            addItemDao.toggleState();
            btnSelectItems.setEnabled(true);
        }
        if (scheduleListDao == null && !fragmentListDetailFlow) {
            scheduleListDao = new ScheduleListDao(false);
            if (fragmentListDetailFlow && scheduleDetails != null && scheduleDetails.isActive()) {
                Date date = new Date(scheduleDetails.getStartDate());
                scheduleListDao.setDay(date.getDay());
                scheduleListDao.setMonth(date.getMonth());
                scheduleListDao.setYear(date.getYear());
                scheduleListDao.setFrequency(scheduleDetails.getScheduleFrequency());
            }
            addListDataSrc.add(scheduleListDao);

        } else if (!fragmentListDetailFlow) {
            scheduleListDao.toggleState();
        }
        // A new adapter is built on every call but always wraps the same addListDataSrc, so
        // positions stay in step with the list.
        adapterAddList = new AdapterAddList(getActivity(), addListDataSrc, addListClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvAddList.setLayoutManager(layoutManager);
        rvAddList.setAdapter(adapterAddList);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        UiUtil.setBusy(getActivity(), false);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        UiUtil.setBusy(getActivity(), false);
    }


    /**
     * Returns the position of the last add-item or keyword row, defaulting to 1. Example: [search,
     * add, schedule] gives 1, so a new keyword goes to index 2, ahead of the schedule row;
     * [search, add, A, schedule] gives 2, so the next one goes to 3.
     */
    private int findLastItemIndex() {
        int index = 1;
        for (int i = 0; i < addListDataSrc.size(); i++) {
            Object dao = addListDataSrc.get(i);
            if (dao instanceof AddItemDao || dao instanceof ListItemDao) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Names are compared with case-sensitive equals, so "Milk" and "milk" are both kept.
     */
    private void addItemToList(ListItemDao listItemDao, boolean loaded) {
        final boolean _default = false;
        boolean exist = _default;
        for (int i = 0; i < addListDataSrc.size(); i++) {
            Object dao = addListDataSrc.get(i);
            if (dao instanceof ListItemDao) {
                ListItemDao itemDao = (ListItemDao) dao;
                if (itemDao.getName().equals(listItemDao.getName())) {
                    exist = true;
                    break;
                }
            }
        }
        // New rows go after the last keyword and before the schedule row, which keeps the schedule
        // row last for the callbacks that read size() - 1.
        if (!exist) {
            int lastIndex = findLastItemIndex();
            addListDataSrc.add(lastIndex + 1, listItemDao);
            adapterAddList.notifyDataSetChanged();
            // This only enables the button, never disables it; unselected inserts leave it as it
            // was.
            if(listItemDao.isSelected()) {
                btnSelectItems.setEnabled(true);
            }
        } else if(!loaded){
            UiUtil.showLongToast(getActivity(), "Item already exist");
        }
    }

    /**
     * Shared by both adapters and the two picker dialogs. Scheduling runs as a chain: toggle on,
     * frequency picker, onFrequencySelected, date picker, onDateSelected.
     */
    AddListClickListener addListClickListener = new AddListClickListener() {
        @Override
        public void onScheduleToggled(boolean enable) {
            Timber.d("onTapScheduleList : " + enable);
            // Turning the schedule off clears its values and redraws the last row, which is
            // expected to be the schedule row.
            if (!enable) {
                scheduleListDao.clearSchedule();
                adapterAddList.notifyItemChanged(addListDataSrc.size() - 1);
            } else if (enable) {
                showFrequencyPicker();
            }
            isScheduleListEnabled = enable;
            // Only lists that already exist mark the schedule as updated; a new list sends its
            // schedule as part of the create request.
            if (LocalManager.getInstance().containsCreatedList(listName) || fragmentListDetailFlow) {
                isScheduleLUpdated = true;
            }
        }

        @Override
        public void onScheduleDisabled() {
            isScheduleListEnabled = false;
            scheduleListDao.clearSchedule();
            adapterAddList.notifyItemChanged(addListDataSrc.size() - 1);
        }

        @Override
        public void onAddItem(String suggested) {
            Timber.d("onAddItem : " + suggested);
            // Items added by hand start checked, so adding one enables the select button through
            // addItemToList.
            ListItemDao listItemDao = new ListItemDao(suggested);
            listItemDao.setSelected(true);
            addItemToList(listItemDao, false);
        }

        @Override
        public void onFrequencySelected(String frequency) {
            // Casts the last row to ScheduleListDao, relying on the schedule row staying at the
            // end of addListDataSrc.
            ScheduleListDao lastDao = (ScheduleListDao) addListDataSrc.get(addListDataSrc.size() - 1);
            Timber.d("frequency : " + frequency);
            lastDao.setFrequency(frequency);
            adapterAddList.notifyItemChanged(addListDataSrc.size() - 1);
            showDatePicker();
        }

        @Override
        public void onDateSelected(int year, int month, int day) {
            ScheduleListDao lastDao = (ScheduleListDao) addListDataSrc.get(addListDataSrc.size() - 1);
            lastDao.setDay(day);
            lastDao.setMonth(month);
            lastDao.setYear(year);
            adapterAddList.notifyItemChanged(addListDataSrc.size() - 1);
        }

        @Override
        public void onItemChecked(int position, boolean isChecked) {
            ((ListItemDao) addListDataSrc.get(position)).setSelected(isChecked);
            boolean enable = false;
            for (Object addListDataObj : addListDataSrc) {
                if(addListDataObj instanceof ListItemDao){
                    ListItemDao listItem = (ListItemDao)addListDataObj;
                    if(listItem.isSelected()){
                        enable = true;
                        break;
                    }
                }
            }
            btnSelectItems.setEnabled(enable);
            adapterAddList.notifyItemChanged(position);
        }

        @Override
        public void onKeywordSelected(int position, ListItemDao selected) {
            if (selected != null) {
                showSearchResults(selected);
            }
        }

        // When an existing list is picked from the autocomplete, its receipt image URLs are
        // collected, this screen is popped, and the list detail is opened with the list
        // identifiers.
        @Override
        public void onListNameClicked(ListName listName) {
            hideKeyboard();
            ArrayList<String> imageUrlList = new ArrayList<>();
            if (listName.getUrls() != null && listName.getUrls().size() > 0) {
                for (ShoppingListBean.ReceiptImage image :
                        listName.getUrls()) {
                    imageUrlList.add(image.getUrl());
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("ListName", listName.getListName());
            bundle.putString("userId", listName.getUserId());
            bundle.putString("globalId", listName.getGlobalId());
            bundle.putStringArrayList("Receipt_Urls", imageUrlList);
            bundle.putString("createdDate", listName.getCreatedDate());
            getActivity().getSupportFragmentManager().popBackStack();
            AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentListDetail.class);
        }

        @Override
        public void onFrequencyClick() {
            showFrequencyPicker();
        }
    };

    Response.Listener<ResponseGetSuggestedKeywords> responseListener = new Response.Listener<ResponseGetSuggestedKeywords>() {
        @Override
        public void onResponse(ResponseGetSuggestedKeywords response) {
            // A response code of "0" counts as success. Keywords are appended, not replaced, so
            // each Done press adds another batch to listOfSearches.
            if (response.getMessageBean() != null && response.getMessageBean().getResponseCode() != null &&
                    response.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
                listOfSearches.addAll(response.getShoppingListKeywords().getKeywords());
                adapterAddList.notifyDataSetChanged();
            }
            hideProgress();
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Re-enables the button that onBtnSelectItemsClicked disabled, so the user can retry
            // after a failed save.
            btnSelectItems.setEnabled(true);
            HelperVolley.handleError(error);
        }
    };


    /**
     * After a successful create, the name is stored as created so the next save takes the update
     * path, and the refresh flags tell other screens to reload.
     */
    Response.Listener<ResponseCreatePlaylist> onSelectItemsListener = new Response.Listener<ResponseCreatePlaylist>() {
        @Override
        public void onResponse(ResponseCreatePlaylist response) {
            Timber.d("Done : " + response.getMessage() + " " + response.getResponseCode());
            hideProgress();
            if (!response.getResponseCode().equalsIgnoreCase("0")) {
                UiUtil.showLongToast(getActivity(), response.getMessage());
                btnSelectItems.setEnabled(true);
                return;
            }
            LocalManager.getInstance().addCreatedList(listName);

            LocalManager.getInstance().setSelectedList(listName);
            LocalManager.getInstance().setRefreshShoppingList(true);
            LocalManager.getInstance().setListItemsNeedRefresh(true);

            btnSelectItems.setEnabled(true);
//          open select items if more than one
            if(hasSingleCheckedItem()) {
                ListItemDao selected = getFirstCheckedItem();
                showSearchResults(selected);
            }else
                openSelectItems();

        }
    };

    /**
     * The refresh flags are set before the code check, so they are raised even when the update
     * fails.
     */
    Response.Listener<ResponseUpdatePlaylist> onUpdateSelectItemsListener = new Response.Listener<ResponseUpdatePlaylist>() {
        @Override
        public void onResponse(ResponseUpdatePlaylist response) {
            Timber.d("Done : " + response.getMessage() + " " + response.getResponseCode());
            hideProgress();
            LocalManager.getInstance().setRefreshShoppingList(true);
            LocalManager.getInstance().setListItemsNeedRefresh(true);

            if (!response.getResponseCode().equalsIgnoreCase("0")) {
                UiUtil.showLongToast(getActivity(), response.getMessage());
                btnSelectItems.setEnabled(true);
                return;
            }

            // On a confirmed rename, LocalManager swaps the old name for the new one and listName
            // adopts it, so later saves use the new name.
            if (listNameUpdated) {
                LocalManager.getInstance().setSelectedList(newListName);
                LocalManager.getInstance().removeCreatedList(listName);
                LocalManager.getInstance().addCreatedList(newListName);
                listName = newListName;
            } else {
                LocalManager.getInstance().setSelectedList(listName);
            }

            resetUpdateFlags();

            btnSelectItems.setEnabled(true);
            if(hasSingleCheckedItem()) {
                ListItemDao selected = getFirstCheckedItem();
                showSearchResults(selected);
            }else
                openSelectItems();

        }
    };

    /**
     * Used by onSlideComplete: it sets the refresh flags and finishes the host activity whatever
     * the response code is.
     */
    Response.Listener<ResponseUpdatePlaylist> responseDoneUpdateListener = new Response.Listener<ResponseUpdatePlaylist>() {
        @Override
        public void onResponse(ResponseUpdatePlaylist response) {
            Timber.d("Done : " + response.getMessage() + " " + response.getResponseCode());
            response.getResponseCode().equalsIgnoreCase("0");
            LocalManager.getInstance().setListItemsNeedRefresh(true);
            LocalManager.getInstance().setRefreshShoppingList(true);
            hideProgress();
            getActivity().finish();
        }
    };
    /**
     * Shows the server message only on success, then finishes the host activity in either case.
     */
    Response.Listener<ResponseCreatePlaylist> responseCreatePlaylistListener = new Response.Listener<ResponseCreatePlaylist>() {
        @Override
        public void onResponse(ResponseCreatePlaylist response) {
            Timber.d("Done : " + response.getMessage() + " " + response.getResponseCode());
            if (response.getResponseCode().equalsIgnoreCase("0")) {
                UiUtil.showShortToast(getActivity(), response.getMessage());

            }
            LocalManager.getInstance().setRefreshShoppingList(true);
            LocalManager.getInstance().setListItemsNeedRefresh(true);
            hideProgress();
            getActivity().finish();
        }
    };

    @OnClick(R.id.btn_select_items)
    public void onBtnSelectItemsClicked() {
        // Disabled at once so repeated taps cannot send duplicate requests; a success handler, a
        // failure code or errorListener enables it again.
        btnSelectItems.setEnabled(false);
        savePlaylist();
    }

    private void savePlaylist() {
        // Update when LocalManager already knows listName or in the detail flow; otherwise create.
        if (LocalManager.getInstance().containsCreatedList(listName) || fragmentListDetailFlow) {
            Timber.d("update");
            RequestUpdatePlaylist request = new RequestUpdatePlaylist();
            String userId = LocalManager.getInstance().getUserID();
            String mallId = LocalManager.getInstance().getMall().getMallId();
            request.setUserId(userId);
            request.setSellerId(mallId);
            if (listNameUpdated) {
                request.setListName(listName);
                request.setNewListName(newListName);
            } else {
                request.setListName(listName);
            }
            // Schedule fields go out only when the schedule changed. An enabled schedule sends the
            // last row's time as a string of millis plus its frequency; a disabled one sends only
            // scheduleList=false.
            if (isScheduleLUpdated) {
                request.setUpdateSchedule(isScheduleLUpdated);
                if (isScheduleListEnabled) {
                    long time = 0;
                    String frequency = null;
                    ScheduleListDao scheduleListDao = (ScheduleListDao) addListDataSrc.get(addListDataSrc.size() - 1);
                    time = scheduleListDao.getTime();
                    frequency = scheduleListDao.getFrequency();
                    request.setScheduleList(true);
                    request.setStartDateMillis(time + "");
                    request.setScheduleFrequency(frequency);
                } else {
                    request.setScheduleList(false);
                }
            }
            // Every keyword row is sent, checked or not; the checked state affects only the
            // navigation after saving.
            List<String> keywords = getAllKeywords();
            Timber.d("keywords : " + keywords);
            Timber.d("keywords size : " + keywords.size());
            request.setKeywords(keywords);
            DataFetcher.updateShoppingList(getActivity(), request, onUpdateSelectItemsListener,
                    ResponseUpdatePlaylist.class, errorListener);
        } else {
            Timber.d("save");
            RequestCreatePlaylist request = new RequestCreatePlaylist();
            String userId = LocalManager.getInstance().getUserID();
            String mallId = LocalManager.getInstance().getMall().getMallId();
            request.setUserId(userId);
            request.setSellerId(mallId);
            request.setListName(listName);
            if (isScheduleListEnabled) {
                long time = 0;
                String frequency = null;
                ScheduleListDao scheduleListDao = (ScheduleListDao) addListDataSrc.get(addListDataSrc.size() - 1);
                time = scheduleListDao.getTime();
                frequency = scheduleListDao.getFrequency();
                request.setScheduleList(true);
                request.setStartDateMillis(time + "");
                request.setScheduleFrequency(frequency);
            }
            request.setKeywords(getAllKeywords());

            Timber.d("Create Playlist : " + request.toString());

            DataFetcher.createShoppingList(getActivity(), request, onSelectItemsListener,
                    ResponseCreatePlaylist.class, errorListener);
        }
    }

    /**
     * Passes only the checked names, copied into an ArrayList so the Bundle gets a Serializable
     * value.
     */
    private void openSelectItems() {
        LocalManager.getInstance().setAddToList(listName, userGlobalId);
        Bundle bundle = new Bundle();
        final List<String> keywords = getCheckedKeywords();
        bundle.putSerializable(KEYWORDS_KEY, new ArrayList<>(keywords));
        AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentSelectItems.class);
    }

    /**
     * Both pickers call back into addListClickListener: frequency goes to onFrequencySelected and
     * the date to onDateSelected.
     */
    private void showFrequencyPicker() {
        NumberPickerFragment mNumberPickerFragment = new NumberPickerFragment();
        mNumberPickerFragment.setListener(addListClickListener);
        mNumberPickerFragment.show(getActivity().getSupportFragmentManager(), "Select Frequency");
    }

    private void showDatePicker() {
        DatePickerFragment mDatePickerFragment = new DatePickerFragment();
        mDatePickerFragment.setListener(addListClickListener);
        mDatePickerFragment.show(getActivity().getSupportFragmentManager(), "Select the start");
    }

    /**
     * Saves like savePlaylist but finishes the activity afterwards through its own listeners. It
     * never sends a pending rename, and on create it takes the name straight from the text field.
     */
    public void onSlideComplete() {

        if (fragmentListDetailFlow) {
            RequestUpdatePlaylist request = new RequestUpdatePlaylist();
            String userId = LocalManager.getInstance().getUserID();
            String mallId = LocalManager.getInstance().getMall().getMallId();
            request.setUserId(userId);
            request.setSellerId(mallId);
            request.setListName(listName);
            if (isScheduleLUpdated) {
                request.setUpdateSchedule(isScheduleLUpdated);
                if (isScheduleListEnabled) {
                    long time = 0;
                    String frequency = null;
                    ScheduleListDao scheduleListDao = (ScheduleListDao) addListDataSrc.get(addListDataSrc.size() - 1);
                    time = scheduleListDao.getTime();
                    frequency = scheduleListDao.getFrequency();
                    request.setScheduleList(true);
                    request.setStartDateMillis(time + "");
                    request.setScheduleFrequency(frequency);
                } else {
                    request.setScheduleList(false);
                }
            }
            List<String> keywords = getAllKeywords();
            Timber.d("keywords : " + keywords);
            Timber.d("keywords size : " + keywords.size());
            request.setKeywords(keywords);

            DataFetcher.updateShoppingList(getActivity(), request, responseDoneUpdateListener,
                    ResponseUpdatePlaylist.class, errorListener);
        } else {
            RequestCreatePlaylist request = new RequestCreatePlaylist();
            String mallId = LocalManager.getInstance().getMall().getMallId();
            String userId = LocalManager.getInstance().getUserID();
            // This local shadows the listName field, so a name typed without pressing Done is
            // still used.
            String listName = edAddList.getText().toString();
            request.setUserId(userId);
            request.setSellerId(mallId);
            request.setListName(listName);
            if (isScheduleListEnabled) {
                long time = 0;
                String frequency = null;
                ScheduleListDao scheduleListDao = (ScheduleListDao) addListDataSrc.get(addListDataSrc.size() - 1);
                time = scheduleListDao.getTime();
                frequency = scheduleListDao.getFrequency();
                request.setScheduleList(true);
                request.setStartDateMillis(time + "");
                request.setScheduleFrequency(frequency);
            }
            request.setKeywords(getAllKeywords());

            Timber.d("Create Playlist : " + request.toString());

            DataFetcher.createShoppingList(getActivity(), request, responseCreatePlaylistListener,
                    ResponseCreatePlaylist.class, errorListener);
        }
    }

    /**
     * Names come back in row order, which is the order the keywords were added.
     */
    private List<String> getAllKeywords() {
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < addListDataSrc.size(); i++) {
            Object o = addListDataSrc.get(i);
            if (o instanceof ListItemDao) {
                ListItemDao listItemDao = (ListItemDao) o;
                keywords.add(listItemDao.getName());
            }
        }
        return keywords;
    }

    private List<String> getCheckedKeywords() {
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < addListDataSrc.size(); i++) {
            Object o = addListDataSrc.get(i);
            if (o instanceof ListItemDao) {
                ListItemDao listItemDao = (ListItemDao) o;
                if(listItemDao.isSelected()) {
                    keywords.add(listItemDao.getName());
                }
            }
        }
        return keywords;
    }

    /**
     * Returns the first selected keyword row in list order, or null when none is selected.
     */
    private ListItemDao getFirstCheckedItem() {
        for (int i = 0; i < addListDataSrc.size(); i++) {
            Object o = addListDataSrc.get(i);
            if (o instanceof ListItemDao) {
                ListItemDao listItemDao = (ListItemDao) o;
                if(listItemDao.isSelected()) {
                    return listItemDao;
                }
            }
        }
        return null;
    }

    /**
     * counter <= 1 makes this true for zero or one checked rows. Example: two checked rows give 2,
     * so the callers open FragmentSelectItems instead of search results.
     */
    private boolean hasSingleCheckedItem() {
        int counter = 0;
        for (Object addListDataObj : addListDataSrc) {
            if(addListDataObj instanceof ListItemDao){
                ListItemDao listItem = (ListItemDao)addListDataObj;
                if(listItem.isSelected()){
                    counter++;
                }
            }
        }
        return counter <= 1;
    }

    /**
     * Callbacks through which AdapterAddList, AdapterSearchList and the picker dialogs report user
     * actions back to this fragment.
     */
    public interface AddListClickListener {
        void onScheduleToggled(boolean enable);

        void onScheduleDisabled();

        void onAddItem(String s);

        void onFrequencySelected(String button);

        void onDateSelected(int year, int month, int day);

        void onItemChecked(int position, boolean isChecked);

        void onKeywordSelected(int position, ListItemDao selected);

        void onListNameClicked(ListName listName);

        void onFrequencyClick();
    }
}
