/*
 * Shows the search screen's recent searches and live auto-suggestions, and starts a product search
 * that opens SearchResultFragment. Recent searches live in an insertion-ordered set that is saved
 * as a JSON array in shared preferences. That set is mirrored, newest first, into a list that the
 * ListView adapter shares. fetchAutoSuggestions posts the typed text to the getAutoSuggest API,
 * and its listener groups the reply into a keyed map that the RecyclerView adapter renders; while
 * that map is empty the recent list is shown instead. A tapped suggestion, a tapped recent row and
 * a "searchKey" argument all go through performSearch, which resets the shared search filter in
 * LocalManager, stores the query and hands the result fragment to the hosting activity.
 */
package com.dordavia.fragments.mall_home.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Response_AutoSuggestion;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_AutoSuggestion;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.Crash;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private ListView lvRecentSearch;
    private RecentSearchListAdapter mAdapter;
    /**
     * Insertion-ordered set that is the source of truth for stored searches; saveRecentSearches
     * writes it oldest first, and a term that is searched again keeps its original place.
     */
    private HashSet<String> recentSearchSet;
    /**
     * Display copy of the set in newest-first order; mAdapter holds this same instance, so it is
     * rebuilt in place rather than replaced.
     */
    private ArrayList<String> recentSearchList;
    /**
     * True unless a shop name came in the arguments; it decides whether results are limited to one
     * store and which interaction labels are recorded.
     */
    private boolean isForGlobalSearch;
    private String mallId,sellerId;
    /**
     * sellerName is empty by default, which makes every search global; retailerId is only assigned
     * together with a valid shop name, so otherwise it is null when sent to the suggestion API.
     */
    private String sellerName = "",retailerId;

    private RecyclerView rvAutoSuggestion;
    private AdapterAutoSuggestion adapterAutoSuggestion;

    /**
     * Suggestion groups keyed by display order: key 0 holds the rows for the first completion, and
     * the next key holds the remaining completions.
     */
    private LinkedHashMap<Integer, LinkedList<DataAutoSuggestion>> autoSuggestionMap;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Any earlier search and filter data is cleared before this screen builds its own state.
        SearchDataHandler.clearSearchData(getActivity());
        SearchDataHandler.clearFilterData(getActivity());

        if (getActivity() instanceof TabPagerSetupActivity)
        {
            UiUtil.setActivityTitle(getActivity(), "");
        }

        // Under NoDrawerActivity the search input is shown, its hint is the mall name and the cart
        // badge is turned on.
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).setCartBadgeShown(true);
            ((NoDrawerActivity) getActivity()).setSearchHint(""+LocalManager.getInstance().getMall().getMallName());
            ((NoDrawerActivity) getActivity()).hideListShareButton();
            ((NoDrawerActivity) getActivity()).showSearchInput();
            ((NoDrawerActivity) getActivity()).hideOverlay();
        }


        logMallState();

        // mallId and sellerId are read from the current mall after its state is logged, and both
        // go into every auto-suggestion request.
        mallId = LocalManager.getInstance().getMall().getMallId();
        sellerId = LocalManager.getInstance().getMall().getSellerId();
        autoSuggestionMap = new LinkedHashMap<>();

        recentSearchSet = new LinkedHashSet<>();
        recentSearchList = new ArrayList<>();

        // A valid "Selected_Shop" argument limits later searches to that shop; without it
        // sellerName stays empty.
        Bundle bundle = getArguments();
        if (null != bundle)
        {
            if (AppUtil.isValidString(bundle.getString("Selected_Shop")))
            {
                sellerName = bundle.getString("Selected_Shop");
                retailerId = bundle.getString("retailerId");
            }
        }

        // setupViews runs only after the collections exist, because both adapters are built on
        // them.
        setupViews(view);
        return view;
    }

    /**
     * Reports through Crash whether the current mall and its id are present, and dumps the
     * LocalManager state when either is missing.
     */
    private void logMallState() {
        if(LocalManager.getInstance().getMall()!=null){
            Crash.reportClassError(SearchFragment.class, "search mall is not null : "+LocalManager.getInstance().getMall());
            if(LocalManager.getInstance().getMall().getMallId()!=null){
                Crash.reportClassError(SearchFragment.class, "search mall id is not null, mall id : "+LocalManager.getInstance().getMall().getMallId());
            }else{
                Crash.reportClassError(SearchFragment.class, "search mall id is null");
                Crash.reportClassError(SearchFragment.class, "local manager state: "+LocalManager.getInstance().toString());
            }
        }else{
            Crash.reportClassError(SearchFragment.class, "search mall is null");
            Crash.reportClassError(SearchFragment.class, "local manager state: "+LocalManager.getInstance().toString());
        }
    }

    private void setupViews(View view)
    {
        // Suggestions use a vertical RecyclerView; its adapter takes the map and this fragment as
        // click handler, so suggestion taps arrive in onClick.
        rvAutoSuggestion = (RecyclerView) view.findViewById(R.id.rv_auto_suggestion);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvAutoSuggestion.setLayoutManager(layoutManager);
        adapterAutoSuggestion = new AdapterAutoSuggestion(autoSuggestionMap,this);
        rvAutoSuggestion.setAdapter(adapterAutoSuggestion);

        // setup recent search views
        lvRecentSearch = (ListView) view.findViewById(R.id.lv_recent_search);
        lvRecentSearch.setOnItemClickListener(this);
        // The adapter gets the same list instance, so later changes show after
        // notifyDataSetChanged; its delete icons also call back into onClick.
        mAdapter = new RecentSearchListAdapter(recentSearchList, this);
        lvRecentSearch.setAdapter(mAdapter);
        // get the stored searches
        loadRecentSearches();
        // load fragment arguments, after the stored searches so saving the key keeps them
        Bundle bundle = getArguments();
        if (null != bundle && AppUtil.isValidString(bundle.getString("searchKey")))
            performSearch(bundle.getString("searchKey"), "", "");
        // The recent list starts visible and the suggestions hidden until a non-empty suggestion
        // reply swaps them.
        lvRecentSearch.setVisibility(View.VISIBLE);
        rvAutoSuggestion.setVisibility(View.GONE);

    }

    // load the stored recent searches
    private void loadRecentSearches()
    {
        // Reads the "RECENT_SEARCH" JSON array, with "[]" as default so a first launch yields an
        // empty list; each term goes into both the set and the display list.
        SharedPreferences prefs = AppPrefs.getInstance(getActivity()).getPrefs();
        try
        {
            JSONArray jsonArray = new JSONArray(prefs.getString("RECENT_SEARCH", "[]"));
            for (int i = 0; i < jsonArray.length(); i++)
            {
                recentSearchSet.add(jsonArray.getString(i));
                recentSearchList.add(jsonArray.getString(i));
            }
        }
        catch (Exception e)
        {
            // A malformed stored value is only printed; the terms read before the failure are
            // kept.
            e.printStackTrace();
        }

        // show the most recent searches first
        Collections.reverse(recentSearchList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Tapping a recent row starts a fresh interaction record and searches that term with no
     * suggestion type or text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        LocalManager.getInstance().clearUserInteractions();
        performSearch(recentSearchList.get(position), "", "");
    }

    /**
     * Resets search state and starts a search for searchKey; autoSuggestionType and
     * autoSuggestionText are empty unless the search came from a tapped suggestion.
     */
    public void performSearch(String searchKey,String autoSuggestionType,String autoSuggestionText)
    {
        // Clears the per-product add-to-list state held in LocalManager before a new result set is
        // shown.
        LocalManager.getInstance().getAddItemToListProductStateMap().clear();
        // update searchText in Nav Bar with searched text
        if (getActivity() instanceof TabPagerSetupActivity){
            ((TabPagerSetupActivity) getActivity()).hideKeyboard();
            ((TabPagerSetupActivity) getActivity()).setSearchText(searchKey);
        }
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).dismissSearchInput();
            ((NoDrawerActivity) getActivity()).setSearchText(searchKey);
        }


        // The price filter bounds go back to 0 for each new search.
        LocalManager.getInstance().setSearchFilterSelectedMinPrice(0);
        LocalManager.getInstance().setSearchFilterSelectedMaxPrice(0);

        isForGlobalSearch = true;

        // set the search filter with seller name to limit result to seller specific products
        if (AppUtil.isValidString(sellerName))
        {
            // With a shop name, the filter is replaced by one that holds only that shop and an
            // empty category list, and the search is marked store-limited.
            HashMap<String, ArrayList<String>> filter = new HashMap<>();
            ArrayList<String> shopList = new ArrayList<>();
            shopList.add(sellerName);
            filter.put("Shop", shopList);
            filter.put("Category", new ArrayList<String>());
            LocalManager.getInstance().setSearchFilter(filter);
            isForGlobalSearch = false;
        }
        else
        {
            // Otherwise the existing filter map is kept but its Shop and Category lists are
            // emptied, so no earlier shop or category choice carries into a global search.
            HashMap<String, ArrayList<String>> filter = LocalManager.getInstance().getSearchFilter();
            filter.put("Shop", new ArrayList<String>());
            filter.put("Category", new ArrayList<String>());
            LocalManager.getInstance().setSearchFilter(filter);
        }

        // A blank or whitespace-only key stops here: the filter is already reset, but the global
        // flag is not set, the term is not saved and no screen opens.
        if (searchKey.trim().equalsIgnoreCase(""))
            return;

        LocalManager.getInstance().setGlobalSearch(isForGlobalSearch);

        // These arguments carry the key, the suggestion details and the global flag to
        // SearchResultFragment.
        Bundle args = new Bundle();
        args.putString("searchKey", searchKey);
        args.putString("autoSuggestionType", autoSuggestionType);
        args.putString("autoSuggestionText", autoSuggestionText);
        args.putBoolean("SHOW_SLIDING", false);
        args.putBoolean("isForGlobalSearch", isForGlobalSearch);
        // The term is saved before navigation; a key already in the set is not duplicated.
        recentSearchSet.add(searchKey);
        saveRecentSearches();

        // The recorded list name and searchByStore value follow isForGlobalSearch.
        if (isForGlobalSearch){
            LocalManager.getInstance().addUserInteraction("Product List Name", "Global Search List");
            LocalManager.getInstance().addUserInteraction("searchByStore", "false");

        }else{
            LocalManager.getInstance().addUserInteraction("Product List Name", "Store List Name");
            LocalManager.getInstance().addUserInteraction("searchByStore", "true");
        }
        Fragment fragment = Fragment.instantiate(getActivity(), SearchResultFragment.class.getName(), args);
        showResultFragment(fragment);
    }

    /**
     * Package-private so that SearchResultListener can also show results. Under
     * TabPagerSetupActivity the search UI is hidden and the result pushed; under NoDrawerActivity
     * the latest back-stack entry is popped before the result is shown.
     */
    void showResultFragment(Fragment fragment)
    {
        if (getActivity() instanceof TabPagerSetupActivity){
            ((TabPagerSetupActivity) getActivity()).showSearchState(View.GONE, false);
            ((TabPagerSetupActivity) getActivity()).pushFragment(fragment);
        }
        if (getActivity() instanceof NoDrawerActivity) {
            getActivity().getSupportFragmentManager().popBackStack();
            ((NoDrawerActivity) getActivity()).showFragment(fragment);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // When the view goes away under TabPagerSetupActivity, showSearchState gets true here,
        // against false in showResultFragment, and the keyboard is hidden.
        if (getActivity() instanceof TabPagerSetupActivity){
            ((TabPagerSetupActivity) getActivity()).showSearchState(View.GONE, true);
            ((TabPagerSetupActivity) getActivity()).hideKeyboard();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (getActivity() instanceof TabPagerSetupActivity) {
        }
    }

    /**
     * Sends the typed text with the retailer, mall and seller ids as JSON to the getAutoSuggest
     * endpoint; the reply reaches the listener from createAutoSuggestListener, which rebuilds the
     * suggestion views.
     */
    public void fetchAutoSuggestions(String searchKey)
    {
        Request_AutoSuggestion request = new Request_AutoSuggestion(retailerId,mallId, searchKey,sellerId);
        Gson gson = new Gson();
        String requestJson = gson.toJson(request);

        String url = HelperVolley.buildApiUri("/getAutoSuggest").toString();

        HelperVolley.callApiWithJson(getActivity(), url, "getAutoSuggest", createAutoSuggestListener(), requestJson, Response_AutoSuggestion.class);

        UiUtil.setBusy((Context) getActivity(), false);
    }

    @Override
    public void onClick(View view)
    {

        // Handles two click sources: a suggestion row, whose tags carry its DataAutoSuggestion and
        // a source string, and the delete icon of a recent search, whose tag is its position.
        switch (view.getId())
        {
            case R.id.llItem:

                DataAutoSuggestion autoSuggestion = (DataAutoSuggestion) view.getTag();
                String source = (String) view.getTag(R.string.tag_suggestion_source);

                // These stay empty when the suggestion has no completion or no suggestion part, so
                // performSearch can receive a blank key and return early.
                String searchText = "";
                String type = "";
                String text = "";

                if (AppUtil.isValidString(autoSuggestion.getCompletion()))
                {
                    searchText = autoSuggestion.getCompletion();
                }

                if (autoSuggestion.getSuggestion() != null)
                {
                    text = autoSuggestion.getSuggestion().getText();
                    type = autoSuggestion.getSuggestion().getType();
                }

                LocalManager.getInstance().clearUserInteractions();

                // The source "autosuggestion" marks a suggestion row and records its category
                // text; any other source is recorded as a completion.
                if(source.equals("autosuggestion")){
                    LocalManager.getInstance().addUserInteraction("interactionType","AUTOSUGGEST_SELECTED");
                    source="Suggestion";
                    LocalManager.getInstance().addUserInteraction("suggestedCategory",text);

                }
                else{
                    LocalManager.getInstance().addUserInteraction("interactionType","AUTOCOMPLETE_SELECTED");
                    source="Completion";
                }
                // The text now in the activity's search box is recorded as the typed keyword when
                // it is not empty.
                String st = "";
                if(getActivity() instanceof TabPagerSetupActivity)
                {
                   st = ((TabPagerSetupActivity) getActivity()).getSearchText();
                }
                if(getActivity() instanceof NoDrawerActivity){
                    st = ((NoDrawerActivity) getActivity()).getSearchText();
                }
                if (!TextUtils.isEmpty(st)) {
                    LocalManager.getInstance().addUserInteraction("searchKeyword", st);
                }

                LocalManager.getInstance().addUserInteraction("suggestedKeyword", searchText);
                LocalManager.getInstance().addUserInteraction("AUTOCOMPLETE_CATEGORY_SELECTED_GA",source);

                // The interactions recorded so far are sent before performSearch adds the list
                // name and searchByStore entries.
                SaveUserInteraction.sendSuggestionInteraction(getActivity());

                performSearch(searchText,type,text);
                break;
            case R.id.iv_recent_search_icon:
                // The tag is the row's position in the newest-first list, so the term is looked up
                // there before it is removed from the set; saveRecentSearches then rebuilds the
                // list from the set.
                int position = (int) view.getTag();
                recentSearchSet.remove(recentSearchList.get(position));
                recentSearchList.remove(position);
                saveRecentSearches();
                mAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Rewrites both the stored JSON and the display list from the set, so set [a,b,c] is stored as
     * ["a","b","c"] and shown as c, b, a. It does not notify the adapter; the delete path does
     * that itself.
     */
    private void saveRecentSearches()
    {
        SharedPreferences prefs = AppPrefs.getInstance(getActivity()).getPrefs();
        JSONArray jsonArray = new JSONArray();
        recentSearchList.clear();
        for ( String search : recentSearchSet) {
            jsonArray.put(search);
            recentSearchList.add(search);
        }
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putString("RECENT_SEARCH", jsonArray.toString());
        editPrefs.apply();
        Collections.reverse(recentSearchList);
    }

    /**
     * Builds the listener that turns a suggestion reply into map groups. For example, completions
     * ["shoe","shoes","shoe rack"] with suggestions A and B give key 0 = [shoe+A, shoe+B] and key
     * 1 = [shoes, shoe rack].
     */
    private Response.Listener<Response_AutoSuggestion> createAutoSuggestListener()
    {
        return new Response.Listener<Response_AutoSuggestion>()
        {
            @Override
            public void onResponse(Response_AutoSuggestion autoSuggestDetails)
            {
                // Clearing first means a null or empty reply leaves no stale rows, and the recent
                // list comes back.
                autoSuggestionMap.clear();

                if (autoSuggestDetails != null)
                {
                    List<String> completionList = autoSuggestDetails.getCompletion();

                    if(autoSuggestDetails.getCompletion() != null && completionList.size() > 0)
                    {
                        LinkedList<DataAutoSuggestion> completionArrayList = new LinkedList<>();

                        for (int i = 0; i < autoSuggestDetails.getCompletion().size(); i++)
                        {

                            // the first completion carries the suggestions, the rest are plain completions
                            if (i == 0)
                            {
                                // One row per suggestion, each paired with the first completion;
                                // with no suggestions, a single bare row holds that completion.
                                LinkedList<DataAutoSuggestion> items = new LinkedList<>();
                                // for handling suggestion view
                                if (autoSuggestDetails.getSuggestion() != null && autoSuggestDetails.getSuggestion().size() > 0)
                                {
                                    for (Response_AutoSuggestion.Suggestion suggestion : autoSuggestDetails.getSuggestion())
                                    {
                                        DataAutoSuggestion model = new DataAutoSuggestion();
                                        model.setCompletion(completionList.get(i));
                                        model.setSuggestion(suggestion);
                                        items.add(model);
                                    }
                                }
                                //for hiding suggestion view
                                else
                                {
                                    DataAutoSuggestion model = new DataAutoSuggestion();
                                    model.setCompletion(completionList.get(i));
                                    items.add(model);
                                }
                                autoSuggestionMap.put(0, items);
                            }

                            else
                            {
                                DataAutoSuggestion model = new DataAutoSuggestion();
                                model.setCompletion(completionList.get(i));
                                completionArrayList.add(model);
                            }
                        }
                        // Key 0 is already in the map, so the other completions go under key 1;
                        // with only one completion this list is empty but is still added.
                        autoSuggestionMap.put(autoSuggestionMap.size(), completionArrayList);
                    }

                }

                // Any group at all swaps the recent list out for the suggestions.
                if (autoSuggestionMap.size() > 0)
                {
                    lvRecentSearch.setVisibility(View.GONE);
                    rvAutoSuggestion.setVisibility(View.VISIBLE);

                }
                else
                {
                    lvRecentSearch.setVisibility(View.VISIBLE);
                    rvAutoSuggestion.setVisibility(View.GONE);

                }

                // The adapter is handed the same map instance it was built with.
                adapterAutoSuggestion.setAutoSuggestionMap(autoSuggestionMap);

            }
        };
    }


    /**
     * ListView adapter over the fragment's display list; the ListView handles row clicks, while
     * each delete icon is tagged with its position and routed to the fragment's onClick.
     */
    static class RecentSearchListAdapter extends BaseAdapter
    {
        private ArrayList<String> recentSearchList = null;
        private View.OnClickListener clickListener = null;

        public RecentSearchListAdapter(ArrayList<String> list, View.OnClickListener listener)
        {
            this.recentSearchList = list;
            this.clickListener = listener;
        }

        @Override
        public int getCount()
        {
            return (this.recentSearchList == null) ? 0 : this.recentSearchList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return this.recentSearchList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            ViewHolder holder;

            // Rows are recycled through ViewHolder tags; the icon's tag and listener are set again
            // on every bind, because a recycled row can show another position.
            if (row == null)
            {
                holder = new ViewHolder();
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_search, parent, false);
                holder.tv = (TextView) row.findViewById(R.id.tv_recent_search);
                holder.iv = (ImageView) row.findViewById(R.id.iv_recent_search_icon);
                row.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) row.getTag();
            }

            holder.tv.setText(recentSearchList.get(position));
            holder.iv.setTag(position);
            holder.iv.setOnClickListener(clickListener);
            return row;
        }

        class ViewHolder
        {
            TextView tv;
            ImageView iv;
        }
    }
}
