/*
 * Static helpers that turn app events such as wake, launch, login, registration, logout, purchase,
 * store visits, searches, cart adds and screen views into analytics calls. Each public method does
 * nothing when given a null context. Otherwise it builds a fresh HashMap of event fields and
 * passes it to one or more sinks: the static AppsFlyerLib calls, the object returned by
 * RelayApplication.getTealium(), or a Tracker chosen by getTracker. User identity is read at call
 * time from AppPrefs or LocalManager, so the class keeps no state of its own. trackScreenView fans
 * out to the Tracker and then to trackScreenVisit, so one call reaches all three sinks.
 */
package com.dordavia.apptracking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.RelayApplication;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.util.KmartControllor;

import java.util.HashMap;
import java.util.Map;

public class AppTrackingWrapper {

	/**
	 * Reads both ids from AppPrefs; only a non-empty global id marks the user Registered and adds
	 * syw_id and sso_id. For example, global id "" with syw id "123" sends login_state Anonymous
	 * and no ids at all.
	 */
	public static void trackWake(Context context, String screenName) {
		if (context == null) {
			return;
		}

		AppPrefs appPrefs = AppPrefs.getInstance(context);
		String globalId = appPrefs.getUserGlobalId();
		String userId = appPrefs.getUserSywId();
		
		Map<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("app_name", "relayandroid");
		eventData.put("event_name", "Wake");
		eventData.put("screen_name", screenName);

		if (!TextUtils.isEmpty(globalId)) {
			eventData.put("login_state", "Registered");
			eventData.put("syw_id", userId);
			eventData.put("sso_id", globalId);
		} else {
			eventData.put("login_state", "Anonymous");
		}

		UiUtil.logDebug("trackWake ", " ===== sywid=" + userId + "user gid="
				+ globalId);
		UiUtil.logDebug("trackWake  ", " eventData ===== "
				+ eventData.toString());

		// The first argument repeats the map's event_name value, and each getTealium().b call in
		// this class follows that pattern.
		RelayApplication.getTealium().b("Wake", eventData);
	}

	/**
	 * Same Registered/Anonymous rule as trackWake; the user name is read only for the debug log
	 * line.
	 */
	public static void trackAppLaunch(Context context, String screenName) {
		if (context == null) {
			return;
		}

		AppPrefs appPrefs = AppPrefs.getInstance(context);
		String userName = appPrefs.getUserName();
		String globalId = appPrefs.getUserGlobalId();
		String userId = appPrefs.getUserSywId();

		Map<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("app_name", "relayandroid");
		eventData.put("event_name",
				"App Launch");

		eventData.put("screen_name",
				screenName);

		if (!TextUtils.isEmpty(globalId)) {
			eventData.put("login_state", "Registered");
			eventData.put("syw_id", userId);
			eventData.put("sso_id", globalId);
		} else {
			eventData.put("login_state", "Anonymous");
		}
		
		
		UiUtil.logDebug("trackAppLaunch ", " ===== userId=" + userName
				+ "sywid=" + userId + "user global id=" + globalId);
		UiUtil.logDebug("trackAppLaunch  ", " eventData ===== "
				+ eventData.toString());

		RelayApplication.getTealium().b("App Launch", eventData);
	}

	/**
	 * Ignores stored login state: login_state is always Registered and screen_name is always Order
	 * Confirmation. The price goes to AppsFlyerLib as a string, so 20.0 becomes "20.0", while the
	 * getTealium() map keeps total_amount as a Double.
	 */
	public static void trackPurchase(Context context, double price,
			String orderNumber) {
		if (context == null) {
			return;
		}

		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_price", "" + price);
		eventValue.put(
				"af_customer_user_id",
				LocalManager.getInstance().getUserID());
		eventValue.put("af_currency", "USD");
		// Two AppsFlyerLib.a overloads fire under the same event name, one with the property map
		// and one with only the price string.
		AppsFlyerLib.a(context,
				"af_purchase", eventValue);
		AppsFlyerLib.a(context,
				"af_purchase", "" + price);

		Map<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("app_name", "relayandroid");
		eventData
				.put("event_name", "Purchase");
		eventData.put("screen_name",
				"Order Confirmation");
		eventData.put("login_state", "Registered");
		eventData
				.put("total_amount", price);
		eventData.put("purchase_id",
				orderNumber);
		UiUtil.logDebug("trackPurchase  ", " eventData ===== "
				+ eventData.toString());
		RelayApplication.getTealium().b("Purchase", eventData);
	}

