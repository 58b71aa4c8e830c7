/*
 * Shows a past order item on the product details screen by reusing ProductDetailsFragment.
 * Category, rating-and-price and dimensions sections are hidden, and the add-to-cart button is
 * relabeled Reorder. The item arrives as the serialized ORDER_ITEM argument and is read before the
 * superclass builds its view. requestProductDetails posts it as a JSON request, and the response
 * stores and shows the details; onProductDetailsShown then fills quantity and instructions from
 * the item.
 */
package com.dordavia.fragments.order_history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalProductDetails;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_ViewOrderHistoryItemDetails;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

public class FragmentOrderHistoryDetails extends ProductDetailsFragment {

    /**
     * Null when the ORDER_ITEM argument is missing. In that case no details request is made and
     * quantity and instructions are left as they are.
     */
    private orderItems orderItems = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup frameLayout, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        if (arg != null && arg.containsKey("ORDER_ITEM"))
            this.orderItems = (orderItems) arg.getSerializable("ORDER_ITEM");
        View view = super.onCreateView(inflater, frameLayout, savedInstanceState);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        View categoryView = view.findViewById(R.id.category_view);
        categoryView.setVisibility(View.GONE);
        View starPriceView = view.findViewById(R.id.linearLayout2);
        starPriceView.setVisibility(View.GONE);
        View card_view_lwh = view.findViewById(R.id.card_view_lwh);
        card_view_lwh.setVisibility(View.GONE);
        View ll_delivery_method_selection = view.findViewById(R.id.ll_delivery_method_selection);
        ll_delivery_method_selection.setVisibility(View.VISIBLE);
        View mainLayout = view.findViewById(R.id.llDeliveryMethodMainLayout);
        mainLayout.setVisibility(View.VISIBLE);
        Button btn_atc = (Button) view.findViewById(R.id.btn_atc);
        btn_atc.setText("Reorder");
        // Keeps the instructions editable so a reorder can change them.
        etInstructions.setEnabled(true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cast assumes the host is a NoDrawerActivity. Both badges are hidden when this view
        // goes away.
        NoDrawerActivity activity = (NoDrawerActivity) getActivity();
        activity.setCartBadgeShown(false);
        activity.setNotificationBadgeShown(false);
    }

    @Override
    protected void requestProductDetails() {

        if (orderItems != null) {

            // Sets the superclass's product identifiers from the order item before sending the
            // request.
            productSourceId = orderItems.getProductSourceId();
            mPartNumber = orderItems.getPartNumber();

            Request_ViewOrderHistoryItemDetails requestBody = new Request_ViewOrderHistoryItemDetails(orderItems.getPartNumber(), orderItems.getId(), orderItems.getProductSourceId());

            // The body is the Gson JSON of the item's part number, id and product source id. The
            // URL path is the apiKey with a leading slash, and the apiKey is also passed as the
            // call's key.
            final String requestBodyString = new Gson().toJson(requestBody);
            String apiKey = "relay/orders/viewOrderHisoryItemDetails";

            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(String.format("/%s", apiKey)).toString(),
                    apiKey, bindProductInfo(), requestBodyString, LocalProductDetails.class);
        }

    }

    private Response.Listener<LocalProductDetails> bindProductInfo() {
        return new Response.Listener<LocalProductDetails>() {

            @Override
            public void onResponse(final LocalProductDetails productDetailsBean) {
                onDetailsLoaded(productDetailsBean);
            }

            // Clears the busy and loading indicators, stores the parsed details for the superclass
            // and shows them. The dimensions card is hidden again after they are displayed.
            public void onDetailsLoaded(LocalProductDetails productObj) {
                UiUtil.setBusy(getActivity(), false);
                showLoading(false);
                getLocalProdDetailsParser = productObj;
                showProductDetails(true);
                card_view_lwh.setVisibility(View.GONE);
            }

        };

    }

    /**
     * Quantity and instructions are filled from the order item once the details are shown.
     */
    @Override
    protected void onProductDetailsShown() {
        super.onProductDetailsShown();

        if (orderItems != null) {
            // Quantity and instructions come from the order item rather than the fetched details.
            tvQuantityCount.setText(String.valueOf(orderItems.getQuantity()));
            etInstructions.setText(orderItems.getInstructions());
        }

        if (tryBagButtonContainer != null)
            tryBagButtonContainer.setVisibility(View.GONE);

        if (addToCartButtonContainer != null)
            addToCartButtonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onProductDetailsShown, this has no null check, so addToCartButtonContainer must already
     * exist when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        addToCartButtonContainer.setVisibility(View.VISIBLE);
    }
}
