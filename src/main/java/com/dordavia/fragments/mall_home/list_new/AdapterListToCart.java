/*
 * Shows grouped shopping-list products in a RecyclerView: a header per group and a swipeable row
 * per product with quantity, instruction, size and color controls. Row taps toggle entries in
 * tempProducts, which are matched by part number, and each bind redraws the checkboxes from that
 * list. Edits write straight into the ListProductBean objects of the caller's productMap.
 * addSelectedToCart builds one add-multiple-items request from the selection and those beans. Its
 * listener picks a follow-up dialog, and the checkout dialog can empty the multiple cart and
 * resubmit the same selection.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.adapters.TabStripAdapter;
import com.dordavia.customui.SwipeLayout;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.CartItems;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.Variations;
import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_SetUserPreference;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AdapterListToCart extends SuperAdapter {
    /**
     * Master switch for row interaction: when false, every bind detaches the click listeners,
     * disables the controls and turns off swipe.
     */
    private boolean isItemEnable = true;

    /**
     * Notifies so rows already on screen are rebound; listeners are attached or removed only at
     * bind time, so without this visible rows would keep their old state.
     */
    public void setItemEnabled(boolean isItemEnable) {
        this.isItemEnable = isItemEnable;
        notifyDataSetChanged();
    }

    public boolean isItemEnabled() {
        return isItemEnable;
    }

    /**
     * Keeps a reference to the caller's map rather than copying it, so quantity, instruction and
     * variant edits made through the rows land in the caller's beans.
     */
    public AdapterListToCart(Context context, LinkedHashMap<String, List<ListProductBean>> productMap, View.OnClickListener mProductClick, View.OnClickListener mDeleteClick, ItemSelectionListener itemSelectionListener, String listName, FragmentManager mChildFragmantManager) {
        setExpandAllGroupsInitially(true);
        setEnableExpandable(false);
        this.context = context;
        this.productMap = productMap;
        // Group order is the LinkedHashMap key order at construction; a group added to the map
        // later is not counted by getGroupCount.
        groupList = new ArrayList<String>(productMap.keySet());
        this.mProductClick = mProductClick;

        this.mDeleteClick = mDeleteClick;
        this.itemSelectionListener = itemSelectionListener;
        this.listName = listName;

        this.mChildFragmantManager = mChildFragmantManager;

        // A footer row is requested; createFooterViewHolder inflates it and bindFooterViewHolder
        // leaves it as inflated.
        setHavingFooter(true);

        // Each new adapter starts with no products selected.
        clearTempProducts();
    }

    /**
     * Told true when a product joins the selection and false when one leaves or when
     * showAddedToCartDialog resets the selection; that method calls it without a null check, so it
     * must be set before an add-to-cart reply arrives.
     */
    private ItemSelectionListener itemSelectionListener;

    private boolean selectionEnabled = true;
    private boolean setCheckAll = false;
    private boolean setUnCheckAll = false;
    Context context;
    /**
     * Maps a group name to its products in display order; addSelectedToCart and
     * showAddedToCartDialog look beans up by MoveToListProduct.getGroup, so each selected
     * product's group must be a key here.
     */
    private LinkedHashMap<String, List<ListProductBean>> productMap;
    private List<String> groupList;
    View.OnClickListener mProductClick;

    View.OnClickListener mDeleteClick;
    /**
     * Sent with add-to-cart requests, put into delete tags and the product-details Cart, and
     * compared with "ALL" to decide whether swipe is allowed.
     */
    private String listName;

    private FragmentManager mChildFragmantManager;

    /**
     * Holds one of the TYPE_ constants below, stored by collapseGroupAtPosition.
     */
    private int type = TYPE_NORMAL;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MOVE_TO_LIST = 1;
    public static final int TYPE_ADD_TO_CART = 2;

    /**
     * Stores the display type rather than collapsing a group; TYPE_NORMAL also turns off
     * single-list mode, and every type re-enables selection, which redraws all rows.
     */
    public void collapseGroupAtPosition(int type) {
        this.type = type;
        if (this.type == TYPE_NORMAL) {
            setOnlySingleList(false);

            this.setSelectionEnabled(true);
        } else {
            this.setSelectionEnabled(true);
        }
    }

    /**
     * Returns the live selection list, so the caller sees later toggles and clears.
     */
    public List<MoveToListProduct> getTempProducts() {
        return tempProducts;
    }

    /**
     * Selected products, matched against beans by part number ignoring case; onGroupViewClick
     * removes a matching entry instead of adding a second one.
     */
    private List<MoveToListProduct> tempProducts = new ArrayList<MoveToListProduct>();

    public void clearTempProducts() {
        if (tempProducts != null) {
            tempProducts.clear();
        }
    }

    /**
     * buildItemList runs before notifyDataSetChanged so the redraw uses items built for the new
     * flag.
     */
    public void setSelectionEnabled(boolean enableSelection) {
        this.selectionEnabled = enableSelection;
        buildItemList();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Counts children through the group name at this position; that name must still be a key
        // of productMap.
        if (groupList != null) {
            return productMap.get(groupList.get(groupPosition)).size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_group_header, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_detail_two_view_new, parent, false);
        return new ChildViewHolder(view, mProductClick);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_footer, parent, false);
        return new FooterHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public int getGroupViewType(int groupPosition) {
        // All groups share one fixed view type and all children another, so every product row
        // reuses the same layout and ChildViewHolder.
        return -2;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return -3;
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, boolean isExpanded, int viewType) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        // Names are compared ignoring case: "Seller Products" hides the header, " Your Products"
        // (with its leading space) is shown without the space, and any other name is shown as it
        // is.
        if (groupList.get(groupPosition).equalsIgnoreCase("Seller Products")) {
            viewHolder.linearLayoutHeader.setVisibility(View.GONE);
        } else if (groupList.get(groupPosition).equalsIgnoreCase(" Your Products")) {
            viewHolder.linearLayoutHeader.setVisibility(View.VISIBLE);
            viewHolder.tvGroupName.setText("Your Products");
        } else {
            viewHolder.linearLayoutHeader.setVisibility(View.VISIBLE);
            viewHolder.tvGroupName.setText(groupList.get(groupPosition));
        }
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int childPosition) {
        // The bean is read fresh for this position on every bind; because views are recycled, each
        // listener, enabled flag and visibility below is set again here for this row.
        final ListProductBean dataBean = productMap.get(groupList.get(groupPosition)).get(childPosition);
        // Listeners that read this tag from their view at click time resolve the row the view is
        // bound to then, not the one it had when the listener was created.
        final CustomTag customTag = new CustomTag(childPosition, groupPosition);
        final ChildViewHolder viewHolder = (ChildViewHolder) holder;
        final SwipeLayout shopping_detail_view = viewHolder.shopping_detail_view;
        TextView productNameView = (TextView) shopping_detail_view.findViewById(R.id.shopping_txtv_item_name);
        TextView priceView = (TextView) shopping_detail_view.findViewById(R.id.shopping_txtv_item_price);
        ImageView productImage = (ImageView) shopping_detail_view.findViewById(R.id.shopping_img_product);
        TextView mallNameView = (TextView) shopping_detail_view.findViewById(R.id.shopping_txtv_item_mall_name);
        TextView sellerNameView = (TextView) shopping_detail_view.findViewById(R.id.shopping_txtv_item_shipped_from);
        TextView sortKeyView = (TextView) shopping_detail_view.findViewById(R.id.shopping_txtv_item_quantity);

        RelativeLayout cartItemLayout = (RelativeLayout) shopping_detail_view.findViewById(R.id.shopping_layout_right);

        View textLayout_relative = (View) shopping_detail_view.findViewById(R.id.shopping_list_text_layout);
        final View layout_delete = (View) shopping_detail_view.findViewById(R.id.shopping_item_delete_container);

        View deleteContainer = shopping_detail_view.findViewById(R.id.shopping_item_delete_container);
        RelativeLayout quantityLayout = (RelativeLayout) shopping_detail_view.findViewById(R.id.quantity_layout_right);

        // Rows for user products show the delete area and give the text weight 1 instead of 2. The
        // Bundle tag hands mDeleteClick this row's part number, source id, list name and seller
        // id.
        if (dataBean.isUserProduct()) {
            deleteContainer.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) textLayout_relative.getLayoutParams()).weight = 1;

            //delete item
            Bundle tag = new Bundle();
            tag.putString("partNumber", dataBean.getPartNumber());
            tag.putString("productSourceId", dataBean.getProductSourceId());
            tag.putString("listName", listName);
            tag.putString("mallSellerId", dataBean.getSellerID());

            layout_delete.setTag(tag);
            if (isItemEnable) {
                layout_delete.setOnClickListener(mDeleteClick);
            } else {
                layout_delete.setOnClickListener(null);
            }
            layout_delete.setEnabled(isItemEnable);
        } else {
            ((LinearLayout.LayoutParams) textLayout_relative.getLayoutParams()).weight = 2;
            deleteContainer.setVisibility(View.GONE);
        }

        // User products only lose the details click here; the selection, image and quantity-area
        // listeners are set only in the other branch.
        if (dataBean.isUserProduct()) {
            cartItemLayout.setOnClickListener(null);

        } else {
            cartItemLayout.setTag(R.id.tag_custom, customTag);
            if (isItemEnable) {
                cartItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the positions captured at this bind rather than the tag.
                        openProductDetails(groupPosition, childPosition, v);
                    }
                });
            } else {
                cartItemLayout.setOnClickListener(null);
            }

            cartItemLayout.setEnabled(isItemEnable);

            quantityLayout.setTag(R.id.tag_custom, customTag);
            if (isItemEnable) {
                quantityLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //quantity clicked

                    }
                });
            } else {
                quantityLayout.setOnClickListener(null);
            }

            quantityLayout.setEnabled(isItemEnable);

            productImage.setTag(R.id.tag_custom, customTag);
            if (isItemEnable) {
                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the image toggles selection exactly as the checkbox does.
                        onGroupViewClick(v);
                    }
                });
            } else {
                productImage.setOnClickListener(null);
            }
            productImage.setEnabled(isItemEnable);

            viewHolder.cb_move_list.setTag(R.id.tag_custom, customTag);
            if (isItemEnable) {
                viewHolder.cb_move_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGroupViewClick(v);
                    }
                });
            } else {
                viewHolder.cb_move_list.setOnClickListener(null);
            }
            viewHolder.cb_move_list.setEnabled(isItemEnable);
        }
        // Tags the details area for user products as well, since their branch above skipped it.
        cartItemLayout.setTag(R.id.tag_custom, customTag);

        // This view is tagged with the part number String, while the delete area carries a Bundle,
        // so mDeleteClick receives either tag type depending on which view was tapped.
        textLayout_relative.setTag(dataBean.getPartNumber());

        if (isItemEnable) {
            textLayout_relative.setOnClickListener(mDeleteClick);
        } else {
            textLayout_relative.setOnClickListener(null);
        }
        textLayout_relative.setEnabled(isItemEnable);

        // A null sale price falls back to the regular price; an empty sale price is still used and
        // shows just "$".
        if (dataBean.getSalePrice() == null) {
            priceView.setText("$" + dataBean.getRegularPrice());
        } else {
            priceView.setText("$" + dataBean.getSalePrice());
        }

        // Html.fromHtml renders markup and entities in the name as formatted text.
        productNameView.setText(Html.fromHtml(dataBean.getName()));

        String sellerName = dataBean.getSellerName() != null ? dataBean.getSellerName() : "";
        String mallName = dataBean.getMallName() != null ? dataBean.getMallName() : "";

        sellerNameView.setText(sellerName);
        mallNameView.setText(mallName);
        // The sort key goes into the quantity text view and is hidden when null or empty.
        if (dataBean.getSortKey() != null && !dataBean.getSortKey().isEmpty()) {
            sortKeyView.setVisibility(View.VISIBLE);
            sortKeyView.setText(dataBean.getSortKey());
        } else {
            sortKeyView.setVisibility(View.GONE);
        }

        if (dataBean.getImageUrl() != null) {
            String imageUrl;
            // Same rule as openProductDetails: beans flagged by isDudeImage get "?wid=200&hei=200"
            // appended. The final URL is also stored as the image's plain tag.
            if (dataBean.isDudeImage()) {
                imageUrl = dataBean.getImageUrl() + "?wid=200&hei=200";
            } else {
                imageUrl = dataBean.getImageUrl();
            }
            RelayImageLoader.loadCircleImage(holder.itemView.getContext(), imageUrl, productImage);
            productImage.setVisibility(View.VISIBLE);
            productImage.setTag(imageUrl);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the row layout does not
            // shift.
            productImage.setVisibility(View.INVISIBLE);
        }


        viewHolder.cb_move_list.setVisibility(View.VISIBLE);

        // Rebuilds the size and color pagers for this bean. It first makes the variant container
        // visible, and the end of this method may hide it again.
        setupVariantTabs(dataBean, viewHolder);

        viewHolder.btnIncreaseQty.setTag(R.id.tag_custom, customTag);
        viewHolder.btnDecreaseQty.setTag(R.id.tag_custom, customTag);
        // The quantity buttons read their row from the tag, so the tag must be set before any
        // click.
        bindQuantityButtons(viewHolder);

        viewHolder.tvQuantityCount.setText("" + dataBean.getQuantity());

        // The tag is updated before setText, so any watcher already attached to this recycled
        // field writes the restored text into this row's bean and not the previous row's.
        viewHolder.etInstructions.setTag(R.id.tag_custom, customTag);
        viewHolder.etInstructions.setText(dataBean.getInstruction());
        bindInstructionsField(viewHolder, customTag);

        boolean itemChecked = false;
        // Checked state comes from the selection list on every bind instead of being kept in the
        // view, so recycled checkboxes show the right state. Example: the selection holds "ab12"
        // and this bean's part number is "AB12", so the box is checked.
        if (tempProducts.size() > 0) {
            for (MoveToListProduct product : tempProducts) {
                if (product.getPartNumber().equalsIgnoreCase(dataBean.getPartNumber())) {
                    itemChecked = true;
                    break;
                }
            }
        }

        viewHolder.cb_move_list.setChecked(itemChecked);

        // Closes any swipe left open on a recycled view.
        shopping_detail_view.close();

        //for all products "ALL"
        if (listName.equalsIgnoreCase("ALL")) {
            // Swipe is always off for the "ALL" list and otherwise follows isItemEnable.
            shopping_detail_view.setSwipeEnabled(false);
        } else if (isItemEnable) {
            shopping_detail_view.setSwipeEnabled(true);
        } else {
            shopping_detail_view.setSwipeEnabled(false);
        }

        //selection
        viewHolder.cb_move_list.setVisibility(View.VISIBLE);
        // Variant pickers show only on checked rows, overriding the VISIBLE set by
        // setupVariantTabs.
        if (viewHolder.cb_move_list.isChecked()) {
            viewHolder.variantContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.variantContainer.setVisibility(View.GONE);
        }
    }


    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroupName;
        TextView tvInfo;
        View linearLayoutHeader;

        public GroupViewHolder(View itemView) {
            super(itemView);
            tvGroupName = (TextView) itemView.findViewById(R.id.adapter_product_group_header_txtv_header);
            tvInfo = (TextView) itemView.findViewById(R.id.adapter_product_group_header_txtv_info);
            linearLayoutHeader = itemView.findViewById(R.id.adapter_product_group_header_layout_header);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Toggles the tapped row's product. An entry with the same part number is removed and the
     * listener is told false; otherwise a MoveToListProduct copying part number, source id, name
     * and group is appended and the listener is told true. The view must carry a CustomTag under
     * R.id.tag_custom.
     */
    private void onGroupViewClick(View f) {
        CustomTag customTag = (CustomTag) f.getTag(R.id.tag_custom);
        int childs = customTag.childPosition;
        int groups = customTag.groupPosition;
        ListProductBean bean = productMap.get(groupList.get(groups)).get(childs);
        boolean itemAlreadyChecked = false;
        if (tempProducts.size() > 0) {
            for (int i = 0; i < tempProducts.size(); i++) {
                if (tempProducts.get(i).getPartNumber().equalsIgnoreCase(bean.getPartNumber())) {
                    tempProducts.remove(i);
                    itemAlreadyChecked = true;
                    if (itemSelectionListener != null) {
                        itemSelectionListener.onItemSelectionChanged(false);
                    }
                    break;
                }
            }
        }

        if (itemAlreadyChecked == false) {
            MoveToListProduct product = new MoveToListProduct();
            product.setPartNumber(bean.getPartNumber());
            product.setProductSourceId(bean.getProductSourceId());
            product.setProductName(bean.getName());
            product.setGroup(bean.getGroup());
            tempProducts.add(product);

            if (itemSelectionListener != null) {
                itemSelectionListener.onItemSelectionChanged(true);
            }
        }

        // adapter position of the child: preceding group headers and children
        int offset = 0;
        for (int i = 0; i < groups; i++) {
            offset += productMap.get(groupList.get(i)).size();
        }

        // Example: group 1, child 2, with group 0 holding 3 children gives 1 + 2 + 1 + 3 = 7, from
        // header 0, children 1 to 3, header 4 and children 5 to 7.
        notifyItemChanged(groups + childs + 1 + offset);
    }

    /**
     * Builds a Cart for the tapped product from the bean and from session values in LocalManager,
     * then opens ProductDetailsFragment with it and the display fields in a Bundle.
     */
    private void openProductDetails(int groupPosition, int childPosition, View view) {
        final ListProductBean model = productMap.get(groupList.get(groupPosition)).get(childPosition);
        Cart cart = new Cart();
        LocalManager localDataHolder = LocalManager.getInstance();
        cart.setBuyerId(localDataHolder.getUserID());
        String partnumber = model.getPartNumber();
        // The Cart gets the part number without a trailing 'P', so "4821P" becomes "4821", while
        // the bundle keeps the original. The part number must not be empty because its last
        // character is read.
        if (partnumber.charAt(partnumber.length() - 1) == 'P') {
            partnumber = partnumber.substring(0, partnumber.length() - 1);
        }
        cart.setPartNumber(partnumber);
        // The Cart always uses the regular price. The sale price, image URL and regular price go
        // into the bundle only when AppUtil.isValidString accepts them.
        cart.setPrice(model.getRegularPrice());
        cart.setLocalSessionKey(localDataHolder.getLocalSessionKey());
        cart.setPickUpLocationId(localDataHolder.getDefaultAddZipCode());
        cart.setWcsProduct(false);
        cart.setPartName(model.getName());
        cart.setListName(listName);
        Bundle bundle = new Bundle();
        bundle.putString("productName", model.getName());

        bundle.putString("partNumber", model.getPartNumber());
        bundle.putParcelable("cart", cart);

        bundle.putString("productSourceId", model.getProductSourceId());


        bundle.putString("MALL_NAME", model.getMallName());
        bundle.putString("SELLER_NAME", model.getSellerName());

        bundle.putBoolean("SHOW_SLIDING", true);

        if (AppUtil.isValidString(model.getSalePrice())) {
            bundle.putString("productSalePrice", model.getSalePrice());
        }
        if (model.getImageUrl() != null) {
            String imageUrl;
            if (model.isDudeImage()) {
                imageUrl = model.getImageUrl() + "?wid=200&hei=200";
            } else {
                imageUrl = model.getImageUrl();
            }
            if (AppUtil.isValidString(imageUrl)) {
                bundle.putString("imageURL", imageUrl);
            }
        }
        if (AppUtil.isValidString(model.getRegularPrice())) {
            bundle.putString("productRegularPrice", model.getRegularPrice());
        }

        AddFragments.startNoDrawerFragment(context, bundle, ProductDetailsFragment.class);
    }

    /**
     * Replaces the selection with every product in every group. The entries carry part number,
     * source id and group but no name, and the selection listener is not notified.
     */
    public void checkAll() {

        if (tempProducts != null) {
            tempProducts.clear();
            for (String key : productMap.keySet()) {
                List<ListProductBean> products = productMap.get(key);
                for (ListProductBean bean : products) {
                    MoveToListProduct product = new MoveToListProduct();
                    product.setProductSourceId(bean.getProductSourceId());
                    product.setPartNumber(bean.getPartNumber());
                    product.setGroup(bean.getGroup());
                    tempProducts.add(product);
                }
            }
        }
        setCheckAll = true;
        setUnCheckAll = false;
        notifyDataSetChanged();
    }


    /**
     * Both listeners look up the bean from the button's tag at click time and update the count
     * text directly without a rebind. btnIncreaseQty, the minusQtyBtn view, lowers the quantity;
     * btnDecreaseQty, the addQty view, raises it.
     */
    private void bindQuantityButtons(final ChildViewHolder viewHolder) {

        //left button: decrease the quantity
        if (isItemEnable) {
            viewHolder.btnIncreaseQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CustomTag appCompatButton = (CustomTag) v.getTag(R.id.tag_custom);
                    // index path index
                    int groups = appCompatButton.groupPosition;

                    // row index
                    int childs = appCompatButton.childPosition;
                    ListProductBean bean = productMap.get(groupList.get(groups)).get(childs);
                    int quantity = bean.getQuantity();

                    // Stops at 1: a quantity of 2 becomes 1, and a quantity of 1 stays 1.
                    if (quantity > 1) {
                        bean.setQuantity(quantity - 1);
                        viewHolder.tvQuantityCount.setText("" + bean.getQuantity());
                    }

                }
            });
        } else {
            viewHolder.btnIncreaseQty.setOnClickListener(null);
        }
        viewHolder.btnIncreaseQty.setEnabled(isItemEnable);
        //right button: increase the quantity
        if (isItemEnable) {
            viewHolder.btnDecreaseQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CustomTag appCompatButton = (CustomTag) v.getTag(R.id.tag_custom);
                    // index path index
                    int groups = appCompatButton.groupPosition;
                    // row index
                    int childs = appCompatButton.childPosition;

                    ListProductBean bean = productMap.get(groupList.get(groups)).get(childs);
                    int quantity = bean.getQuantity();

                    // No upper bound is applied, so repeated taps keep adding one.
                    bean.setQuantity(quantity + 1);
                    viewHolder.tvQuantityCount.setText("" + bean.getQuantity());

                }
            });
        } else {
            viewHolder.btnDecreaseQty.setOnClickListener(null);
        }
        viewHolder.btnDecreaseQty.setEnabled(isItemEnable);

    }

    /**
     * A new TextWatcher is added on each bind. Each watcher reads the tag when the text changes,
     * so it writes into whichever bean the field is bound to at that moment.
     */
    private void bindInstructionsField(final ChildViewHolder viewHolder, final CustomTag customTag) {
        viewHolder.etInstructions.setTag(R.id.tag_custom, customTag);
        viewHolder.etInstructions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                CustomTag appCompatButton = (CustomTag) viewHolder.etInstructions.getTag(R.id.tag_custom);
                int groups = appCompatButton.groupPosition;
                // row index
                int childs = appCompatButton.childPosition;

                ListProductBean bean = productMap.get(groupList.get(groups)).get(childs);
                // Stores the whole current text, so the bean holds exactly what is displayed;
                // addSelectedToCart sends it as the instructions.
                bean.setInstruction(viewHolder.etInstructions.getText().toString());
            }
        });

        viewHolder.etInstructions.setEnabled(isItemEnable);
    }

    //UncheckAll the products in the list
    public void uncheckAll() {
        // Empties the selection and redraws; the selection listener is not notified.
        if (tempProducts != null) {
            tempProducts.clear();
        }
        setUnCheckAll = true;
        setCheckAll = false;
        notifyDataSetChanged();
    }


    /**
     * Looks up every row control once per inflation. The size and color TabStripAdapters are kept
     * here so pager listeners and selectColorsForSize use this row's adapters.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout shopping_detail_view;
        CheckBox cb_move_list;

        private ViewPager colorTabs, sizeTabs;
        private View variantContainer;
        private EditText etInstructions = null;
        private TextView tvQuantityCount = null;
        private TabStripAdapter sizead, colorad;
        private View btnIncreaseQty, btnDecreaseQty;


        public ChildViewHolder(View itemView, View.OnClickListener eventListener) {
            super(itemView);
            shopping_detail_view = (SwipeLayout) itemView.findViewById(R.id.shopping_detail_view);
            cb_move_list = (CheckBox) shopping_detail_view.findViewById(R.id.shopping_list_checkbox);

            colorTabs = (ViewPager) itemView.findViewById(R.id.vpC);
            sizeTabs = (ViewPager) itemView.findViewById(R.id.vpS);
            variantContainer = itemView.findViewById(R.id.mall_seller_item_variant_container);
            tvQuantityCount = (TextView) itemView.findViewById(R.id.shopping_item_quantity_count);
            etInstructions = (EditText) itemView.findViewById(R.id.et_instrution_note);
            btnIncreaseQty = itemView.findViewById(R.id.minusQtyBtn);
            btnDecreaseQty = itemView.findViewById(R.id.addQty);

        }
    }

    /**
     * Sets up the size pager, then the color pager, for this bean. A pager and its title are
     * hidden when its list is empty. Listeners are cleared before adding, so a recycled pager
     * fires only this row's listener.
     */
    private void setupVariantTabs(final ListProductBean prodDetails, final ChildViewHolder holder) {

        final View mRootView = holder.shopping_detail_view;
        holder.variantContainer.setVisibility(View.VISIBLE);
        if (prodDetails.getSizeArrayList().size() > 0) {
            PagerTabStrip strip = (PagerTabStrip) mRootView.findViewById(R.id.sizetab_strip);
            // Styles the strip with an orange indicator and no full underline, and makes its child
            // at index 1 bold orange when that child is a TextView.
            strip.setTabIndicatorColor(context.getResources().getColor(R.color.orange_primary));
            strip.setTextSpacing(30);
            strip.setDrawFullUnderline(false);
            View stripChild = strip.getChildAt(1);
            if (stripChild instanceof TextView) {
                TextView t = (TextView) stripChild;
                t.setTextColor(context.getResources().getColor(R.color.orange_primary));
                t.setTypeface(null, Typeface.BOLD);
            }

            holder.sizead = new TabStripAdapter(mChildFragmantManager, prodDetails.getSizeArrayList());
            holder.sizeTabs.clearOnPageChangeListeners();
            holder.sizeTabs.setAdapter(holder.sizead);
            holder.sizeTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {


                    // Picking a size stores it, clears the color, rebuilds the color tabs for that
                    // size, then takes the price from a variation with that exact size. Example:
                    // size "M" with regular "10" and sale "8" shows "$8.00" and stores both prices
                    // in the bean.
                    prodDetails.setSelectedSize(holder.sizead.getPageTitle(arg0).toString());
                    prodDetails.setSelectedColor("");
                    selectColorsForSize(prodDetails.getSelectedSize(), holder, prodDetails);
                    ArrayList<Variations> varArray = prodDetails.getSizeMap().get(prodDetails.getSelectedSize());
                    if (varArray != null && varArray.size() > 0) {
                        Map<String, ArrayList<Variations>> colorvariant = new HashMap<String, ArrayList<Variations>>();

                        for (Variations variants : varArray) {
                            if (variants.getSize() != null) {
                                if (colorvariant.containsKey(variants.getSize())) {
                                    colorvariant.get(variants.getSize()).add(variants);
                                } else {
                                    ArrayList<Variations> list = new ArrayList<Variations>();
                                    list.add(variants);
                                    colorvariant.put(variants.getSize(), list);
                                }

                                if (prodDetails.getSelectedSize().equals(variants.getSize())) {
                                    if (AppUtil.isValidString(variants.getRegularPrice())) {
                                        // If the sale price is missing or either price is not a
                                        // number, parsing throws, and both the price text and the
                                        // bean keep their previous values.
                                        try {
                                            float regularPrice = Float.parseFloat(variants.getRegularPrice());
                                            float salePrice = Float.parseFloat(variants.getSalePrice());
                                            updatePriceText(salePrice, regularPrice, mRootView);
                                            prodDetails.setSalePrice(variants.getSalePrice());
                                            prodDetails.setRegularPrice(variants.getRegularPrice());
                                        } catch (Exception e) {
                                        }

                                    }
                                }
                            }
                        }

                    }


                }
            });

            holder.sizeTabs.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.size_title).setVisibility(View.VISIBLE);
        } else {
            holder.sizeTabs.setVisibility(View.GONE);
            mRootView.findViewById(R.id.size_title).setVisibility(View.GONE);
        }


        if (prodDetails.getColorArrayList().size() > 0) {
            PagerTabStrip strip = (PagerTabStrip) mRootView.findViewById(R.id.colortab_strip);
            strip.setTabIndicatorColor(context.getResources().getColor(R.color.orange_primary));
            strip.setDrawFullUnderline(false);
            View colorChild = strip.getChildAt(1);
            if (colorChild instanceof TextView) {
                TextView t = (TextView) colorChild;
                t.setTextColor(context.getResources().getColor(R.color.orange_primary));
                t.setTypeface(null, Typeface.BOLD);
            }
            holder.colorad = new TabStripAdapter(mChildFragmantManager, prodDetails.getColorArrayList());

            holder.colorTabs.clearOnPageChangeListeners();
            holder.colorTabs.setAdapter(holder.colorad);
            // restore the previously selected size, keeping the selected color
            if (AppUtil.isValidString(prodDetails.getSelectedSize())) {
                for (int i = 0; i < prodDetails.getSizeArrayList().size(); i++) {
                    if (prodDetails.getSelectedSize().equalsIgnoreCase(prodDetails.getSizeArrayList().get(i))) {
                        String selectedColor = prodDetails.getSelectedColor();
                        holder.sizeTabs.setCurrentItem(i, true);
                        prodDetails.setSelectedColor(selectedColor);
                        selectColorsForSize(prodDetails.getSelectedSize(), holder, prodDetails);
                        break;
                    }
                }
            }

            // The color listener is attached after the restore above, so the color tab moves made
            // there do not reload the image or price.
            holder.colorTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    final String colorName = (String) holder.colorad.getPageTitle(arg0);

                    // The "Select Color" placeholder maps to an empty selection, which
                    // isVariantSelectionValid rejects when colors exist.
                    prodDetails.setSelectedColor("Select Color".equals(colorName) ? "" : colorName);

                    // Looks up the variations for the chosen color. A variation with a non-null
                    // size and exactly the chosen color supplies the row image and the price, both
                    // also saved to the bean.
                    ArrayList<Variations> varArray = prodDetails.getColorMap().get(prodDetails.getSelectedColor());
                    if (varArray != null && varArray.size() > 0) {
                        Map<String, ArrayList<Variations>> colorvariant = new HashMap<String, ArrayList<Variations>>();

                        for (Variations variants : varArray) {
                            if (variants.getSize() != null) {
                                if (colorvariant.containsKey(variants.getSize())) {
                                    colorvariant.get(variants.getSize()).add(variants);
                                } else {
                                    ArrayList<Variations> list = new ArrayList<Variations>();
                                    list.add(variants);
                                    colorvariant.put(variants.getSize(), list);
                                }
                                if (prodDetails.getSelectedColor().equals(variants.getColor())) {
                                    if (AppUtil.isValidString(variants.getProductImageUrl())) {
                                        ImageView productImage = (ImageView) mRootView.findViewById(R.id.shopping_img_product);
                                        RelayImageLoader.loadCircleImage(context, variants.getProductImageUrl(), productImage);
                                        prodDetails.setImageUrl(variants.getProductImageUrl());
                                    }
                                    if (AppUtil.isValidString(variants.getRegularPrice())) {
                                        try {
                                            float regularPrice = Float.parseFloat(variants.getRegularPrice());
                                            float salePrice = Float.parseFloat(variants.getSalePrice());
                                            updatePriceText(salePrice, regularPrice, mRootView);
                                            prodDetails.setSalePrice(variants.getSalePrice());
                                            prodDetails.setRegularPrice(variants.getRegularPrice());
                                        } catch (Exception e) {
                                        }

                                    }
                                }
                            }
                        }

                    }


                }
            });

            holder.colorTabs.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.color_title).setVisibility(View.VISIBLE);
        } else {
            holder.colorTabs.setVisibility(View.GONE);
            mRootView.findViewById(R.id.color_title).setVisibility(View.GONE);
        }
    }

    private void updatePriceText(float mSalePrice, float mRegulrPrice, View mRootView) {
        try {
            // Shows the sale price when it is positive, otherwise the regular price, with two
            // decimals in the default locale. Example: sale 0 and regular 4.5 show "$4.50", and
            // sale 3.999 shows "$4.00".
            if (mSalePrice > 0) {
                ((TextView) mRootView.findViewById(R.id.shopping_txtv_item_price)).setText("$" + String.format("%.2f", mSalePrice));
            } else {
                ((TextView) mRootView.findViewById(R.id.shopping_txtv_item_price)).setText("$" + String.format("%.2f", mRegulrPrice));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds the bean's color list in place from the variations of the given size, grouped by
     * color. Nothing changes when the size map is null, the size is invalid, or the size has no
     * variations.
     */
    protected void selectColorsForSize(final String selectedSize, final ChildViewHolder holder, ListProductBean prodDetail) {

        if (prodDetail.getSizeMap() != null && AppUtil.isValidString(selectedSize)) {
            ArrayList<Variations> varArray = prodDetail.getSizeMap().get(selectedSize);
            if (varArray != null && varArray.size() > 0) {
                Map<String, ArrayList<Variations>> colorvariant = new HashMap<String, ArrayList<Variations>>();

                for (Variations variants : varArray) {
                    if (variants.getColor() != null) {
                        if (colorvariant.containsKey(variants.getColor())) {
                            colorvariant.get(variants.getColor()).add(variants);
                        } else {
                            ArrayList<Variations> list = new ArrayList<Variations>();
                            list.add(variants);
                            colorvariant.put(variants.getColor(), list);
                        }

                    }
                }
                // With more than one color, "Select Color" goes first and the colors follow in
                // HashMap key order, not variation order; Red and Blue give "Select Color" then
                // both in either order. If no variation has a color, the list is left empty and
                // the adapter is not updated.
                prodDetail.getColorArrayList().clear();
                if (colorvariant.size() > 0) {
                    if (colorvariant.size() > 1) {
                        prodDetail.getColorArrayList().add("Select Color");
                    }
                    prodDetail.getColorArrayList().addAll(colorvariant.keySet());
                    holder.colorad.setTitles(prodDetail.getColorArrayList());
                    holder.colorad.notifyDataSetChanged();
                    // A stored color found in the new list is shown by moving to its tab; a stored
                    // color not found stays stored and no tab moves. With no stored color, several
                    // colors leave the choice empty, while a single color is selected at index 0.
                    if (AppUtil.isValidString(prodDetail.getSelectedColor())) {
                        for (int i = 0; i < prodDetail.getColorArrayList().size(); i++) {
                            if (prodDetail.getSelectedColor().equalsIgnoreCase(prodDetail.getColorArrayList().get(i))) {
                                holder.colorTabs.setCurrentItem(i, true);
                                break;
                            }
                        }
                    } else {
                        if (colorvariant.size() > 1) {
                            prodDetail.setSelectedColor("");
                        } else {
                            prodDetail.setSelectedColor(prodDetail.getColorArrayList().get(0));
                            holder.colorTabs.setCurrentItem(0, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one request item per selected product from the bean found by group and part number,
     * carrying quantity, instruction, sale price and the chosen color and size. If any matched
     * bean fails isVariantSelectionValid, a toast is shown and nothing is sent. An empty selection
     * only shows a toast.
     */
    public void addSelectedToCart() {

        if (tempProducts.size() > 0) {
            ArrayList<RequestAddMultipleItemsInCartFromList.ProductBean> productBeanList = new ArrayList<RequestAddMultipleItemsInCartFromList.ProductBean>();
            for (MoveToListProduct product : tempProducts) {
                // Only the first bean in the group with a matching part number is used; a
                // selection entry with no match adds no item.
                for (ListProductBean bean : productMap.get(product.getGroup())) {

                    if (bean.getPartNumber().equalsIgnoreCase(product.getPartNumber())) {
                        if (isVariantSelectionValid(bean)) {
                            RequestAddMultipleItemsInCartFromList.ProductBean beanProduct = new RequestAddMultipleItemsInCartFromList.ProductBean();
                            beanProduct.setProductSourceId(bean.getProductSourceId());
                            beanProduct.setIndicatorA("Ship");
                            beanProduct.setProductSourceId(bean.getProductSourceId());
                            beanProduct.setInstructions(bean.getInstruction());
                            beanProduct.setPartName(bean.getName());
                            beanProduct.setPartNumber(bean.getPartNumber());
                            // The price sent is the sale price, which the size and color pagers
                            // may have replaced.
                            beanProduct.setPrice(bean.getSalePrice());
                            beanProduct.setQuantity("" + bean.getQuantity());
                            beanProduct.setRetProductImageUrl(bean.getImageUrl());
                            beanProduct.setRetStoreName(bean.getSellerName());
                            beanProduct.setSellerId(bean.getSellerID());
                            beanProduct.setVariationColor(bean.getSelectedColor());
                            beanProduct.setVariationSize(bean.getSelectedSize());
                            productBeanList.add(beanProduct);
                            break;
                        } else {
                            UiUtil.showShortToast(context, "Please select size/color before add to cart.");
                            return;
                        }
                    }
                }
            }
            // Serialized with Gson and sent through HelperVolley to /addMultipleItemsToCart/v2.
            // The progress dialog shown after the call is dismissed by the listener from
            // createAddToCartListener.
            RequestAddMultipleItemsInCartFromList request = new RequestAddMultipleItemsInCartFromList(productBeanList);
            Timber.d("list name = : " + listName);
            request.setListName(listName);
            Gson gson = new Gson();
            String jsonBody = gson.toJson(request);
            String endPoint = "/addMultipleItemsToCart/v2";
            String REQ_TAG = "addMultipleItemsToCart/v2";
            String REQ_URL = HelperVolley.buildApiUri(endPoint).toString();

            Response.Listener<CartItems> listener = createAddToCartListener();

            HelperVolley.callApiWithJson(context, REQ_URL, REQ_TAG, listener, jsonBody, CartItems.class);
            UiUtil.setBusy(context, false);
            UiUtil.showProgress(context, "", "Adding to cart. Please wait.");


        } else {
            UiUtil.showShortToast(context, "Please select at least one product.");
        }
    }

    /**
     * Resubmits the current selection unchanged.
     */
    protected void retryAddToCart() {
        addSelectedToCart();
    }


    /**
     * Records the alcoholDisclaimer preference as YES through /setUserPreference; the listener
     * does nothing with the reply.
     */
    final void saveAlcoholDisclaimer() {
        Request_SetUserPreference request = new Request_SetUserPreference("alcoholDisclaimer", "YES");
        String endPoint = "/setUserPreference";
        String REQ_TAG = "setUserPreference";
        String REQ_URL = HelperVolley.buildApiUri(endPoint).toString();

        Gson gson = new Gson();
        String jsonBody = gson.toJson(request);
        HelperVolley.callApiWithJson(context, REQ_URL, REQ_TAG, createPreferenceListener(), jsonBody, MessageBean.class);
        UiUtil.setBusy(context, false);
    }

    private Response.Listener<MessageBean> createPreferenceListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {
                handlePreferenceResponse(response);
            }

            public void handlePreferenceResponse(MessageBean response) {
            }
        };
    }

    /**
     * Dismisses progress, then branches on the message text. "0" refreshes the cart count and
     * shows Added To Cart, with any alcohol disclaimer appended. "13" opens showCheckoutDialog
     * with the response code as its message. Any other value with a valid response code shows the
     * error dialog, and a null reply shows it with "Something wrong". Any other reply shows
     * nothing and keeps the selection.
     */
    private Response.Listener<CartItems> createAddToCartListener() {
        return new Response.Listener<CartItems>() {
            @Override
            public void onResponse(CartItems response) {
                handleAddToCartResponse(response);
            }

            public void handleAddToCartResponse(CartItems response) {

                UiUtil.dismissProgress();
                CartItems parser = response;
                if (parser != null) {
                    if (AppUtil.isValidString(parser.getBeanMessageText()) && parser.getBeanMessageText().equalsIgnoreCase("0")) {
                        String message = "Would you like to pay now or \ncontinue shopping?";
                        if (AppUtil.isValidString(parser.getAlcoholDisclaimerText())) {
                            message = message + "\n\n" + parser.getAlcoholDisclaimerText();
                        }
                        new CartItemNumberHandler(context).requestCartCount();
                        showAddedToCartDialog("Added To Cart", message, "Continue", "Pay Now", true);
                    } else if (AppUtil.isValidString(parser.getBeanMessageText()) && parser.getBeanMessageText().
                            equalsIgnoreCase("13")) {
                        String message = context.getResources().getString(R.string.checkout_orequest_parallelecom_error);
                        showCheckoutDialog(message,
                                parser.getBeanResponseCode(), "Checkout Original", "Add New Item", false);
                    } else if (AppUtil.isValidString(parser.getBeanResponseCode())) {
                        String message = context.getResources().getString(R.string.add_oto_cart_error);
                        showAddedToCartDialog(message, parser.getBeanResponseCode(),
                                "OK", null, false);
                    }

                } else {
                    String message = context.getResources().getString(R.string.add_oto_cart_error);
                    showAddedToCartDialog(
                            message, "Something wrong",
                            "OK", null, false
                    );
                }

            }
        };
    }

    /**
     * Not cancelable, so it closes only through a button. Result 2 empties the multiple cart and
     * keeps the selection for resubmission. Any other result clears the selection, resets the
     * stored checkout and multiple-cart responses, and opens CartFragment.
     */
    protected void showCheckoutDialog(String title, String message, String left, String right, boolean addlistener) {
        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(context, title, message, left, right);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TwoButtonDialog dlg = (TwoButtonDialog) dialog;
                if (dlg.getResult() == 2) {
                    emptyMultipleCart();
                } else {
                    clearTempProducts();
                    LocalManager.getInstance().setSecureCheckOutParser(null);
                    LocalManager.getInstance().setResponseViewMultipleCart(null);
                    AddFragments.startNoDrawerFragment(context, null, CartFragment.class);
                }
            }
        });

        dialog.show();
    }

    /**
     * The listener resubmits the held selection through addSelectedToCart when emptying succeeds.
     */
    public void emptyMultipleCart() {
        Request_Basic request = new Request_Basic();
        String endPoint = "/emptyMultipleCartItems";
        String REQ_TAG = "emptyMultipleCartItems";
        String REQ_URL = HelperVolley.buildApiUri(endPoint).toString();

        Gson gson = new Gson();
        String jsonBody = gson.toJson(request);
        HelperVolley.callApiWithJson(context, REQ_URL, REQ_TAG, createEmptyCartListener(), jsonBody, MessageBean.class);
    }

    private Response.Listener<MessageBean> createEmptyCartListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {
                handleEmptyCartResponse(response);
            }

            public void handleEmptyCartResponse(MessageBean response) {
                UiUtil.setBusy(context, false);

                MessageBean parser = response;
                // Response code "0" retries addSelectedToCart with the still-held selection.
                // Anything else, including a null reply, shows an error, clears the selection and
                // redraws.
                if (parser != null && AppUtil.isValidString(parser.getResponseCode()) && parser.getResponseCode().equalsIgnoreCase("0")) {
                    addSelectedToCart();
                } else {
                    TwoButtonDialog dlg = UiUtil.createTwoButtonDialog(context, "Error", context.getResources().getString(R.string.multiple_cart_error), "OK", null);
                    dlg.show();
                    clearTempProducts();
                    notifyDataSetChanged();
                }


            }
        };
    }

    /**
     * Before showing the dialog, resets each selected bean's instruction to empty and its quantity
     * to 1, clears the selection, tells the listener false and redraws, whichever button is later
     * pressed. With addlistener, result 2 pops the back stack to 0, clears the stored
     * multiple-cart response and adds CartFragment.
     */
    protected void showAddedToCartDialog(String title, String message, String left, String right, boolean addlistener) {
        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(context, title, message, left, right);
        if (addlistener) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TwoButtonDialog dlg = (TwoButtonDialog) dialog;
                    if (dlg.getResult() == 2) {
                        AddFragments.popBackStackTo(context, 0);
                        LocalManager.getInstance().setResponseViewMultipleCart(null);
                        AddFragments.addFragmentToActivity(context, null, CartFragment.class);
                    }
                }
            });
        }

        if (tempProducts.size() > 0) {
            for (MoveToListProduct product : tempProducts) {
                for (ListProductBean bean : productMap.get(product.getGroup())) {
                    if (bean.getPartNumber().equalsIgnoreCase(product.getPartNumber())) {
                        bean.setInstruction("");
                        bean.setQuantity(1);
                        break;
                    }
                }
            }

        }

        clearTempProducts();
        // itemSelectionListener must be non-null here because it is called without a check.
        itemSelectionListener.onItemSelectionChanged(false);
        notifyDataSetChanged();

        dialog.show();
    }

    /**
     * A bean with no variants list always passes. Otherwise a non-empty color list needs a valid
     * selected color and a non-empty size list needs a valid selected size. Example: colors Red
     * and Blue, selected color "" and an empty size list give false.
     */
    private boolean isVariantSelectionValid(ListProductBean bean) {
        List<Variations> variationsList = bean.getVariants();
        boolean isValid = true;

        if (variationsList != null) {
            //Color
            if (bean.getColorArrayList() != null && bean.getColorArrayList().size() > 0) {
                isValid = AppUtil.isValidString(bean.getSelectedColor());
            }
            //size
            if (bean.getSizeArrayList() != null && bean.getSizeArrayList().size() > 0) {
                isValid = isValid && AppUtil.isValidString(bean.getSelectedSize());
            }
        }
        return isValid;
    }

    /**
     * Implemented by the caller to react when the selection gains or loses an item.
     */
    public interface ItemSelectionListener {

        void onItemSelectionChanged(boolean selectionHasValue);
    }

    /**
     * Row coordinates stored on views under R.id.tag_custom, so listeners find the bean when
     * clicked.
     */
    class CustomTag {
        int childPosition;
        int groupPosition;

        public CustomTag(int childPosition, int groupPosition) {
            this.childPosition = childPosition;
            this.groupPosition = groupPosition;
        }
    }

}
