/*
 * Shows an order summary dialog for one order: item rows with a charge, refund or substitution,
 * plus the order's original, refund, additional-charge and revised totals. The caller must call
 * setOrdersBean before the dialog is created. onCreateDialog then binds the views and either shows
 * the order's cached details or fetches them by order id when none are cached or the order needs
 * attention. Cached or fetched details go through showOrderDetails, which fills the list, the
 * totals and the first refund-days message. onResume sizes the window to full width and most of
 * the screen height.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dordavia.data_objects.OrderDetails;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary details for order history items .
 */
public class OrderHistorySummaryDetailsDiailogFragment extends DialogFragment implements View.OnClickListener {
    View rootView;
    TextView tvTotalOrderWas;
    TextView tvTotalOrderRefund;
    TextView tvTotalOrderCharge;
    TextView tvTotalOrderChargeLabel;
    TextView tvSummaryDialogTitle;
    TextView tvSummaryDialogOrderId;
    TextView tvTotalOrderNow;
    TextView tvClose;
    private ProgressBar pbSummarydetailsProgress;
    List<orderItems> orderItemsList;
    /**
     * Holds only the items that pass the charge, refund or substitution test; it is created empty
     * in onCreateDialog and filled in showOrderDetails.
     */
    List<orderItems> orderRefinedItemsList;
    private TextView tvMsg;
    private View viewRefundDividerTitle,viewRefundDividerPrice;
    private TextView tvRefundTitleTotal;

    RecyclerView rvSummaryRecyclerView;
    AdapterOrderHistorySummary summaryAdapter;

    /**
     * Set by the caller before showing; when it is null, onCreateDialog loads nothing and the
     * dialog stays empty.
     */
    private OrdersBeans ordersBean;

    public OrderHistorySummaryDetailsDiailogFragment() {

    }

    public void setOrdersBean(OrdersBeans ordersBean) {
        this.ordersBean = ordersBean;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        // Both lists are recreated each time the dialog is built, so a re-created dialog starts
        // with no rows until details are shown again.
        orderRefinedItemsList = new ArrayList<>();
        orderItemsList = new ArrayList<>();
        rootView = getActivity().getLayoutInflater().inflate(R.layout.layout_order_history_summury_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);

        // set  up views
        tvTotalOrderWas = (TextView) rootView.findViewById(R.id.tvTotalOrderWas);
        tvTotalOrderRefund = (TextView) rootView.findViewById(R.id.tvTotalOrderRefund);
        tvTotalOrderCharge = (TextView) rootView.findViewById(R.id.tvTotalOrderCharge);
        tvTotalOrderChargeLabel = (TextView) rootView.findViewById(R.id.tvTotalOrderChargeLabel);
        tvTotalOrderNow = (TextView) rootView.findViewById(R.id.tvTotalOrderNow);

        tvSummaryDialogTitle = (TextView) rootView.findViewById(R.id.tvSummaryDialogTitle);
        tvSummaryDialogOrderId = (TextView) rootView.findViewById(R.id.tvSummaryDialogOrderId);

        tvClose = (TextView) rootView.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(this);

        pbSummarydetailsProgress = (ProgressBar) rootView.findViewById(R.id.pbSummarydetailsProgress);
        rvSummaryRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvSummaryRecyclerView);
        rvSummaryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvMsg = (TextView) rootView.findViewById(R.id.tvMsg);
        //view for hide refund if it is blank.
        viewRefundDividerTitle=rootView.findViewById(R.id.viewRefundDividerTitle);
        viewRefundDividerPrice=rootView.findViewById(R.id.viewRefundDividerPrice);
        //tv for hide refund if it is blank .
        tvRefundTitleTotal=(TextView)rootView.findViewById(R.id.tvRefundTitleTotal);

        // A missing cached details object, or a status of "Needs Attention" in any letter case,
        // triggers a network fetch; otherwise the cached details are shown at once.
        if (ordersBean != null) {
            if (ordersBean.getOrderDetails() == null) {
                loadDetails(ordersBean.getId());
            } else {
                // The status flag must not be null here, or equalsIgnoreCase throws.
                if(ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Needs Attention")){
                    loadDetails(ordersBean.getId());
                }else {
                    showOrderDetails(ordersBean.getOrderDetails());
                }
            }
        }

