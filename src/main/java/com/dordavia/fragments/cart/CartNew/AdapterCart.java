/*
 * Binds a mixed list of cart rows to a RecyclerView: each String in the shared list becomes a
 * section header, one special String becomes a blank footer whose height can be set, and each cart
 * item becomes a swipeable product row. getItemViewType picks the row kind from the object's class
 * and text, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The
 * adapter itself is the click listener for every row. A tap on the delete panel hands the item id
 * to OnDeleteViewCartItemListener. A tap on the row body opens a details screen, choosing the
 * fragment by isForTryBag and passing setOrderId's value in the arguments.
 */
package com.dordavia.fragments.cart.CartNew;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.customui.SwipeLayout;
import com.dordavia.fragments.try_bag.TBProductDetailsUpdateFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;

public class AdapterCart extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Holds headers, the footer marker and cart items in display order. The constructor keeps the
     * caller's list by reference, so changes to it show after a notify call; a null list gives a
     * count of zero.
     */
    private ArrayList<Object> objects = null;
    private OnDeleteViewCartItemListener deleteViewCartItemListener = null;
    private String orderId;
    /**
     * Zero means the footer keeps its inflated height; onBindViewHolder applies only positive
     * values.
     */
    private int heightForFooter = 0;
    private boolean isForTryBag = false;

    public AdapterCart(ArrayList<Object> alProductsModdel, OnDeleteViewCartItemListener deleteViewCartItemListener, boolean isForTryBag) {
        this.objects = alProductsModdel;
        this.deleteViewCartItemListener = deleteViewCartItemListener;
        this.isForTryBag = isForTryBag;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // These numbers match getItemViewType: 0 is a header, 1 is the footer, and anything else
        // is a product row.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_section_items, parent, false);
                return new ViewHolderSectionHeader(v);
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dummy_view, parent, false);
                return new ViewHolderFooter(v);
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_child_marketplace_cart_item, parent, false);
                return new ViewHolderChild(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolderSectionHeader) {
            ((ViewHolderSectionHeader) viewHolder).tvSectionName.setText((String) objects.get(position));
        } else if (viewHolder instanceof ViewHolderChild) {
            // Type 2 covers any non-String object, so this check binds nothing for objects that
            // are not cart items.
            if (objects.get(position) instanceof ResponseViewMultipleCart.Item) {
                ResponseViewMultipleCart.Item orderItemsBean = (ResponseViewMultipleCart.Item) objects.get(position);
                ViewHolderChild viewHolderChild = (ViewHolderChild) viewHolder;
                viewHolderChild.tvProductName.setText(orderItemsBean.getPartName());
                // The price string is parsed as a float and shown with two decimals, e.g. "7.5"
                // becomes "$7.50"; a null or non-numeric price throws here.
                viewHolderChild.tvProductPrice.setText("$" + String.format("%.2f", Float.parseFloat(orderItemsBean.getPrice())));
                viewHolderChild.tvProductSellerName.setText(orderItemsBean.getSellerName());
                viewHolderChild.tvQty.setText("Qty: " + orderItemsBean.getQuantity());
                RelayImageLoader.loadImage(viewHolderChild.ivProduct.getContext(), orderItemsBean.getImgUrl(), viewHolderChild.ivProduct);
                viewHolderChild.swipeLayout.setSwipeEnabled(true);
                // The tags carry what onClick needs: the delete panel gets the item id as a String
                // and the row body gets the whole item, so one shared listener serves every row.
                View deleteOpt = viewHolderChild.swipeLayout.findViewById(R.id.bottom_wraper);
                View rowContainer = viewHolderChild.swipeLayout.findViewById(R.id.top_wraper);
                deleteOpt.setTag(orderItemsBean.getId());
                rowContainer.setTag(orderItemsBean);

                deleteOpt.setOnClickListener(this);
                rowContainer.setOnClickListener(this);

            }
        } else if (viewHolder instanceof ViewHolderFooter && heightForFooter > 0) {
            ViewHolderFooter viewHolderFooter = (ViewHolderFooter) viewHolder;
            // Changing the existing LayoutParams height sets how much blank space follows the last
            // item.
            viewHolderFooter.view.getLayoutParams().height = heightForFooter;
        }
    }

    @Override
    public int getItemCount() {
        if (objects == null)
            return 0;
        return objects.size();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact marker text, compared ignoring case, makes a footer; every other String
        // is a section header and every non-String is a product row.
        if (objects.get(position) instanceof String) {
            if (((String) objects.get(position)).equalsIgnoreCase("Dummy footer for extra scroll"))
                return 1;
            return 0;
        }
        return 2;
    }

    /**
     * Height for pseudo Footer
     *
     * @param heightForFooter calculated height
     */
    public void setHeightForFooter(int heightForFooter) {
        // Takes effect when the footer is next bound, so an already shown footer needs a notify
        // call to change.
        this.heightForFooter = heightForFooter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_wraper:
                // The id is sent only if the tag is a String and a listener exists. The row's
                // SwipeLayout is closed after the callback, and the cast assumes the delete panel
                // sits exactly two levels below it.
                if (view.getTag() instanceof String) {
                    String orderItemId = (String) view.getTag();
                    if (deleteViewCartItemListener != null) {
                        deleteViewCartItemListener.onDeleteCartItem(orderItemId);
                        ((SwipeLayout) (view.getParent().getParent())).close();
                    }
                }
                break;
            case R.id.top_wraper:
                if (view.getTag() instanceof ResponseViewMultipleCart.Item) {
                    ResponseViewMultipleCart.Item tag = (ResponseViewMultipleCart.Item) view.getTag();
                    // These keys are the ones CartProductDetailsFragment reads in onCreateView;
                    // orderId is null unless setOrderId ran first.
                    Bundle bundle = new Bundle();
                    bundle.putString("partNumber", tag.getPartNumber());
                    bundle.putString("productSourceId", tag.getProductSourceId());
                    bundle.putSerializable("ORDER_ITEM", tag);
                    bundle.putString("ORDER_ID", orderId);
                    bundle.putBoolean("isComingFromCart", true);
                    if (isForTryBag)
                        AddFragments.startNoDrawerFragment(view.getContext(), bundle, TBProductDetailsUpdateFragment.class);
                    else
                        AddFragments.startNoDrawerFragment(view.getContext(), bundle, CartProductDetailsFragment.class);

                }
                break;

            default:
                break;
        }
    }

    /*
    * Callbacks
     */


    public interface OnDeleteViewCartItemListener {

        /**
         * Receives the id taken from the delete panel's tag; the adapter itself does not remove
         * the row.
         */
        void onDeleteCartItem(String orderItemId);
    }

    /*
    * ViewHolder
     */

    public class ViewHolderSectionHeader extends RecyclerView.ViewHolder {

        private TextView tvSectionName = null;
        private TextView tvTimeSlot;

        public ViewHolderSectionHeader(View view) {
            super(view);
            tvSectionName = (TextView) view.findViewById(R.id.section_header_view);
        }
    }

    public class ViewHolderChild extends RecyclerView.ViewHolder {


        TextView tvProductName;
        TextView tvProductSellerName;
        TextView tvProductPrice;
        ImageView ivProduct;
        SwipeLayout swipeLayout;
        TextView tvQty;

        public ViewHolderChild(View view) {
            super(view);

            tvProductName = (TextView) view.findViewById(R.id.textView_productName);
            tvProductSellerName = (TextView) view.findViewById(R.id.textViewSellerName);
            tvProductPrice = (TextView) view.findViewById(R.id.textView_productPice);
            ivProduct = (ImageView) view.findViewById(R.id.imageView_product);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
            tvQty = (TextView) view.findViewById(R.id.cart_item_qty);

        }
    }

    /**
     * The height change targets the inner view found by id rather than itemView, so the dummy
     * layout must contain that id.
     */
    public static class ViewHolderFooter extends RecyclerView.ViewHolder {

        private View view = null;

        public ViewHolderFooter(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.dummy_view);
        }
    }


}//End of the class AdapterCart
