package com.dordavia.fragments.cart;

import android.content.Context;

import com.android.volley.Response;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.ErrorMapping;
import com.dordavia.util.UiUtil;

class ProductDetailsFragment$5 implements Response.Listener<MessageBean> {
	ProductDetailsFragment fragment;
	@Override
	public void onResponse(MessageBean result) {
		handleAddToListResult(result);
	}

	public void handleAddToListResult(MessageBean result) {
		UiUtil.setBusy((Context) fragment.getActivity(), false);
		// result.b() must be numeric or parseInt throws. Only the SUCCESS code acts: it sets two
		// LocalManager flags, calls AddFragments.b and shows a toast.
		if (Integer.parseInt(result.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
			LocalManager.getInstance().setRefreshShoppingList(true);
			LocalManager.getInstance().setListItemsNeedRefresh(true);
			AddFragments.goBack(fragment.getActivity());
			UiUtil.showShortToast(fragment.getActivity(), "Added sucessfully");
		}
	}

}
