/*
 * Inflates a deals block (seller header, message line, product grid and a "more" button) into this
 * layout and fills the grid with at most three products through DealHomeProductAdapter. The click
 * listener given to the second constructor is set on the more button and passed to the adapter for
 * every product cell, so one handler serves both and tells them apart by the clicked view's tag.
 */
package com.dordavia.fragments.mall_home.deals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.ProductByLocations;

import java.util.ArrayList;

public class DealHomeFragmentItem extends RelativeLayout {

    private TextView tvSellerName;
    private TextView tvMsg;
    private GridView gvProducts;
    private Button btnMore;
    /**
     * Passed to each adapter created in setListOfProducts. When the view is built through the
     * AttributeSet constructor it is never assigned, so the grid cells get a null listener.
     */
    private View.OnClickListener listerner;
    private View view;
    ArrayList<ProductByLocations> mProducts;

    public DealHomeFragmentItem(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews();
	}

    public DealHomeFragmentItem(Context context, View.OnClickListener aListener) {
        super(context);
        this.listerner = aListener;
        initViews();
        // Wired only after initViews, because btnMore exists only once the layout has been
        // inflated.
        btnMore.setOnClickListener(aListener);
    }

    private void initViews() {
        // With this as root, the layout is attached as a child and inflate returns this same
        // layout, so view is the root being searched below.
        view = inflate(getContext(), R.layout.view_deals_home, this);
        tvSellerName = (TextView) view.findViewById(R.id.tv_deal_header_name);
        tvMsg = (TextView) view.findViewById(R.id.tv_deal_header_msg);
        gvProducts = (GridView) view.findViewById(R.id.gridview);
        btnMore = (Button)view.findViewById(R.id.btn_more);
    }

    public void setTabPositoin(int aTabPos){
        // The tab index is kept as the button's tag, so the shared click listener can read which
        // tab the more button belongs to.
        btnMore.setTag(aTabPos);
    }

    public void setSellerName(String aSellerName) {
        tvSellerName.setText(aSellerName);
    }

    public void setMsg(String aMsg) {
        tvMsg.setText(aMsg);
    }

    public void setListOfProducts(ArrayList<ProductByLocations> aListProducts) {
        // A new list is built on every call. A null input leaves it empty, and only indices 0 to 2
        // are copied, so five products give a grid of the first three.
        mProducts = new ArrayList<ProductByLocations>();
        for(int i=0; aListProducts != null && i<aListProducts.size(); i++) {
            if(i < 3)
                mProducts.add(aListProducts.get(i));
        }
        DealHomeProductAdapter groceryHomeProductAdapter = new DealHomeProductAdapter(mProducts, listerner);
        groceryHomeProductAdapter.notifyDataSetChanged();

        gvProducts.setAdapter(groceryHomeProductAdapter);
    }

}
