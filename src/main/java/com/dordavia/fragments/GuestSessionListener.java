package com.dordavia.fragments;

import com.android.volley.Response;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ResponseGuestSession;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.util.AppPrefs;

/**
 * Guest-session callback. It stores the session value, then either opens the mall picked earlier
 * or loads the lists. fragment must be set before a response arrives; a null response is ignored.
 */
class GuestSessionListener implements Response.Listener<ResponseGuestSession> {

	SelectMallFragment fragment;
	
	@Override
	public void onResponse(ResponseGuestSession response) {
		handleGuestSession(response);
	}
	
	public void handleGuestSession(ResponseGuestSession response) {
		if (response != null) {
			AppPrefs.a(fragment.getActivity()).i(response.a());
			LocalManager.b().g(response.a());

			RunnerChatService.a(fragment.getActivity()).h();
			if (fragment.showMallScreenAfterGuestSessionKey) {
				fragment.showMallScreenAfterGuestSessionKey = false;
				MallSwitchHandler.a(fragment.getActivity(), fragment.mallInfo);
			}else
			{
				fragment.fetchSupportedMalls();
				fragment.requestLocationPermission();
				fragment.fetchMallGenericImages();
			}
		}
	}
	
	

}
