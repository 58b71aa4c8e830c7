/*
 * Adapts a tree of search results held in SQLite cursors to a RecyclerView. Each group-cursor row
 * becomes a section headed by its seller name and a capped product count. Each section's products
 * are fetched by querying rows that match the group's value in the grouping column and the search
 * key. Product rows show the name, image, prices and the add-to-list state kept per part number in
 * the LocalManager singleton. Tapping the add control re-reads the product by id, then either
 * hands it to the registered AddProductToList listener when a target list is already chosen, or
 * opens the add-to-list screen.
 */
package com.dordavia.fragments.mall_home.search;

import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.adapters.SuperCursorTreeAdapter;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.db.DBHelper;
import com.dordavia.fragments.mall_home.list_new.FragmentAddToList;
import com.dordavia.malls.AddFragments;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import timber.log.Timber;

public class AdapterSearchResultCursor extends SuperCursorTreeAdapter {

    private static final String TAG = "AdapterSearchResultCur";

    /**
     * The host fragment, used for its Context at construction and again inside click handlers.
     */
    private Fragment context;
    private LayoutInflater layoutInflater = null;
    /**
     * Supplies the child cursor for each group.
     */
    private DBHelper dbHelper;

    //Grid Views
    private boolean isGridLayout = true;

    /**
     * The column whose value in a group row selects that group's products. It can be changed only
     * through updateCursor.
     */
    private String dbGroupColumnName;
    /**
     * The column in a group row that holds its product count.
     */
    private String dbGroupProductCount;

    /**
     * The search text applied to every children query. It is set once in the constructor.
     */
    private String searchKey = "";
    /**
     * Holds the most recently bound child holder and is reassigned on every bindChildView. The
     * add-button listener does not read it and takes the product id from the tapped view's tag
     * instead.
     */
    private ChildViewHolder holderChild = null;

    private SearchResultFragment.AddProductToList addToProductListener;


    /**
     * The fragment must already be attached, since its getContext() feeds both the super
     * constructor and LayoutInflater.from, which throws on a null context.
     */
    public AdapterSearchResultCursor(Cursor cursor, Fragment fragment, DBHelper dbHelper, String targetField, String dbProductCount,String searchKey) {
        super(cursor, fragment.getContext());

        this.context = fragment;
        this.searchKey = searchKey;
        this.layoutInflater = LayoutInflater.from(fragment.getContext());
        this.dbHelper = dbHelper;
        this.dbGroupColumnName = targetField;
        this.dbGroupProductCount = dbProductCount;
    }

    public void setAddToProductListener(SearchResultFragment.AddProductToList addToProductListener) {
        this.addToProductListener = addToProductListener;
    }

    /**
     * The column is switched before the cursor is swapped, so any children queries that the new
     * groups trigger look up values under the new column rather than the old one.
     */
    public void updateCursor(Cursor cursor, String targetField) {
        dbGroupColumnName = targetField;
        super.changeGroupCursor(cursor);
    }

    @Override
    public void setGroupCursor(Cursor group) {
        super.setGroupCursor(group);
    }

