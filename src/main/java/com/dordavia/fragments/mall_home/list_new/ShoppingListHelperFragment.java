/*
 * Shows a list of shopping-list keywords fetched from the server and, when one is tapped, opens a
 * global product search for it. onCreateView builds the RecyclerView around the fragment's own
 * keywordsList, and requests keywords only when that list is empty. The response listener clears
 * and refills that same list object and notifies the adapter, so the fragment and the adapter
 * share one list. The click listener reads the tapped keyword, resets the search filters held in
 * LocalManager and marks the search as global. It then hands a SearchResultFragment to the hosting
 * NoDrawerActivity.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ShoppingListKeywords;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.search.SearchResultFragment;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_GetShoppingListKeywords;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingListHelperFragment extends BaseFragment {
    private View mRootView;
    private RecyclerView rvShoppingListKeyword;
    /**
     * Backing list passed to the adapter by reference; as a fragment field it keeps its contents
     * when the view is recreated, so a refilled list skips the request.
     */
    private ArrayList<String> keywordsList = new ArrayList<>();
    private ListKeywordsAdapter mListadapter;
    private boolean isMovingToSearchScreen=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Shopping List Helper");
        mRootView = inflater.inflate(R.layout.fragment_shopping_list_helper, container, false);
        // Only a NoDrawerActivity host gets the cart badge turned on; other hosts are left as they
        // are.
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).setCartBadgeShown(true);
        }

        rvShoppingListKeyword = (RecyclerView) mRootView.findViewById(R.id.rv_shopping_keywords);
        rvShoppingListKeyword.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListadapter = new ListKeywordsAdapter(getActivity(), keywordsList, itemClickListener);
        rvShoppingListKeyword.setAdapter(mListadapter);
        // The list stays hidden until keywords exist: either right below, when the list is already
        // filled, or in the response handler.
        rvShoppingListKeyword.setVisibility(View.GONE);
        UiUtil.setActivityTitle(getActivity(), "Shopping List Helper");

        boolean isFromTabActivity = getActivity() instanceof TabPagerSetupActivity;

        //If there is already keywords list then display
        if (keywordsList != null && !keywordsList.isEmpty()) {
            rvShoppingListKeyword.setVisibility(View.VISIBLE);

        } else {
            //Call API to get Shopping List Keywords
            rvShoppingListKeyword.setVisibility(View.GONE);
            // Sends the keyword request; if the response carries no keywords the list simply stays
            // hidden.
            onSlideComplete();

        }

        return mRootView;

    }

    /**
     * Serialises a freshly constructed request object with Gson and posts it as JSON to the
     * getShoppingListKeywords endpoint, with the reply parsed into ShoppingListKeywords and passed
     * to the listener below.
     */
    private void onSlideComplete() {
        Request_GetShoppingListKeywords request_getShoppingListKeywords = new Request_GetShoppingListKeywords();
        Gson gson = new Gson();
        String json = gson.toJson(request_getShoppingListKeywords);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getShoppingListKeywords").toString(),
                "getShoppingListKeywords", createKeywordsListener(), json, ShoppingListKeywords.class);
    }

    private Response.Listener<ShoppingListKeywords> createKeywordsListener() {
        return new Response.Listener<ShoppingListKeywords>() {
            @Override
            public void onResponse(ShoppingListKeywords response) {
                handleKeywordsResponse(response);
            }

            public void handleKeywordsResponse(ShoppingListKeywords response) {
                // The busy indicator is cleared before the keyword check, so it is reset even when
                // the response has a null or empty keyword list.
                UiUtil.setBusy((Context) getActivity(), false);

                if (response.getKeywords()!=null && response.getKeywords().size() > 0) {
                    rvShoppingListKeyword.setVisibility(View.VISIBLE);
                    // Clearing before addAll makes a repeated response replace the keywords rather
                    // than append them; since the adapter holds this same list,
                    // notifyDataSetChanged is all it needs.
                    keywordsList.clear();
                    keywordsList.addAll(response.getKeywords());
                    mListadapter.notifyDataSetChanged();

                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tapped row's layout position in the RecyclerView is used as the index into the
            // adapter's keywords.
            int pos = rvShoppingListKeyword.getChildLayoutPosition(v);
            String searchKeyword = mListadapter.getKeyword(pos);

            //Set Parameter
//Open Global Search
                Bundle args = new Bundle();
                args.putString("searchKey", searchKeyword);
                // Empty auto-suggestion fields plus the three flags tell the search screen this is
                // a global search started from the list helper.
                args.putString("autoSuggestionType", "");
                args.putString("autoSuggestionText", "");
                args.putBoolean("isForGlobalSearch", true);
                args.putBoolean("isFromList", true);
                args.putBoolean("isFromListHelper", true);
                // Shared search state is reset first: both price bounds become zero and Shop and
                // Category become empty lists, so filters from an earlier search do not narrow
                // this one; the map is read, changed and stored back.
                LocalManager.getInstance().setSearchFilterSelectedMinPrice(0);
                LocalManager.getInstance().setSearchFilterSelectedMaxPrice(0);
                HashMap<String, ArrayList<String>> filtermap = LocalManager.getInstance().getSearchFilter();
                filtermap.put("Shop", new ArrayList<String>());
                filtermap.put("Category", new ArrayList<String>());
                LocalManager.getInstance().setSearchFilter(filtermap);
                LocalManager.getInstance().setGlobalSearch(true);
                LocalManager.getInstance().addUserInteraction("Product List Name", "Global Search List");
                LocalManager.getInstance().addUserInteraction("searchByStore", "false");
                openSearchResults(args, searchKeyword);


        }
    };

    private void openSearchResults(Bundle args, String searchkey) {
        Fragment searchResultFragment = Fragment.instantiate(getActivity(), SearchResultFragment.class.getName(), args);
        showFragmentInActivity(searchResultFragment, searchkey);


    }

    /**
     * Nothing happens unless the host is a NoDrawerActivity; there the results fragment replaces
     * the current one, then the search bar is shown, its input dismissed and its text set to the
     * keyword, in that order.
     */
    private void showFragmentInActivity(Fragment searchResultFragment, String searchkey) {

        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).replaceFragment(searchResultFragment);
            ((NoDrawerActivity) getActivity()).showSearchInputWithBar();
            ((NoDrawerActivity) getActivity()).dismissSearchInput();
            ((NoDrawerActivity) getActivity()).setSearchText(searchkey);
        }
    }

}
