/*
 * Stores the app's settings and session data in two encrypted SharedPreferences stores from the
 * securepreferences library, reached through a lazily created singleton. Nearly every accessor
 * uses prefs; only setServer also writes mallPrefs. Each setter opens its own editor and commits
 * one key, and each getter returns a fixed default when the key is absent. saveFromBundle and
 * toBundle move launch parameters between a Bundle and storage, and saveUser copies a logged-in
 * user into both LocalManager and storage.
 */
package com.dordavia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.User;
import com.dordavia.malls.changeserver.ChangeServerActivity_New;
import com.dordavia.network.Constants;
import com.securepreferences.SecurePreferences;

import java.lang.reflect.Type;
import java.util.List;

import timber.log.Timber;

public class AppPrefs {
	/**
	 * Built on the first getInstance call and kept for the process's life.
	 */
	private static AppPrefs instance;
	private SharedPreferences prefs;
	private SharedPreferences mallPrefs;

	/**
	 * Both stores are opened with the same first string and differ only in the third argument.
	 */
	private AppPrefs(Context context) {
		prefs = new SecurePreferences(context, "com.dordavia.mallstest", "");
		mallPrefs = new SecurePreferences(context, "com.dordavia.mallstest", "com.dordavia.malls");
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public static AppPrefs getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the singleton does not
			// hold on to an Activity.
			instance = new AppPrefs(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Overwrites all six keys. A key missing from the bundle is reset to "" (tabPosition to 1),
	 * and a null bundle resets them all. For example, a bundle holding only global_id "42" stores
	 * "42", five empty or default values, and tabPosition 1.
	 */
	public void saveFromBundle(Bundle bundle) {
		SharedPreferences.Editor editor = prefs.edit();
		String global_id = "";
		String seller_id = "";
		String list_name = "";
		String eListsTab = "";
		String senderApp = "";
		int tabPosition = 1;

		if (bundle != null) {
			if (bundle.containsKey("global_id"))
				global_id = bundle.getString("global_id");

			if (bundle.containsKey("seller_id"))
				seller_id = bundle.getString("seller_id");

			if (bundle.containsKey("list_name"))
				list_name = bundle.getString("list_name");

			if (bundle.containsKey("eListsTab"))
				eListsTab = bundle.getString("eListsTab");

			if (bundle.containsKey("senderApp"))
				senderApp = bundle.getString("senderApp");

			if (bundle.containsKey("tabPosition"))
				tabPosition = bundle.getInt("tabPosition");
		}

		editor.putString("global_id", global_id);
		editor.putString("seller_id", seller_id);
		editor.putString("list_name", list_name);
		editor.putString("eListsTab", eListsTab);
		editor.putString("senderApp", senderApp);
		editor.putInt("tabPosition", tabPosition);
		// commit writes synchronously, so the values are on disk before the method returns.
		editor.commit();
	}

	public String getSenderApp() {
		return prefs.getString("senderApp", "");
	}

	public String getEListsTab() {
		return prefs.getString("eListsTab", "");
	}

	public void setEListsTab(String tabName) {
		prefs.edit().putString("eListsTab", tabName).commit();
	}

	public int getTabPosition() {
		// The default of 1 matches the value saveFromBundle writes when the bundle has no
		// tabPosition.
		return prefs.getInt("tabPosition", 1);
	}

	public void setTabPosition(int position) {
		prefs.edit().putInt("tabPosition", position).commit();
	}

	public void setListName(String name) {
		prefs.edit().putString("list_name", name).commit();
	}

	/**
	 * Returns only global_id, seller_id and list_name. eListsTab, senderApp and tabPosition stay
	 * in storage and are not copied out.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		String global_id = prefs.getString("global_id", "");
		String seller_id = prefs.getString("seller_id", "");
		String list_name = prefs.getString("list_name", "");
		bundle.putString("global_id", global_id);
		bundle.putString("seller_id", seller_id);
		bundle.putString("list_name", list_name);
		return bundle;
	}

	/**
	 * This checks "global_id", the launch parameter from saveFromBundle, not "user_global_id",
	 * which saveUser writes.
	 */
	public boolean isGlobalIdValid() {
		String globalId = prefs.getString("global_id", "");
		boolean isValid = AppUtil.isValidString(globalId);
		return isValid;
	}

	public String getGlobalId() {
		String globalId = prefs.getString("global_id", "");
		return globalId;
	}

	public void setGlobalId(String global_id) {
		prefs.edit().putString("global_id", global_id).commit();
	}

	/**
	 * Copies the user into the in-memory LocalManager and into storage. The SSO key ends up in
	 * three places: LocalManager, LOCAL_SSO_KEY and GLOBAL_SSO_KEY.
	 */
	public void saveUser(User user, String zipCode) {
		LocalManager.getInstance().setClientSessionKey(user.getClientSessionKey());
		LocalManager.getInstance().setLocalSessionKey(user.getLocalSessionKey());
		LocalManager.getInstance().setUserID(user.getUserId());
		LocalManager.getInstance().setMysqlUsersId(user.getMysqlUsersId());
		LocalManager.getInstance().setUserFirstName(user.getFirstName());
		LocalManager.getInstance().setUserLastName(user.getLastName());

		setUserGlobalId(user.getGlobalID());
		Timber.d("global id : "+user.getGlobalID());
		// USER_NAME holds the user's id, not a display name.
		setUserName(user.getUserId());
		setUserSywId(user.getSywId());
		setFirstName(user.getFirstName());
		setLastName(user.getLastName());
		setLocalSessionKey(user.getLocalSessionKey());
		setMySqlUserId(user.getMysqlUsersId());
		LocalManager.getInstance().setSsoKey(user.getSsoKey());
		setLocalSsoKey(user.getSsoKey());
		setGlobalSsoKey(user.getSsoKey());

		// When AppUtil.isValidString rejects zipCode, the previously stored ZIP_CODE is kept.
		if (AppUtil.isValidString(zipCode)) {
			setZipCode(zipCode);
		}
		prefs.edit().commit();
		// Every saveUser call resets the age flag to "NO".
		setAgeMoreThan21("NO");
	}

	public void setUserName(String userId) {
		prefs.edit().putString("USER_NAME", userId).commit();
	}

	public String getUserName() {
		return prefs.getString("USER_NAME", "");
	}

	public void setUserGlobalId(String global_id) {
		prefs.edit().putString("user_global_id", global_id).commit();
	}

	public String getUserGlobalId() {
		return prefs.getString("user_global_id", "");
	}

	public void setUserSywId(String sywId) {
		prefs.edit().putString("user_syw_id", sywId).commit();
	}

	public String getUserSywId() {
		return prefs.getString("user_syw_id", "");
	}

	public void setFirstName(String firstName) {
		prefs.edit().putString("FIRST_NAME", firstName).commit();
	}

	public String getFirstName() {
		return prefs.getString("FIRST_NAME", "");
	}

	public void setLastName(String lastName) {
		prefs.edit().putString("LAST_NAME", lastName).commit();
	}

	public String getLastName() {
		return prefs.getString("LAST_NAME", "");
	}

	public void setLocalSessionKey(String sessionKey) {
		prefs.edit().putString("LOCAL_SESSION_KEY", sessionKey).commit();
	}

	public String getLocalSessionKey() {
		return prefs.getString("LOCAL_SESSION_KEY", "");
	}

	/**
	 * The id is stored as a long. getMySqlUserId returns 0 when none has been saved.
	 */
	public void setMySqlUserId(long userId) {
		prefs.edit().putLong("MY_SQL_USER_ID", userId).commit();
	}

	public long getMySqlUserId() {
		return prefs.getLong("MY_SQL_USER_ID", 0);
	}

	public void setZipCode(String zipCode) {
		prefs.edit().putString("ZIP_CODE", zipCode).commit();
	}

	public String getZipCode() {
		return prefs.getString("ZIP_CODE", "");
	}

	public void setLocalSsoKey(String localSsoKey) {
		prefs.edit().putString("LOCAL_SSO_KEY", localSsoKey).commit();
	}

	public String getLocalSsoKey() {
		return prefs.getString("LOCAL_SSO_KEY", "");
	}

	public void setGlobalSsoKey(String ssoKey) {
		prefs.edit().putString("GLOBAL_SSO_KEY", ssoKey).commit();
	}

	public String getGlobalSsoKey() {
		return prefs.getString("GLOBAL_SSO_KEY", "");
	}

	public void setMallInfo(String mallInfo) {
		prefs.edit().putString("MALL_INFO", mallInfo).commit();
	}

	public String getMallInfo() {
		return prefs.getString("MALL_INFO", "");
	}

	public void setRecentSearch(String recentSearch) {
		prefs.edit().putString("RECENT_SEARCH", recentSearch).commit();
	}

	public void setMallName(String mallName) {
		prefs.edit().putString("MALL_NAME", mallName).commit();
	}

	public String getMallName() {
		return prefs.getString("MALL_NAME", "");
	}

	/**
	 * Generic accessors for keys that have no dedicated method. They use the same prefs store as
	 * everything else.
	 */
	public void setString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * An absent key reads as true here, unlike the named boolean getters, which default to false.
	 */
	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, true);
	}

