/*
 * Shows each ShoppingListBean as a list row with its name and item count, an optional update date,
 * a receipt marker and the owner's name. The constructor copies the caller's beans into the
 * adapter's own list, so later additions to the caller's list do not appear here. getView inflates
 * list_item_get_shopping_lists, or reuses a recycled row, and fills it from the bean at that
 * position. formatDate converts the bean's timestamp text into a short display date.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GetShoppingListsAdapter extends BaseAdapter {
    /**
     * Adapter-owned copy that getCount and getItemAt read. No method here changes it after
     * construction.
     */
    ArrayList<ShoppingListBean> list = new ArrayList<ShoppingListBean>();
    Activity mContext;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * addAll copies the element references; passing a null list throws NullPointerException.
     */
    public GetShoppingListsAdapter(ArrayList<ShoppingListBean> list, Activity mContext) {
        this.list.addAll(list);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public ShoppingListBean getItemAt(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row index, so it identifies a position, not a particular list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = null;
        // A recycled view is reused only when it is not a LinearLayout; otherwise a new row is
        // inflated with no parent.
        if (convertView == null || ((convertView) instanceof LinearLayout)) {
            mView = mContext.getLayoutInflater().inflate(R.layout.list_item_get_shopping_lists, null);
        } else {
            mView = convertView;
        }

        ShoppingListBean mBean = getItemAt(position);
        String listName = getItemAt(position).getListName();
        // A null or empty product list counts as 0. For example, a list named Groceries with 3
        // products shows "Groceries(3 items)", while 0 or 1 products use the singular, as in
        // "Groceries(1 item)".
        int numberOfItemsInTheList = 0;
        if (getItemAt(position).getProductList() != null && getItemAt(position).getProductList().size() > 0) {
            numberOfItemsInTheList = getItemAt(position).getProductList().size();
        }
        if (numberOfItemsInTheList != 0 && numberOfItemsInTheList != 1) {
            listName = listName + "(" + numberOfItemsInTheList + " items)";
        } else {
            listName = listName + "(" + numberOfItemsInTheList + " item)";
        }

        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        TextView tvUpdated = (TextView) mView.findViewById(R.id.tv_updated);
        TextView tvItemCount = (TextView) mView.findViewById(R.id.tv_item_count);
        TextView tvFirstName = (TextView) mView.findViewById(R.id.tv_first_name);
        TextView tvLastName = (TextView) mView.findViewById(R.id.tv_last_name);
        View llNameContainer = mView.findViewById(R.id.ll_name_container);
        View viewReceipt = mView.findViewById(R.id.viewReceipt);

        tvTitle.setText(listName);
        // INVISIBLE rather than GONE keeps the space for the date, so rows stay aligned.
        if(AppUtil.isValidString(mBean.getUpdatedDate())){
            tvUpdated.setVisibility(View.VISIBLE);
            tvUpdated.setText("Updated: " + formatDate(mBean.getUpdatedDate()));
        } else {
            tvUpdated.setVisibility(View.INVISIBLE);
        }

        if(mBean.getReceiptImages() != null && mBean.getReceiptImages().size() > 0){
            viewReceipt.setVisibility(View.VISIBLE);
            // For any receipt status other than X (case-insensitive), the date text is replaced.
            // If tvUpdated was made invisible above, it stays hidden.
            if(AppUtil.isValidString(mBean.getReceiptStatus()) && !mBean.getReceiptStatus().equalsIgnoreCase("X")){
                tvUpdated.setText("Pending List Conversion");
            }
        } else {
            viewReceipt.setVisibility(View.INVISIBLE);
        }
        // Owner names appear only when a global id is stored in AppPrefs; otherwise the whole name
        // container is removed from layout.
        if(AppUtil.isValidString(AppPrefs.getInstance(mContext).getGlobalId())){
            llNameContainer.setVisibility(View.VISIBLE);
            if(AppUtil.isValidString(mBean.getFirstName())){
                tvFirstName.setVisibility(View.VISIBLE);
                tvFirstName.setText(mBean.getFirstName());
            } else {
                tvFirstName.setVisibility(View.GONE);
            }
            if(AppUtil.isValidString(mBean.getLastName())){
                tvLastName.setVisibility(View.VISIBLE);
                tvLastName.setText(mBean.getLastName());
            } else {
                tvLastName.setVisibility(View.GONE);
            }
        } else {
            llNameContainer.setVisibility(View.GONE);
        }

        return mView;
    }

    /**
     * The trailing Z is quoted, so it is matched as a literal character. Parse and format both use
     * the default time zone, so the printed day is the day written in the input. Text that does
     * not match is returned unchanged.
     */
    private String formatDate(String strDate){
        String formattedDate = null;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                Locale.ENGLISH);

        try {
            Date date = sdf1.parse(strDate);

            formattedDate = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH)
                    .format(date);

        } catch (ParseException e) {
            formattedDate = strDate;
            e.printStackTrace();
        }
        return formattedDate;
    }
}