    /**
     * The pinned sticky header uses the same layout and holder as group rows, so it looks like
     * one.
     */
    @Override
    public RecyclerView.ViewHolder createStickyHeaderViewHolder(ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.section_cursor_search, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void bindGroupView(RecyclerView.ViewHolder holder, Cursor cursor, boolean isExpaned, int position) {
        // The group cursor must contain sellerName and the count column. An IllegalStateException
        // from reading it is logged, and the holder stays partly bound.
        try {
            String sellerName = cursor.getString(cursor.getColumnIndex("sellerName"));
            Long sectionCount = cursor.getLong(cursor.getColumnIndex(dbGroupProductCount));
            ((GroupViewHolder) holder).tvSectionName.setText(sellerName);
            // Counts above 1000 are capped in the label. For example, 1500 shows "1000+", while
            // 1000 itself shows "1000".
            String count = "" + ((sectionCount > 1000) ? "1000+" : sectionCount);
            ((GroupViewHolder) holder).tvCount.setText(count);
            if (isExpaned)
                ((GroupViewHolder) holder).imageView.setImageResource(R.drawable.ic_expand_more);
            else
                ((GroupViewHolder) holder).imageView.setImageResource(R.drawable.ic_expand_less);
        } catch (IllegalStateException e) {
            Log.e(TAG, "error! " + e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.section_cursor_search, parent, false);
        return new GroupViewHolder(view);
    }
    
    /**
     * Repeats bindGroupView's binding on the given holder and cursor. groupPosition is not read.
     */
    @Override
    public void bindChildViewWithPosition(RecyclerView.ViewHolder holder, Cursor cursor, boolean isExpaned, int groupPosition) {
        try {
            String sellerName = cursor.getString(cursor.getColumnIndex("sellerName"));
            Long sectionCount = cursor.getLong(cursor.getColumnIndex(dbGroupProductCount));
            ((GroupViewHolder) holder).tvSectionName.setText(sellerName);
            String count = "" + ((sectionCount > 1000) ? "1000+" : sectionCount);
            ((GroupViewHolder) holder).tvCount.setText(count);
            if (isExpaned)
                ((GroupViewHolder) holder).imageView.setImageResource(R.drawable.ic_expand_more);
            else
                ((GroupViewHolder) holder).imageView.setImageResource(R.drawable.ic_expand_less);

        } catch (IllegalStateException e) {
            Log.e(TAG, "error! " + e.getMessage());
        }
    }

    @Override
    public Cursor getChildrenCursor(Cursor groupCursor) {
        // The group's value in dbGroupColumnName, together with searchKey, becomes the children
        // filter. For example, a row holding "12" under that column yields
        // queryProductsByField(column, "12", searchKey).
        String id = groupCursor.getString(groupCursor.getColumnIndex(dbGroupColumnName));
        return dbHelper.queryProductsByField(dbGroupColumnName, id, searchKey);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_product, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void bindChildView(RecyclerView.ViewHolder holder, Cursor item) {
        try {
            holderChild = (ChildViewHolder) holder;
            // The RecyclerView must use a StaggeredGridLayoutManager, or this cast throws a
            // ClassCastException that is not caught here. Setting full span false on every bind
            // keeps each product in a single column even when the holder is recycled.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)holderChild.itemView.getLayoutParams();
            params.setFullSpan(false);
            String productName = (item.getString(item.getColumnIndex("name")));
            String sellerName = (item.getString(item.getColumnIndex("sellerName")));
            String mallId = (item.getString(item.getColumnIndex("mallName")));
            double regularPrice = (item.getDouble(item.getColumnIndex("regularPrice")));
            double salePrice = (item.getDouble(item.getColumnIndex("salePrice")));
            String imageUrl = (item.getString(item.getColumnIndex("url")));
            String partNumber = item.getString(item.getColumnIndex("partNumber"));
            // Add-to-list state is keyed by partNumber in a shared map, so it survives rebinding
            // and scrolling.
            LocalManager.AddToListState itemState = LocalManager.getInstance().getAddItemToListProductStateMap().get(partNumber);

            // The first bind of a part number stores a fresh state object, and later binds reuse
            // that same object.
            if (itemState == null) {
                itemState = new LocalManager.AddToListState();
                LocalManager.getInstance().getAddItemToListProductStateMap().put(partNumber, itemState);
            }

            // Each matched state sets both the "already in list" label and the add icon, so a
            // recycled holder does not keep the previous product's look. An unmatched state value
            // leaves both unchanged.
            switch (itemState.getState()) {
                case LocalManager.AddToListState.NOT_ADDED:
                    holderChild.tvAlreadyInList.setVisibility(View.INVISIBLE);
                    holderChild.ivAddProdToShopList.setImageResource(R.drawable.ic_action_add);
                    break;

                case LocalManager.AddToListState.ADDED:
                    holderChild.tvAlreadyInList.setVisibility(View.INVISIBLE);
                    holderChild.ivAddProdToShopList.setImageResource(R.drawable.ic_added);
                    break;

                case LocalManager.AddToListState.ALREADY_ADDED:
                    holderChild.tvAlreadyInList.setVisibility(View.VISIBLE);
                    holderChild.ivAddProdToShopList.setImageResource(R.drawable.ic_added);
                    break;

                case LocalManager.AddToListState.FAILED:
                    holderChild.tvAlreadyInList.setVisibility(View.INVISIBLE);
                    holderChild.ivAddProdToShopList.setImageResource(R.drawable.ic_checked);
                    break;
            }

            // show sale price & show regular price
            if (salePrice != 0 && (salePrice != regularPrice)) {
                holderChild.tvProductSalePriceGrid.setVisibility(View.VISIBLE);
                holderChild.tvProductRegularPriceGrid.setText("$" + String.format("%.2f", regularPrice));
                holderChild.tvProductSalePriceGrid.setText("$" + String.format("%.2f", salePrice));
                holderChild.tvProductRegularPriceGrid.setPaintFlags(holderChild.tvProductRegularPriceGrid.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holderChild.tvProductSalePriceGrid.setVisibility(View.GONE);
                holderChild.tvProductRegularPriceGrid.setText("$" + String.format("%.2f", regularPrice));
                // Setting the paint flags to 0 removes any strike-through left by a recycled
                // holder, along with any other paint flags on that view.
                holderChild.tvProductRegularPriceGrid.setPaintFlags(0);
            }

            // The name is placed unescaped inside an HTML body and parsed by Html.fromHtml, so any
            // markup in a product name is rendered rather than shown as text.
            holderChild.tvProductNameGrid.setText(Html.fromHtml(wrapInHtml(productName)));

            holderChild.ivProductImageGrid.setVisibility(View.VISIBLE);

            // Only spaces are percent-encoded before loading. With no valid URL, the image view
            // keeps whatever drawable it already had.
            if (AppUtil.isValidString(imageUrl)) {
                String finalUrl = imageUrl.replace(" ", "%20");
                RelayImageLoader.loadCircleImage(holderChild.itemView.getContext(), finalUrl, holderChild.ivProductImageGrid);
            }

            // The row id travels on the button itself, so the listener created on this bind reads
            // the id of its own product when clicked.
            int id = item.getInt(item.getColumnIndex("_id"));
            holderChild.ivAddProdToShopList.setTag(id);
            holderChild.ivAddProdToShopList.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int prodId = (int) v.getTag();
                    // The product is read again by _id through DBHelper instead of from the
                    // bind-time cursor row.
                    Cursor cursor = DBHelper.getInstance(context.getContext()).queryProductById(
                            prodId + "");
                    if (cursor != null && cursor.moveToFirst()) {
                        String productName = (cursor.getString(cursor.getColumnIndex("name")));
                        String productSellerName = (cursor.getString(cursor.getColumnIndex("sellerName")));
                        String prodImageUrl = (cursor.getString(cursor.getColumnIndex("url")));
                        String productSoucceId = (cursor.getString(cursor.getColumnIndex("productSourceId")));
                        String partNumber = cursor.getString(cursor.getColumnIndex("partNumber"));
                        // The product name is stored under both prodDescription and productName.
                        Bundle bundle = new Bundle();
                        bundle.putString("partNumber", partNumber);
                        bundle.putString("productSourceId", productSoucceId);
                        bundle.putString("prodDescription", productName);
                        bundle.putString("imageUrl", prodImageUrl);
                        bundle.putString("productSellerName", productSellerName);
                        bundle.putString("productName",productName);
                        Timber.d("add item to list name :" + LocalManager.getInstance().getAddToListName());

                        // The listener path needs a listener plus both a chosen list name and its
                        // global id. If any of these is missing, the add-to-list fragment opens
                        // with the same bundle.
                        if (addToProductListener != null && !TextUtils.isEmpty(LocalManager.getInstance().getAddToListName())
                                && !TextUtils.isEmpty(LocalManager.getInstance().getAddToListGlobalId())) {
                            addToProductListener.addProductFromBundle(bundle);
                        } else {
                            AddFragments.startNoDrawerFragment(context.getContext(), bundle, FragmentAddToList.class);
                        }
                    }
                    // The cursor is closed whether or not a row was found, and an empty result
                    // does nothing else.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            });
            // The seller name shows only in grid mode when the search preference is not "eShops",
            // compared case-insensitively. getSearchPreference must not return null, since
            // equalsIgnoreCase is called on it.
            if (isGridLayout && !LocalManager.getInstance().getSearchPreference().equalsIgnoreCase("eShops")) {

                holderChild.tvProductSellerName.setText(sellerName);
                holderChild.tvProductSellerName.setVisibility(View.VISIBLE);
            } else {
                holderChild.tvProductSellerName.setVisibility(View.GONE);
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "error! " + e.getMessage());
        }
    }

    /**
     * The change appears as rows are next bound, because this setter does not refresh the list.
     */
    public void setGridLayout(boolean isLayoutGrid) {
        this.isGridLayout = isLayoutGrid;
    }

    /**
     * Caches a section header's name, count and expand icon views.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSectionName = null;
        private TextView tvCount = null;
        private ImageView imageView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            tvSectionName = (TextView) itemView.findViewById(R.id.tvSectionName);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Caches a product row's name, seller, image, price, add-button and already-in-list views.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {

        // Common
        private TextView tvProductNameGrid = null;
        private TextView tvProductSellerName;
        private ImageView ivProductImageGrid = null;

        private ImageView ivAddProdToShopList = null;
        private View gridParentView = null;

        // Handle Pricing
        private TextView tvProductSalePriceGrid = null;
        private TextView tvProductRegularPriceGrid = null;

        private TextView tvAlreadyInList;

        public ChildViewHolder(View itemView) {
            super(itemView);

            this.tvAlreadyInList = (TextView) itemView.findViewById(R.id.tvExistInList);
            this.tvProductSellerName = (TextView) itemView.findViewById(R.id.tvProductSName);
            this.tvProductNameGrid = (TextView) itemView.findViewById(R.id.tvProductDescp);
            this.tvProductSalePriceGrid = (TextView) itemView.findViewById(R.id.tvSalePrice);
            this.tvProductRegularPriceGrid = (TextView) itemView.findViewById(R.id.tvRegPrice);
            this.ivProductImageGrid = (ImageView) itemView.findViewById(R.id.ivProduct);
            this.ivAddProdToShopList = (ImageView) itemView.findViewById(R.id.ivAddProd);
        }
    }

    /**
     * Produces "<html><body style=...>" followed by the name and "</body></html>", with the name
     * inserted unchanged.
     */
    private String wrapInHtml(String name) {

        StringBuffer sb = new StringBuffer();
        sb.append("<html>")
                .append("<body style=\" color:##212121;"
                        + "font-size:14px; \">").append(name).append("</body>")
                .append("</html>");
        return sb.toString();
    }

    @Override
    public int getGroupViewType(int groupPosition) {
        // Every group shares one constant type and every child another, matching the single group
        // and child holder classes.
        return -2;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return -3;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // No header or footer holders are produced, and the bind hooks for them do nothing.
        return null;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {

    }
}