	/**
	 * This is the only setter that also writes mallPrefs, so SERVER is kept in both stores.
	 * getServer reads only prefs.
	 */
	public void setServer(String server) {
		prefs.edit().putString("SERVER", server).commit();
		mallPrefs.edit().putString("SERVER", server).commit();
	}

	public String getServer() {
		// Falls back to Constants.localHost until a server has been chosen.
		return prefs.getString("SERVER", Constants.localHost);
	}

	public void setPort(int port) {
		prefs.edit().putInt("PORT", port).commit();
	}

	public int getPort() {
		// Returns Constants.unsetValue when no port has been saved, which callers can compare
		// against.
		return prefs.getInt("PORT", Constants.unsetValue);
	}

	public void setRememberMe(int remember) {
		prefs.edit().putInt("REMEMBER_ME", remember).commit();
	}

	public String getPassword() {
		return prefs.getString("PASSWORD", "");
	}

	public void setSearchResultSaveInterval(long ms) {
		prefs.edit().putLong("SEARCH_RESULT_SAVE_INTERVAL", ms).commit();
	}

	public long getSearchResultSaveInterval() {
		return prefs.getLong("SEARCH_RESULT_SAVE_INTERVAL", 0);
	}

	public void setAppUpdatePopupInterval(long ms) {
		prefs.edit().putLong("APP_UPDATE_POPUP_INTERVAL", ms).commit();
	}

