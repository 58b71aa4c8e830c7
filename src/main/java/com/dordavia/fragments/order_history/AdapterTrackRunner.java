/*
 * Renders an order's tracking list as expandable groups, one per TrackRunnerDataFormat entry,
 * whose children are that group's items with substitutions. Each group row gets a status text,
 * icon and color worked out from its items' status strings. The color is stored back on the group
 * object, so binding a group can read the color stored when the previous group was bound and blend
 * it into its bottom bar. Each child row uses one of two layouts, chosen by getChildViewType. One
 * is a plain row once the buyer has approved or rejected the substitution. The other is an
 * original-versus-substitute row whose Decline, Approve and Call views carry the item as a tag and
 * forward taps to the listener given to the constructor.
 */
package com.dordavia.fragments.order_history;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.adapters.SuperAdapter;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.Substitution.OrderItemSubstitutionsBean;
import com.dordavia.data_objects.TrackRunnerDataFormat;
import com.dordavia.data_objects.orderItems;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;

public class AdapterTrackRunner extends SuperAdapter {
    /**
     * Groups shown by the adapter. A null list makes getGroupCount report zero, but the other
     * lookups index it directly.
     */
    ArrayList<TrackRunnerDataFormat> data;
    Context mContext;
    /**
     * Read for the runner's name and for the DELIVERED check on groups with no normal items.
     */
    OrdersBeans order;
    /**
     * Attached to the Decline, Approve and Call views of awaiting-substitution rows. The listener
     * finds the tapped item through the view's tag.
     */
    View.OnClickListener clickListener;

    /**
     * View type ids returned by getChildViewType. createChildViewHolder gives the plain row only
     * for SUB_REJECT_ACCEPT and the awaiting layout for any other value.
     */
    private int SUB_REJECT_ACCEPT = 1;
    private int SUB_APROVAL = 2;

    public AdapterTrackRunner(ArrayList<TrackRunnerDataFormat> data,
                              Context context,
                              OrdersBeans order,
                              View.OnClickListener clickListener) {
        this.data = data;
        this.mContext = context;
        this.order = order;
        this.clickListener = clickListener;
    }


    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // The item's current status must be non-null here, since startsWith is called on it
        // directly. Matching is a case-sensitive prefix test.
        orderItems prod = data.get(groupPosition).getItemsWithSubs().get(childPosition);

