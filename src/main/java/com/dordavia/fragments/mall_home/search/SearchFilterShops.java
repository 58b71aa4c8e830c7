/*
 * A list page for the shop or category filter that shows names as selectable rows and keeps the
 * chosen ones in LocalManager's search filter map under "Shop" or "Category". setupRecyclerView
 * makes sure the map and the list for this filter type exist, then builds one Sample per name,
 * marked selected when the map already holds that name. A row tap toggles the name in the map and
 * redraws that row in place, then calls both listeners. Choosing or removing a shop also empties
 * the category selections, and shop taps are ignored unless a global search is active.
 */
package com.dordavia.fragments.mall_home.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.malls.R;
import com.dordavia.customui.SearchFilterClickListener;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFilterShops extends BaseFragment implements View.OnClickListener{
    /**
     * Values for filterType. setupRecyclerView and onClick use them to pick the "Shop" or
     * "Category" list, and onFilterSelected receives them.
     */
    public final static int FILTER_TYPE_SHOP = 0;
    public final static int FILTER_TYPE_CATEGORY = 1;
    private SearchFilterClickListener clickListener;
    private filterSelectionListener mFilterSelectionListener;
    public void setFilterSelectionListener(filterSelectionListener mFilterSelectionListener) {
        this.mFilterSelectionListener = mFilterSelectionListener;
    }

    /**
     * Names to show, as set by newInstance or refreshList. It may be null, which gives an empty
     * list.
     */
    ArrayList<String> list;
    private RecyclerView recyclerView = null;
    /**
     * One Sample per entry of list, in the same order, so a row position indexes both lists.
     */
    ArrayList<Sample> sampleList;
    ShopListAdapter adapter;
    /**
     * Any value other than FILTER_TYPE_SHOP is handled as a category filter in setupRecyclerView
     * and onClick.
     */
    private int filterType = FILTER_TYPE_SHOP;

    /**
     * Sets the fields on a fresh instance; the view is built from them later in onCreateView.
     */
    public static SearchFilterShops newInstance(int filterType, ArrayList<String> list, String key, SearchFilterClickListener clickListener, filterSelectionListener mFilterSelectionListener) {
        SearchFilterShops fragmentSearchFilterShop = new SearchFilterShops();
        fragmentSearchFilterShop.setFilterType(filterType);
        fragmentSearchFilterShop.setList(list);
        fragmentSearchFilterShop.setClickListener(clickListener);
        fragmentSearchFilterShop.setSearchKey(key);
        fragmentSearchFilterShop.setFilterSelectionListener(mFilterSelectionListener);
        return fragmentSearchFilterShop;
    }

    public void setClickListener(SearchFilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    private String searchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_filter_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.filter_list_recycler_view);
        setupRecyclerView();
        return view;
    }

    /**
     * Marks entries from the "Category" selections, whatever filterType is. onCreateView must have
     * run first so that sampleList exists, and getSearchFilter() must be non-null.
     */
    public void refreshList(ArrayList<String> list) {
        this.list = list;
        // sampleList is rebuilt from scratch here, so earlier selection marks are dropped and
        // recomputed from the map.
        sampleList.clear();
        ArrayList<String> selectedList = new ArrayList<String>();
        // A missing "Category" entry is created empty, so later taps in onClick find a list to add
        // to.
        if (LocalManager.getInstance().getSearchFilter().get("Category") != null){
            selectedList.addAll(LocalManager.getInstance().getSearchFilter().get("Category"));
        } else {
            LocalManager.getInstance().getSearchFilter().put("Category", new ArrayList<String>());
        }
        if (this.list != null && this.list.size() > 0) {
            for (int i = 0; i < this.list.size(); i++) {
                String string = this.list.get(i);
                Sample sample = new Sample();
                sample.name = string;
                if (selectedList.contains(string)) {
                    sample.isSelected = true;
                } else {
                    sample.isSelected = false;
                }
                sampleList.add(sample);
            }
        }
        // Redraws every row from the rebuilt sampleList.
        if (adapter !=null){
            adapter.notifyDataSetChanged();
        }

    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        sampleList = new ArrayList<Sample>();
        ArrayList<String> getSelectedValues = new ArrayList<String>();
        // On first use the map is created with both lists, so the selection starts empty for both
        // filter types.
        if (LocalManager.getInstance().getSearchFilter() == null){
            HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String> >();
            map.put("Shop", new ArrayList<String>());
            map.put("Category", new ArrayList<String>());
            LocalManager.getInstance().setSearchFilter(map);
        } else {
            // With an existing map, only this type's list is read, and it is created empty if it
            // is missing.
            if (filterType == FILTER_TYPE_SHOP) {
                if (LocalManager.getInstance().getSearchFilter().get("Shop") != null){
                    getSelectedValues.addAll(LocalManager.getInstance().getSearchFilter().get("Shop"));
                } else {
                    LocalManager.getInstance().getSearchFilter().put("Shop", new ArrayList<String>());
                }
            } else {
                if (LocalManager.getInstance().getSearchFilter().get("Category") != null){
                    getSelectedValues.addAll(LocalManager.getInstance().getSearchFilter().get("Category"));
                } else {
                    LocalManager.getInstance().getSearchFilter().put("Category", new ArrayList<String>());
                }
            }
        }
        if (this.list != null && this.list.size() > 0) {
            for (int i = 0; i < this.list.size(); i++) {
                String string = this.list.get(i);
                Sample sample = new Sample();
                sample.name = string;
                if (getSelectedValues.contains(string)) {
                    sample.isSelected = true;
                } else {
                    sample.isSelected = false;
                }
                sampleList.add(sample);
            }
        }
        // The adapter reads sampleList directly, so it is created only after the list is filled.
        adapter = new ShopListAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the label for this filter type; an unknown type falls back to "SHOP".
     */
    public String onSlideComplete() {
        switch (this.filterType) {
            case FILTER_TYPE_SHOP:
                return "SHOP";
            case FILTER_TYPE_CATEGORY:
                return "CATEGORY";
        }
        return "SHOP";
    }

    class ShopListAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
            // The cast holds because createSampleViewHolder returns this adapter's ViewHolder for
            // every view type.
            bindSampleView((SearchFilterShops.ShopListAdapter.ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          final int viewType) {
            return createSampleViewHolder(parent, viewType);
        }


        public ShopListAdapter() {

        }


        public ViewHolder createSampleViewHolder(ViewGroup parent,
                                                                   final int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_filter_shop_list, parent, false);
            return new ViewHolder(rootView, parent.getContext());
        }


        public void bindSampleView(final ViewHolder holder, int position) {
            // The position goes into the tag so onClick can look up the Sample, and the fragment
            // itself handles clicks for every row.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(SearchFilterShops.this);
            Sample sample = sampleList.get(position);
            if (sample.isSelected) {
                holder.iv.setVisibility(View.VISIBLE);
                holder.tv.setTextColor(getResources().getColor(R.color.selected_color));
            } else {
                holder.iv.setVisibility(View.INVISIBLE);
                holder.tv.setTextColor(getResources().getColor(R.color.white));
            }
            holder.tv.setText(sample.name);
        }

        @Override
        public int getItemCount() {
            // Returns 0 before setupRecyclerView creates sampleList.
            return sampleList == null ? 0 : sampleList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;
            TextView tv;
            ViewHolder(View view, Context context){
                super(view);
                iv = (ImageView) view.findViewById(R.id.selectedMark);
                tv = (TextView) view.findViewById(R.id.label);
            }
        }

    }

    /**
     * The state of one row: the name shown and whether it is in the current selection.
     */
    class Sample {
        String name;
        int count;
        boolean isSelected;
    }

    @Override
    public void onClick(View v) {
        // Shop rows are read-only outside a global search: the tap changes nothing and no listener
        // is called.
        if (filterType == FILTER_TYPE_SHOP && !LocalManager.getInstance().isGlobalSearch()) {
            return;
        }
        // The tag is the position set in bindSampleView, unboxed from Integer.
        int position = (int) v.getTag();
        SearchFilterShops.Sample sample = sampleList.get(position);

        if (sample.isSelected) {
            // The map is changed first, based on the old isSelected value, and the flag is flipped
            // afterwards. Any shop change clears "Category", so categories picked earlier are
            // dropped whenever the shop selection changes.
            if (filterType == FILTER_TYPE_SHOP) {
                (LocalManager.getInstance().getSearchFilter().get("Shop")).remove(sample.name);
                (LocalManager.getInstance().getSearchFilter().get("Category")).clear();
            }else {
                (LocalManager.getInstance().getSearchFilter().get("Category")).remove(sample.name);
            }
        } else {
            if (filterType == FILTER_TYPE_SHOP) {
                (LocalManager.getInstance().getSearchFilter().get("Shop")).add(sample.name);
                (LocalManager.getInstance().getSearchFilter().get("Category")).clear();
            }else {
                (LocalManager.getInstance().getSearchFilter().get("Category")).add(sample.name);
            }
        }
        sample.isSelected = !sample.isSelected;
        // The tapped view is updated in place instead of notifying the adapter, with the same look
        // bindSampleView would draw.
        if (sample.isSelected) {
            v.findViewById(R.id.selectedMark).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.label)).setTextColor(getResources().getColor(R.color.selected_color));
        } else {
            v.findViewById(R.id.selectedMark).setVisibility(View.INVISIBLE);
            ((TextView) v.findViewById(R.id.label)).setTextColor(getResources().getColor(R.color.white));
        }
        // The listeners are called after the map is updated, so they read the new selection.
        if (clickListener != null){
            clickListener.onFilterSelected(filterType);
        }

        if (mFilterSelectionListener !=null){
            mFilterSelectionListener.onSelectionChanged(true);
        }
    }
    /**
     * Called on every accepted tap. The argument is always true, whether the row was selected or
     * cleared.
     */
    public interface filterSelectionListener{
        void onSelectionChanged(boolean isSelected);
    }

}