	public long getAppUpdatePopupInterval() {
		return prefs.getLong("APP_UPDATE_POPUP_INTERVAL", 0);
	}

	public void setRegId(String regId) {
		prefs.edit().putString("REG_ID", regId).commit();
	}

	private static int counter = 0;

	public void setAgeMoreThan21(String value) {
		prefs.edit().putString("AGE_MORE_THAN_21", value).commit();
	}

	public void setBusinessUser(boolean isBizUser) {
		prefs.edit().putBoolean("BUSINESS_USER", isBizUser).commit();
	}

	public boolean isBusinessUser() {
		return prefs.getBoolean("BUSINESS_USER", false);
	}

	public void setPeekList() {
		prefs.edit().putBoolean("peek_list", true).commit();
	}

	public boolean isPeekList() {
		return prefs.getBoolean("peek_list", false);
	}

	public void setUserLocationUid(String uid) {
		prefs.edit().putString("user_location_uid", uid).commit();
	}

	public String getUserLocationUid() {
		return prefs.getString("user_location_uid", "");
	}

	// save the list used in server change
	public void saveServerAddresses(List<ChangeServerActivity_New.ServerModel> serverAddresses) {
		// The list is stored as a single JSON string under one key, replacing any earlier list.
		String json = new Gson().toJson(serverAddresses);
		prefs.edit().putString("SERVER_SAVED_ADDRESSES", json).commit();
	}

	public List<ChangeServerActivity_New.ServerModel> getServerAddresses() {
		String json = prefs.getString("SERVER_SAVED_ADDRESSES", null);
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// ServerModel objects rather than generic maps.
		Type type = new TypeToken<List<ChangeServerActivity_New.ServerModel>>() {
		}.getType();
		if (json != null) {
			List<ChangeServerActivity_New.ServerModel> addresses = new Gson().fromJson(json, type);
			return addresses;
		}
		// Returns null, not an empty list, when nothing has been saved.
		return null;
	}

	// set the selected server
	public void setServerSelection(int server) {
		prefs.edit().putInt("SERVER_SELECTION_PREF", server).commit();
	}

	/**
	 * Defaults to index 0 when no selection has been stored.
	 */
	public int getServerSelection() {
		return prefs.getInt("SERVER_SELECTION_PREF", 0);
	}
	public void setShouldTriggerQuestionnaire(boolean shouldTrigger) {
		prefs.edit().putBoolean("SHOULDTRIGGERQUESTIONNAIRE", shouldTrigger).commit();
	}



	/**
	 * Returns false until setShouldTriggerQuestionnaire(true) has been called.
	 */
	public boolean shouldTriggerQuestionnaire() {
		return prefs.getBoolean("SHOULDTRIGGERQUESTIONNAIRE", false);
	}


	public void setLocationCaptured(boolean isLocationCaptured) {
		prefs.edit().putBoolean("IsLocationCaptured", isLocationCaptured).commit();
	}

	public void setRelayScreenPreferred(boolean IsRelayScreenPreferred) {
		prefs.edit().putBoolean("IsRelayScreenPreferred", IsRelayScreenPreferred).commit();
	}

	public void setProfileImageUrl(String profileImageUrl) {
		prefs.edit().putString("PROFILE_IMAGE_URL", profileImageUrl).commit();
	}

	public void setPhoneNumber(String phoneNumber) {
		prefs.edit().putString("PHONE_NUMBER", phoneNumber).commit();
	}

	public void setCartId(String cartId) {
		prefs.edit().putString("CART_ID", cartId).commit();
	}

	/**
	 * Stored under PASSWORD, the key getPassword reads.
	 */
	public void setPassword(String password) {
		prefs.edit().putString("PASSWORD", password).commit();
	}
}