        // Substitutions already approved or rejected use the plain row, the rest await a decision
        if (prod.getCurrentOrderItemStatus().startsWith("SUBSTITUTEITEM_BUYERAPPROVED")
        || prod.getCurrentOrderItemStatus().startsWith("SUBSTITUTEITEM_BUYERREJECTED")) {
            return SUB_REJECT_ACCEPT;
        }
        else
            return SUB_APROVAL;
    }

    @Override
    public int getGroupViewType(int position) {
        // Every group reports the same constant type, and createGroupViewHolder ignores viewType,
        // so all groups share the order_item_row layout.
        return -2;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public int getGroupCount() {
        if (data == null) return 0;
        return data.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A null item list counts as a group with no children, but the group entry itself must
        // exist.
        if (data.get(groupPosition).getItemsWithSubs() == null) return 0;
        return data.get(groupPosition).getItemsWithSubs().size();
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_row, parent, false);
        return new ViewHolderGroup(v);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType== SUB_REJECT_ACCEPT){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_product_row, parent, false);
            return new ViewHolderChild(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.substitute_awaiting, parent, false);
            return new ViewHolderChildSubs(v);
        }
    }


    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder,
                               int groupPosition,
                               boolean isExpanded,
                               int flatPosition){

        TrackRunnerDataFormat relayGroup = data.get(groupPosition);
        ViewHolderGroup vh = (ViewHolderGroup) holder;

        // The product count is appended only when it is above one. For example, "Store A" with 3
        // products becomes "Store A (3)", and with 1 product it stays "Store A".
        String nameString = relayGroup.getStoreName() + (relayGroup.getNoOfProducts()>1? " (" + relayGroup.getNoOfProducts() +")" :"");
        vh.tvStoreName.setText(nameString);

        // The loop body runs once. Its breaks let the substitution case skip the normal-item
        // status logic and the hiding of ib_subspresnt below.
        while(true) {
            // Groups that hold substitutions need the user's attention
            if (relayGroup.getItemsWithSubs() != null && relayGroup.getItemsWithSubs().size() != 0) {
                    relayGroup.setColor(mContext.getResources().getColor(R.color.back_gradient_orange));
                    vh.tvStatus.setText( "Needs your attention to " + relayGroup.getItemsWithSubs().size() + "item(s)");
                    vh.iv_status.setImageResource(R.drawable.exclamation_tracking);
                    // The count text stays unless some item's status equals
                    // SUBSTITUTEITEM_BUYERREJECTED, ignoring case. The first such item replaces
                    // the text with "Rejected item" and stops the scan.
                    for(orderItems item: relayGroup.getItemsWithSubs()){
                        if(item.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")){
                            vh.tvStatus.setText("Rejected item");
                            break;
                        }
                    }

                break;
            }

            if (relayGroup.getNormalItems() != null){
                // Records whether any normal item produced a status. If none did, the group falls
                // back to blue after the loop, with empty status text.
                Boolean statusSet = new Boolean(false);
                StringBuilder statusText = new StringBuilder();
                for(orderItems item:relayGroup.getNormalItems()){
                    // A missing or PENDING status appends that item and stops the scan, so later
                    // items are not examined. Text already appended by earlier items stays in
                    // front of it.
                    if(!AppUtil.isValidString(item.getCurrentOrderItemStatus()) || item.getCurrentOrderItemStatus().equalsIgnoreCase("PENDING")){  //CURRENT STATUS NOT STARTED
                        statusText.append(item.getPartName());
                        statusText.append("\n");
                        statusText.append("Not Started!");
                        vh.iv_status.setImageResource(R.drawable.pending_tracking);
                        relayGroup.setColor(mContext.getResources().getColor(R.color.back_gradient_grey));
                        statusSet = true;
                        break;
                    }
                    // The RUNNING and cancel cases do not break, so their texts accumulate with no
                    // separator between items, and the last match sets the icon and color. For
                    // example, P1 RUNNING then P2 CANCEL_REFUND_INITIATED gives
                    // "P1\nRunningP2\nCANCELED", a cross icon and red.
                    if(item.getCurrentOrderItemStatus().equalsIgnoreCase("RUNNING")){
                        statusText.append(item.getPartName());
                        statusText.append("\n");
                        statusText.append("Running");
                        vh.iv_status.setImageResource(R.drawable.pending_tracking);
                        relayGroup.setColor(mContext.getResources().getColor(R.color.back_gradient_grey));
                        statusSet = true;
                    }else if (item.getCurrentOrderItemStatus().equalsIgnoreCase("CANCEL_REFUND_INITIATED")){
                        statusText.append(item.getPartName());
                        statusText.append("\n");
                        vh.iv_status.setImageResource(R.drawable.ic_cross);
                        relayGroup.setColor(mContext.getResources().getColor(R.color.reshint_red));
                        statusText.append("CANCELED");
                        statusSet = true;
                    }
                    else if(AppUtil.isValidString(item.getRunnerStatus()) && item.getRunnerStatus().equalsIgnoreCase("CANCELLED")){
                        statusText.append(item.getPartName());
                        statusText.append("\n");
                        vh.iv_status.setImageResource(R.drawable.ic_cross);
                        relayGroup.setColor(mContext.getResources().getColor(R.color.reshint_red));
                        statusText.append("CANCELED");
                        statusSet = true;
                    }
                    // This check stands apart from the if/else chain above, so one item can add
                    // two CANCELED entries, one from its own status and one from its anchor
                    // status.
                    if(AppUtil.isValidString(item.getAnchorStatus()) && item.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")){
                        statusText.append(item.getPartName());
                        statusText.append("\n");
                        vh.iv_status.setImageResource(R.drawable.ic_cross);
                        relayGroup.setColor(mContext.getResources().getColor(R.color.reshint_red));
                        statusText.append("CANCELED");
                        statusSet = true;
                    }
                }
                // Empty when no item matched any case.
                vh.tvStatus.setText(statusText.toString());
                if(!statusSet){
                    relayGroup.setColor(mContext.getResources().getColor(R.color.back_gradient_blue));
                }
            } else { //no normal items present
                    // Reached only when the normal-item list is null. An empty list takes the
                    // branch above instead: the loop does nothing, and the group turns blue with
                    // empty text.
                    vh.iv_status.setImageResource(R.drawable.relay_track_runner);
                    // Order details must be non-null here. Any order status starting with
                    // DELIVERED counts.
                    if (order.getOrderDetails().getOrderStatus() != null && order.getOrderDetails().getOrderStatus().startsWith("DELIVERED")) {
                        relayGroup.setColor(mContext.getResources().getColor(R.color.back_gradient_blue));
                        vh.tvStatus.setText("Ready To Pick Up");
                    } else {
                        relayGroup.setColor(mContext.getResources().getColor(R.color.back_gradient_grey));
                        vh.tvStatus.setText("");
                    }

            }

            vh.ib_subspresnt.setVisibility(View.GONE);
            break;
        }

        // The first group has no predecessor to blend from, so its bar is hidden.
        if(groupPosition == 0) {
            vh.bottomBar.setVisibility(View.GONE);
        }
        else {
            // Blend the previous group's color into this one
            int[] colors = { data.get(groupPosition - 1).getColor(), relayGroup.getColor() };
            // Top-to-bottom gradient from the previous group's color to this group's color. The
            // previous color is whatever that group last stored when it was bound.
            vh.bottomBar.setBackgroundDrawable(createGradientDrawable(colors));
        }
    }

    /**
     * Returns the substitution item at the given group and child positions, using the same lookup
     * as bindChildViewHolder, without touching any view.
     */
    public  orderItems expandGroupAtPosition(int parentPosition, int childPosition)
    {
        orderItems prod = (orderItems) data.get(parentPosition).getItemsWithSubs().get(childPosition);
        return prod;
    }

    /**
     * Caches the views of order_item_row so bindGroupViewHolder does not look them up on every
     * bind.
     */
    class ViewHolderGroup extends RecyclerView.ViewHolder {
        private TextView tvStoreName;
        private TextView tvStatus;
        private ImageButton ib_subspresnt;
        private View bottomBar;
        private ImageView iv_status;

        public ViewHolderGroup(View v) {
            super(v);
            this.tvStoreName = (TextView) v.findViewById(R.id.tv_relay_store_name);
            this.tvStatus = (TextView) v.findViewById(R.id.tv_relay_status);
            this.ib_subspresnt = (ImageButton) v.findViewById(R.id.ib_subspresnt);
            this.bottomBar = v.findViewById(R.id.bottomBar);
            this.iv_status = (ImageView) v.findViewById(R.id.iv_status);
        }
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int parentPosition, int childPosition) {
        orderItems prod = data.get(parentPosition).getItemsWithSubs().get(childPosition);
        if (holder instanceof  ViewHolderChild) {
            ViewHolderChild vh = (ViewHolderChild) holder;
            String price_text = "";
            try {
                // Float.valueOf throws on a null or non-numeric price, and the catch leaves the
                // text empty. For example, "12.5" becomes "$12.50".
                price_text += String.format("$%.2f", (Float.valueOf(prod.getSalePrice())));
            } catch (Exception e) {
            }

            vh.tvProductCost.setText(price_text);
            vh.tvProductName.setText(Html.fromHtml(prod.getPartName()));

            // For example, store "Store A" and seller "Seller B" give "Store A/Seller B". A seller
            // with no store gives "/Seller B".
            String shortDetail = (prod.getStore() != null ? prod.getStore() : "") + (prod.getSellerName() != null ? '/' + prod.getSellerName() : "");
            vh.tvStoreName.setText(shortDetail);
            // Image order of preference: the substitute's imglink, then getImage, then getImgUrl.
            String imgUrl = prod.getImage() != null ? prod.getImage() : prod.getImgUrl();
            if(prod.getOrderItemSubstitutionsBean() !=null && AppUtil.isValidString(prod.getOrderItemSubstitutionsBean().getImglink()) ){
                imgUrl = prod.getOrderItemSubstitutionsBean().getImglink();
            }


            if(AppUtil.isValidString(imgUrl))
                RelayImageLoader.loadCircleImage(holder.itemView.getContext(), imgUrl, vh.ivProduct);

            // Converts 8dp to pixels for the screen density, for example 16 px at density 2.0. The
            // vertical padding is half of that.
            int px_8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
            vh.containerView.setPadding(px_8,px_8/2,px_8,px_8/2);

            // Uses the same prefix tests as getChildViewType. INVISIBLE in the else branch keeps
            // the label's space in the layout.
            if(prod.getCurrentOrderItemStatus().startsWith("SUBSTITUTEITEM_BUYERAPPROVED")) {
                setStatusText(vh.tvProductStatus, "approved", R.color.reshint_green);
            }
            else if(prod.getCurrentOrderItemStatus().startsWith("SUBSTITUTEITEM_BUYERREJECTED"))
            {
                setStatusText(vh.tvProductStatus, "rejected", R.color.reshint_red);
            }
            else{
                vh.tvProductStatus.setVisibility(View.INVISIBLE);
                Log.d("TRACK RUNNER ", "================================ Nothing" );
            }
            // With a substitution, replaces the store and seller text set above with the runner's notes.
            if (prod.getOrderItemSubstitutionsBean() != null)
                vh.tvStoreName.setText(prod.getOrderItemSubstitutionsBean().getRunnerNotes());

            if (prod.getOrderItemSubstitutionsBean() != null) {
                // Show the original price struck through next to the substitute's price
                vh.tvIncreaseProductCost.setVisibility(View.VISIBLE);
                String orgPrice = "";
                try {
                    // The original sale price goes into the struck-through view, while
                    // tvProductCost is overwritten below with the substitute's price. For example,
                    // a sale price of 10 and a substitute price of 12 show "$10.00" struck through
                    // beside "$12.00".
                    orgPrice += String.format("$%.2f", (Float.valueOf(prod.getSalePrice())));
                } catch (Exception e) {
                }
                vh.tvIncreaseProductCost.setText(orgPrice);

                String subsPrice = "";
                try {
                    subsPrice += String.format("$%.2f", (Float.valueOf(prod.getOrderItemSubstitutionsBean().getPrice())));
                } catch (Exception e) {
                }
                vh.tvProductCost.setText(subsPrice);

            } else {
                vh.tvIncreaseProductCost.setVisibility(View.GONE);
            }
        }else{
            // Any holder that is not a ViewHolderChild is cast to ViewHolderChildSubs, matching
            // the two layouts built in createChildViewHolder.
            ViewHolderChildSubs vh1 = (ViewHolderChildSubs) holder;

            vh1.tvProductNameOrg.setText(prod.getPartName());
            String price_text = "";
            try {
                price_text += String.format("$%.2f", (Float.valueOf(prod.getSalePrice())));

                // The unit price is appended before the total is parsed. If only the total fails,
                // the text keeps the unit price alone, for example "$5.00".
                price_text += "  Total:" +  String.format("$%.2f", (Float.valueOf(prod.getTotalItemPrice())));
            } catch (Exception e) {
            }
            vh1.tvProductPriceOrg.setText(price_text);

            String shortDetail = (prod.getStore() != null ? prod.getStore() : "") + (prod.getSellerName() != null ? '/' + prod.getSellerName() : "");
            vh1.tvStoreNameOrg.setText(shortDetail);
            // The quantity label is written only for positive quantities.
            if(prod.getQuantity() > 0 )
                vh1.tvQtyOrg.setText("Qty: " + prod.getQuantity());

            String imgUrl = prod.getImage() != null ? prod.getImage() : prod.getImgUrl();
                // Unlike the plain row, the original image is loaded without first checking the
                // URL string.
                RelayImageLoader.loadCircleImage(mContext, imgUrl, vh1.ivProductOrg);
                if(prod.getOrderItemSubstitutionsBean() !=null ) {
                    OrderItemSubstitutionsBean subprod = prod.getOrderItemSubstitutionsBean();
                    vh1.tvProductNameSub.setText(subprod.getName());
                    String price_text1 = "";
                    try {
                        price_text1 += String.format("$%.2f", (Float.valueOf(prod.getOrderItemSubstitutionsBean().getPrice())));
                        price_text1 += "  Total: " + String.format("$%.2f", (Float.valueOf(prod.getOrderItemSubstitutionsBean().getTotalPrice())));
                    } catch (Exception e) {
                    }
                    vh1.tvProductPriceSub.setText(price_text1);
                    String storeDetail = (subprod.getStoreName() != null ? subprod.getStoreName() : "");
                    vh1.tvStoreNameSub.setText(storeDetail);
                    vh1.tvQtySub.setText("Qty: " + subprod.getQuantity());
                    // The substitute image falls back to the original item's image when no imglink
                    // is set.
                    String imgUrl1 = imgUrl;
                    if(prod.getOrderItemSubstitutionsBean() !=null && AppUtil.isValidString(prod.getOrderItemSubstitutionsBean().getImglink()) ){
                        imgUrl1 = prod.getOrderItemSubstitutionsBean().getImglink();
                    }
                    RelayImageLoader.loadCircleImage(mContext, imgUrl1, vh1.ivProductSub);
                    // Tagging all three action views with the item lets the one shared listener
                    // tell which item a tap belongs to.
                    vh1.tvDecline.setTag(prod);
                    vh1.tvApprove.setTag(prod);
                    vh1.tvcall.setTag(prod);

                    String runnerName = getRunnerName();
                    if(AppUtil.isValidString(runnerName))
                        vh1.tvRunner.setText("From: " + runnerName + "(Runner)");

                    if(AppUtil.isValidString(subprod.getRunnerNotes())) {
                        vh1.tvRunnerNote.setText(subprod.getRunnerNotes());
                        vh1.tvRunnerNote.setVisibility(View.VISIBLE);
                    }
                    else
                        vh1.tvRunnerNote.setVisibility(View.GONE);

                    vh1.tvDecline.setOnClickListener(clickListener);
                    vh1.tvApprove.setOnClickListener(clickListener);
                    vh1.tvcall.setOnClickListener(clickListener);

            } else {
                    // A recycled holder may still carry the tags and listeners of an earlier item.
                    // Clearing them, and the substitute fields, keeps taps and stale text from
                    // carrying over.
                    vh1.tvDecline.setTag(null);
                    vh1.tvApprove.setTag(null);
                    vh1.tvcall.setTag(null);
                    vh1.tvDecline.setOnClickListener(null);
                    vh1.tvApprove.setOnClickListener(null);
                    vh1.tvcall.setOnClickListener(null);
                    vh1.tvProductNameSub.setText("");
                    vh1.tvProductPriceSub.setText("");
                    vh1.tvStoreNameSub.setText("");
                    vh1.tvQtySub.setText("");
                    vh1.ivProductSub.setImageDrawable(null);
                    vh1.tvRunnerNote.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Resolves the color resource id against mContext and makes the label visible, undoing the
     * INVISIBLE set for other statuses.
     */
    private void setStatusText(TextView wTextView, String status, int id) {
        wTextView.setText(status);
        wTextView.setBackgroundColor(mContext.getResources().getColor(id));
        wTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the views of new_product_row, used for substitutions the buyer has already approved or
     * rejected.
     */
    public class ViewHolderChild extends RecyclerView.ViewHolder
    {
        private TextView tvProductName = null;
        private TextView tvProductCost = null;
        private TextView tvStoreName = null;
        private TextView tvProductStatus = null;
        private TextView tvIncreaseProductCost = null;
        private ImageView ivProduct = null;
        private View containerView = null;
        private View deleteItemView = null;

        public ViewHolderChild(View v) {
            super(v);
            this.tvProductName = (TextView) v.findViewById(R.id.tvProductName);
            this.tvProductCost = (TextView) v.findViewById(R.id.tvProductCost);
            this.tvStoreName = (TextView) v.findViewById(R.id.tvStoreName);

            this.ivProduct = (ImageView)v.findViewById(R.id.ivProduct);
            this.deleteItemView = v.findViewById(R.id.llLayoutHide);
            this.containerView = v.findViewById(R.id.rlLayoutFadeOut);
            this.tvProductStatus = (TextView) v.findViewById(R.id.tv_prod_status);
            this.tvIncreaseProductCost = (TextView) v.findViewById(R.id.tv_increase_product_cost);
            // The strike-through is set once when the holder is created, so the extra price view
            // is always drawn struck through.
            this.tvIncreaseProductCost.setPaintFlags(this.tvIncreaseProductCost.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Holds the original item's views and the substitute's views of the substitute_awaiting
     * layout, plus its action and runner views.
     */
    public class ViewHolderChildSubs extends RecyclerView.ViewHolder {
        private TextView tvProdNameHeader;
        private TextView tvProductNameOrg = null;
        private TextView tvProductPriceOrg = null;
        private TextView tvStoreNameOrg = null;
        private TextView tvQtyOrg = null;
        private ImageView ivProductOrg = null;

        private TextView tvProductNameSub = null;
        private TextView tvProductPriceSub = null;
        private TextView tvStoreNameSub = null;
        private TextView tvQtySub = null;
        private ImageView ivProductSub = null;

        private TextView tvDecline;
        private TextView tvApprove;
        private TextView tvcall;
        private TextView tvRunner;
        private TextView tvRunnerNote;

        public ViewHolderChildSubs(View v) {
            super(v);
            this.tvProductNameOrg = (TextView) v.findViewById(R.id.tvProductNameOrg);
            this.tvProductPriceOrg = (TextView) v.findViewById(R.id.tvProductPriceOrg);
            this.tvStoreNameOrg = (TextView) v.findViewById(R.id.tvStoreNameOrg);
            this.tvQtyOrg = (TextView) v.findViewById(R.id.tv_qty_org);
            this.ivProductOrg = (ImageView) v.findViewById(R.id.ivProductOrg);

            this.tvProductNameSub = (TextView) v.findViewById(R.id.tvProductNameSubs);
            this.tvProductPriceSub = (TextView) v.findViewById(R.id.tvProductPriceSubs);
            this.tvStoreNameSub = (TextView) v.findViewById(R.id.tvStoreNameSubs);
            this.ivProductSub = (ImageView) v.findViewById(R.id.ivProductSubs);
            this.tvQtySub = (TextView) v.findViewById(R.id.tv_qty_sub);

            this.tvDecline = (TextView) v.findViewById(R.id.tvClickHereDeny);
            this.tvApprove = (TextView) v.findViewById(R.id.tvClickHereApprove);
            this.tvcall = (TextView) v.findViewById(R.id.tvCall);
            this.tvRunner = (TextView) v.findViewById(R.id.tvRunnerAccept);
            this.tvRunnerNote = (TextView) v.findViewById(R.id.tvProductRunner);
        }
    }

    /**
     * Builds a top-to-bottom gradient through the colors in array order.
     */
    public Drawable createGradientDrawable(int colors[])
    {
        return new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                colors);

    }

    /**
     * Returns "" when the order or its payment detail is null, and "Not assigned" when no first
     * name is set. The equality test ignores case, so first "Ann" and last "ANN" give "Ann", while
     * "Ann" and "Lee" give "Ann Lee". A first name with no last name gives the first name alone.
     */
    private String getRunnerName()
    {
        if(order == null)
            return "";

        if(order.getPaymentDetail() == null)
            return "";

        // First name alone when both parts match, otherwise first and last name
        return AppUtil.isValidString(order.getOrderDetails().getRunnerFirstName())?  AppUtil.isValidString(order.getOrderDetails().getRunnerLastName())?
                order.getOrderDetails().getRunnerFirstName().equalsIgnoreCase(order.getOrderDetails().getRunnerLastName())?  order.getOrderDetails().getRunnerFirstName() :
                order.getOrderDetails().getRunnerFirstName() + " " + order.getOrderDetails().getRunnerLastName():  order.getOrderDetails().getRunnerFirstName() : "Not assigned";

    }


}
