/*
 * Lists products for a keyword list passed in the arguments under "KEYWORDS_KEY". It searches the
 * keywords three at a time and appends each page of results to searchList, which backs
 * AdapterSelectItems. onActivityCreated sets up the list and requests the first slice, a scroll
 * listener asks for the next slice as the end nears, and productSearchListener moves stindex and
 * edindex forward when results arrive. Adapter taps come back through selectItemClickListener:
 * adding a product calls the shopping list API and records the outcome in LocalManager's
 * add-to-list state map, while search and more taps open SearchResultFragment in the host.
 */
package com.dordavia.fragments.add_list;

import com.dordavia.malls.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MallShopList;
import com.dordavia.data_objects.request.RequestAddProductTolist;
import com.dordavia.data_objects.response.ResponseAddProductToPlaylist;
import com.dordavia.data_objects.response.ResponseMultipleProductSearch;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.add_list.adapters.AdapterProducts;
import com.dordavia.fragments.add_list.adapters.AdapterSelectItems;
import com.dordavia.fragments.mall_home.search.SearchResultFragment;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchRequest;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FragmentSelectItems extends BaseFragment {

    /**
     * Keywords to search, read from the arguments; each request sends the slice from stindex up to
     * edindex.
     */
    private List<String> keywords;
    /**
     * True from the time a search is sent until its response or error; the scroll listener sends
     * nothing while it is set.
     */
    private boolean isLoading;
    private String selectedStoreId = "";
    private NoDrawerActivity activity;
    private View view;
    /**
     * Results of every page are appended here and never removed, so a fragment whose view is
     * recreated keeps its earlier pages.
     */
    private List<Object> searchList = new ArrayList<>();

    @BindView(R.id.all_store_container) LinearLayout llAllStoreContainer;
    @BindView(R.id.rv_add_list) RecyclerView rvAddList;
    @BindView(R.id.rl_progress_container) RelativeLayout rlProgressContainer;
    @BindView(R.id.tv_stores_filter) TextView tvStoresFilter;
    Unbinder unbinder;

    private AdapterSelectItems mAdapter;

    /**
     * Search and more taps do the same thing: they open a global SearchResultFragment with the
     * tapped keyword as search key and suggestion text, without the sliding panel.
     */
    SelectItemClickListener selectItemClickListener = new SelectItemClickListener() {

        @Override public void onAddProduct(RequestAddProductTolist product, int position, AdapterProducts products) {

            addProductToList(product, position, products);
        }

        @Override public void onSearchTapped(String keyword) {
            Timber.d("on tap search");

            Bundle basket = new Bundle();
            basket.putString("searchKey", keyword);
            basket.putString("autoSuggestionType", keyword);
            basket.putString("autoSuggestionText", keyword);
            basket.putBoolean("SHOW_SLIDING", false);
            basket.putBoolean("isForGlobalSearch", true);
            Fragment fragment1 = Fragment.instantiate(getActivity(), SearchResultFragment.class.getName(), basket);
            showFragment(fragment1);
        }

        @Override public void onMoreTapped(String keyword) {
            Timber.d("on tap more open global");

            Bundle basket = new Bundle();
            basket.putString("searchKey", keyword);
            basket.putString("autoSuggestionType", keyword);
            basket.putString("autoSuggestionText", keyword);
            basket.putBoolean("SHOW_SLIDING", false);
            basket.putBoolean("isForGlobalSearch", true);
            Fragment fragment1 = Fragment.instantiate(getActivity(), SearchResultFragment.class.getName(), basket);
            showFragment(fragment1);
        }
    };

    /**
     * On a seller list response, caches the sellers in LocalManager, rebuilds the list and
     * requests the first keyword slice.
     */
    Response.Listener<MallShopList> shopListListener = new Response.Listener<MallShopList>() {
        @Override
        public void onResponse(MallShopList mallShopList) {
            LocalManager.getInstance().setMallShops(mallShopList.getMallSellersList());
            setupRecyclerView();
            loadNextSearchPage();
        }
    };

    /**
     * Shared by every search request; it clears the loading flag so that scrolling can send the
     * same slice again, then HelperVolley reports the error.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
            HelperVolley.handleError(error);
        }
    };

    Response.Listener<ResponseMultipleProductSearch> productSearchListener = new Response.Listener<ResponseMultipleProductSearch>() {

        @Override public void onResponse(ResponseMultipleProductSearch productSearch) {

            List<ResponseMultipleProductSearch.Result> products = productSearch.getResults();

            // Moves the window forward: the end of the slice just fetched becomes the new start,
            // and the new end is start plus SEARCH_COUNT, capped at the list size. With seven
            // keywords the requests cover 0 to 3, 3 to 6 and 6 to 7. The responses to the last two
            // both hit the cap, so count reaches 2 and endOfList stops further loads on scroll.
            stindex=edindex;
            int size = keywords.size();

            if((stindex+SEARCH_COUNT)>size)
            {
                count++;
                if(count>1){
                    endOfList = true;
                }
                edindex = size;
            }else{
                edindex =  stindex + SEARCH_COUNT;
            }


            Timber.d("start index,end index : "+stindex+", "+edindex+", endoflist : "+endOfList);

            searchList.addAll(products);
            mAdapter.notifyDataSetChanged();

            hideProgress();
        }
    };

    /**
     * Sends one add-to-list request while the screen is marked busy. Either callback clears busy
     * and redraws the given adapter row, so the row reflects the state stored in LocalManager's
     * map, which is keyed by part number.
     */
    private void addProductToList(final RequestAddProductTolist product, final int adapterPosition, final AdapterProducts adapter) {
        UiUtil.setBusy(getActivity(), true);

        Timber.d("requestAddProductToList");

        DataFetcher.addProductToShoppingList(getActivity(), product, new Response.Listener<ResponseAddProductToPlaylist>() {
                    @Override public void onResponse(ResponseAddProductToPlaylist response) {
                        handlePlaylistResponse(response);
                    }

                    public void handlePlaylistResponse(ResponseAddProductToPlaylist response) {
                        // The response code sets the stored state: SUCCESS sets 1 and flags the
                        // shopping list and its items for refresh, PROMOTIONEXPIRED sets 2, and
                        // FAILURE sets 3. Any other code shows the server message as a toast, or a
                        // generic alert when AppUtil rejects the message. A missing code also
                        // gives the generic alert.
                        if (response != null && response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getResponseCode())) {
                            if (Integer.parseInt(response.getMessageBean().getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                                //set refresh flag...
                                LocalManager.getInstance().setRefreshShoppingList(true);
                                LocalManager.getInstance().setListItemsNeedRefresh(true);
                                // A product with no entry in the map is skipped, and exceptions
                                // from the lookup are only logged, so the busy flag and the row
                                // refresh below still run.
                                try {
                                    LocalManager.AddToListState state = LocalManager.getInstance().getAddItemToListProductStateMap().get(response.getPartNumber());
                                    if (state != null) {
                                        state.setState(1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (Integer.parseInt(response.getMessageBean().getResponseCode()) == ErrorMapping.FAILURE.getCode()) {
                                try {
                                    LocalManager.AddToListState state = LocalManager.getInstance().getAddItemToListProductStateMap().get(response.getPartNumber());
                                    if (state != null) {
                                        state.setState(3);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (Integer.parseInt(response.getMessageBean().getResponseCode()) == ErrorMapping.PROMOTIONEXPIRED.getCode()) {
                                try {
                                    LocalManager.AddToListState state = LocalManager.getInstance().getAddItemToListProductStateMap().get(response.getPartNumber());
                                    if (state != null) {
                                        state.setState(2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (AppUtil.isValidString(response.getMessageBean().getMessage())) {
                                    UiUtil.showLongToast(getActivity(), response.getMessageBean().getMessage());
                                } else {
                                    showAlert(getResources().getString(R.string.error_generic_title), getResources().getString(R.string.error_unknown_issue));
                                }
                            }
                        } else {
                            showAlert(getResources().getString(R.string.error_generic_title), getResources().getString(R.string.error_unknown_issue));
                        }
                        UiUtil.setBusy(getActivity(), false);
                        if (adapter != null) {
                            adapter.notifyItemChanged(adapterPosition);
                        }
                    }
                },
                ResponseAddProductToPlaylist.class,
                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        // A network error marks the first product of the request as failed, state
                        // 3. An empty product list or a missing map entry throws inside the try
                        // and is only logged.
                        try {
                            LocalManager.AddToListState state = LocalManager.getInstance().getAddItemToListProductStateMap().get(product.productList.get(0).partNumber);
                            state.setState(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UiUtil.setBusy(getActivity(), false);
                        if (adapter != null) {
                            adapter.notifyItemChanged(adapterPosition);
                        }
                        HelperVolley.handleError(error);
                    }
                });
    }

    /**
     * Both host checks run independently; a TabPagerSetupActivity host also hides its search state
     * first, and any other host shows nothing.
     */
    private void showFragment(Fragment fragment) {
        if (getActivity() instanceof TabPagerSetupActivity) {
            ((TabPagerSetupActivity) getActivity()).showSearchState(View.GONE, false);
            ((TabPagerSetupActivity) getActivity()).showFragment(fragment);
        }
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).showFragment(fragment);
        }
    }

    private void showAlert(String title, String message) {
        UiUtil.createTwoButtonDialog(getActivity(), title, message, null, "OK").show();
    }

    private void showProgress() {
        isLoading = true;
        rlProgressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * rlProgressContainer is null-checked because a response can arrive after onDestroyView has
     * unbound the views.
     */
    private void hideProgress() {
        isLoading = false;
        if (rlProgressContainer != null) {
            rlProgressContainer.setVisibility(View.GONE);
        }
        UiUtil.setBusy(getActivity(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTrackingWrapper.trackScreenView(getActivity(), "");
    }

    /**
     * Undoes the overlay shown in onActivityCreated and releases the views bound in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activity != null) activity.hideOverlay();
        unbinder.unbind();
    }

    /**
     * Paging window over keywords: each request covers stindex inclusive to edindex exclusive,
     * SEARCH_COUNT keywords at a time. count is how many responses found the window at the end of
     * the list, and endOfList becomes true on the second of them.
     */
    private int stindex = 0;
    private int SEARCH_COUNT = 3;
    private int edindex = SEARCH_COUNT;
    private boolean endOfList = false;
    int count=0;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_select_items, container, false);

        unbinder = ButterKnife.bind(this, view);

        // The overlay and cart badge belong to a NoDrawerActivity host; other hosts have none.
        activity = getActivity() instanceof NoDrawerActivity ? (NoDrawerActivity) getActivity() : null;

        UiUtil.setActivityTitle(getActivity(), "Select Items");
        return view;
    }

    private LinearLayoutManager mLayoutManager;

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            activity.showOverlay();
            activity.setCartBadgeShown(false);
        }

        // The arguments must carry a serializable keyword list under KEYWORDS_KEY, since the
        // paging code reads its size.
        keywords = (List<String>) getArguments().getSerializable("KEYWORDS_KEY");

        setupRecyclerView();

        // The first slice is requested only when searchList is empty, so a recreated view keeps
        // its results and paging position.
        if(searchList ==null || searchList.isEmpty()){
            loadNextSearchPage();
        }

    }

    /**
     * Builds the adapter over searchList with a vertical LinearLayoutManager and adds the paging
     * scroll listener.
     */
    private void setupRecyclerView() {
        mAdapter = new AdapterSelectItems(getActivity(), searchList, selectItemClickListener);

        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvAddList.setLayoutManager(mLayoutManager);
        rvAddList.setItemAnimator(new DefaultItemAnimator());
        rvAddList.setAdapter(mAdapter);

        rvAddList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                // Load the next page of keywords when the end of the list comes near
                if (!endOfList && !isLoading) {
                    // Fires when the last visible row is within five of the end: with 10 rows,
                    // showing row index 5 gives 10 <= 10, so the next slice loads.
                    if ((totalItemCount <= (lastVisibleItemPosition + 5))) {

                        Timber.d("start index = " + stindex);
                        Timber.d("end index = " + edindex);
                        Timber.d("endOfList = " + endOfList);

                        // Sends the slice that the last response set up; showProgress sets
                        // isLoading before the request, so later scroll events wait.
                        if(edindex<=keywords.size()){
                            Timber.d("search : "+ keywords.subList(stindex, edindex));
                            showProgress();
                            searchKeywords(keywords.subList(stindex, edindex));
                        }else{
                            Timber.d("no more search");
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts at the current stindex, and the end is SEARCH_COUNT, or the list size when there are
     * three keywords or fewer: with 2 keywords the first request covers both. It sets isLoading
     * without showing the progress container.
     */
    private void loadNextSearchPage() {
        edindex = keywords != null && keywords.size() > SEARCH_COUNT ? SEARCH_COUNT : keywords.size();
        isLoading = true;
        searchKeywords(keywords.subList(stindex,edindex));
    }

    /**
     * API call to get product details for the keywords provided
     */
    private void searchKeywords(List<String> keyword) {
        List<String> selectedStoreIds = new ArrayList<>();
        selectedStoreIds.add(selectedStoreId);

        SearchRequest.FilterMap filter = new SearchRequest.FilterMap();
        // Sends just the current slice; the full keyword list is only logged, for comparison with
        // the slice.
        String[] listSearched = keyword.toArray(new String[0]);

        StringBuilder listSearchedBuilder = new StringBuilder();
        for (String s : listSearched) {
            listSearchedBuilder = listSearchedBuilder.append(s).append(",");
        }

        StringBuilder keyWordsBuilder = new StringBuilder();
        for (String s : keywords) {
            keyWordsBuilder = keyWordsBuilder.append(s).append(",");
        }

        Timber.d("Keyword list " + keyWordsBuilder.toString());
        Timber.d("list of keywords searched " + listSearchedBuilder.toString());

        // Always asks for page 0, sorted by RELEVANCE, with an empty FilterMap; paging here is by
        // keyword slice, not by result page.
        DataFetcher.searchProductsMulti(getActivity(),
                listSearched,
                RELEVANCE,
                filter,
                productSearchListener,
                errorListener,
                0,
                ResponseMultipleProductSearch.class);
    }

    /**
     * Closes the whole host activity, not just this fragment.
     */
    public void onSlideComplete()
    {
        getActivity().finish();
    }

    /**
     * Sort names for the product search; searchKeywords always passes RELEVANCE.
     */
    public static String SORT = "RELEVANCE";
    public static String RELEVANCE = "RELEVANCE";
    public static String LOWEST_PRICE = "LOWEST_PRICE";
    public static String HIGHEST_PRICE = "HIGHEST_PRICE";
    public static String ALPHABETIC = "ALPHABETIC";

    @OnClick public void onViewClicked() {
    }

    /**
     * Callbacks for the adapter rows; onAddProduct carries the row position and the nested
     * AdapterProducts, so that row can be redrawn once the request finishes.
     */
    public interface SelectItemClickListener {

        void onAddProduct(RequestAddProductTolist product, int position, AdapterProducts products);

        void onSearchTapped(String keyword);

        void onMoreTapped(String keyword);
    }
}
