/*
 * RecyclerView adapter for the shopping cart list, built over a mixed list. String entries are
 * section headers or a footer spacer, and every other object is a cart item. getItemViewType maps
 * each entry to one of three types, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Headers show their name, and the "Delivery" header also shows the
 * stored time slot text. Items receive the three listeners and the try-bag flag. The footer takes
 * the height set through setHeightForFooter.
 */
package com.dordavia.fragments.cart;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.util.AppUtil;

import java.util.ArrayList;

public class ShoppingCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; a null list gives an item count of zero.
     */
    private ArrayList<Object> objects = null;
    private UiShoppingCartViewItem.OnChangeAddressListener changeAddressListener = null;
    private UiShoppingCartViewItem.OnChangeFulfillmentTypeListener changeFulfillmentTypeListener = null;
    private UiShoppingCartViewItem.OnDeleteViewCartItemListener deleteViewCartItemListener = null;
    /**
     * Stays at zero until setHeightForFooter is called; zero or less leaves the footer at its
     * layout height.
     */
    private int heightForFooter = 0;
    private boolean isForTryBag = false;

    public ShoppingCartAdapter(ArrayList<Object> objects,
                               UiShoppingCartViewItem.OnChangeAddressListener changeAddressListener,
                               UiShoppingCartViewItem.OnChangeFulfillmentTypeListener changeFulfillmentTypeListener,
                               UiShoppingCartViewItem.OnDeleteViewCartItemListener deleteViewCartItemListener, boolean isForTryBag) {
        this.objects = objects;
        this.changeAddressListener = changeAddressListener;
        this.changeFulfillmentTypeListener = changeFulfillmentTypeListener;
        this.deleteViewCartItemListener = deleteViewCartItemListener;
        this.isForTryBag = isForTryBag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Type 0 is a section header, type 1 is the footer, and any other value is a cart item
            // row.
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_container, parent, false);
                return (new ViewHolderSectionHeader(view));
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_cart_list_footer, parent, false);
                return (new ViewHolderFooter(view));
            }

            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_cart_single_item, parent, false);
                return (new ViewHolderChild(view));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderSectionHeader) {
            ViewHolderSectionHeader holder1 = ((ViewHolderSectionHeader) holder);
            holder1.tvSectionName.setText((String) objects.get(position));
            // The name check ignores case. In every other case the time slot is hidden, so a
            // recycled header does not keep a value from an earlier bind.
            if (((String) objects.get(position)).equalsIgnoreCase("Delivery") && AppUtil.isValidString(LocalManager.getInstance().getTimeSlotText())) {
                holder1.tvTimeSlot.setVisibility(View.VISIBLE);
                holder1.tvTimeSlot.setText(LocalManager.getInstance().getTimeSlotText());
            } else {
                holder1.tvTimeSlot.setVisibility(View.GONE);
            }
        } else if (holder instanceof ViewHolderChild) {
            ((ViewHolderChild) holder).cartItemView.setChangeAddressListener(changeAddressListener);
            ((ViewHolderChild) holder).cartItemView.setChangeFulfillmentTypeListener(changeFulfillmentTypeListener);
            ((ViewHolderChild) holder).cartItemView.setDeleteViewCartItemListener(deleteViewCartItemListener);
            ((ViewHolderChild) holder).cartItemView.bind(objects.get(position), isForTryBag);
        } else if (holder instanceof ViewHolderFooter) {
            // Applied only when positive; for example, 300 makes the footer view 300 pixels tall.
            if (heightForFooter > 0) {
                ((ViewHolderFooter) holder).view.getLayoutParams().height = heightForFooter;
            }
        }
    }

    @Override
    public int getItemCount() {
        return objects == null ? 0 : objects.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A String equal to "Dummy footer for extra scroll", ignoring case, becomes the footer
        // (1); any other String is a header (0); any non-string is an item (2).
        if (objects.get(position) instanceof String) {
            if (((String) objects.get(position)).equalsIgnoreCase("Dummy footer for extra scroll")) {
                return 1;
            }
            return 0;
        } else {
            return 2;
        }
    }

    public void setHeightForFooter(int heightForFooter) {
        this.heightForFooter = heightForFooter;
    }

    public static class ViewHolderChild extends RecyclerView.ViewHolder {

        private UiShoppingCartViewItem cartItemView = null;

        public ViewHolderChild(View itemView) {
            super(itemView);
            // The item layout's root must be a UiShoppingCartViewItem, or this cast throws
            // ClassCastException; initViews runs once per holder, not on each bind.
            cartItemView = (UiShoppingCartViewItem) itemView;
            cartItemView.initViews();
        }
    }

    public static class ViewHolderSectionHeader extends RecyclerView.ViewHolder {

        private TextView tvSectionName = null;
        private TextView tvTimeSlot = null;

        public ViewHolderSectionHeader(View itemView) {
            super(itemView);
            tvSectionName = ((TextView) itemView.findViewById(R.id.tvSectionName));
            tvTimeSlot = ((TextView) itemView.findViewById(R.id.tv_time_slot));
        }
    }

    public static class ViewHolderFooter extends RecyclerView.ViewHolder {

        private View view = null;

        public ViewHolderFooter(View itemView) {
            super(itemView);
            // The footer height is applied to this inner view, not to the holder's root view.
            view = itemView.findViewById(R.id.shopingCartFooterView);
        }
    }
}
