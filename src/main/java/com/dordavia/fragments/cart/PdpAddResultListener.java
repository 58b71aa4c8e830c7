package com.dordavia.fragments.cart;

import com.android.volley.Response;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.network.ErrorMapping;
import com.dordavia.util.UiUtil;

class PdpAddResultListener implements Response.Listener<MessageBean> {
	ProductDetailsFragment fragment;
	@Override
	public void onResponse(MessageBean result) {
		handleAddResult(result);
	}

	public void handleAddResult(MessageBean result) {

		UiUtil.dismissProgress();

		// result and result.getResponseCode() must be present and numeric, or this throws. The success branch
		// does nothing.
		if (Integer.parseInt(result.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
		}
	}

}
