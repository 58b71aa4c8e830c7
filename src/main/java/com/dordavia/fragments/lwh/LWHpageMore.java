/*
 * Lists one preference type's products in a vertical RecyclerView, each row showing a name, a
 * price and a round image. A page gets its data from newInstance or setProducts, which copies the
 * list. Creating the view sets the title and a fresh adapter over that copy. Each row's container
 * carries its product as a tag and reports touches to this fragment. A tap opens product details,
 * with shared-element transitions on Lollipop and newer, and a long press toggles a surrounding
 * SwipeLayout.
 */
package com.dordavia.fragments.lwh;

import com.dordavia.malls.R;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dordavia.customui.SwipeLayout;
import com.dordavia.data_objects.LWHproduct;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class LWHpageMore extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    HashMap<Integer, ArrayList<LWHproduct>> productMap;

    private String pagerTitle = null;

    private ArrayList<LWHproduct> products = null;

    private String pagerDescription = null;
    private RecyclerView recyclerView = null;
    private LWHpageAdapter mAdapter = null;

    private TextView tvTitle = null;

    private int lwhType = -1;
    private int lwhSubtype = -1;

    /**
     * The subtype -1 passed to setProducts makes the header show the outside-the-mall title.
     */
    public static LWHpageMore newInstance(String title, ArrayList<LWHproduct> products) {
        LWHpageMore fragment = new LWHpageMore();
        fragment.setPagerTitle(title);
        fragment.setProducts(products, -1);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lwh_page_more, container, false);


        bindViews(rootView);

        // Runs on every view creation, so returning to the page rebuilds the layout manager and
        // adapter over the current product copy. Products given to setProducts later reach the
        // list only when the view is created again.
        onSlideComplete();

        return rootView;
    }

    private void bindViews(View rootView) {
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
    }

    private void onSlideComplete() {
        // Only LWH_SUB_TYPE_IN_MALL (0) gets the in-mall title; 1 and the default -1 both show the
        // outside title.
        if (lwhSubtype == LWHtab.LWH_SUB_TYPE_IN_MALL) {
            tvTitle.setText("In the Mall");
        }
        else {
            tvTitle.setText("OutSide the Mall");
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new LWHpageAdapter(products);
        recyclerView.setAdapter(mAdapter);



    }


    /**
     * Adapter over the product list passed in; a null list yields zero rows.
     */
    class LWHpageAdapter extends RecyclerView.Adapter<LWHpageAdapter.ViewHolder> {

        private ArrayList<LWHproduct> products = null;
        private ImageLoader mImageLoader = null;

        public LWHpageAdapter(ArrayList<LWHproduct> products) {
            this.products = products;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.li_lwh_page_more, parent, false);
            // Return a new holder instance
            return new ViewHolder(v, parent.getContext());
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            LWHproduct product = products.get(position);

            // The sale price is shown unless it is null or the text "0.0" in any case. For example
            // "19.99" shows $19.99, while "0.0" falls back to the regular price.
            if (null != product.getSalePrice() && !product.getSalePrice().equalsIgnoreCase("0.0"))
                viewHolder.tvProductCost.setText("$" + product.getSalePrice());
            else
                viewHolder.tvProductCost.setText("$" + product.getRegularPrice());

            // The part name may contain HTML markup, which is rendered rather than shown raw.
            viewHolder.tvProductName.setText(Html.fromHtml(product.getPartName()));
            String imageUrl = null;
            if (null != product.getImageUrl()) {
                imageUrl = product.getImageUrl();
            }
            // Image loading is skipped when the URL fails AppUtil.isValidString, which includes
            // the case where the product has no URL.
            if (AppUtil.isValidString(imageUrl)) {
                RelayImageLoader.loadCircleImage(viewHolder.itemView.getContext(), imageUrl, viewHolder.ivProduct);
            }

            // The tag lets onClick recover the product, and both listeners point at the fragment
            // rather than the holder.
            viewHolder.containerView.setTag(product);
            viewHolder.containerView.setOnClickListener(LWHpageMore.this);
            viewHolder.containerView.setOnLongClickListener(LWHpageMore.this);
        }

        @Override
        public int getItemCount() {
            if (null == products) {
                return 0;
            }
            else {
                return products.size();
            }
        }


        /**
         * Holds the row's views, looked up once per inflated layout so that binding needs no
         * further lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvProductName = null;
            private TextView tvProductCost = null;
            private ImageView ivProduct = null;
            private View containerView = null;

            public ViewHolder(View itemView, Context context) {
                super(itemView);
                this.tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
                this.tvProductCost = (TextView) itemView.findViewById(R.id.tvProductCost);
                this.ivProduct = (ImageView) itemView.findViewById(R.id.ivProductImage);
                this.containerView = itemView.findViewById(R.id.parentRelativeLayoutContainer);
            }
        }


    }

    public void setPagerTitle(String pagerTitle) {
        this.pagerTitle = pagerTitle;
    }

    /**
     * Copies into a new list, so later changes to the caller's list do not affect this page; a
     * null list becomes empty.
     */
    public void setProducts(ArrayList<LWHproduct> products, int lwhSubtype) {
        this.products = new ArrayList<LWHproduct>();
        if (null != products) {
            this.products.addAll(products);
        }
        this.lwhSubtype = lwhSubtype;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press so the row's click does not also fire; rows not
        // inside a SwipeLayout return false.
        if(v.getParent() instanceof SwipeLayout) {
            ((SwipeLayout)v.getParent()).toggle();
            return  true;
        }
        return  false;
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder supplies the product, and the bundle keys below carry
        // its fields to ProductDetailsFragment.
        LWHproduct productObj = (LWHproduct) v.getTag();

        Bundle data = new Bundle();
        data.putString("partNumber",productObj.getPartNumber());
        data.putString("productSourceId",productObj.getProductSourceId());
        data.putString("MALL_NAME", productObj.getMallName());
        data.putString("SELLER_NAME", productObj.getRetSellerName());
        data.putString("productName", productObj.getPartName() );
        data.putString("productSalePrice", productObj.getSalePrice());
        data.putString("imageURL", productObj.getImageUrl());
        data.putString("productRegularPrice", productObj.getRegularPrice());

        // Scene transition animations need API 21, so older versions start the details screen
        // without them and with SHOW_SLIDING set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ImageView ivProductImage = (ImageView) v.findViewById(R.id.ivProductImage);
            TextView tvProductName = (TextView) v.findViewById(R.id.tvProductName);
            TextView tvProductCost = (TextView) v.findViewById(R.id.tvProductCost);

            Pair<View, String> productImage = Pair.create((View) ivProductImage, "shareImage");
            Pair<View, String> productName = Pair.create((View) tvProductName, "shareText");
            // Each pair links a row view to a transition name; the sale-price pair carries no
            // view.
            Pair<View, String> productSalePrice = Pair.create((View) null, "shareSalePrice");
            Pair<View, String> productRegularPrice = Pair.create((View) tvProductCost, "shareRegularPrice");

            Pair<View, String>[] pairArr = AppUtil.getLwhProductTransitionPairs(productObj, productImage, productName, productSalePrice, productRegularPrice);
            AddFragments.startNoDrawerFragmentWithOptions(getActivity(), data, ProductDetailsFragment.class, ActivityOptions.makeSceneTransitionAnimation(getActivity(), pairArr));
        }
        else {
            data.putBoolean("SHOW_SLIDING", true);
            AddFragments.startNoDrawerFragment(getActivity(), data,
                    ProductDetailsFragment.class);
        }

    }
}
