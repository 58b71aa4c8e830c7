/*
 * Base class for the app's fragments that handles shared lifecycle work. When no mall is loaded
 * and no global id is saved, it restores the mall saved as JSON in preferences before any view is
 * built. On stop it cancels the activity's pending network requests and clears the progress and
 * busy indicators. Permission results are passed on to PermissionManager.
 */
package com.dordavia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.network.HelperVolley;
import com.dordavia.permission.PermissionManager;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class BaseFragment extends Fragment {

	private String screenName;

	/**
	 * Falls back to the concrete subclass's simple name, computed once and then cached; each call
	 * also logs the name.
	 */
	public String getScreenName() {
		if (screenName == null) {
			screenName = this.getClass().getSimpleName();
		}
		Log.e("screenName", screenName + "");
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String globalId = AppPrefs.getInstance(getActivity()).getGlobalId();
		// restore the mall saved in prefs when none is loaded and no global id is stored
		if (LocalManager.getInstance().getMallShops() == null && TextUtils.isEmpty(globalId)) {
			// With no mall saved in prefs there is nothing to restore; the current mall stays.
			Mall saved = onSlideComplete();
			if (saved != null) {
				LocalManager.getInstance().setMall(saved);
			}
		}
		// Returns no view; subclasses that show a layout must inflate their own.
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}


	@Override
	public void onStop() {
		super.onStop();

		// Requests are cancelled per activity, so leaving any fragment also drops requests that
		// other parts of the same activity started.
		HelperVolley.cancelRequestsForContext(getActivity());
		UiUtil.dismissProgress();
		UiUtil.setBusy(getActivity(), false);

	}

	/**
	 * Reads the mall saved as a JSON string in preferences and turns it back into a Mall with
	 * Gson; it returns null when nothing usable is stored.
	 */
	private Mall onSlideComplete() {
		String mallAsString = AppPrefs.getInstance(getActivity()).getMallInfo();
		if (AppUtil.isValidString(mallAsString)) {
			Gson gson = new Gson();
			Mall mall = gson.fromJson(mallAsString, Mall.class);
			return mall;
		}
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
}
