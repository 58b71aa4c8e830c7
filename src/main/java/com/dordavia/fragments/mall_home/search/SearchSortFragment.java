/*
 * Lists five sort options for search results and marks the one matching LocalManager's current
 * search preference. On a tap, that option becomes the only selected one and its preference code
 * is written back to LocalManager. onCreateView builds the option list, which the inner adapter
 * reads directly; its rows send clicks to the fragment's onClick with the row position as tag.
 * Labels and preference codes are tied by index, so the order in onCreateView and the switch in
 * selectSortOption must stay aligned.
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
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;

import java.util.ArrayList;

public class SearchSortFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.sampleList = new ArrayList<Sample>();
        for (int i =0 ; i < 5 ; i++) {

            Sample s = new Sample();
            // The preference is compared case-insensitively; if it matches none of the five codes,
            // no option starts selected.
            String current_searchPref = LocalManager.getInstance().getSearchPreference();
            s.isSelected = false;

            switch (i) {
                case 0: s.name = "Store";
                        s.isSelected = current_searchPref.equalsIgnoreCase("eShops");
                        break;
                case 1: s.name = "Relevance";
                        s.isSelected = current_searchPref.equalsIgnoreCase("eRelevance");
                        break;
                case 2: s.name = "Lowest Price";
                        s.isSelected = current_searchPref.equalsIgnoreCase("eLowestPrice");
                        break;
                case 3: s.name = "Highest Price";
                        s.isSelected = current_searchPref.equalsIgnoreCase("eHighestPrice");
                        break;
                case 4: s.name = "Alphabetical (A-Z)";
                        s.isSelected = current_searchPref.equalsIgnoreCase("eAlphabetical");
                        break;
            }
            this.sampleList.add(s);
        }
        // sampleList is filled before the RecyclerView is set up, because the adapter reads that
        // list directly.
        View view =  inflater.inflate(com.dordavia.malls.R.layout.fragment_search_sort, container, false);
        recyclerView = (RecyclerView) view.findViewById(com.dordavia.malls.R.id.rv_sort_options);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        ShopListAdapter adapter = new ShopListAdapter();
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void onSlideComplete() {

    }

    class Sample
    {
        String name;
        boolean isSelected;
    }

    /**
     * Shared by the adapter and selectSortOption; each Sample's flag decides whether its row shows
     * the check icon.
     */
    ArrayList<Sample> sampleList;
    ShopListAdapter adapter;

    /**
     * Renders sampleList; a null or empty list shows no rows.
     */
    class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            bindItemViewHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount()
        {
            return (sampleList == null) ? 0 : sampleList.size();
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.dordavia.malls.R.layout.item_search_sort, parent, false);
            return new ViewHolder(view, parent.getContext());
        }

        /**
         * Tags each row with its position for onClick. The selected row shows the check icon and
         * selected_color text; the others keep the icon's space as INVISIBLE and use white text.
         */
        public void bindItemViewHolder(final ViewHolder viewHolder, final int position)
        {
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(SearchSortFragment.this);
            Sample sample = sampleList.get(position);
            if (sample.isSelected) {
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.tv.setTextColor(getResources().getColor(com.dordavia.malls.R.color.selected_color));
            } else {
                viewHolder.iv.setVisibility(View.INVISIBLE);
                viewHolder.tv.setTextColor(getResources().getColor(R.color.white));
            }
            viewHolder.tv.setText(sample.name);
        }

        class ViewHolder extends RecyclerView.ViewHolder
        {
            ImageView iv;
            TextView tv;
            ViewHolder(View view, Context context)
            {
                super(view);
                iv = (ImageView) view.findViewById(com.dordavia.malls.R.id.iv_sort_selected);
                tv = (TextView) view.findViewById(com.dordavia.malls.R.id.tv_sort_label);
            }
        }
    }

    @Override public void onClick(View view) {
        // The tag is the position set in bindItemViewHolder.
        int position = (int) view.getTag();
        selectSortOption(position);
    }

    /**
     * Sets the tapped option's flag and clears all others, so exactly one row is selected; for
     * example, position 2 stores "eLowestPrice". The whole list is redrawn because the previous
     * selection can be on any row.
     */
    private void selectSortOption(int position) {

        for (int i=0;i<sampleList.size();i++) {
            Sample s = sampleList.get(i);
            if ( i == position) {
                s.isSelected = true;
            } else {
                s.isSelected = false;
            }
        }

        switch (position) {
            case 0:// store
                LocalManager.getInstance().setSearchPreference("eShops");
                break;
            case 1:// relevance
                LocalManager.getInstance().setSearchPreference("eRelevance");
                break;
            case 2:// lowest price
                LocalManager.getInstance().setSearchPreference("eLowestPrice");
                break;
            case 3:// highest price
                LocalManager.getInstance().setSearchPreference("eHighestPrice");
                break;
            case 4:// alphabetical
                LocalManager.getInstance().setSearchPreference("eAlphabetical");
                break;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
