/*
 * Reuses the product details screen to edit an existing cart line. The order item passed in the
 * fragment arguments under "ORDER_ITEM" is read in onCreateView, and when the details are shown
 * its quantity, instructions, size and color are preselected. The add-to-cart button is relabelled
 * "Update", and its submit path posts the cart to the update endpoint. The share button gets a
 * delete icon, and its action posts a delete request for the same order and item ids. The update
 * reply always clears the cached multiple-cart response and pops this fragment, while the delete
 * reply does so only on a "0" code and shows an error dialog otherwise.
 */
package com.dordavia.fragments.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.CartItems;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MultipleOrderItems;
import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_DeleteMultipleCartItems;
import com.dordavia.requestbody.Request_UpdateMultipleCartItems;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class ProductDetailsUpdateFragment extends ProductDetailsFragment {

    /**
     * Cart line being edited; it stays null when the arguments lack "ORDER_ITEM", and then
     * onProductDetailsShown preselects nothing.
     */
    protected OrderItemsBean orderItemsBean = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ORDER_ITEM")) {
                orderItemsBean = (OrderItemsBean) bundle.getSerializable("ORDER_ITEM");
            }
        }
        // Runs after the superclass has built the view, because initViews looks up a child of that
        // view and changes the inherited button fields.
        initViews(view);
        return view;
    }


    /**
     * Switches the inherited layout into edit mode: it hides the shipping info view, strips the
     * button's drawables and swaps the share icon for the delete icon that matches shareProduct
     * below.
     */
    protected void initViews(View view) {
        view.findViewById(R.id.pdp_ship_info_view).setVisibility(View.GONE);
        addToCart.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        addToCart.setText("Update");
        btnShare.setImageResource(R.drawable.cart_delete_ic);
    }


    @Override
    protected void onProductDetailsShown() {
        loadProductImage();

        if (orderItemsBean != null) {

            // Integer.parseInt turns a stored "2" into 2, and it throws NumberFormatException if
            // the stored quantity is not a plain integer string.
            quantity = Integer.parseInt(orderItemsBean.getQuantity());
            tvQuantityCount.setText(String.valueOf(orderItemsBean.getQuantity()));

            etInstructions.setText(orderItemsBean.getInstructions());

            // size stays empty when no tab matches, and updateColorsForSize is still called with
            // that empty string.
            String size = "";
            if ((orderItemsBean.getVariationSize() != null) && (sizeArrayList.size() > 0)) {
                for (int i = 0; i < sizeArrayList.size(); i++) {
                    // Matching ignores case, so a stored "m" selects a tab labelled "M"; the loop
                    // stops at the first match.
                    if (sizeArrayList.get(i).equalsIgnoreCase(orderItemsBean.getVariationSize())) {
                        size = sizeArrayList.get(i);
                        sizeTabs.setCurrentItem(i);
                        sizeTabs.getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }

            // Runs before the color search below, which reads colorArrayList.
            updateColorsForSize(size);

            if ((orderItemsBean.getVariationColor() != null) && (colorArrayList != null) && (colorArrayList.size() > 0)) {
                for (int i = 0; i < colorArrayList.size(); i++) {
                    if (colorArrayList.get(i).equalsIgnoreCase(orderItemsBean.getVariationColor())) {
                        colorTabs.setCurrentItem(i);
                        colorTabs.getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
        // Edit mode hides the try-bag container and shows the add-to-cart container, each only if
        // that view exists.
        if (tryBagButtonContainer != null) {
            tryBagButtonContainer.setVisibility(View.GONE);
        }
        if (addToCartButtonContainer != null) {
            addToCartButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    /** In update mode the share button deletes the cart item. */
    @Override
    protected void shareProduct() {
        // Builds the delete body from the edited line's order id and item id, serialises it with
        // Gson and posts it; localProductDetailsListener handles the MultipleOrderItems reply.
        Request_DeleteMultipleCartItems obj = new Request_DeleteMultipleCartItems(orderItemsBean.getOrderId(), orderItemsBean.getId());
        Gson gson = new Gson();
        String requestJson = gson.toJson(obj);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/deleteMultipleCartItems").toString(),
                "deleteMultipleCartItems",
                localProductDetailsListener(),
                requestJson,
                MultipleOrderItems.class);
    }


    @Override
    protected void submitCart(Cart cart) {

        // The update body carries the existing order and item ids plus the new cart selection; the
        // reply is parsed as CartItems and handled by bindProductInfo.
        Request_UpdateMultipleCartItems obj = new Request_UpdateMultipleCartItems(orderItemsBean.getOrderId(), orderItemsBean.getId(), cart);
        Gson gson = new Gson();
        String requestJson = gson.toJson(obj);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/updateMultipleCartItems/v1").toString(),
                "updateMultipleCartItems/v1",
                bindProductInfo(),
                requestJson, CartItems.class);

        UiUtil.setBusy(getActivity(), false);
        // This progress dialog is dismissed by the update listener when the reply arrives.
        UiUtil.showProgress(getActivity(), "", "Updating cart, Please wait...");
        AppTrackingWrapper.trackEvent(getActivity(), "Cart Actions", "Update Cart Item", cart.getPartName());
    }

    private Response.Listener<CartItems> bindProductInfo() {
        return new Response.Listener<CartItems>() {
            @Override
            public void onResponse(final CartItems cartItems) {
                onCartUpdated(cartItems);
            }

            /** Called with the update response; shows the result and clears the cached cart. */
            public void onCartUpdated(CartItems cartItems) {

                UiUtil.dismissProgress();
                // The message text acts as a status code: "0" shows a success toast, "3" shows the
                // max-limit dialog, and any other value shows the response code in a dialog if one
                // is present.
                if (cartItems != null && AppUtil.isValidString(cartItems.getBeanMessageText())) {

                    if (cartItems.getBeanMessageText().equalsIgnoreCase("0")) {
                        UiUtil.showShortToast(getActivity(), "Cart updated successfully");
                    } else if (cartItems.getBeanMessageText().equalsIgnoreCase("3")) {
                        showMessageDialog(getResources().getString(R.string.error_max_limit_reached),
                                getResources().getString(R.string.error_maxlimit_reached_msg));
                    } else if (AppUtil.isValidString(cartItems.getBeanResponseCode())) {
                        showCartResultDialog(getActivity().getResources().getString(R.string.title), cartItems.getBeanResponseCode(), "OK", null, false);
                    }
                }
                // Runs for every reply, including a null one: the cached multiple-cart response is
                // cleared and this screen is popped.
                LocalManager.getInstance().setResponseViewMultipleCart(null);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        };
    }

    private Response.Listener<MultipleOrderItems> localProductDetailsListener() {
        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(MultipleOrderItems multipleOrderItems) {
                onItemsDeleted(multipleOrderItems);
            }

            public void onItemsDeleted(MultipleOrderItems items) {

                UiUtil.setBusy(getActivity(), false);
                // Success needs a non-empty response code equal to "0"; anything else, including a
                // null reply, shows the generic failure dialog and keeps this screen open.
                if (items != null
                        && AppUtil.isValidString(items.resolveResponseCode())
                        && items.resolveResponseCode().equalsIgnoreCase("0")) {
                    // The cached cart response is cleared only when the fragment registered under
                    // CartFragment's simple name is a ShoppingCartFragment.
                    if (getActivity().getSupportFragmentManager().findFragmentByTag(CartFragment.class.getSimpleName()) instanceof ShoppingCartFragment) {
                        LocalManager.getInstance().setResponseViewMultipleCart(null);
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (AppUtil.isValidString(items.resolveMessage())) {
                        Toast.makeText(getActivity(), items.resolveMessage(), Toast.LENGTH_LONG).show();
                    }
                    AppTrackingWrapper.trackEvent(getActivity(), "Cart Actions", "Delete Cart Item", orderItemsBean.getPartName());
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(),
                            "Error", getActivity().getResources().getString(R.string.csavdialogdatafailurereason),
                            "OK",
                            null).show();
                }
            }
        };
    }
}
