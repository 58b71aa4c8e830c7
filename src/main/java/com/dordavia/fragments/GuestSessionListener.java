/*
 * Handles a guest-session response for the SelectMallFragment set in fragment, which must be
 * assigned before any response arrives. A non-null response has its session value stored in
 * AppPrefs and LocalManager and starts chat. It then either opens the mall the fragment was
 * waiting on or loads the fragment's lists. A null response changes nothing.
 */
package com.dordavia.fragments;

import com.android.volley.Response;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ResponseGuestSession;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.util.AppPrefs;

class GuestSessionListener implements Response.Listener<ResponseGuestSession> {

	SelectMallFragment fragment;
	
	@Override
	public void onResponse(ResponseGuestSession response) {
		handleGuestSession(response);
	}
	
	public void handleGuestSession(ResponseGuestSession response) {
		if (response != null) {
			AppPrefs.getInstance(fragment.getActivity()).setLocalSessionKey(response.getLocalSessionKey());
			LocalManager.getInstance().setLocalSessionKey(response.getLocalSessionKey());

			RunnerChatService.getInstance(fragment.getActivity()).startChat();
			// Clearing the flag before switching makes a later response load the lists rather than
			// switch again.
			if (fragment.showMallScreenAfterGuestSessionKey) {
				fragment.showMallScreenAfterGuestSessionKey = false;
				MallSwitchHandler.switchMall(fragment.getActivity(), fragment.mallInfo);
			}else
			{
				fragment.fetchSupportedMalls();
				fragment.requestLocationPermission();
				fragment.fetchMallGenericImages();
			}
		}
	}
	
	

}
