/*
 * RecyclerView adapter that lays out the promo code screen as an add-promo box, a section header,
 * one row per coupon and a footer. Rows are placed by position: getItemViewType maps each position
 * to a type number, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it, reading coupons at position minus two. Every clickable view gets the one listener passed in,
 * so the owner tells clicks apart by view id and reads the coupon from a child row's tag. The cart
 * flag decides whether the load and clear controls are visible.
 */
package com.dordavia.fragments.promo_code;

import com.dordavia.malls.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.customui.ClearableEditText;
import com.dordavia.data_objects.promo_code.Coupon;
import com.dordavia.util.AppUtil;

import java.util.ArrayList;

public class PromoCodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Coupon> coupons = null;
    private boolean isFromCart = false;
    private View.OnClickListener onClickListener = null;


    /**
     * The listener is stored here and handed to each holder as it is created; isFromCart stays
     * fixed for the adapter's life.
     */
    public PromoCodeListAdapter(View.OnClickListener onclickListener, boolean isFromCart) {
        super();
        onClickListener = onclickListener;
        this.isFromCart = isFromCart;
    }

    /**
     * Create hierarchy viewholders
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type numbers match getItemViewType: 0 is the add box, 1 the header, 2 the footer, and
        // anything else a coupon row.
        switch (viewType) {
            case 0:
                final View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_promo_add, parent, false);
                return new ViewHolderAddPromo(view1, onClickListener);
            case 1:
                final View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_promo_section_header, parent, false);
                return new ViewHolderSectionHeader(view2);
            case 2:
                final View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_promo_footer, parent, false);
                return new ViewHolderFooter(view3, onClickListener);
            default:
                final View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_promo_child, parent, false);
                return new ViewHolderChild(view4, onClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderAddPromo) {
            final ViewHolderAddPromo viewHolderAddPromo = (ViewHolderAddPromo) holder;

        } else if (holder instanceof ViewHolderChild) {
            final ViewHolderChild viewHolderChild = (ViewHolderChild) holder;
            // Coupon rows start after the add box and the header, so position 2 is coupons.get(0).
            final Coupon coupon = coupons.get(position - 2);

            // The tag lets the click listener find which coupon this row shows.
            viewHolderChild.container.setTag(coupon);

            if (isFromCart) {
                viewHolderChild.tvLoad.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the load label's space, so the row's layout is
                // the same in both modes.
                viewHolderChild.tvLoad.setVisibility(View.INVISIBLE);
            }
            // Holders are recycled, so both texts are reset before the checks below; a coupon
            // without a valid code or short description then shows nothing left over from a
            // previous row.
            viewHolderChild.tvCode.setText(null);
            viewHolderChild.tvDesc.setText(null);

            if (AppUtil.isValidString(coupon.getCouponCode())) {
                viewHolderChild.tvCode.setText("Promo code: " + coupon.getCouponCode());
            }
            if (AppUtil.isValidString(coupon.getShortDescription())) {
                viewHolderChild.tvDesc.setText(coupon.getShortDescription());
            }

        } else if (holder instanceof ViewHolderFooter) {
            final ViewHolderFooter viewHolderFooter = (ViewHolderFooter) holder;

            if (isFromCart) {
                viewHolderFooter.unloadClearButton.setVisibility(View.VISIBLE);
            } else {
                viewHolderFooter.unloadClearButton.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof ViewHolderSectionHeader) {
            final ViewHolderSectionHeader viewHolderSectionHeader = (ViewHolderSectionHeader) holder;
            // The header text is fixed and set again on every bind.
            viewHolderSectionHeader.tv.setText("valid promo codes");
        }
    }

    /**
     * Number of viewholders
     */
    @Override
    public int getItemCount() {
        // With no coupons, only the add box is shown, so getItemViewType is asked only about
        // position 0 and never reads coupons.
        if (coupons == null || coupons.size() == 0) {
            return 1;
        }
        return coupons.size() + 3; // For other UI boxes: 1st: Add promo, Section header, last: Footer
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        // Example with three coupons: the count is 6, positions 2 to 4 are coupon rows, and
        // position 5, which is coupons.size() + 2, is the footer.
        if (position == coupons.size() + 2) {
            return 2;
        }
        return 3;
    }

    /**
     * Set coupons
     */
    public void setCoupons(ArrayList<Coupon> coupons) {
        // The list is kept by reference and the RecyclerView is not notified here; the caller must
        // call notifyDataSetChanged, as PromoCodeListFragment does.
        this.coupons = coupons;
    }

    // region ViewHolder classes

    public static class ViewHolderAddPromo extends RecyclerView.ViewHolder {
        private ClearableEditText clearableEditText = null;
        private View addPromoView = null;

        public ViewHolderAddPromo(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            this.clearableEditText = (ClearableEditText) itemView.findViewById(R.id.cetPromo);
            this.addPromoView = itemView.findViewById(R.id.vPromoAdd);

            this.addPromoView.setOnClickListener(onClickListener);
        }
    }

    public static class ViewHolderSectionHeader extends RecyclerView.ViewHolder {
        private TextView tv = null;

        public ViewHolderSectionHeader(View itemView) {
            super(itemView);
            this.tv = (TextView) itemView.findViewById(R.id.tvSectionPromo);
        }
    }

    public static class ViewHolderFooter extends RecyclerView.ViewHolder {
        private View unloadClearButton = null;

        public ViewHolderFooter(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            this.unloadClearButton = itemView.findViewById(R.id.vUnloadClear);
            this.unloadClearButton.setOnClickListener(onClickListener);
        }
    }

    public static class ViewHolderChild extends RecyclerView.ViewHolder {
        private TextView tvLoad = null;
        private TextView tvCode = null;
        private TextView tvDesc = null;
        private View container = null;

        public ViewHolderChild(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            this.tvLoad = (TextView) itemView.findViewById(R.id.tvLoadPromo);
            this.tvCode = (TextView) itemView.findViewById(R.id.tvChildPromoCode);
            this.tvDesc = (TextView) itemView.findViewById(R.id.tvChildPromoDesc);

            this.container = itemView.findViewById(R.id.vPromoContainer);
            // The listener is attached once, when the holder is created, not on each bind.
            this.container.setOnClickListener(onClickListener);

        }
    }
    // endregion
}
