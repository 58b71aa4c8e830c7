/*
 * Sends Google Analytics hits for login, registration, ordering, cart, refill, transfer, pharmacy
 * locator and profile actions. Each track method returns early on a null context, then picks a
 * fixed category, action and label and passes them to sendEvent. sendEvent fetches the app tracker
 * from the KmartControllor application and attaches the signed-in user id. Labels are key=value
 * text, with several pairs joined by a pipe. getTracker only looks the tracker up, so the
 * two-argument KmartControllor.getTracker must have created APP_TRACKER before any hit is sent.
 */
package com.sylenia.pharmacy.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sylenia.pharmacy.response.SignedInUserDetails;

public class AnalyticsTracker {
	
	public static void trackLoginSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		// The label carries the caller's id verbatim, e.g. param "42" gives "RxUserID=42"; a null
		// param gives "RxUserID=null" through string concatenation.
		sendEvent(context, "RxLogin", "RxSuccess", "RxUserID="+param);
	}
	
	public static void trackLoginFailure(final Context context) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxLogin", "RxFailure", "");
	}
	 
	public static void trackRegisterSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxRegister", "RxSuccess", "RxUserID="+param);
	}
	
	public static void trackRegisterFailure(final Context context) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxRegister", "RxFailure", "");
	}

	public static void trackPlaceOrderSuccess(final Context context, final long param) {
		if (context == null) {
			return;
		}
		// The long id is appended in decimal, so 1001 gives the label "RxOrderID=1001".
		sendEvent(context, "RxPlaceOrder", "RxSuccess", "RxOrderID="+param);
	}

	public static void trackPlaceOrderFailure(final Context context, final long param) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxPlaceOrder", "RxFailure", "RxOrderID="+param);
	}

	public static void trackCartItemDelete(final Context context, final String param) {
		if (context == null) {
			return;
		}
		// Category RxCart groups delete and add-to-cart events; the deleted item's id goes in the
		// label as RxItemID.
		sendEvent(context, "RxCart", "RxDelete Item", "RxItemID="+param);
	}

	public static void trackAddToCartSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxCart", "RxAddToCart", "RxStatus=RxSuccess");
	}

	public static void trackAddToCartFailure(final Context context) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxCart", "RxAddToCart", "RxStatus=RxFailure");
	}

	public static void trackRefillSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		// The user id comes from the stored signed-in user rather than a parameter; with no stored
		// user or an empty id the label is just "RxUserID=".
		SignedInUserDetails signedInUserDetails=UiUtil.getSignedInUser(context);
		sendEvent(context, "RxRefill", "RxSuccess", "RxUserID="+(signedInUserDetails!=null && !TextUtils.isEmpty(signedInUserDetails.getUserId())?signedInUserDetails.getUserId():""));
	}

	public static void trackRefillFailure(final Context context) {
		if (context == null) {
			return;
		}
		SignedInUserDetails signedInUserDetails=UiUtil.getSignedInUser(context);
		sendEvent(context, "RxRefill", "RxFailure", "RxUserID="+(signedInUserDetails!=null && !TextUtils.isEmpty(signedInUserDetails.getUserId())?signedInUserDetails.getUserId():""));
	}

	public static void trackTransferPrescriptionSuccess(final Context context) {
		if (context == null) {
			return;
		}
		SignedInUserDetails signedInUserDetails=UiUtil.getSignedInUser(context);
		sendEvent(context, "RxTransferPrescription", "RxSuccess", "RxUserID="+(signedInUserDetails!=null && !TextUtils.isEmpty(signedInUserDetails.getUserId())?signedInUserDetails.getUserId():""));
	}

	public static void trackTransferPrescriptionFailure(final Context context) {
		if (context == null) {
			return;
		}
		SignedInUserDetails signedInUserDetails=UiUtil.getSignedInUser(context);
		sendEvent(context, "RxTransferPrescription", "RxFailure", "RxUserID="+(signedInUserDetails!=null && !TextUtils.isEmpty(signedInUserDetails.getUserId())?signedInUserDetails.getUserId():""));
	}

	public static void trackPharmacyLocatorSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		// param is appended as given, e.g. "60601" gives "RxZipCode=60601".
		sendEvent(context, "RxPharmacyLocator", "RxSuccess", "RxZipCode="+param);
	}

	public static void trackPharmacyLocatorFailure(final Context context, final String param) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxPharmacyLocator", "RxFailure", "RxZipCode="+param);
	}
	
	public static void trackAddProfileSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		// Success labels join status and id with a pipe, e.g. param "P7" gives
		// "RxStatus=RxSuccess|RxProfileId=P7"; the failure variants carry the status only.
		sendEvent(context, "RxProfile", "RxAddProfile", "RxStatus=RxSuccess|RxProfileId="+param);
	}

	public static void trackAddProfileFailure(final Context context) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxProfile", "RxAddProfile", "RxStatus=RxFailure");
	}
	
	public static void trackAddMemberSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxProfile", "RxAddMember", "RxStatus=RxSuccess|RxProfileId="+param);
	}	
	
	public static void trackAddMemberFailure(final Context context) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxProfile", "RxAddMember", "RxStatus=RxFailure");
	}	
	
	public static void trackEditProfileSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxProfile", "RxEditProfile", "RxStatus=RxSuccess|RxProfileId="+param);
	}	
	
	public static void trackAddMemberFailure2(final Context context) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxProfile", "RxAddMember", "RxStatus=RxFailure");
	}
	
	public static void trackDeleteProfileSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxProfile", "RxDeleteProfile", "RxStatus=RxSuccess|RxProfileId="+param);
	}
	
	public static void trackAddMemberFailure3(final Context context) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxProfile", "RxAddMember", "RxStatus=RxFailure");
	}	

	public static void trackOrgAffiliationSuccess(final Context context, final String param) {
		if (context == null) {
			return;
		}
		// Same pipe format as the profile events, with the id under RxOrgUser.
		sendEvent(context, "RxProfile", "RxOrgAffiliation", "RxStatus=RxSuccess|RxOrgUser="+param);
	}
	
	public static void trackOrgAffiliationSuccess2(final Context context, final String param) {
		if (context == null) {
			return;
		}
		sendEvent(context, "RxProfile", "RxOrgAffiliation", "RxStatus=RxSuccess|RxOrgUser="+param);
	}	
	
	public static void trackScreenView(final Context context, final String screenName) {
		if (context == null) {
			return;
		}
		if (context != null) {
			Tracker tracker = getTracker(context);		
			// Set screen name.
			tracker.setScreenName(screenName);
			// Send a screen view.
			HitBuilders.ScreenViewBuilder screenViewBuilder=new HitBuilders.ScreenViewBuilder();
			SignedInUserDetails signedInUserDetails=UiUtil.getSignedInUser(context);
			// Dimension 8 is set only when a signed-in user with a non-empty id is stored;
			// otherwise the hit goes out without it.
			if(signedInUserDetails!=null && !TextUtils.isEmpty(signedInUserDetails.getUserId()))
				screenViewBuilder.setCustomDimension(8,signedInUserDetails.getUserId());
			tracker.send(screenViewBuilder.build());
		}
	}
	
	/**
	 * Common sink for every track method, and callable directly; a null context sends nothing.
	 * Each call reads and parses the stored signed-in user again to attach its id as custom
	 * dimension 8, so the id reflects whatever user is stored at the moment of sending.
	 */
	public static void sendEvent(final Context context, final String category, final String action, final String label) {
		if (context != null) {
			Tracker tracker = getTracker(context);		
			// Build and send an Event.
			HitBuilders.EventBuilder eventBuilder=new HitBuilders.EventBuilder();
			SignedInUserDetails signedInUserDetails=UiUtil.getSignedInUser(context);
			if(signedInUserDetails!=null && !TextUtils.isEmpty(signedInUserDetails.getUserId()))
				eventBuilder.setCustomDimension(8,signedInUserDetails.getUserId());
				
			eventBuilder.setCategory(category).setAction(action).setLabel(label);
			tracker.send(eventBuilder.build());			
		}
	}
    
	/**
	 * Casts the application context to KmartControllor, so a different Application class would
	 * throw ClassCastException; it returns that application's cached APP_TRACKER entry, which is
	 * null if it was never created.
	 */
	private static Tracker getTracker(final Context context) {
		if(context == null) {
			return null;
		}
		KmartControllor application = (KmartControllor) context.getApplicationContext();		
		Tracker t = application.getTracker(KmartControllor.TrackerName.APP_TRACKER);
		return t;
	}
}
