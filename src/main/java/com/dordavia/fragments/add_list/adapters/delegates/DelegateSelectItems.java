/*
 * Renders one keyword's search result. It handles positions holding a
 * ResponseMultipleProductSearch.Result and shows the searched keywords as a heading. A panel marks
 * the case where no products came back, and a horizontal product list is fed by AdapterProducts.
 * Taps on the search button and on the "more" text both send the same keywords to the select-item
 * listener, through separate callbacks.
 */
package com.dordavia.fragments.add_list.adapters.delegates;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.data_objects.response.ResponseMultipleProductSearch;
import com.dordavia.fragments.add_list.FragmentSelectItems;
import com.dordavia.fragments.add_list.adapters.AdapterProducts;
import com.dordavia.fragments.add_list.adapters.adapter_delegate.AdapterDelegate;
import com.sylenia.pharmacy.R;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class DelegateSelectItems extends AdapterDelegate<List<Object>>
{
    private LayoutInflater inflater;
    private Activity activity;
    private FragmentSelectItems.SelectItemClickListener selectItemClickListener;

    public DelegateSelectItems(Activity activity,
            FragmentSelectItems.SelectItemClickListener selectItemClickListener)
    {
        inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.selectItemClickListener = selectItemClickListener;
    }

    @Override
    protected boolean isForViewType(List<Object> items, int position)
    {
        // Matches the nested Result type, so other objects in the shared list fall to other
        // delegates.
        return items.get(position) instanceof ResponseMultipleProductSearch.Result;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
    {
        return new SelectItemViewHolder(inflater.inflate(R.layout.item_add_list_select_items, parent, false));
    }

    @Override
    protected void bindViewHolder(List<Object> items, int position,
            RecyclerView.ViewHolder holder, List<Object> payloads)
    {
        ResponseMultipleProductSearch.Result result = (ResponseMultipleProductSearch.Result)
                items.get(position);

        SelectItemViewHolder selectItemViewHolder = (SelectItemViewHolder)
                holder;

        selectItemViewHolder.setItem(result);
        selectItemViewHolder.bind();
    }

   public class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public RelativeLayout rlEmptySearch;
        public FancyButton search;
        public RecyclerView rvProductRecycler;
        private TextView tvMore, tvCategory;
        private ResponseMultipleProductSearch.Result item;

        public SelectItemViewHolder(View itemView)
        {
            super(itemView);
            rvProductRecycler = (RecyclerView) itemView.findViewById(R.id.product_recycler);
            search = (FancyButton) itemView.findViewById(R.id.search);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            rlEmptySearch = (RelativeLayout) itemView.findViewById(R.id.rl_empty_search);
            // Listeners are attached once here. onClick reads item at tap time, so after recycling
            // a tap reports the keywords of whichever result was bound last.
            search.setOnClickListener(this);
            tvMore.setOnClickListener(this);
        }

        public void setItem(ResponseMultipleProductSearch.Result item)
        {
            this.item = item;
        }

        public void bind()
        {
            tvCategory.setText(item.getKeywordsSearched());

            // A null list and an empty list both show the empty-search panel. For example,
            // products of size 0 make the panel VISIBLE, while the product adapter below is still
            // built with that list.
            if (item.getProducts() != null && item.getProducts().size() > 0)
                rlEmptySearch.setVisibility(View.GONE);
            else
                rlEmptySearch.setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManagerIngredients =
                    new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,
                            false);
            rvProductRecycler.setLayoutManager(layoutManagerIngredients);
            // Tells RecyclerView that changes to the adapter's content will not change the nested
            // list's own size.
            rvProductRecycler.setHasFixedSize(true);
            AdapterProducts productsAdapter = new AdapterProducts(activity, item
                    .getProducts(),
                    selectItemClickListener);

            // The adapter gets the keyword before it is attached to the list.
            productsAdapter.setKeyword(item.getKeywordsSearched());
            rvProductRecycler.setAdapter(productsAdapter);
        }

        @Override
        public void onClick(View v)
        {
            // Dispatch goes by view id, and a click from any other view does nothing.
            if (v.getId() == R.id.search)
                selectItemClickListener.onSearchTapped(item.getKeywordsSearched());
            else if (v.getId() == R.id.tv_more)
                selectItemClickListener.onMoreTapped(item.getKeywordsSearched());
        }
    }
}
