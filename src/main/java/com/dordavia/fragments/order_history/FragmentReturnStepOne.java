/*
 * Lists the items of an order picked elsewhere that are delivered and still have return days left,
 * in a two-column grid where the user selects items and sets how many of each to return. The order
 * comes from the LocalManager shared instance. loadOrderItems filters its items into
 * orderItemList, and the adapter, the plus and minus handlers and the row tap handler all read
 * that list through the position stored in each view's tag. A row shows as selected while its
 * return json is non-null. The Next button passes the whole order bean to ReturnProcess for
 * submission.
 */
package com.dordavia.fragments.order_history;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

public class FragmentReturnStepOne extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FragmentReturnStepOne";
    private View view;

    private RecyclerView rv;
    private Button btnNext;
    ItemAdapter adapter;
    private ArrayList<orderItems> orderItemList = new ArrayList<>();
    private OrdersBeans ordersBean;
    private TextView tvSelectAll;

    /**
     * Read from the "isForTry" argument and left false when there are no arguments. It sets the
     * first visibility of tvSelectAll and decides whether a row tap attaches the item directly or
     * opens the reasons dialog.
     */
    private boolean isForTry = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Return Step 1");
        view = inflater.inflate(R.layout.fragment_return_step1, container, false);
        Bundle inputData = getArguments();
        if (null != inputData) {
            isForTry = inputData.getBoolean("isForTry");
        }
        // Must run before loadOrderItems, because loadOrderItems uses rv and tvSelectAll, which
        // are only found here.
        onSlideComplete();
        loadOrderItems();
        UiUtil.setActivityTitle(getActivity(),"Order History");
        return view;
    }

    private void onSlideComplete() {

        rv = view.findViewById(R.id.rv);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        tvSelectAll = view.findViewById(R.id.tvSelectAll);
        // When an order bean is present, loadOrderItems replaces this visibility with one based on
        // the item count, so isForTry only decides it when there is no bean.
        if(isForTry){
            tvSelectAll.setVisibility(View.VISIBLE);
        }else{
            tvSelectAll.setVisibility(View.GONE);
        }
        tvSelectAll.setOnClickListener(this);

    }

    private void loadOrderItems() {

        // With a null bean, no layout manager or adapter is set and the grid stays empty.
        ordersBean = LocalManager.getInstance().getSelectedReturnOrderBean();

        if (ordersBean != null) {

            // The list is only built while it is empty. If the view is created again for the same
            // fragment instance, the existing items keep their quantities and selections.
            if (orderItemList.size() == 0) {

                orderItemList.clear();
                // Only delivered items that still have return days left are listed
                for (orderItems obj : ordersBean.getOrderDetails().getOrderItems()) {

                    // The anchor status is checked for validity before comparing it, while the
                    // current and order item statuses are compared directly. Any one of the three
                    // being DELIVERED, in any case, qualifies the item.
                    if (obj.getCurrentOrderItemStatus().equalsIgnoreCase("DELIVERED")
                            || (AppUtil.isValidString(obj.getAnchorStatus()) && obj.getAnchorStatus().equalsIgnoreCase("DELIVERED"))
                            || obj.getOrderItemStatus().equalsIgnoreCase("DELIVERED")) {
                        // A return quantity of zero defaults to the full ordered quantity. For
                        // example, ordered 3 and return 0 becomes return 3.
                        if (obj.getReturnQuantity() == 0)
                            obj.setReturnQuantity(obj.getQuantity());
                        // The return days arrive as a string; Integer.parseInt throws
                        // NumberFormatException for a null or non-numeric value, and zero or
                        // negative days drop the item.
                        if (Integer.parseInt(obj.getReturnInDays()) > 0)
                            orderItemList.add(obj);

                    }

                }

            }

            // Select all appears only with two or more listed items, whatever isForTry is.
            if (orderItemList.size() > 1) {
                tvSelectAll.setVisibility(View.VISIBLE);
            } else {
                tvSelectAll.setVisibility(View.GONE);
            }
            // Two spans in orientation 1, which is vertical. GAP_HANDLING_NONE stops the manager
            // from moving items between spans to fill gaps.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

            rv.setLayoutManager(staggeredGridLayoutManager);

            adapter = new ItemAdapter();
            rv.setAdapter(adapter);


        }


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnNext:

                // The whole order bean is submitted, not the filtered list, with null as the
                // second argument.
                ReturnProcess process = new ReturnProcess(getActivity(), null, ordersBean);
                process.submitReturn();
                break;

            case R.id.tvPlus: {
                // The tag holds the adapter position written in bindItemView.
                Integer index = (Integer) v.getTag();
                orderItems orderItem = orderItemList.get(index);
                int currentQuantity = orderItem.getReturnQuantity();

                // The return quantity is capped at the ordered quantity. For example, with ordered
                // 2 and return 2, a tap only shows the toast.
                if (currentQuantity < orderItem.getQuantity()) {

                    currentQuantity++;
                    orderItem.setReturnQuantity(currentQuantity);

                    adapter.notifyItemChanged(index);
                } else {

                    UiUtil.showShortToast(getActivity(), "Quantity value can not be more the Ordered Quantity");
                }

                // Runs in both branches so an attached return json always carries the current
                // return quantity.
                if (orderItem.getReturnjson() != null)
                    orderItem.getReturnjson().setQuantity(orderItem.getReturnQuantity());
            }
            break;
            case R.id.tvMinus: {
                Integer index = (Integer) v.getTag();
                orderItems orderItem = orderItemList.get(index);
                int currentQuantity = orderItem.getReturnQuantity();

                // The return quantity never goes below 1; at 1 a tap changes nothing and shows no
                // message.
                if (currentQuantity > 1) {

                    currentQuantity--;
                    orderItem.setReturnQuantity(currentQuantity);

                    adapter.notifyItemChanged(index);
                }
                if (orderItem.getReturnjson() != null)
                    orderItem.getReturnjson().setQuantity(orderItem.getReturnQuantity());
            }

            break;

            case R.id.tvSelectAll:
                returnAllItems();
                break;
        }
    }

    /**
     * Calls ReturnProcess.attachReturnItem on each listed item with its current return quantity,
     * then rebinds every row so checkboxes and selection reflect any change.
     */
    private void returnAllItems() {

        for(orderItems obj:orderItemList){
            ReturnProcess.attachReturnItem(obj,obj.getReturnQuantity());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * ivPlus and ivMinus are found by the ids tvPlus and tvMinus, which are the ids onClick
     * switches on.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivProduct = null;
        private TextView tvOrderItemName = null;
        private TextView tvOrderItemReturnDays = null;
        private TextView tvsellerName = null;
        private TextView tvQuantity = null;
        private ImageView ivArrow = null;
        private TextView tvItemPrice;
        private CheckBox checkBox;
        private ImageView ivPlus;
        private ImageView ivMinus;
        private LinearLayout llItemContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);

            ivProduct = itemView.findViewById(R.id.ivProduct);
            tvOrderItemName = itemView.findViewById(R.id.tvOrderItemName);
            tvOrderItemReturnDays = itemView.findViewById(R.id.tvOrderItemReturnDays);
            tvsellerName = itemView.findViewById(R.id.tvSellerName);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            tvItemPrice = itemView.findViewById(R.id.tvItemPrice);
            checkBox = itemView.findViewById(R.id.checkBox);
            ivPlus = itemView.findViewById(R.id.tvPlus);
            ivMinus = itemView.findViewById(R.id.tvMinus);
            llItemContainer = itemView.findViewById(R.id.llItemContainer);

        }
    }

    /**
     * A raw adapter; onBindViewHolder casts to ItemViewHolder, which is the only holder type
     * inflateItemView creates.
     */
    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindItemView((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            return inflateItemView(viewGroup, i);
        }

        @Override
        public int getItemCount() {

            return orderItemList.size();
        }

        public ItemViewHolder inflateItemView(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_return_items, viewGroup, false);
            ItemViewHolder pvh = new ItemViewHolder(v);
            return pvh;
        }

        public void bindItemView(final ItemViewHolder holder, final int position) {

            orderItems orderItem = orderItemList.get(position);

            // The image URL is preferred over the image field. The drawable is cleared when
            // neither is valid so that a recycled view does not keep the previous row's picture.
            if (AppUtil.isValidString(orderItem.getImgUrl())) {
                RelayImageLoader.loadImage(getActivity(), orderItem.getImgUrl(), holder.ivProduct);
                holder.ivProduct.setTag(orderItem.getImgUrl());
            } else if (AppUtil.isValidString(orderItem.getImage())) {
                RelayImageLoader.loadImage(getActivity(), orderItem.getImage(), holder.ivProduct);
                holder.ivProduct.setTag(orderItem.getImage());
            } else {
                holder.ivProduct.setImageDrawable(null);
            }

            String itemName = orderItem.getPartName();
            if (AppUtil.isValidString(itemName))
                holder.tvOrderItemName.setText(itemName);
            else
                holder.tvOrderItemName.setText("");

            holder.tvOrderItemReturnDays.setText(orderItem.getReturnInDays() + " days(s) left");

            // Repeats the delivered test from loadOrderItems. Rows that fail it get a disabled,
            // unchecked box, and their container's selected state is left as it was.
            if (orderItem.getCurrentOrderItemStatus().equalsIgnoreCase("DELIVERED")
                    || (AppUtil.isValidString(orderItem.getAnchorStatus()) && orderItem.getAnchorStatus().equalsIgnoreCase("DELIVERED"))
                    || orderItem.getOrderItemStatus().equalsIgnoreCase("DELIVERED")) {

                holder.checkBox.setEnabled(true);

                // Selection is shown only through the return json being non-null; the container's
                // selected state drives its appearance.
                if (orderItem.getReturnjson() != null) {
                    holder.checkBox.setChecked(true);
                    holder.llItemContainer.setSelected(true);
                } else {
                    holder.checkBox.setChecked(false);
                    holder.llItemContainer.setSelected(false);
                }
            } else {
                holder.checkBox.setEnabled(false);
                holder.checkBox.setChecked(false);
            }

            // A non-zero substitution price wins. For example, 12.5 shows "Now $12.50", and
            // otherwise the total item price is shown. An exception is only logged, which leaves
            // whatever text the recycled view had.
            try {
                if (orderItem.getOrderItemSubstitutionsBean() != null && orderItem.getOrderItemSubstitutionsBean().getPrice() != 0) {
                    holder.tvItemPrice.setText(String.format("Now $%.2f", orderItem.getOrderItemSubstitutionsBean().getPrice()));

                } else {
                    holder.tvItemPrice.setText(String.format("$%.2f", orderItem.getTotalItemPrice()));
                }
            } catch (Exception e) {
                Log.e(TAG, "error! " + e.getMessage());
            }

            holder.tvQuantity.setText("" + orderItem.getReturnQuantity());
            holder.tvsellerName.setText(orderItem.getStore() + " | " + orderItem.getSellerName());

            // Tags are rewritten on every bind because views are recycled, so each click handler
            // reads the position of the row it belongs to now.
            holder.checkBox.setTag(position);
            holder.ivMinus.setTag(position);
            holder.ivPlus.setTag(position);
            holder.ivPlus.setOnClickListener(FragmentReturnStepOne.this);
            holder.ivMinus.setOnClickListener(FragmentReturnStepOne.this);
            holder.llItemContainer.setTag(position);
            // Tapping a row with no return json starts attaching it, directly when isForTry and
            // through the reasons dialog otherwise. Tapping a row that has one clears it, which
            // deselects it.
            holder.llItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) v.getTag();
                    orderItems orderItem = orderItemList.get(index);

                    if (orderItem.getReturnjson() == null) {
                        if (isForTry) {
                            ReturnProcess.attachReturnItem(orderItem, orderItem.getReturnQuantity());
                        } else {
                            showReturnReasons(index);
                        }
                    } else {
                        orderItem.setReturnjson(null);
                    }

                    // Rebinds the row at once. On the dialog path the dismiss listener rebinds it
                    // again after the user has finished.
                    adapter.notifyItemChanged(index);
                }
            });
        }
    }

    /**
     * The dialog gets a one-item list holding only the tapped item. It is not cancelable, so it
     * closes only through its own controls, and its dismissal refreshes that row.
     */
    private void showReturnReasons(final int position) {

        final ArrayList<orderItems> arrayList = new ArrayList<>();
        orderItems orderItem = orderItemList.get(position);
        arrayList.add(orderItem);


        UiOHReturnsReasonsOption uiOHReturnsReasonsOption = new UiOHReturnsReasonsOption(getActivity(), arrayList);

        uiOHReturnsReasonsOption.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.notifyItemChanged(position);
            }
        });
        
        uiOHReturnsReasonsOption.setCancelable(false);
        uiOHReturnsReasonsOption.show();

    }
}