	/**
	 * The AppsFlyerLib customer id here is the AppPrefs user name, whereas purchase, search, store
	 * and cart events use LocalManager.getInstance().getUserID().
	 */
	public static void trackRegister(Context context) {
		if (context == null) {
			return;
		}

		AppPrefs appPrefs = AppPrefs.getInstance(context);
		String userName = appPrefs.getUserName();
		String globalId = appPrefs.getUserGlobalId();
		String userId = appPrefs.getUserSywId();

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("af_customer_user_id", userName);
		AppsFlyerLib.a(context,
				"af_complete_registration", properties);

		Map<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("app_name", "relayandroid");
		eventData.put("event_name",
				"Authentication");
		eventData.put("screen_name", "Sign up");
		eventData.put("login_state", "Registered");
		eventData.put("syw_id", userId);
		eventData.put("sso_id", globalId);
		// The sign_up flag separates this from trackLogin, which sends the same Authentication
		// event name with sign_in instead.
		eventData.put("sign_up", "1");

		UiUtil.logDebug("trackRegister ", " ===== userId=" + userName
				+ "sywid=" + userId + "user global id=" + globalId);
		UiUtil.logDebug("trackRegister  ",
				" eventData ===== " + eventData.toString());

		RelayApplication.getTealium().b("Authentication", eventData);
	}

	/**
	 * Uses only fixed values and reads no stored identity, so the result does not depend on prefs
	 * being filled or cleared.
	 */
	public static void trackLogout(Context context) {
		if (context == null) {
			return;
		}

		Map<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("app_name", "relayandroid");
		eventData.put("event_name", "Log out");
		eventData.put("screen_name", "Profile");
		eventData.put("login_state", "Anonymous");
		eventData.put("logout", "1");
		UiUtil.logDebug("track Log out ",
				" eventData ===== " + eventData.toString());
		RelayApplication.getTealium().b("Log out",
				eventData);
	}

	public static void trackLogin(Context context) {
		if (context == null) {
			return;
		}

		AppPrefs appPrefs = AppPrefs.getInstance(context);
		String userName = appPrefs.getUserName();
		String globalId = appPrefs.getUserGlobalId();
		String userId = appPrefs.getUserSywId();

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("af_customer_user_id", userName);
		AppsFlyerLib.a(context, "af_login", properties);

		Map<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("app_name", "relayandroid");
		eventData.put("event_name",
				"Authentication");
		eventData.put("screen_name", "Login");
		eventData.put("login_state", "Registered");

		eventData.put("syw_id", userId);
		eventData.put("sso_id", globalId);

		eventData.put("sign_in", "1");

		UiUtil.logDebug("trackLogin ", " ===== userId=" + userName + "sywid="
				+ userId + "user global id=" + globalId);
		UiUtil.logDebug("trackLogin ", " ===== eventData=" + eventData.toString());

		RelayApplication.getTealium().b("Authentication", eventData);
	}

	/**
	 * Only AppsFlyerLib is called, with the user name supplied by the caller rather than one read
	 * from prefs.
	 */
	public static void trackLoginFailure(Context context, String userName) {
		if (context == null) {
			return;
		}

		UiUtil.logDebug("trackLogin fail ", " ===== userId " + userName);
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("af_customer_user_id", userName);
		AppsFlyerLib.a(context, "Login_Failure",
				properties);
	}

	/**
	 * Identical to trackStoreVisit except for the event name, so the two entry points stay
	 * separable.
	 */
	public static void trackStoreVisitFromCarousel(Context context,
			String storeName) {
		if (context == null) {
			return;
		}

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("Store_Name", storeName);
		properties.put(
				"af_customer_user_id",
				LocalManager.getInstance().getUserID());
		AppsFlyerLib.a(context,
				"Store_Visit_From_carousel",
				properties);
	}

	public static void trackStoreVisit(Context context, String storeName) {
		if (context == null) {
			return;
		}

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("Store_Name", storeName);
		properties.put(
				"af_customer_user_id",
				LocalManager.getInstance().getUserID());

		AppsFlyerLib.a(context, "Store_Visit",
				properties);
	}

	/**
	 * The raw query is sent unmodified; a null query is put into the map as a null value.
	 */
	public static void trackSearch(Context context, String searchQuery) {
		if (context == null) {
			return;
		}

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("af_search_string", searchQuery);
		properties.put(
				"af_customer_user_id",
				LocalManager.getInstance().getUserID());

		AppsFlyerLib.a(context,
				"af_search", properties);
	}

	/**
	 * Price and quantity arrive as strings and are parsed before sending. Numeric fields go in as
	 * Double and Integer, while name and part number stay strings.
	 */
	public static void trackAddToCart(Context context, String price,
			String quantity, String itemName, String productId) {
		if (context == null) {
			return;
		}

		double productPrice = 0.0;
		int productQuantity = 0;
		// Both parses share one try. With price "12.50" and quantity "2" the map gets 12.5 and 2.
		// With quantity "two", price keeps 12.5 but quantity stays 0. With an unparseable price
		// both stay at their defaults, because the quantity parse never runs.
		try {
			productPrice = Double.parseDouble(price);
			productQuantity = Integer.parseInt(quantity);
		} catch (Exception e) {
			Log.e("AppTrackingWrapper", "error! " + e.getMessage());
		}

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("af_price", productPrice);
		properties.put("af_currency", "USD");
		properties.put("af_quantity", productQuantity);
		properties.put(
				"af_customer_user_id",
				LocalManager.getInstance().getUserID());

		properties.put("Product Name", itemName);
		properties.put("Part Number", productId);
		AppsFlyerLib.a(context,
				"af_add_to_cart", properties);

	}