        return dialog;
    }

    /**
     * Requests the details of the given order.
     *
     * @param orderId id of the order
     */
    private void loadDetails(String orderId) {
        Request_Basic br = new Request_Basic();
        Gson g = new Gson();
        // The request body is a plain Request_Basic serialized to JSON; the order id travels only
        // in the URL path.
        String requestJson = g.toJson(br);

         // Success goes to createDetailsListener, which shows the details and hides the progress
         // bar; the error listener only hides the bar, leaving the dialog without details.
         HelperVolley.callApiWithJsonAndErrorListener(getActivity(),
                HelperVolley.buildApiUri("/relay/orders/viewBuyerOrderDetails/" + orderId).toString(),
                "relay/orders/viewBuyerOrderDetails/", createDetailsListener(), requestJson, OrderDetails.class, new Response.ErrorListener() {
                     @Override
                    public void onErrorResponse(VolleyError error) {
                         pbSummarydetailsProgress.setVisibility(View.GONE);
                     }
                }
        );
        // The bar is shown right after the request is queued; Volley delivers responses later on
        // the main thread, so the listeners hide it after this line.
        pbSummarydetailsProgress.setVisibility(View.VISIBLE);
        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * Shows the first non-empty refund-days text among the items in list order; if no item has
     * one, tvMsg keeps its layout text.
     */
    private void showFirstMessage(OrderDetails om) {
        if (om != null) {
            List<orderItems> itemsList = om.getOrderItems();
            if (itemsList != null && itemsList.size() > 0) {
                for (orderItems item : itemsList) {
                    if (AppUtil.isValidString(item.getRefundDaysText())) {
                        tvMsg.setText(item.getRefundDaysText());
                        break;
                    }
                }
            }
        }
    }

    private Response.Listener<OrderDetails> createDetailsListener() {
        return new Response.Listener<OrderDetails>() {
            @Override
            public void onResponse(OrderDetails orderDetails) {
                showOrderDetails(orderDetails);

                pbSummarydetailsProgress.setVisibility(View.GONE);
            }
        };
    }

    private void showOrderDetails(OrderDetails orderDetails) {
        // Needs non-null details, a valid order id and at least one item; otherwise the title,
        // totals and list stay as inflated and only the message step runs.
        if (orderDetails != null && AppUtil.isValidString(orderDetails.getOrderId()) && orderDetails.getOrderItems() != null && orderDetails.getOrderItems().size() > 0) {
            tvSummaryDialogTitle.setText("Order Summary");
            orderItemsList = orderDetails.getOrderItems();
            for (orderItems item : orderItemsList) {
                // Keeps items with a positive charge, a positive refund or any substitution, the
                // same test the adapter uses; an item with a refund of 2.00 and no charge is kept.
                if (item.getItemAdditionalCharge() > 0 || item.getItemRefundAmount() > 0 || item.getOrderItemSubstitutionsBean() != null) {
                    orderRefinedItemsList.add(item);
                    // The adapter copies the list when it is built, so it is rebuilt and set again
                    // after each added item; the last one built holds every matching item.
                    summaryAdapter = new AdapterOrderHistorySummary(orderRefinedItemsList, getActivity());
                    rvSummaryRecyclerView.setAdapter(summaryAdapter);
                    UiUtil.logDebug("size of refined list", "size" + orderRefinedItemsList.size());

                }
            }
            // Each total is formatted as in the adapter, so 45.3 gives "$45.30"; zero falls back
            // to "$0.00", and a failed format leaves empty text.
            if (orderDetails.getTotalOrderPrice() != 0) {
                String orderTotal = "";
                try {
                    orderTotal = String.format("$%.2f", orderDetails.getTotalOrderPrice());
                } catch (Exception e) {

                }
                tvTotalOrderWas.setText(orderTotal);
            } else {
                tvTotalOrderWas.setText("$0.00");
            }

            // A zero refund hides the refund amount, its title and both divider views instead of
            // showing "$0.00".
            if (orderDetails.getTotalOrderRefund() != 0) {
                String orderRefund = "";
                try {
                    orderRefund = String.format("$%.2f", orderDetails.getTotalOrderRefund());
                } catch (Exception e) {

                }
                tvTotalOrderRefund.setText(orderRefund);
            } else {
                //hide refund
                tvTotalOrderRefund.setVisibility(View.GONE);
                viewRefundDividerTitle.setVisibility(View.GONE);
                viewRefundDividerPrice.setVisibility(View.GONE);
                tvRefundTitleTotal.setVisibility(View.GONE);
            }
            if (orderDetails.getTotalOrderRevised() != 0) {
                String orderRevised = "";
                try {
                    orderRevised = String.format("$%.2f", orderDetails.getTotalOrderRevised());
                } catch (Exception e) {

                }
                tvTotalOrderNow.setText(orderRevised);
            } else {
                tvTotalOrderNow.setText("$0.00");
            }

            // The charge value and label are set visible or gone on each call, so the row shows
            // only for a non-zero additional charge.
            if (orderDetails.getTotalOrderAdditionalCharge() != 0) {
                tvTotalOrderCharge.setVisibility(View.VISIBLE);
                tvTotalOrderChargeLabel.setVisibility(View.VISIBLE);
                String orderCharge = "";
                try {
                    orderCharge = String.format("$%.2f", orderDetails.getTotalOrderAdditionalCharge());

                } catch (Exception e) {

                }
                tvTotalOrderCharge.setText(orderCharge);
            } else {
                tvTotalOrderCharge.setVisibility(View.GONE);
                tvTotalOrderChargeLabel.setVisibility(View.GONE);
            }
            // The header number comes from the caller's bean, not from the fetched details.
            tvSummaryDialogOrderId.setText("Order #"+ordersBean.getWcsOrdersIdValue());

        }
        // Runs even when the check above fails; showFirstMessage handles null details itself.
        showFirstMessage(orderDetails);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvClose) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //Setting dialog height and width.
        int height = dm.heightPixels * 8 / 10;
        int width = dm.widthPixels;
        getDialog().getWindow().setLayout(width, height);
    }

}
