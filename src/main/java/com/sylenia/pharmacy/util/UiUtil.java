/*
 * Static UI helpers: one shared progress dialog, centred toasts, debug logging, Glide image
 * loading, address formatting, and small values kept in the pharmacy SecurePreferences store from
 * KmartControllor. The signed-in and selected users are stored as Gson JSON and parsed back on
 * each read. Every preference helper calls a KmartControllor static getter, which returns null
 * until the application's onCreate has run.
 */
package com.sylenia.pharmacy.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sylenia.pharmacy.response.CustomerInformation;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.ViewAddressResponse;

@SuppressWarnings("deprecation")
public class UiUtil {

	/**
	 * One dialog for the whole app; showProgress reuses it while visible and dismissProgress
	 * clears it.
	 */
	public static ProgressDialog progressDialog;

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	
	/**
	 * Shows progress dialog
	 */
	public static void showProgress(final Context context, final String title, final String body) {
		if (context == null) {
			return;
		}
		// While a dialog is visible only its texts change, so repeated calls never stack dialogs;
		// otherwise a new one is built on this context and shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(body);
		} else {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(title);
			progressDialog.setMessage(body);
			progressDialog.show();
		}
		// Cancelable by back and outside touch; a dialog cancelled this way is no longer showing,
		// so the next showProgress builds a new one.
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setCancelable(true);

	}


	/**
	 * Dismiss progress dialog
	 */
	public static void dismissProgress() {
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				// Clearing the reference makes the next showProgress create a dialog on the
				// caller's current context; any exception from dismiss is ignored.
				progressDialog = null;
			}
		} catch (Exception e) {
			
		}
	}

    /**
	 * Logs debug message
	 */
	public static void logDebug(final String tag, final String message) {
		Log.d(tag, message);
	}

	/**
	 * Shows toast
	 */
	public static void showToast(final Context context, final String text) {

		if (context == null) {
			return;
		}
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void savePatientId(Context context, String patientId){
		prefs = KmartControllor.getPharmacyPreferences();
		prefsEditor = prefs.edit();
		prefsEditor.putString("patient_id", patientId);
		// commit writes synchronously; its success result is ignored.
		prefsEditor.commit();
	}

	public static String getPatientId(Context context){
		prefs = KmartControllor.getPharmacyPreferences();
		return prefs.getString("patient_id", null);
	}

	public static String getServerName(Context context){
		prefs = KmartControllor.getMallPreferences();
		// Reads from the mall store, not the pharmacy store; null when SERVER was never saved.
		return prefs.getString("SERVER", null);
	}

	public static void setLoggedIn(Context context, Boolean isLoggedIn){
		prefs =KmartControllor.getPharmacyPreferences();
		prefsEditor = prefs.edit();
		prefsEditor.putBoolean("is_loggedin", isLoggedIn);
		prefsEditor.commit();
	}

	public static Boolean isLoggedIn(Context context){
		prefs =KmartControllor.getPharmacyPreferences();
		return prefs.getBoolean("is_loggedin",false);
	}

	public static Boolean hasProfile(Context context){
		prefs =KmartControllor.getPharmacyPreferences();
		return prefs.getBoolean("has_profile",false);
	}

	public static void setHasProfile(Context context, Boolean isLoggedIn){
		prefs =KmartControllor.getPharmacyPreferences();
		prefsEditor = prefs.edit();
		prefsEditor.putBoolean("has_profile", isLoggedIn);
		prefsEditor.commit();
	}

	public static void saveSignedInUser(Context context,SignedInUserDetails user){
		prefs = KmartControllor.getPharmacyPreferences();
		prefsEditor = prefs.edit();
		prefsEditor.putString("signin_user", new Gson().toJson(user));
		prefsEditor.commit();
	}

	/**
	 * Inverse of saveSignedInUser: returns null when nothing is stored, else a new object parsed
	 * from the JSON on every call.
	 */
	public static SignedInUserDetails getSignedInUser(Context context){
		prefs = KmartControllor.getPharmacyPreferences();
		String user = prefs.getString("signin_user", null);
		if(user!=null){
			SignedInUserDetails signedInUserDetails = new Gson().fromJson(user, SignedInUserDetails.class);
			return signedInUserDetails;
		}
		else
			return null;
	}

	public static void saveSelectedUser(Context context, CustomerInformation user){
		prefs = KmartControllor.getPharmacyPreferences();
		prefsEditor = prefs.edit();
		prefsEditor.putString("selected_user", new Gson().toJson(user));
		prefsEditor.commit();
	}

	public static CustomerInformation getSelectedUser(Context context){
		prefs = KmartControllor.getPharmacyPreferences();
		String user = prefs.getString("selected_user", null);
		if(user!=null){
			CustomerInformation info = new Gson().fromJson(user, CustomerInformation.class);
			return info;
		}
		else
			return null;
	}

	public static void saveCartCount(Context context, int count){
		prefs = KmartControllor.getPharmacyPreferences();
		prefsEditor = prefs.edit();
		prefsEditor.putInt("cart_count", count);
		prefsEditor.commit();
	}

	public static int getCartCount(Context context){
		prefs = KmartControllor.getPharmacyPreferences();
		// Defaults to 0 before any count is saved.
		return prefs.getInt("cart_count", 0);
	}

	/**
	 * Joins the non-null parts with commas and no spaces, e.g. "12 Main St", null, "Springfield",
	 * "IL", "62701" gives "12 Main St,Springfield,IL,62701"; if address1 is null the result starts
	 * with a comma, and a null address throws NullPointerException.
	 */
	public static String formatAddress(ViewAddressResponse address){

		String formattedAddress = "";

		if(address.getAddress1() != null){
			formattedAddress += address.getAddress1();
		}
		if(address.getAddress2() != null){
			formattedAddress += ("," + address.getAddress2());
		}
		if(address.getCity() != null){
			formattedAddress += ("," + address.getCity());
		}
		if(address.getState() != null){
			formattedAddress += ("," + address.getState());
		}
		if(address.getZipCode() != null){
			formattedAddress += ("," + address.getZipCode());
		}

		return formattedAddress;

	}

	public static void loadImage(final Context context, final ImageView imageView, final String url) {
		if(context == null) {
			return;
		}
		// DiskCacheStrategy.ALL keeps both the downloaded and the centre-cropped image on disk.
		Glide.with(context).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);		
	}
}
