/*
 * Reuses the product details screen to edit or remove one existing cart line. onCreateView reads
 * the item, the order id and the source flag from the arguments AdapterCart builds, then relabels
 * the add button as Update and gives the share button a delete icon. Once details load,
 * onProductDetailsShown fills in quantity, instructions, size and colour from the cart line.
 * submitCart sends an update request and shareProduct sends a delete request, both as Gson JSON
 * through HelperVolley. The update listener always clears the cached cart response in LocalManager
 * and pops the back stack; the delete listener clears it only on success with a CartFragment
 * present, and pops only on success.
 */
package com.dordavia.fragments.cart.CartNew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.CartItems;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MultipleOrderItems;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_DeleteMultipleCartItems;
import com.dordavia.requestbody.Request_UpdateMultipleCartItems;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

public class CartProductDetailsFragment extends ProductDetailsFragment {

    /**
     * Stays null without an ORDER_ITEM argument; submitCart and shareProduct read its id without a
     * check, so both need it set.
     */
    protected ResponseViewMultipleCart.Item orderItemsBean = null;
    private String orderId;
    private boolean isComingFromCart = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only after the base view exists, since it looks up views inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //fetch data
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ORDER_ITEM")) {//data for from cart
            orderItemsBean = (ResponseViewMultipleCart.Item) bundle.getSerializable("ORDER_ITEM");
        }
        if (bundle != null && bundle.containsKey("ORDER_ID")) {//data for from cart
            orderId = bundle.getString("ORDER_ID");
        }
        if (bundle != null && bundle.containsKey("isComingFromCart")) {//data for from cart
            isComingFromCart = bundle.getBoolean("isComingFromCart", false);
        }

        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        View cartButtonContainer = view.findViewById(R.id.cardviewbottomlayout);
        cartButtonContainer.setVisibility(View.GONE);
        addToCart.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        addToCart.setText("Update");
        addToCart.setPadding(10, 0, 10, 0);
        btnShare.setImageResource(R.drawable.ic_to_delete);
    }

    @Override
    protected void onProductDetailsShown() {
        loadProductImage();

        if (orderItemsBean != null) {
            // The cart line's saved choices override the defaults shown by the base screen.
            quantity = orderItemsBean.getQuantity();
            tvQuantityCount.setText(String.valueOf(orderItemsBean.getQuantity()));
            etInstructions.setText(orderItemsBean.getInstructions());
            String tempSize = "";
            // Sizes are matched ignoring case and the first hit is selected. With no match
            // tempSize stays empty, and updateColorsForSize is still called with "".
            if (orderItemsBean.getVariationSize() != null && sizeArrayList.size() > 0) {
                for (int i = 0; i < sizeArrayList.size(); i++) {
                    if (sizeArrayList.get(i).equalsIgnoreCase(orderItemsBean.getVariationSize())) {
                        tempSize = sizeArrayList.get(i);
                        sizeTabs.setCurrentItem(i);
                        sizeTabs.getAdapter().notifyDataSetChanged();
                        break;
                    }
                }

            }
            updateColorsForSize(tempSize);
            // The colour search runs after updateColorsForSize, so it sees colorArrayList as that
            // call leaves it.
            if (orderItemsBean.getVariationColor() != null) {
                if (colorArrayList != null && colorArrayList.size() > 0) {
                    for (int i = 0; i < colorArrayList.size(); i++) {
                        if (colorArrayList.get(i).equalsIgnoreCase(orderItemsBean.getVariationColor())) {
                            colorTabs.setCurrentItem(i);
                            colorTabs.getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        }
        if (tryBagButtonContainer != null) {
            tryBagButtonContainer.setVisibility(View.GONE);
        }
        if (addToCartButtonContainer != null) {
            addToCartButtonContainer.setVisibility(View.VISIBLE);
        }
        // When opened from the cart this view is hidden; without the flag it keeps whatever state
        // the base screen set.
        if (isComingFromCart) {
            card_view_lwh.setVisibility(View.GONE);
        }
    }

    @Override
    protected void shareProduct() {
        // Sends the order id and this line's id to /deleteMultipleCartItems. The reply is parsed
        // as MultipleOrderItems and handled by localProductDetailsListener.
        Request_DeleteMultipleCartItems bean = new Request_DeleteMultipleCartItems(orderId, orderItemsBean.getId());
        Gson gson = new Gson();
        String body = gson.toJson(bean);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/deleteMultipleCartItems").toString(), "deleteMultipleCartItems", localProductDetailsListener(), body, MultipleOrderItems.class);
    }

    @Override
    protected void submitCart(Cart cart) {
        Request_UpdateMultipleCartItems bean = new Request_UpdateMultipleCartItems(orderId, orderItemsBean.getId(), cart);
        Gson gson = new Gson();
        String body = gson.toJson(bean);
        // The progress dialog is shown after the request is queued, and bindProductInfo dismisses
        // it when the reply arrives.
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/updateMultipleCartItems/v1").toString(), "updateMultipleCartItems/v1", bindProductInfo(), body, CartItems.class);
        UiUtil.setBusy(getActivity(), false);
        UiUtil.showProgress(getActivity(), "", "Updating cart, Please wait...");
        AppTrackingWrapper.trackEvent(getActivity(), "Cart Actions", "Update Cart Item", cart.getPartName());
    }

    private Response.Listener<CartItems> bindProductInfo() {
        return new Response.Listener<CartItems>() {
            @Override
            public void onResponse(CartItems response) {
                UiUtil.dismissProgress();
                // Message code "0" means success and "3" means the quantity limit was hit. Any
                // other code shows the response code in a dialog, and a missing message shows
                // nothing.
                if (AppUtil.isValidString(response.getBeanMessageText())) {
                    if (response.getBeanMessageText().equalsIgnoreCase("0")) {
                        UiUtil.showShortToast(getActivity(), "Cart updated successfully");
                    } else if (response.getBeanMessageText().equalsIgnoreCase("3")) {
                        showMessageDialog(getResources().getString(R.string.cart_max_qty_lable), getResources().getString(R.string.cart_max_qty_msg));
                    } else {
                        if (AppUtil.isValidString(response.getBeanResponseCode())) {
                            showCartResultDialog(getActivity().getResources().getString(R.string.alert_dialog_title), response.getBeanResponseCode(), "OK", null, false);
                        }
                    }
                }
                // Runs for every reply, success or not: the cached cart response is cleared and
                // this screen is popped.
                LocalManager.getInstance().setResponseViewMultipleCart(null);

                getActivity().getSupportFragmentManager().popBackStack();
            }
        };
    }


    private Response.Listener<MultipleOrderItems> localProductDetailsListener() {
        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(final MultipleOrderItems response) {

                UiUtil.setBusy(getActivity(), false);
                // Only response code "0" counts as success. The cache is cleared only when a
                // fragment tagged with CartFragment's simple name is found; then the screen closes
                // and any server message is shown. Any other code leaves this screen open with an
                // "Error" toast.
                if (AppUtil.isValidString(response.resolveResponseCode()) && response.resolveResponseCode().equalsIgnoreCase("0")) {
                    if (getActivity().getSupportFragmentManager().findFragmentByTag(CartFragment.class.getSimpleName()) instanceof CartFragment) {
                        LocalManager.getInstance().setResponseViewMultipleCart(null);
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (AppUtil.isValidString(response.resolveMessage())) {
                        Toast.makeText(getActivity(), response.resolveMessage(), Toast.LENGTH_LONG).show();
                    }
                    AppTrackingWrapper.trackEvent(getActivity(), "Cart Actions", "Delete Cart Item", orderItemsBean.getPartName());
                } else UiUtil.showShortToast(getActivity(), "Error");
            }
        };
    }

}
