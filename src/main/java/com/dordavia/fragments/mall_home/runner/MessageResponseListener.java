/*
 * Casts each Volley response to MessageBean and logs its message at debug level when the response
 * code is "0", ignoring case; other codes produce no output.
 */
package com.dordavia.fragments.mall_home.runner;

import com.android.volley.Response;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.util.UiUtil;

class MessageResponseListener implements Response.Listener<Object> {
	
	FragmentRunnerChat fragment;
	@Override
	public void onResponse(Object response) {
		showBeanMessage((MessageBean) response);
	}
	
	public void showBeanMessage(MessageBean messageBean) {
		if (messageBean.getResponseCode().equalsIgnoreCase("0")) {
			UiUtil.logDebug("", messageBean.getMessage());
		}
	}
}
