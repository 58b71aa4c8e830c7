/*
 * Feeds an expandable list whose groups come from groupList and whose children come from two
 * separate lists of credit cards and billing addresses. Child counts follow the group's runtime
 * type: a CreditCard group expands to the whole card list, a BillingAddress group to the whole
 * address list, and any other object has no children. Child binding goes by group position
 * instead, reading cards for group 0 and addresses for group 1, so groupList is expected in that
 * order. Within a group, the child that is the very same object as the group entry gets a rounded
 * bottom border.
 */
package com.dordavia.fragments.order_history;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.adapters.SuperAdapter;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.util.AppUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterOHPaymentDialog extends SuperAdapter {

    /**
     * Must be non-null, since getGroupCount and both bind methods read it without a check.
     */
    private ArrayList<Object> groupList = null;
    private List<CreditCard>creditCardList=null;
    private List<BillingAddress>billingAddressList=null;

    public AdapterOHPaymentDialog(ArrayList<Object> groupList,List<CreditCard>creditCards,List<BillingAddress>billingAddressList) {
        this.groupList = groupList;
        creditCardList=creditCards;
        this.billingAddressList=billingAddressList;

    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A null card or address list counts as zero children rather than failing.
        Object group = groupList.get(groupPosition);
        if (group instanceof CreditCard) {
             return creditCardList!=null?creditCardList.size():0;
        } else if (group instanceof BillingAddress) {
            return billingAddressList!=null?billingAddressList.size():0;
        } else {
            return 0;
        }
    }


    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View layout =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_order_list_group,
                                parent, false);
        return new ViewHolderGroup(layout);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View layout =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_order_list_child,
                                parent, false);
        return new ViewHolderChild(layout);
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int flatPosition, boolean expanded, int groupPosition) {
        ViewHolderGroup viewHolderGroup = (ViewHolderGroup) holder;
        Object object = groupList.get(groupPosition);
        // Stays null if the group is neither a card nor an address.
        String name = null;
        if (object instanceof CreditCard) {

            name = "Payment: " + ((CreditCard) object).getAccountNumber();

        } else if (object instanceof BillingAddress) {
            BillingAddress orderDetails = (BillingAddress) object;
            String title = "Billing Adr: ";

            // Parts that AppUtil.isValidString rejects are skipped: address1 "12 Main St" with
            // address2 "Apt 4" gives "Billing Adr: 12 Main St Apt 4", while address2 alone gives
            // "Billing Adr:  Apt 4" with a double space.
            if (AppUtil.isValidString(orderDetails.getAddress1()) ){
                title = title + orderDetails.getAddress1();
            }

            if (AppUtil.isValidString(orderDetails.getAddress2()) ){
                title = title +" "+orderDetails.getAddress2();
            }



            name = title;
        }



        // Expanded groups show the down arrow at the start of the text and collapsed groups show
        // the up arrow.
        if (expanded) {
            viewHolderGroup.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, 0, 0);
        } else {
            viewHolderGroup.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up, 0, 0, 0);
        }

        viewHolderGroup.textView.setText(name);
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        ViewHolderChild holderChild = (ViewHolderChild) holder;
        // Branches on group position, not type: position 0 binds cards, position 1 binds
        // addresses, and any other position leaves the holder as it was.
        switch (groupPosition) {
            case 0:
                CreditCard obj = creditCardList.get(childPosition);
                holderChild.tvName.setText(obj.getCardNameDisplay());
                holderChild.tvNumber.setText(obj.getAccountNumber());
                // The expiry reads month/year, e.g. "04" and "27" give "04/27".
                holderChild.tvExpiry.setText(obj.getExpiryMonth()+"/"+obj.getExpiryYear());
                // Made visible again because address rows hide this field and holders are reused.
                holderChild.tvExpiry.setVisibility(View.VISIBLE);

                // A reference comparison: only the card that is the same instance as the group
                // entry gets the corner variant, and an equal but distinct copy gets the plain
                // border.
                if (obj ==
                        groupList.get(groupPosition)) {
                    holder.itemView.setBackgroundResource(R.drawable.card_bottom_border_corners);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.card_bottom_border);
                }
                break;
            case 1:
                BillingAddress obj1 = billingAddressList.get(childPosition);
                // name collects the person's name and street lines; num collects the city, state
                // and zip line.
                String name = "";
                String num = "";

                if (AppUtil.isValidString(obj1.getFirstName()) ){
                    name = obj1.getFirstName();

                }
                if (AppUtil.isValidString(obj1.getLastName()) ){
                    name =name+ " "+obj1.getLastName();

                }
                if (AppUtil.isValidString(obj1.getAddress1()) ){
                    name = name+"\n"+obj1.getAddress1();

                }

                if (AppUtil.isValidString(obj1.getAddress2()) ){
                    name =name+" "+ obj1.getAddress2();


                }
                // The city carries its own comma, so "Austin", "TX" and "78701" give "Austin, TX
                // 78701"; without a city the line starts with a space.
                if (AppUtil.isValidString(obj1.getCity()) ){
                    num = num+obj1.getCity()+",";

                }
                if (AppUtil.isValidString(obj1.getState()) ){
                    num =num+" "+ obj1.getState();

                }
                if (AppUtil.isValidString(obj1.getZipCode()) ){
                    num = num+" "+obj1.getZipCode();

                }

                holderChild.tvName.setText(name);
                holderChild.tvNumber.setText(num);
                // Address rows have no expiry, so the field is removed from the layout.
                holderChild.tvExpiry.setVisibility(View.GONE);

                if (obj1 ==
                        groupList.get(groupPosition)) {
                    holder.itemView.setBackgroundResource(R.drawable.card_bottom_border_corners);

                } else {
                    holder.itemView.setBackgroundResource(R.drawable.card_bottom_border);

                }
                break;
        }
    }

    @Override
    public int getGroupViewType(int groupPosition) {
        // Every group shares type -2 and every child shares type -3, so each kind reuses one
        // holder layout.
        return -2;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return -3;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // No header or footer holder is built here, and their bind methods do nothing.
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


    class ViewHolderGroup extends RecyclerView.ViewHolder {
        private TextView textView = null;

        public ViewHolderGroup(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Shared by card and address rows: tv_card_number shows either the account number or the city,
     * state and zip line.
     */
    class ViewHolderChild extends RecyclerView.ViewHolder {
        private TextView tvName = null;
        private TextView tvNumber = null;
        private TextView tvExpiry = null;

        public ViewHolderChild(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_card_number);
            tvExpiry = (TextView) itemView.findViewById(R.id.tv_expiry);
        }
    }
}
