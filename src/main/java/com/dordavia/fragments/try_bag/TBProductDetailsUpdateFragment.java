/*
 * Try-bag version of the product details editor: it overrides two parent hooks so that one posts a
 * delete for the current item and the other posts the edited item, each as JSON through
 * HelperVolley. Each request gets a listener built here that reads the server status, gives
 * feedback by toast or dialog, and pops this fragment off the back stack. Both replies may clear
 * the cached multiple-cart response held by the LocalManager singleton.
 */
package com.dordavia.fragments.try_bag;

import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.CartItems;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MultipleOrderItems;
import com.dordavia.fragments.cart.ProductDetailsUpdateFragment;
import com.dordavia.malls.R;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_DeleteItemFromBag;
import com.dordavia.requestbody.Request_UpdateTryBagItems;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class TBProductDetailsUpdateFragment extends ProductDetailsUpdateFragment {
	@Override
	protected void shareProduct() {
		// Deletes the item held in the parent's orderItemsBean, identified by its id and order id;
		// the reply is parsed as MultipleOrderItems and handled by localProductDetailsListener.
		Request_DeleteItemFromBag request_DeleteItemFromBag = new Request_DeleteItemFromBag(
				orderItemsBean.getId(), orderItemsBean.getOrderId());
		Gson gson = new Gson();
		String body = gson.toJson(request_DeleteItemFromBag);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/deleteItemFromBag").toString(),
				"deleteItemFromBag", localProductDetailsListener(), body, MultipleOrderItems.class);
		AppTrackingWrapper.trackEvent(getActivity(), "Cart Actions", "Delete Cart Item", orderItemsBean.getPartName());
	}

	@Override
	protected void submitCart(Cart orderItemsBean) {
		// The field (reached through this.) and the parameter that shadows it are separate Cart
		// objects, and both go into the request in this order.
		Request_UpdateTryBagItems request_UpdateTryBagItems = new Request_UpdateTryBagItems(this.orderItemsBean,
				orderItemsBean);
		Gson gson = new Gson();
		String body = gson.toJson(request_UpdateTryBagItems);
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/updateTryBagItems").toString(),
				"updateTryBagItems", bindProductInfo(), body, CartItems.class);
		UiUtil.setBusy(getActivity(), false);
		// The progress dialog stays up until handleUpdateResponse dismisses it.
		UiUtil.showProgress(getActivity(), "", "Updating try bag, Please wait...");
		AppTrackingWrapper.trackEvent(getActivity(), "Cart Actions", "Update Cart Item", orderItemsBean.getPartName());
	}

	private Response.Listener<CartItems> bindProductInfo() {
		return new Response.Listener<CartItems>() {
			@Override
			public void onResponse(CartItems _data) {
				handleUpdateResponse(_data);
			}

			public void handleUpdateResponse(CartItems _data) {
				UiUtil.dismissProgress();
				// Status arrives as message text: "0" is success, "3" is the try bag limit, and
				// any other value shows the response code in a dialog, but only if that code is
				// non-empty.
				if (_data != null && AppUtil.isValidString(_data.getBeanMessageText())) {
					if (_data.getBeanMessageText().equalsIgnoreCase("0")) {
						UiUtil.showShortToast(getActivity(), "Try Bag updated successfully");
					} else if (_data.getBeanMessageText().equalsIgnoreCase("3")) {
						showErrorDialog(getResources().getString(R.string.try_bag), getResources().getString(R.string.try_bag_limit_alert));
					} else {
						if (AppUtil.isValidString(_data.getBeanResponseCode()))
							showCartResultDialog(getActivity().getResources().getString(R.string.cart_item_updated),
									_data.getBeanResponseCode(), "OK", null, false);
					}
				}
				// Runs for every reply, even a null or unrecognised one: the cached cart response
				// is dropped and this screen closes.
				LocalManager.getInstance().setResponseViewMultipleCart(null);
				getActivity().getSupportFragmentManager().popBackStack();
			}
		};
	}

	private Response.Listener<MultipleOrderItems> localProductDetailsListener() {
		return new Response.Listener<MultipleOrderItems>() {

			@Override
			public void onResponse(MultipleOrderItems _data) {
				handleDeleteResponse(_data);
			}

			public void handleDeleteResponse(MultipleOrderItems _data) {
				UiUtil.setBusy(getActivity(), false);
				// Only code "0" counts as success, and it clears the cache only while a
				// TBShoppingCartFragment is registered under its simple class name; the screen is
				// popped before the optional server message toast, while any other code leaves the
				// screen open.
				if (_data.resolveResponseCode().equalsIgnoreCase("0")) {
					if (getActivity().getSupportFragmentManager()
							.findFragmentByTag(TBShoppingCartFragment.class.getSimpleName()) instanceof TBShoppingCartFragment) {
						LocalManager.getInstance().setResponseViewMultipleCart(null);
					}
					getActivity().getSupportFragmentManager().popBackStack();
					if (AppUtil.isValidString(_data.resolveMessage())) {
						Toast.makeText(getActivity(), _data.resolveMessage(), Toast.LENGTH_LONG).show();
					}
				} else {
					UiUtil.showShortToast(getActivity(), "Error");
				}
			}
		};
	}
}
