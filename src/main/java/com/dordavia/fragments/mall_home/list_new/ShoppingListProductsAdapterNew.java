/*
 * Binds the products of one shopping list as swipeable rows of a SuperAdapter, with an optional
 * multi-selection mode and per-row size and color pagers. Only child rows carry data:
 * getChildCount returns products.size(), and bindChildViewHolder fills a row from products at the
 * child index. Selection lives in tempProducts, the MoveToListProduct entries returned by
 * getTempProducts, and in selectedByProduct, which maps each product to its entry so a second tap
 * can remove it. selectAllItem either refills both or clears tempProducts, then rebinds every row,
 * and OnAllSelectedListener hears when taps make the selection full or empty. Outside selection
 * mode a tap opens product details, and paging the size tabs rebuilds the color tabs and updates
 * the price text.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.adapters.SuperAdapter;
import com.dordavia.adapters.TabStripAdapter;
import com.dordavia.customui.SwipeLayout;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Variations;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingListProductsAdapterNew extends SuperAdapter {
    private OnAllSelectedListener allSelectedListener;
    private Context context;
    private FragmentManager mChildFragmantManager;
    private String listName;
    private boolean setCheckAll;
    private boolean setUnCheckAll;
    private boolean selectionEnabled;
    /**
     * Selected items in tap order, each holding only a part number and product source id;
     * getTempProducts returns this same list, not a copy.
     */
    private List<MoveToListProduct> tempProducts;
    /**
     * Lookups go through ListProductBean's equals and hashCode; entries added here are removed
     * again only by a tap that deselects the product.
     */
    private Map<ListProductBean, MoveToListProduct> selectedByProduct = new HashMap<>();
    private int TYPE_NORMAL = 1;
    private int TYPE_ADD_TO_CART = 2;
    private int TYPE_MOVE_TO_LIST = 3;
    private int type;
    private List<ListProductBean> products;

    // Listener for cb_move_list
    private CompoundButton.OnCheckedChangeListener checkChangedListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean selected) {
        }
    };


    /**
     * Holds one row's swipe container, its checkbox and the size and color pagers; the selected
     * size and color and both tab adapters are rewritten by bindSizeAndColorTabs on every bind.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {

        private ViewPager colorTabs;
        private ViewPager sizeTabs;
        private String selectedSize;
        private String selectedcolor;
        private TabStripAdapter colorad;
        private TabStripAdapter sizead;
        SwipeLayout shopping_detail_view;
        CheckBox cb_move_list;


        public ChildViewHolder(View childView, View.OnClickListener mDeleteClick) {
            super(childView);


            shopping_detail_view = (SwipeLayout) childView.findViewById(R.id.shopping_detail_view);
            cb_move_list = (CheckBox) shopping_detail_view.findViewById(R.id.cb_move_list);
            colorTabs = (ViewPager) childView.findViewById(R.id.tab_colors);
            sizeTabs = (ViewPager) childView.findViewById(R.id.tab_sizes);

        }

    }

    /**
     * The group argument is ignored; every call reports the full product count.
     */
    @Override
    public int getChildCount(int i) {
        return products.size();
    }

    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public int getGroupViewType(int i) {
        return -2;
    }

    @Override
    public int getChildViewType(int i, int i1) {
        return -3;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Group rows are inflated into a plain ViewHolder and bindGroupViewHolder leaves them
     * untouched.
     */
    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup viewGroup, int i) {
        View groupView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_item_new, viewGroup, false);
        return new ViewHolder(groupView);


    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int i, boolean b, int i2) {

    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup viewGroup, int i) {
        View childView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shopping_child_view, viewGroup, false);
        return new ChildViewHolder(childView, mProductClick);


    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * i1 is the index into products and is what every tag below carries; the group index i is not
     * read.
     */
    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder viewHolder, final int i, int i1) {
        final ListProductBean prodDetails = products.get(i1);


        final ChildViewHolder holder
                = (ChildViewHolder) viewHolder;


        final SwipeLayout shopping_detail_view = holder.shopping_detail_view;
        final CheckBox cb = holder.cb_move_list;
        cb.setTag(i1); // This line is important.
        // Reattaching the no-op listener before the setChecked calls below means none of them
        // touch the selection.
        cb.setOnCheckedChangeListener(checkChangedListener);
        // Leaving selection mode hides and unchecks the box and drops both select-all flags; in
        // selection mode swiping is disabled so a row cannot be swiped open while items are being
        // picked.
        if (!selectionEnabled) {
            cb.setVisibility(View.GONE);
            cb.setChecked(false);
            setCheckAll = false;
            setUnCheckAll = false;
            shopping_detail_view.close();
            shopping_detail_view.setSwipeEnabled(true);
        } else {
            cb.setVisibility(View.VISIBLE);
            //close current item
            shopping_detail_view.close();
            shopping_detail_view.setSwipeEnabled(false);
        }

        // Flags set by selectAllItem are applied after the per-mode reset. In selection mode the
        // box is then set from tempProducts, so it matches the current selection. They stay set
        // until selectAllItem flips them or selection mode is left.
        if (setCheckAll) {
            cb.setChecked(true);
        }
        if (setUnCheckAll) {
            cb.setChecked(false);
        }
        if (selectionEnabled) {
            // Example: after a tap selects product A, selectedByProduct maps A to entry m and
            // tempProducts holds m, so A rebinds checked; an unselected product maps to null, and
            // tempProducts never contains null, so its box is unchecked.
            cb.setChecked(tempProducts.contains(selectedByProduct.get(prodDetails)));
        }

        final TextView productName = (TextView) shopping_detail_view.findViewById(R.id.tv_productname);
        final TextView productPrice = (TextView) shopping_detail_view.findViewById(R.id.tv_todaysprice);
        final ImageView product_image = (ImageView) shopping_detail_view.findViewById(R.id.iv_product);
        final TextView tv_mall = (TextView) shopping_detail_view.findViewById(R.id.tv_mall);
        final TextView tv_regularprice = (TextView) shopping_detail_view.findViewById(R.id.tv_regularprice);
        final RelativeLayout rv_product_detail_view = (RelativeLayout) shopping_detail_view.findViewById(R.id.rv_product_detail_view);
        final View close = shopping_detail_view.findViewById(R.id.swipe_close);
        // The handler reads the row index from the view's tag, which is set after the listener is
        // attached but before any tap can occur.
        rv_product_detail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionEnabled) {
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                        // The entry removed from the map is the one removed from the list; the
                        // listener hears false only when the last selected item is removed, not
                        // when a full selection loses one item.
                        tempProducts.remove(selectedByProduct.remove(products.get((Integer) view.getTag())));
                        if (tempProducts.size() == 0) {
                            if (allSelectedListener != null)
                                allSelectedListener.onAllSelectionChanged(false);
                        }
                    } else {
                        cb.setChecked(true);
                        MoveToListProduct m = new MoveToListProduct();
                        ListProductBean l = products.get((Integer) view.getTag());
                        m.setProductSourceId(l.getProductSourceId());
                        m.setPartNumber(l.getPartNumber());
                        tempProducts.add(m);
                        selectedByProduct.put(l, m);
                        // Example: with 3 products and 2 selected, selecting the third makes the
                        // size 3, equal to products.size(), so the listener is told true.
                        if (tempProducts.size() == products.size()) {
                            if (allSelectedListener != null)
                                allSelectedListener.onAllSelectionChanged(true);
                        }
                    }
                } else {
                    // Outside selection mode the same tap opens the details screen for the tagged
                    // product.
                    openProductDetails((Integer)view.getTag(),view);
                }
            }
        });
        // Tags are rewritten on every bind so a recycled row's click handlers act on its current
        // product, not a previous one.
        rv_product_detail_view.setTag(i1);
        close.setTag(i1);
        // The close control's handler receives the row index through the tag set just above.
        close.setOnClickListener(mDeleteClick);


        //Checking Sale price is null or not
        if (prodDetails.getSalePrice() == null) {
            // The raw price string is shown with a "$" prefix and no formatting, unlike
            // updatePriceText, which formats to two decimals; a null sale price falls back to the
            // regular price.
            productPrice.setText("$" + prodDetails.getRegularPrice());
        } else {
            productPrice.setText("$" + prodDetails.getSalePrice());
        }
        // The name is parsed as HTML so entities and markup in it render as text.
        productName.setText(Html.fromHtml(prodDetails.getName()));
        String mallName;
        String sellerName;
        // A missing seller or mall becomes an empty string so a recycled row never keeps the
        // previous product's text; tv_regularprice shows the seller name.
        if (prodDetails.getSellerName() != null) {
            sellerName = prodDetails.getSellerName();
        } else {
            sellerName = "";
        }
        if (prodDetails.getMallName() != null) {
            mallName = prodDetails.getMallName();
        } else {
            mallName = "";
        }

        tv_regularprice.setText(sellerName);
        tv_mall.setText(mallName);

        // When isDudeImage is true a 200 by 200 size query is appended to the URL; without a URL
        // the image is made INVISIBLE, so it keeps its space in the layout.
        if (prodDetails.getImageUrl() != null) {
            String URL;
            if (prodDetails.isDudeImage()) {
                URL = prodDetails.getImageUrl() + "?wid=200&hei=200";
            } else {
                URL = prodDetails.getImageUrl();
            }
            RelayImageLoader.loadCircleImage(holder.itemView.getContext(), URL, product_image);
            product_image.setVisibility(View.VISIBLE);
            product_image.setTag(URL);
        } else {
            product_image.setVisibility(View.INVISIBLE);
        }


        //Binding tabs for Child Viewholder
        bindSizeAndColorTabs(prodDetails, holder);


    }


    /**
     * Builds a Cart from the product and the session values in LocalManager, then opens the
     * details screen with a bundle describing the product.
     */
    private void openProductDetails(int pos, View view) {
        ListProductBean prodDetails = products.get(pos);
        // Set Cart object
        Cart mCartData = new Cart();
        LocalManager mLocalManager = LocalManager.getInstance();
        mCartData.setBuyerId(mLocalManager.getUserID());
        String partNumber = prodDetails.getPartNumber();

        //Remove P at the end of the part Number
        if (partNumber.charAt(partNumber.length() - 1) == 'P') {
            partNumber = partNumber.substring(0, partNumber.length() - 1);
        }
        mCartData.setPartNumber(partNumber);
        mCartData.setPrice(prodDetails.getRegularPrice());
        mCartData.setLocalSessionKey(mLocalManager.getLocalSessionKey());
        mCartData.setSessionKey(mLocalManager.getClientSessionKey());
        mCartData.setWcsProduct(false);
        mCartData.setPartName(prodDetails.getName());
        mCartData.setListName(listName);


        // Pass To product Details Page
        Bundle b = new Bundle();
        b.putString("productName", prodDetails.getName());
        b.putString("partNumber", prodDetails.getPartNumber());
        b.putParcelable("cart", mCartData);
        b.putString("productSourceId", prodDetails.getProductSourceId());
        b.putString("MALL_NAME", prodDetails.getMallName());
        b.putString("SELLER_NAME", prodDetails.getSellerName());
        b.putBoolean("SHOW_SLIDING", true);
        // Sale price, image URL and regular price are put in the bundle only when
        // AppUtil.isValidString accepts them; otherwise those keys are absent.
        if (AppUtil.isValidString(prodDetails.getSalePrice())) {
            b.putString("productSalePrice", prodDetails.getSalePrice());
        }

        if (prodDetails.getImageUrl() != null) {
            //Null check image URL
            String URL;
            if (prodDetails.isDudeImage()) {
                URL = prodDetails.getImageUrl() + "?wid=200&hei=200";
            } else {
                URL = prodDetails.getImageUrl();
            }
            if (AppUtil.isValidString(URL)) {
                b.putString("imageURL", URL);
            }

        }
        if (AppUtil.isValidString(prodDetails.getRegularPrice())) {
            b.putString("productRegularPrice", prodDetails.getRegularPrice());

        }
        // The details fragment is started with the context given to the constructor.
        AddFragments.startNoDrawerFragment(context, b, ProductDetailsFragment.class);

    }


    /**
     * Each pager is shown, with its label, only when the product has sizes or colors respectively;
     * otherwise both are hidden so a recycled row does not show a previous product's tabs.
     */
    private void bindSizeAndColorTabs(final ListProductBean prodDetails, final ChildViewHolder holder) {
        final View mRootView = holder.shopping_detail_view;

        if (prodDetails.getSizeArrayList().size() > 0) {
            final PagerTabStrip strip = (PagerTabStrip) mRootView.findViewById(R.id.size_tabtip);
            strip.setTabIndicatorColor(context.getResources().getColor(R.color.orange_primary));
            strip.setTextSpacing(30);
            strip.setDrawFullUnderline(false);

            // The strip's second child, when it is a TextView, is colored orange and made bold.
            View view = strip.getChildAt(1);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(context.getResources().getColor(R.color.orange_primary));
                textView.setTypeface(null, Typeface.BOLD);
            }
            holder.sizead = new TabStripAdapter(mChildFragmantManager, prodDetails.getSizeArrayList());
            holder.sizeTabs.setAdapter(holder.sizead);
            //get selected size ;
            holder.selectedSize = (String) holder.sizead.getPageTitle(0);
            // Clearing first leaves exactly one listener, bound to the current product, on a
            // recycled holder.
            holder.sizeTabs.clearOnPageChangeListeners();
            holder.sizeTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int pos) {
                    holder.selectedSize = (String) holder.sizead.getPageTitle(pos);


                    // On a size change the color tabs are rebuilt for that size before the price
                    // is looked up among that size's variations.
                    updateColorTabs(holder.selectedSize, holder, prodDetails);
                    ArrayList<Variations> variationsFilterListbysize = prodDetails.getSizeMap().get(holder.selectedSize);

                    if (variationsFilterListbysize != null && variationsFilterListbysize.size() > 0) {
                        Map<String, ArrayList<Variations>> colorMap = new HashMap<String, ArrayList<Variations>>();

                        for (Variations item : variationsFilterListbysize) {
                            if (item.getSize() != null) {
                                if (colorMap.containsKey((item.getSize()))) {
                                    ArrayList<Variations> values = colorMap.get(item.getSize());
                                    values.add(item);
                                } else {
                                    ArrayList<Variations> values = new ArrayList<Variations>();
                                    values.add(item);
                                    colorMap.put(item.getSize(), values);
                                }

                                // Every variation of the selected size that has a valid regular
                                // price rewrites the price text, so when several match the last
                                // parseable one wins.
                                if (holder.selectedSize.equals(item.getSize())) {
                                    if (AppUtil.isValidString(item.getRegularPrice())) {
                                        try {
                                            // A missing sale price counts as zero, so the regular
                                            // price is shown. A non-numeric price makes parseFloat
                                            // throw; the exception is swallowed and the price text
                                            // keeps its previous value.
                                            float regularPrice = Float.parseFloat(item.getRegularPrice());
                                            float salePrice = AppUtil.isValidString(item.getSalePrice()) ? Float.parseFloat(item.getSalePrice()) : 0;
                                            updatePriceText(salePrice, regularPrice, mRootView);
                                        } catch (Exception e) {
                                        }

                                    }
                                }
                            }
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

            holder.sizeTabs.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.tabs_lablesize).setVisibility(View.VISIBLE);
        } else {
            holder.sizeTabs.setVisibility(View.GONE);
            mRootView.findViewById(R.id.tabs_lablesize).setVisibility(View.GONE);
        }

        if (prodDetails.getColorArrayList().size() > 0) {
            final PagerTabStrip pagerTabStrip = (PagerTabStrip) mRootView.findViewById(R.id.colors_tabtip);
            pagerTabStrip.setTabIndicatorColor(context.getResources().getColor(R.color.orange_primary));
            pagerTabStrip.setDrawFullUnderline(false);
            View view = pagerTabStrip.getChildAt(1);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(context.getResources().getColor(R.color.orange_primary));
                textView.setTypeface(null, Typeface.BOLD);
            }
            holder.colorad = new TabStripAdapter(mChildFragmantManager, prodDetails.getColorArrayList());
            holder.colorTabs.setAdapter(holder.colorad);

            // As with sizes, clearing first stops a recycled row from reacting with a previous
            // product's listener.
            holder.colorTabs.clearOnPageChangeListeners();
            holder.colorTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    holder.selectedcolor = (String) holder.colorad.getPageTitle(i);
                    ArrayList<Variations> variationsFilterListbycolor = prodDetails.getColorMap().get(holder.selectedcolor);
                    if (variationsFilterListbycolor != null && variationsFilterListbycolor.size() > 0) {
                        Map<String, ArrayList<Variations>> sizeMap = new HashMap<String, ArrayList<Variations>>();

                        for (Variations item : variationsFilterListbycolor) {
                            if (item.getSize() != null) {
                                if (sizeMap.containsKey((item.getSize()))) {
                                    ArrayList<Variations> values = sizeMap.get(item.getSize());
                                    values.add(item);
                                } else {
                                    ArrayList<Variations> values = new ArrayList<Variations>();
                                    values.add(item);
                                    sizeMap.put(item.getSize(), values);
                                }

                                // For each variation with a size whose color matches the
                                // selection, a valid image URL reloads the row image and its tag,
                                // and a valid regular price rewrites the price, so the last match
                                // wins.
                                if (holder.selectedcolor.equals(item.getColor())) {
                                    if (AppUtil.isValidString(item.getProductImageUrl())) {


                                        ImageView product_image = (ImageView) mRootView.findViewById(R.id.iv_product);

                                        RelayImageLoader.loadCircleImage(context, item.getProductImageUrl(), product_image);
                                        product_image.setTag(item.getProductImageUrl());


                                    }
                                    if (AppUtil.isValidString(item.getRegularPrice())) {
                                        try {
                                            float regularPrice = Float.parseFloat(item.getRegularPrice());
                                            float salePrice = AppUtil.isValidString(item.getSalePrice()) ? Float.parseFloat(item.getSalePrice()) : 0;
                                            updatePriceText(salePrice, regularPrice, mRootView);
                                        } catch (Exception e) {

                                        }
                                    }
                                }


                            }
                        }

                    }

                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            holder.colorTabs.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.tabs_lablecolor).setVisibility(View.VISIBLE);
        } else {
            holder.colorTabs.setVisibility(View.GONE);
            mRootView.findViewById(R.id.tabs_lablecolor).setVisibility(View.GONE);
        }
    }

    /**
     * A positive sale price wins, otherwise the regular price is shown, with two decimals in the
     * default locale: sale 0 and regular 19.5 give "$19.50"; sale 12 and regular 19.5 give
     * "$12.00".
     */
    private void updatePriceText(float salePrice, float regularPrice, View mRootView) {
        try {
            if (salePrice > 0) {
                ((TextView) mRootView.findViewById(R.id.tv_todaysprice)).setText("$" + String.format("%.2f", salePrice));
            } else {
                ((TextView) mRootView.findViewById(R.id.tv_todaysprice)).setText("$" + String.format("%.2f", regularPrice));
            }
        } catch (Exception e) {

        }
    }


    /**
     * Rebuilds the product's own color list in place from the colors found among the variations of
     * the chosen size, so later binds of the same product start from this filtered list.
     */
    protected void updateColorTabs(final String pagerTitle, final ChildViewHolder holder, ListProductBean prodDetails) {

        if (prodDetails.getSizeMap() != null && AppUtil.isValidString(pagerTitle)) {


            ArrayList<Variations> variationsList = prodDetails.getSizeMap().get(pagerTitle);
            if (variationsList != null && variationsList.size() > 0) {
                Map<String, ArrayList<Variations>> colorMap = new HashMap<String, ArrayList<Variations>>();

                for (Variations item : variationsList) {
                    if (item.getColor() != null) {
                        if (colorMap.containsKey((item.getColor()))) {
                            ArrayList<Variations> values = colorMap.get(item.getColor());
                            values.add(item);
                        } else {
                            ArrayList<Variations> values = new ArrayList<Variations>();
                            values.add(item);
                            colorMap.put(item.getColor(), values);
                        }
                    }
                }
                //Updating arraylist of colors
                prodDetails.getColorArrayList().clear();
                if (colorMap.size() > 0) {
                    if (colorMap.size() > 1) {
                        prodDetails.getColorArrayList().add("Select Color");
                    }


                    prodDetails.getColorArrayList().addAll(colorMap.keySet());

                    // This uses the color adapter created in bindSizeAndColorTabs, which exists
                    // only when the product had colors at bind time; the pager then returns to the
                    // first tab.
                    holder.colorad.setTitles(prodDetails.getColorArrayList());
                    holder.colorad.notifyDataSetChanged();
                    holder.colorTabs.setCurrentItem(0, true);


                }


            }


        }
    }

    /**
     * Plain holder for group rows; it carries no views of its own.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View groupView) {
            super(groupView);
        }

    }

    /**
     * Selection starts empty; type codes 1, 2 and 3 map to the matching constants and any other
     * value falls back to TYPE_NORMAL.
     */
    public ShoppingListProductsAdapterNew(List<ListProductBean> products, Context context, FragmentManager chlidManager, boolean showIcon, boolean selectionEnabled, String listName, int type) {
        this.mChildFragmantManager = chlidManager;
        this.products = products;
        tempProducts = new ArrayList<>();
        this.context = context;
        this.listName = listName;
        this.selectionEnabled = selectionEnabled;
        switch (type) {
            case 1:
                this.type = TYPE_NORMAL;
                break;
            case 2:
                this.type = TYPE_ADD_TO_CART;
                break;
            case 3:
                this.type = TYPE_MOVE_TO_LIST;
                break;
            default:
                this.type = TYPE_NORMAL;
        }
    }

    public List<MoveToListProduct> getTempProducts() {
        return tempProducts;
    }

    /**
     * Selecting all rebuilds tempProducts with one entry per product in list order and records
     * each in selectedByProduct; deselecting clears only tempProducts, which is enough because
     * binding checks tempProducts. Neither branch calls the all-selected listener.
     */
    public void selectAllItem(boolean isSelectAll) {
        if (isSelectAll) {
            setCheckAll = true;
            setUnCheckAll = false;
            tempProducts.clear();
            for (ListProductBean productBean : products) {
                MoveToListProduct moveToListProduct = new MoveToListProduct();
                moveToListProduct.setPartNumber(productBean.getPartNumber());
                moveToListProduct.setProductSourceId(productBean.getProductSourceId());
                tempProducts.add(moveToListProduct);
                selectedByProduct.put(productBean, moveToListProduct);
            }
        } else {
            setCheckAll = false;
            setUnCheckAll = true;
            tempProducts.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Only the flag changes; rows show or hide their boxes on their next bind, so the caller has
     * to trigger a rebind.
     */
    public void setSelectedEnabed(boolean isSelectAll) {
        this.selectionEnabled = isSelectAll;
    }

    public void setOnAllSelectedListener(OnAllSelectedListener listener) {
        allSelectedListener = listener;
    }

    // notified when every item gets selected or the selection becomes empty
    public interface OnAllSelectedListener {
        /**
         * Receives true when a tap selects the last unselected product and false when a tap
         * empties the selection.
         */
        void onAllSelectionChanged(boolean isAllSelected);
    }
    View.OnClickListener mDeleteClick;
    View.OnClickListener mProductClick;


}
