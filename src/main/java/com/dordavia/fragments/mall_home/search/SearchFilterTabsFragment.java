/*
 * Hosts a three-page filter pager for search results (shops, categories, price range) and colours
 * each tab title light orange while its filter is active and white otherwise. The selections live
 * in the LocalManager singleton: a map with "Shop" and "Category" name lists, plus selected and
 * full minimum and maximum prices, which this fragment reads and also rewrites. onCreate reads the
 * seller-to-search-info map from the arguments and builds the child pages, onCreateView inflates
 * the layout and reads the starting tab, and onViewCreated wires the pager, seeds the price
 * bounds, colours the tabs and registers a page listener that refreshes the category and price
 * pages. The child pages call back through onFilterSelected, and onSlideComplete clears
 * selections, so tab colours follow every change.
 */
package com.dordavia.fragments.mall_home.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.malls.R;
import com.dordavia.customui.SearchFilterClickListener;
import com.dordavia.customui.pagerindicators.TabPageIndicator;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SearchInfo;
import com.dordavia.data_objects.SellerInfo;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.lwh.LWHPagerAdapter;
import com.dordavia.malls.SearchFilterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SearchFilterTabsFragment extends BaseFragment implements SearchFilterClickListener, SearchFilterShops.filterSelectionListener {
    /**
     * Page order is fixed by onCreate: 0 shops, 1 categories, 2 price. The Filter positions, the
     * literal 0 used for the shop tab and the checks in onPageSelected all depend on it.
     */
    private ArrayList<BaseFragment> fragmentList;
    private FragmentPagerAdapter pagerAdpter;
    private TabPageIndicator tabPageIndicator;
    private String searchKey;
    /**
     * Maps each seller to its search info; keys supply shop names and values supply categories.
     * Stays null when no arguments are given, and the list builders check for that.
     */
    private HashMap<SellerInfo, SearchInfo> searchFilterMap;
    private ArrayList<String> tabList;
    private static ViewPager mViewPager;
    /**
     * Index of the page to show. Read from the "SUBTYPE" argument in onCreateView and updated
     * whenever the user changes page.
     */
    private int selectedPageItem;

    public SearchFilterTabsFragment() {
        super();
        // Defaults that remain in place when no arguments bundle is supplied.
        this.searchKey = "";
        this.selectedPageItem = 0;
        this.tabList = new ArrayList<>();
    }

    @Override
    public void onFilterSelected(int filterType) {
        LocalManager instance = LocalManager.getInstance();
        switch (filterType) {
            case Filter.SHOP_FILTER:
                if (instance.getSearchFilter() != null && instance.getSearchFilter().get("Shop") != null && instance.getSearchFilter().get("Shop").size() > 0) {
                    ((TextView) tabPageIndicator.getTabView(0)).setTextColor(getResources().getColor(R.color.lightOrange));
                } else {
                    ((TextView) tabPageIndicator.getTabView(0)).setTextColor(getResources().getColor(R.color.white));
                }
                ((TextView) tabPageIndicator.getTabView(Filter.CATEGORY_POSITION)).setTextColor(getResources().getColor(R.color.white));
                // A shop change resets both the selected and the full price bounds to the range
                // SearchFilterActivity computes for the selected shops. The selection then equals
                // the full range, so the price tab is set to white just below.
                LocalManager.getInstance().setSearchFilterSelectedMinPrice(SearchFilterActivity.lowestPrice(searchFilterMap, instance.getSearchFilter().get("Shop")));
                LocalManager.getInstance().setSearchFilterMinPrice(SearchFilterActivity.lowestPrice(searchFilterMap, instance.getSearchFilter().get("Shop")));
                LocalManager.getInstance().setSearchFilterSelectedMaxPrice(SearchFilterActivity.highestPrice(searchFilterMap, instance.getSearchFilter().get("Shop")));
                LocalManager.getInstance().setSearchFilterMaxPrice(SearchFilterActivity.highestPrice(searchFilterMap, instance.getSearchFilter().get("Shop")));
                ((TextView) tabPageIndicator.getTabView(Filter.PRICE_POSITION)).setTextColor(getResources().getColor(R.color.white));
                break;

            case Filter.CATEGORY_FILTER:
                if (instance.getSearchFilter() != null && instance.getSearchFilter().get("Category") != null && instance.getSearchFilter().get("Category").size() > 0) {
                    ((TextView) tabPageIndicator.getTabView(Filter.CATEGORY_POSITION)).setTextColor(getResources().getColor(R.color.lightOrange));
                } else {
                    ((TextView) tabPageIndicator.getTabView(Filter.CATEGORY_POSITION)).setTextColor(getResources().getColor(R.color.white));
                }
                break;

            case Filter.PRICE_FILTER:
                // Exact double comparison on both ends: with a full range of 10–50 and a selection
                // of 10–40 the tab turns orange, while 10–50 stays white.
                if (instance.getSearchFilterSelectedMinPrice() == instance.getSearchFilterMinPrice() && instance.getSearchFilterSelectedMaxPrice() == instance.getSearchFilterMaxPrice()) {
                    ((TextView) tabPageIndicator.getTabView(Filter.PRICE_POSITION)).setTextColor(getResources().getColor(R.color.white));
                } else {
                    ((TextView) tabPageIndicator.getTabView(Filter.PRICE_POSITION)).setTextColor(getResources().getColor(R.color.lightOrange));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, because onViewCreated hands this same list to the
        // pager adapter.
        fragmentList = new ArrayList<>();
        Bundle bundle = getArguments();

        if (bundle != null) {
            searchKey = bundle.getString("searchKey");
            // Unchecked cast; the "filterMap" argument is expected to hold a HashMap<SellerInfo,
            // SearchInfo>.
            searchFilterMap = (HashMap<SellerInfo, SearchInfo>) bundle.getSerializable("filterMap");
        }
        // The shop page receives this fragment in both listener slots, while the category page
        // gets null for the second one.
        fragmentList.add(SearchFilterShops.newInstance(0, buildShopList(), searchKey, this, this));
        // Passing null makes buildCategoryList collect categories from every seller in the map.
        fragmentList.add(SearchFilterShops.newInstance(1, buildCategoryList(null), searchKey, this, null));
        fragmentList.add(SearchFilterForPrice.newInstance(searchKey, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_filter, container, false);
        view.setBackgroundColor(getResources().getColor(R.color.dark_mall_black));
        tabPageIndicator = (TabPageIndicator) view.findViewById(R.id.search_indicator);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // getInt returns 0 when "SUBTYPE" is absent, so the shop page is shown by default.
            selectedPageItem = bundle.getInt("SUBTYPE");
        }
        return view;
    }

    /**
     * Shop names come from the map keys, sorted case-insensitively; when the map is null or empty,
     * the stored "Shop" selection is used instead. Selected shops are then moved to the front.
     * Example: keys [Gamma, alpha, Beta] sort to [alpha, Beta, Gamma]; with [Gamma] selected the
     * result is [Gamma, alpha, Beta].
     */
    private ArrayList<String> buildShopList() {
        ArrayList<String> shopList = new ArrayList<String>();
        if (searchFilterMap != null && searchFilterMap.size() > 0) {
            for (SellerInfo info : searchFilterMap.keySet()) {
                shopList.add(info.getSellerName());
            }
            Collections.sort(shopList, new SortIgnoreCase());
        } else {
            if (LocalManager.getInstance().getSearchFilter().get("Shop") != null && LocalManager.getInstance().getSearchFilter().get("Shop").size() > 0) {
                shopList.addAll(LocalManager.getInstance().getSearchFilter().get("Shop"));
                Collections.sort(shopList, new SortIgnoreCase());
            }
        }
        // already selected shops go to the top of the list
        if (shopList.size() > 0) {
            HashMap<String, ArrayList<String>> map = LocalManager.getInstance().getSearchFilter();
            List<String> filteredList = null;
            if (map != null && map.size() > 0) {
                filteredList = map.get("Shop");
                if (filteredList != null && filteredList.size() > 0)
                {
                    // Selected names are sorted in natural, case-sensitive order, unlike the
                    // case-insensitive sort applied to the rest.
                    Collections.sort(filteredList);
                    for(String shopName : filteredList)
                    {
                        // remove(Object) drops the first equal entry and ignores missing names, so
                        // a selected shop absent from the map still ends up at the top.
                        shopList.remove(shopName);
                    }
                    for(int count=0;count<filteredList.size();count++)
                    {
                        // Inserting at index count keeps the selected names in their sorted order
                        // ahead of the remaining shops.
                        shopList.add(count,filteredList.get(count));
                    }
                }
            }
        }
        return shopList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPager) view.findViewById(R.id.store_item_ViewPager);
        // The adapter is created here from fragmentList, so onCreate must already have run.
        mViewPager.setBackgroundColor(getResources().getColor(com.sylenia.pharmacy.R.color.background_floating_material_dark));
        pagerAdpter = new LWHPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(pagerAdpter);
        tabPageIndicator.setViewPager(mViewPager);

        //MAX / MIN PRICE
        if (LocalManager.getInstance().getSearchFilterSelectedMinPrice() == 0.0) {
            LocalManager.getInstance().setSearchFilterSelectedMinPrice(SearchFilterActivity.lowestPrice(searchFilterMap, LocalManager.getInstance().getSearchFilter().get("Shop")));
        }
        LocalManager.getInstance().setSearchFilterMinPrice(SearchFilterActivity.lowestPrice(searchFilterMap, LocalManager.getInstance().getSearchFilter().get("Shop")));

        if (LocalManager.getInstance().getSearchFilterSelectedMaxPrice() == 0.0) {
            LocalManager.getInstance().setSearchFilterSelectedMaxPrice(SearchFilterActivity.highestPrice(searchFilterMap, LocalManager.getInstance().getSearchFilter().get("Shop")));
        }
        LocalManager.getInstance().setSearchFilterMaxPrice(SearchFilterActivity.highestPrice(searchFilterMap, LocalManager.getInstance().getSearchFilter().get("Shop")));

        // Orange if either end of the selection differs from the full range.
        if (LocalManager.getInstance().getSearchFilterSelectedMinPrice() != LocalManager.getInstance().getSearchFilterMinPrice() || LocalManager.getInstance().getSearchFilterSelectedMaxPrice() != LocalManager.getInstance().getSearchFilterMaxPrice()) {
            ((TextView) tabPageIndicator.getTabView(Filter.PRICE_POSITION)).setTextColor(getResources().getColor(R.color.lightOrange));
        }

        //highlight tabs that already have an active filter
        if (LocalManager.getInstance().getSearchFilter() != null && LocalManager.getInstance().getSearchFilter().get("Shop") != null && LocalManager.getInstance().getSearchFilter().get("Shop").size() > 0) {
            ((TextView) tabPageIndicator.getTabView(0)).setTextColor(getResources().getColor(R.color.lightOrange));
        }

        if (LocalManager.getInstance().getSearchFilter() != null && LocalManager.getInstance().getSearchFilter().get("Category") != null && LocalManager.getInstance().getSearchFilter().get("Category").size() > 0) {
            ((TextView) tabPageIndicator.getTabView(Filter.CATEGORY_POSITION)).setTextColor(getResources().getColor(R.color.lightOrange));
        }
        // Jumps to the requested tab before the page listener is registered on the indicator.
        mViewPager.setCurrentItem(selectedPageItem);
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the new page and recolours all three tabs before refreshing the page
                // content.
                selectedPageItem=position;
                updateAllTabColors();
                LocalManager instance = LocalManager.getInstance();
                // The category page is rebuilt from the categories of the selected shops only, or
                // from all sellers when no shop is selected.
                if (position == 1) {
                    Fragment categoryFrag = pagerAdpter.getItem(position);
                    if (categoryFrag instanceof SearchFilterShops) {
                        ((SearchFilterShops) categoryFrag).refreshList(buildCategoryList(instance.getSearchFilter().get("Shop")));
                    }
                }
                if (position == 2) {
                    Fragment priceFrag = pagerAdpter.getItem(position);
                    // The instanceof checks make the refresh a no-op if the adapter returns a page
                    // of another type.
                    if (priceFrag instanceof SearchFilterForPrice) {
                        SearchFilterForPrice searchFilterForPrice = ((SearchFilterForPrice) priceFrag);
                        // Each visit to the price page resets its selection to the full range for
                        // the currently selected shops.
                        searchFilterForPrice.setSelectedMinPrice(SearchFilterActivity.lowestPrice(searchFilterMap, instance.getSearchFilter().get("Shop")));
                        searchFilterForPrice.setSelectedMaxPrice(SearchFilterActivity.highestPrice(searchFilterMap, instance.getSearchFilter().get("Shop")));
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Orders strings by their lowercase forms, so "apple" comes before "Banana", whereas natural
     * order puts "Banana" first. Any non-String argument throws ClassCastException. Strings equal
     * except for case compare as 0.
     */
    static class SortIgnoreCase implements Comparator<Object> {
        private SortIgnoreCase() {
        }

        @Override
        public int compare(final Object o1, final Object o2) {
            final String s1 = (String) o1;
            final String s2 = (String) o2;
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }
    }

    /**
     * Applies the same colour rules as onFilterSelected to all three tabs at once, without
     * touching any price values.
     */
    private void updateAllTabColors()
    {
        LocalManager instance = LocalManager.getInstance();
        //Shop
        if (instance.getSearchFilter() != null && instance.getSearchFilter().get("Shop") != null && instance.getSearchFilter().get("Shop").size() > 0) {
            ((TextView) tabPageIndicator.getTabView(0)).setTextColor(getResources().getColor(R.color.lightOrange));
        } else {
            ((TextView) tabPageIndicator.getTabView(0)).setTextColor(getResources().getColor(R.color.white));
        }

        //Category
        if (instance.getSearchFilter() != null && instance.getSearchFilter().get("Category") != null && instance.getSearchFilter().get("Category").size() > 0) {
            ((TextView) tabPageIndicator.getTabView(Filter.CATEGORY_POSITION)).setTextColor(getResources().getColor(R.color.lightOrange));
        } else {
            ((TextView) tabPageIndicator.getTabView(Filter.CATEGORY_POSITION)).setTextColor(getResources().getColor(R.color.white));
        }

        //Price
        if (instance.getSearchFilterSelectedMinPrice() == instance.getSearchFilterMinPrice() && instance.getSearchFilterSelectedMaxPrice() == instance.getSearchFilterMaxPrice()) {
            ((TextView) tabPageIndicator.getTabView(Filter.PRICE_POSITION)).setTextColor(getResources().getColor(R.color.white));
        } else {
            ((TextView) tabPageIndicator.getTabView(Filter.PRICE_POSITION)).setTextColor(getResources().getColor(R.color.lightOrange));
        }
    }

    /**
     * Clears the category selection every time, and the shop selection only during a global
     * search. It writes the map back, notifies the adapter and recolours the tabs. Price values
     * are left unchanged.
     */
    public void onSlideComplete() {
        HashMap<String, ArrayList<String>> tempSearchFilter = LocalManager.getInstance().getSearchFilter();
        if(LocalManager.getInstance().isGlobalSearch())
        {
            tempSearchFilter.put("Shop", new ArrayList<String>());
        }
        tempSearchFilter.put("Category", new ArrayList<String>());
        LocalManager.getInstance().setSearchFilter(tempSearchFilter);
        pagerAdpter.notifyDataSetChanged();
        updateAllTabColors();
    }

    /**
     * A TreeSet removes exact duplicates, so "Food" and "food" both remain; the list is then
     * re-sorted case-insensitively. Example: sellers A{Food, toys} and B{Food}; shopList [B] gives
     * [Food], while null gives [Food, toys]. Each shop name is compared with every seller name in
     * the map.
     */
    private ArrayList<String> buildCategoryList(List<String> shopList) {
        Set<String> categorySet = new TreeSet<String>();
        if (shopList != null && shopList.size() > 0) {
            for (String shopName : shopList) {
                if(searchFilterMap!=null) {
                    for (Map.Entry<SellerInfo, SearchInfo> entry : searchFilterMap.entrySet()) {
                        if (entry.getKey().getSellerName().equals(shopName)) {
                            categorySet.addAll(entry.getValue().getCategories());
                        }
                    }
                }
            }
        } else {
            if(searchFilterMap!=null) {
                for (Map.Entry<SellerInfo, SearchInfo> entry : searchFilterMap.entrySet()) {
                    categorySet.addAll(entry.getValue().getCategories());
                }
            }
        }
        List<String> categoryList = new ArrayList<String>(categorySet);
        // Re-sorts the TreeSet's case-sensitive order so that it matches the shop list ordering.
        Collections.sort(categoryList, new SortIgnoreCase());
        // already selected categories go to the top of the list
        if (categoryList.size() > 0) {
            HashMap<String, ArrayList<String>> map = LocalManager.getInstance().getSearchFilter();
            List<String> filteredList = null;
            if (map != null && map.size() > 0) {
                filteredList = map.get("Category");
                if (filteredList != null && filteredList.size() > 0)
                {
                    Collections.sort(filteredList);
                    for(String categoryName : filteredList)
                    {
                        // As with shops, selected categories are moved to the front in natural
                        // order, even when none of the chosen shops offers them.
                        categoryList.remove(categoryName);
                    }
                    for(int count=0;count<filteredList.size();count++)
                    {
                        categoryList.add(count,filteredList.get(count));
                    }
                }
            }
        }
        // The cast holds because categoryList was constructed as an ArrayList.
        return (ArrayList<String>) categoryList;
    }

    @Override
    public void onSelectionChanged(boolean isChecked) {
        LocalManager instance = LocalManager.getInstance();
        if (instance.getSearchFilter() != null && instance.getSearchFilter().get("Shop") != null && instance.getSearchFilter().get("Shop").size() > 0) {
            return;
        } else if (instance.getSearchFilter() != null && instance.getSearchFilter().get("Category") != null && instance.getSearchFilter().get("Category").size() > 0) {
            return;
        } else if (instance.getSearchFilterSelectedMinPrice() == instance.getSearchFilterMinPrice() && instance.getSearchFilterSelectedMaxPrice() == instance.getSearchFilterMaxPrice()) {
            return;
        }
    }

    /**
     * Filter types and tab positions share values, so a type code also identifies its page; the
     * shop tab uses the literal index 0.
     */
    private class Filter {
        private static final int SHOP_FILTER = 0;
        private static final int CATEGORY_FILTER = 1;
        private static final int PRICE_FILTER = 2;
        private static final int CATEGORY_POSITION = 1;
        private static final int PRICE_POSITION = 2;
    }
}