	/**
	 * Sends af_content_view to AppsFlyerLib, then calls getTealium().a with the screen name and a
	 * null map.
	 */
	public static void trackScreenVisit(Context context, String screenName) {
		if (context == null) {
			return;
		}

		UiUtil.logDebug("trackScreenVisit ", " ===== screenName " + screenName);
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("Screen_Name", screenName);
		properties.put(
				"af_customer_user_id",
				LocalManager.getInstance().getUserID());
		AppsFlyerLib.a(context, "af_content_view",
				properties);

		RelayApplication.getTealium().a(screenName, null);
	}

	/**
	 * Sends a screen view hit through the Tracker, then calls trackScreenVisit, so callers should
	 * not call both methods for the same screen.
	 */
	public static void trackScreenView(Context context, String screenName) {
		if (context == null) {
			return;
		}

		if (context != null) {
			Tracker tracker = getTracker(context);
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
			trackScreenVisit(context, screenName);
		}
	}

	/**
	 * Reaches only the Tracker; no AppsFlyerLib or getTealium() call is made.
	 */
	public static void trackEvent(Context context, String category,
			String action, String label) {
		if (context != null) {
			Tracker tracker = getTracker(context);
			tracker.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setLabel(label).build());
		}
	}

	/**
	 * Retrieves a GA tracker object.
	 * 
	 * @param context
	 *            The application context.
	 * @return The tracker instance.
	 */
	private static Tracker getTracker(Context context) {
		if (context == null) {
			return null;
		}

		// Users that isDebugUser flags get the DEBUG tracker, so their hits are kept apart from
		// APP_TRACKER.
		if (isDebugUser()) {
			return ((RelayApplication) context.getApplicationContext())
					.getTracker(KmartControllor.TrackerName.DEBUG);
		} else {
			return ((RelayApplication) context.getApplicationContext())
					.getTracker(KmartControllor.TrackerName.APP_TRACKER);
		}
	}

	/**
	 * Determines whether the current user by their email is a "debug" user or
	 * not.
	 * 
	 * @return Boolean indicating whether the current user is a debug user.
	 */
	private static boolean isDebugUser() {
		String emaiId = LocalManager.getInstance().getUserID();
		if (AppUtil.isValidString(emaiId)) {
			if (emaiId.contains("debugmail.example"))
				return true;
		} else
			return false;
		return false;
	}

	/**
	 * Tracks the sort and filter events with their custom dimensions.
	 * 
	 * @param context
	 *            The current activity context.
	 * @param dimensions
	 *            The dimensions to track the event
	 */
	public static void trackSortAndFilter(Context context,
			HashMap<String, String> dimensions) {
		if (context != null) {
			Tracker tracker = getTracker(context);
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
			// Custom dimensions 1 to 5 are first filled with fixed label strings.
			eventBuilder.setCustomDimension(1, "SortType");
			eventBuilder.setCustomDimension(2, "StoreIndexNumber");
			eventBuilder.setCustomDimension(3, "Mall Name");
			eventBuilder.setCustomDimension(4, "Store Name");
			eventBuilder.setCustomDimension(5, "Search Key");
			// setAll runs after the labels, so any dimensions entry whose key matches a parameter
			// already set replaces that value in the hit.
			eventBuilder.setAll(dimensions);
			tracker.send(eventBuilder.build());
		}
	}

	/**
	 * Tracks an entered search keyword together with its suggested category.
	 * 
	 * @param context
	 *            The current activity context.
	 * @param category
	 *            The event category
	 * @param keyword
	 *            The entered keyword, sent as the event label
	 * @param suggestedCategory
	 *            The suggested category for the keyword
	 */
	public static void trackSuggestedCategory(Context context, String category,
			String keyword, String suggestedCategory) {
		if (context != null) {
			Tracker tracker = getTracker(context);

			// Custom dimension 1 carries the label, and the suggested value goes into the hit
			// under the raw key "Suggested Category".
			tracker.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction("Enter keyword").setLabel(keyword)
					.setCustomDimension(1, "Suggested Category")
					.set("Suggested Category", suggestedCategory).build());
		}
	}
	
	/**
	 * Tracking method that deliberately does nothing.
	 * 
	 * @param context Not used.
	 */
	public static void trackNoop(Context context) {
		// Deliberately left blank for no-op.
	}
}
