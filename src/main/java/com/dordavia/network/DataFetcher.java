/*
 * Turns each screen-level request into one network call. Most methods serialize a request object
 * to JSON with a new Gson and build a URL through HelperVolley, either from a path (buildApiUri)
 * or from a path plus a parameter map (buildApiUrl). They then pass the URL, a path label as the
 * third argument, the body, the caller's listener and the response Type to a HelperVolley send
 * method. Methods return nothing, so a caller gets results only through the listener it passes in,
 * plus an error listener where one is accepted. The class keeps no state of its own but reads
 * RelayApplication.deviceId and LocalManager's stored filter prices at call time.
 */
package com.dordavia.network;

import android.content.Context;
import android.os.Build;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.ResponseGuestSession;
import com.dordavia.data_objects.request.MultiKeywordSearchRequest;
import com.dordavia.data_objects.request.RequestAddProductTolist;
import com.dordavia.data_objects.request.RequestCISActivateUser;
import com.dordavia.data_objects.request.RequestCISVerifyUser;
import com.dordavia.data_objects.request.RequestCaptchaLogin;
import com.dordavia.data_objects.request.RequestCaptchaRegistration;
import com.dordavia.data_objects.request.RequestCaptureAnswers;
import com.dordavia.data_objects.request.RequestCartReferralBonus;
import com.dordavia.data_objects.request.RequestCreatePlaylist;
import com.dordavia.data_objects.request.RequestGetCaptcha;
import com.dordavia.data_objects.request.RequestGetSuggestedKeywords;
import com.dordavia.data_objects.request.RequestNotificationUpdate;
import com.dordavia.data_objects.request.RequestNotificationView;
import com.dordavia.data_objects.request.RequestRelayUser;
import com.dordavia.data_objects.request.RequestResendOtp;
import com.dordavia.data_objects.request.RequestUpdatePlaylist;
import com.dordavia.data_objects.request.RequestUserPreference;
import com.dordavia.data_objects.response.ResponseAddProductToPlaylist;
import com.dordavia.data_objects.response.ResponseCISActivateUser;
import com.dordavia.data_objects.response.ResponseCISResendOTP;
import com.dordavia.data_objects.response.ResponseCISVerifyUser;
import com.dordavia.data_objects.response.ResponseCaptchaLogin;
import com.dordavia.data_objects.response.ResponseCaptchaRegistration;
import com.dordavia.data_objects.response.ResponseCaptureAnswers;
import com.dordavia.data_objects.response.ResponseCartReferralBonus;
import com.dordavia.data_objects.response.ResponseCreatePlaylist;
import com.dordavia.data_objects.response.ResponseGetCaptcha;
import com.dordavia.data_objects.response.ResponseGetSuggestedKeywords;
import com.dordavia.data_objects.response.ResponseGetUserDetails;
import com.dordavia.data_objects.response.ResponseMemberLocation;
import com.dordavia.data_objects.response.ResponseMultipleProductSearch;
import com.dordavia.data_objects.response.ResponseNotificationUpdate;
import com.dordavia.data_objects.response.ResponseNotificationView;
import com.dordavia.data_objects.response.ResponseOnBoardingQuestionnaire;
import com.dordavia.data_objects.response.ResponseReferralDetails;
import com.dordavia.data_objects.response.ResponseRelayUser;
import com.dordavia.data_objects.response.ResponseUpdatePlaylist;
import com.dordavia.data_objects.response.ResponseUserPreference;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchRequest;
import com.dordavia.malls.RelayApplication;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_DeleteShoppingList;
import com.dordavia.requestbody.Request_EditShoppingListName;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * This class calls Volley API methods with required path, parameters, response
 * obj class and response listener/error listener
 * 
 * 
 */
public class DataFetcher {

    /*
       * Api to call referral service to get the referral details
	 */
	@SuppressWarnings("unused")
    public static void fetchReferralDetails(Context context, Request_Basic request_Basic,
                                            Response.Listener<ResponseReferralDetails> listener, Type responseType) {
        // One slash-prefixed string serves as both the URL path and the label here, unlike several
        // methods below that write the two separately.
        String API_PATH = "/userReferral/referralDetails";
        Gson gson = new Gson();
        String requestBody = gson.toJson(request_Basic);
        String url = HelperVolley.buildApiUri(API_PATH).toString();
        HelperVolley.callApiWithJson(context, url, API_PATH,
                listener, requestBody,
                responseType);
    }

    /*
           * Api to making the referral bonus request call
         */
    @SuppressWarnings("unused")
    public static void setCartReferralBonus(Context context, RequestCartReferralBonus requestCartReferralBonus, Response.Listener<ResponseCartReferralBonus> listener, Type responseType, boolean isApply) {
        // API_PATH has no leading slash and is given unchanged to buildApiUrl as well as used as
        // the label; the request object goes out as the JSON body alongside the action parameter.
        String API_PATH = "cartReferralBonus";
        Gson gson = new Gson();
        String requestBody = gson.toJson(requestCartReferralBonus);
        String url;
        Map<String, String> params = new HashMap<String, String>();
        // isApply picks the single action parameter: true sends action=APPLY, false sends
        // action=REMOVE, so removing a bonus is the same call with the same body and isApply
        // false.
        if (isApply) {
            params.put("action", "APPLY");
        } else {
            params.put("action", "REMOVE");
        }
        url = HelperVolley.buildApiUrl(API_PATH, params).toString();
        HelperVolley.callApiWithJson(context, url, API_PATH,
                listener, requestBody,
                responseType);
    }

    /*
        Api to find if user is relay user
     */
    public static void findRelayUser(Context context, RequestRelayUser request, Response.Listener<ResponseRelayUser> listener, Type responseType) {
        String API_PATH = "/findRelayUser";
        Gson gson = new Gson();
        // Serializes the caller's request as is; under Gson's default handling a null request
        // becomes the JSON text null rather than an exception.
        String request_body = gson.toJson(request);
        String url = HelperVolley.buildApiUri(API_PATH).toString();
        HelperVolley.callApiWithJson(context, url, API_PATH, listener, request_body, responseType);
    }

    /*
       Api to Generate Guest Session Key
    */
    public static void generateGuestSessionKey(Context context, Response.Listener<ResponseGuestSession> listener, Type responseType) {
        String API_PATH = "/generateGuestSessionKey";
        // The body comes from a freshly constructed Request_Basic, so it carries only what that
        // constructor sets; the caller supplies no request data for a guest session.
        Request_Basic request_Basic = new Request_Basic();
        Gson gson = new Gson();
        String requestBody = gson.toJson(request_Basic);
        String url = HelperVolley.buildApiUri(API_PATH)
                .toString();
        // The label here is a bare literal rather than API_PATH, so changing API_PATH alone does
        // not change it.
        HelperVolley.callApiWithJson(context, url, "generateGuestSessionKey",
                listener, requestBody,
                responseType);
    }

    /*
   * Api to get captcha for user
   */
    public static void getNewCaptcha(Context context, RequestGetCaptcha requestGetCaptcha, Response.Listener<ResponseGetCaptcha> listener, HashMap headers, Type responseType)
    {
        String API_PATH = "/getNewCaptcha";
        String url;
        Gson gson = new Gson();
        String requestBody = gson.toJson(requestGetCaptcha);
        // Writes deviceId into the caller's own headers map, so the caller's map is changed and
        // any deviceId it held is replaced; a null map throws NullPointerException here before any
        // request is made.
        headers.put("deviceId", RelayApplication.deviceId);
        url = HelperVolley
                .buildApiUri(API_PATH)
                .toString();

        // Uses the header-carrying send method, handing the headers map to HelperVolley together
        // with the JSON body.
        HelperVolley.callApiWithJsonHeaders(context,headers,url,API_PATH,listener,requestBody,responseType);

    }

    /*
       * Api to authtenticate the user via Captcha login
       */
    public static void ssoLogin(Context context, RequestCaptchaLogin requestCaptcha, Response.Listener<ResponseCaptchaLogin> listener, HashMap headers, Type responseType){
        // The label lacks the slash while the URL below is built from the separate literal
        // /ssoLogin, so renaming the endpoint needs both strings changed.
        String API_PATH = "ssoLogin";
        String url;
        Gson gson = new Gson();
        String requestBody = gson.toJson(requestCaptcha);
        // Same header rule as getNewCaptcha: the caller's map gains deviceId, overwriting any
        // earlier value.
        headers.put("deviceId", RelayApplication.deviceId);
        url = HelperVolley
                .buildApiUri("/ssoLogin")
                .toString();

        HelperVolley.callApiWithJsonHeaders(context,headers,url,API_PATH,listener,requestBody,responseType);
    }

    /*
         * Api to authtenticate the user via Captcha registration
         */
    public static void ssoRegister(Context context, RequestCaptchaRegistration requestCaptchaRegistration,
                                   Response.Listener<ResponseCaptchaRegistration> listener, Type responseType) {
        // Unlike ssoLogin, no headers map is taken and no deviceId is added; the plain JSON send
        // method is used.
        String API_PATH = "ssoRegister";
        String url;
        Gson gson = new Gson();
        String requestBody = gson.toJson(requestCaptchaRegistration);
        url = HelperVolley.buildApiUri("/ssoRegister").toString();
        HelperVolley.callApiWithJson(context, url, API_PATH,
                listener, requestBody,
                responseType);
    }

	/*
     * Api to call the captureMemberLocation service to update user location
	 */
	public static void captureMemberLocation(Context context, String jsonBody,
			Response.Listener<ResponseMemberLocation> listener, Response.ErrorListener errorListener, Type responseType) {
		// No Gson step here: jsonBody must already be serialized JSON text and is sent exactly as
		// given.
		String API_PATH = "captureMemberLocation";

		String url = HelperVolley.buildApiUri("/captureMemberLocation").toString();
        // The caller's errorListener is passed through to HelperVolley together with the success
        // listener.
        HelperVolley.callApiWithJsonAndErrorListener(context, url, API_PATH, listener,
                jsonBody, responseType, errorListener);
	}

	/*
		 * Api to update notification status
		 */
	public static void updateNotification(Context context,
			RequestNotificationUpdate update_request,
			Response.Listener<ResponseNotificationUpdate> listener, Type responseType) {
		// Label and URL literal differ only by the leading slash; keep the two in step when the
		// endpoint changes.
		String API_PATH = "notificationcenter/update";
		Gson gson = new Gson();
		String requestBody = gson.toJson(update_request);

		String url = HelperVolley.buildApiUri("/notificationcenter/update").toString();
		HelperVolley.callApiWithJson(context, url, API_PATH, listener,
				requestBody, responseType);

	}

	/*
     * Api to view notification status/(marking notification as viewed from user)
	 */
	public static void viewNotification(Context context,
			RequestNotificationView view_request,
			Response.Listener<ResponseNotificationView> listener, Type responseType) {
		// Mirrors updateNotification for the view endpoint; the request object is serialized
		// whole, so every field Gson writes reaches the body.
		String API_PATH = "notificationcenter/view";
		Gson gson = new Gson();
		String requestBody = gson.toJson(view_request);

		String url = HelperVolley.buildApiUri("/notificationcenter/view").toString();
		HelperVolley.callApiWithJson(context, url, API_PATH, listener,
				requestBody, responseType);

	}

	/*
		* Api to on-board new CIS user
		*/
	public static void activateUser(Context context,
			RequestCISActivateUser activate_request,
			Response.Listener<ResponseCISActivateUser> listener, Type responseType) {
		String API_PATH = "activateUser";
		// No JSON body is sent: requestBody stays null and the email and password travel only in
		// the params map given to buildApiUrl.
		String requestBody = null;

		Map<String, String> params = new HashMap<String, String>();
		// activate_request must not be null; calling getEmail on null throws NullPointerException
		// before any network work starts.
		params.put("email", activate_request.getEmail());
		params.put("password", activate_request.getPassword());

		String url = HelperVolley.buildApiUrl(API_PATH, params).toString();

		HelperVolley.callApiWithJson(context, url, API_PATH, listener,
				requestBody, responseType);
	}

	/*
     * Api to verify OTP entered by user
	 */
	public static void verifyOtp(Context context,
			RequestCISVerifyUser verify_request,
			Response.Listener<ResponseCISVerifyUser> listener, Type responseType) {
		String API_PATH = "verifyOtp";
		String url;
		// As with activateUser, the body is null and every value goes through the params map.
		String requestBody = null;

		Map<String, String> params = new HashMap<String, String>();
		params.put("otp", verify_request.getOtp());
		params.put("guid", verify_request.getGuid());
		// Captcha values are added only when both key and text are non-null; if either is missing,
		// neither is sent and the call proceeds with just otp and guid.
		if (verify_request.getCaptchaKey() != null && verify_request.getCaptchaText() != null) {
			// Appending an empty string turns the key into its string form, e.g. a key of 42
			// becomes "42".
			params.put("captchaKey", verify_request.getCaptchaKey() + "");
			// The captcha text is sent under the parameter name response, not under a
			// captcha-named key.
			params.put("response", verify_request.getCaptchaText());
		}
		url = HelperVolley.buildApiUrl(API_PATH, params).toString();

		HelperVolley.callApiWithJson(context, url, API_PATH, listener,
				requestBody, responseType);
	}

	/*
		* Api to re-send OTP
		*/
	public static void resendOtp(Context context,
			RequestResendOtp resend_request,
			Response.Listener<ResponseCISResendOTP> listener, Type responseType) {
		String API_PATH = "resendOtp";
		String url;
		String requestBody = null;

		Map<String, String> params = new HashMap<String, String>();
		// HashMap accepts a null value, so a missing guid still produces a guid entry in the map
		// passed to buildApiUrl.
		params.put("guid", resend_request.getGuid());

		url = HelperVolley.buildApiUrl(API_PATH, params).toString();

		HelperVolley.callApiWithJson(context, url, API_PATH, listener,
				requestBody, responseType);
	}

	/*
		* Api to fetch on boarding questionnaire
		*/
	public static void fetchOnBoardingQuestionnaire(Context context,
			String localSessionKey,
			Response.Listener<ResponseOnBoardingQuestionnaire> listener, Type responseType) {
		String API_PATH = "onBoarding/getQuestionnaire";

		String url;
		Map<String, String> params = new HashMap<String, String>();
		// The session key arrives as a plain string argument rather than inside a request object.
		params.put("localSessionKey", localSessionKey);

		url = HelperVolley.buildApiUrl(API_PATH, params).toString();

		// The body argument is a literal null, so this call carries no JSON.
		HelperVolley.callApiWithJson(context, url, API_PATH, listener, null,
				responseType);

	}

	/*
     * Api to capture user on-boarding answers
	 */
	public static void captureAnswers(Context context,RequestCaptureAnswers captureAnswers,
                                    Response.Listener<ResponseCaptureAnswers> listener,
									Type responseType, Response.ErrorListener volleyErrorListener) {
		// The error listener is the last parameter here, after responseType, whereas
		// captureMemberLocation takes it before responseType; callers must match each order.
		String API_PATH = "onBoarding/captureAnswers";

		Gson gson = new Gson();
		String requestBody = gson.toJson(captureAnswers);
		String url = HelperVolley.buildApiUri("/onBoarding/captureAnswers").toString();
        HelperVolley.callApiWithJsonAndErrorListener(context, url, API_PATH, listener,
                requestBody, responseType, volleyErrorListener);

	}

	/*
     * Api to update user preference
	 */
	public static void updateUserPreference(Context context,
			RequestUserPreference userPreference,
			Response.Listener<ResponseUserPreference> listener, Type responseType) {
		// The slash-prefixed API_PATH is reused as both URL path and label.
		String API_PATH = "/userPreferences";

		Gson gson = new Gson();
		String requestBody = gson.toJson(userPreference);

		String url = HelperVolley.buildApiUri(API_PATH).toString();
		HelperVolley.callApiWithJson(context, url, API_PATH, listener,
				requestBody, responseType);
	}

	/*
       * Api to fetch multiple products for input list of keywords
	 */
	public static void searchProductsMulti(final Context context,final String[] skuIds,
                                           String mallIdsList,SearchRequest.FilterMap filters, Response.Listener<ResponseMultipleProductSearch> listener,
									 									Response.ErrorListener volleyErrorListener,final int count,  Type responseType){


		// Fixed terms and agreement version strings are stamped onto every search request after
		// construction, so changing them affects all multi-keyword searches.
		final String terms = "2.7.3";
		final String agreementVersion  ="1.1.1";
		String API_PATH="/searchProductsMulti";

		// A null filter map is replaced by an empty FilterMap, so the request always carries one.
		if(null==filters)
			filters = new SearchRequest.FilterMap();

		// Prices come from the LocalManager singleton, not from the arguments, so the currently
		// stored filter applies to every call; the int cast drops any fraction, e.g. 19.99 becomes
		// 19.0.
		double min_price = (int)LocalManager.getInstance().getSearchFilterSelectedMinPrice();
		double max_price = (int)LocalManager.getInstance().getSearchFilterSelectedMaxPrice();

		// The size argument is always 50; callers influence only count, keywords, malls and
		// filters.
		int size = 50;
		// A maximum of zero or below is replaced by 100000 before sending, e.g. a stored 0 sends
		// 100000; the minimum gets no such adjustment.
		if(max_price <= 0){
			max_price = 100000;
		}
		MultiKeywordSearchRequest searchRequest;
        // Constructor arguments go in the order keywords, count, size, min, max, mall ids,
        // filters; swapping count and size would compile silently since both are int.
        searchRequest = new MultiKeywordSearchRequest(skuIds,
				count, size,
				min_price, max_price, mallIdsList, filters);

		searchRequest.setAgreementVersion(agreementVersion);
		searchRequest.setTermsVersion(terms);

		Gson gson = new Gson();
		String requestBody = gson.toJson(searchRequest);
		String url = HelperVolley.buildApiUri(API_PATH).toString();
        HelperVolley.callApiWithJsonAndErrorListener(context, url, API_PATH, listener,
                requestBody, responseType, volleyErrorListener);

	}


	/*
   * Api to add a product to shopping list
	 */
	public static void addProductToShoppingList(Context context,
			RequestAddProductTolist addProductTolistRequest,
			Response.Listener<ResponseAddProductToPlaylist> listener,
			Type responseType, Response.ErrorListener volleyErrorListener) {
		// The version suffix is written twice, in the label and in the URL literal, so a version
		// change must update both.
		String API_PATH = "addProductToShoppingList/v3";

		Gson gson = new Gson();
		String url;
		String requestBody = gson.toJson(addProductTolistRequest);
		url = HelperVolley.buildApiUri("/addProductToShoppingList/v3").toString();
        HelperVolley.callApiWithJsonAndErrorListener(context, url, API_PATH, listener,
                requestBody, responseType, volleyErrorListener);
	}


	/*
    * Api to create a shopping list
	 */
	public static void createShoppingList(Context context,
			RequestCreatePlaylist createPlaylistRequest,
			Response.Listener<ResponseCreatePlaylist> listener,
			Type responseType, Response.ErrorListener volleyErrorListener) {
		// Same two-string pattern as addProductToShoppingList, with the v3 suffix in both label
		// and URL.
		String API_PATH = "createShoppingList/v3";

		Gson gson = new Gson();
		String requestBody = gson.toJson(createPlaylistRequest);
		String url = HelperVolley.buildApiUri("/createShoppingList/v3").toString();
        HelperVolley.callApiWithJsonAndErrorListener(context, url, API_PATH, listener,
                requestBody, responseType, volleyErrorListener);
	}


	/*
       * Api to edit shopping list name
	 */
	public static void editShoppingListName(Context context,
			Map<String, String> capturedMap,
			Request_EditShoppingListName renameShoppingList,
			Response.Listener<MessageBean> listener, Type responseType) {
		// capturedMap comes from the caller and goes unchanged to buildApiUrl, while the rename
		// request travels separately as the JSON body.
		String API_PATH = "editShoppingListName/v1";

		Gson gson = new Gson();
		String requestBody = gson.toJson(renameShoppingList);
		String url;

		// Here the slash-prefixed literal, not API_PATH, is given to buildApiUrl, whereas
		// activateUser and others pass their slashless API_PATH to the same method.
		url = HelperVolley.buildApiUrl("/editShoppingListName/v1", capturedMap).toString();
		HelperVolley.callApiWithJson(context, url, API_PATH, listener,
				requestBody, responseType);
	}

	/*
    * Get User Info to be used in the app.
     */
	public static void getUserDetails(Context context, String localSessionKey,
			Response.Listener<ResponseGetUserDetails> listener, Type responseType) {
		// This API_PATH is passed straight to buildApiUrl, so it names the endpoint path as well
		// as serving no other role.
		String API_PATH = "getUserSYWRInfo";
        String url;
		Map<String, String> params = new HashMap<String, String>();
		params.put("localSessionKey", localSessionKey);
		// Device model and OS release are read from android.os.Build at call time; deviceId comes
		// from RelayApplication as currently stored.
		params.put("deviceModel", Build.MODEL);
		params.put("deviceOsVersion", Build.VERSION.RELEASE);
		params.put("deviceId", RelayApplication.deviceId);

		Timber.d("requesting user details");
		url = HelperVolley.buildApiUrl(API_PATH, params).toString();
		// Unlike every other method here, this one uses sendGetRequest with no body and no path
		// label; only the URL, listener and response type are given.
		HelperVolley.sendGetRequest(context, listener, url, responseType);
	}

	/*
       * Api to delete shopping list name
	 */

	public static void deleteShoppingList(Context context,
			Map<String, String> capturedMap,
			Request_DeleteShoppingList deleteShoppingList,
			Response.Listener<MessageBean> listener, Type responseType) {
		String url;
		String API_PATH = "deleteShoppingList/v1";

		Gson gson = new Gson();
		String requestBody = gson.toJson(deleteShoppingList);

		// Like editShoppingListName, the caller's capturedMap is the map handed to buildApiUrl and
		// the delete request is the JSON body.
		url = HelperVolley.buildApiUrl("/deleteShoppingList/v1", capturedMap).toString();
		HelperVolley.callApiWithJson(context, url, API_PATH, listener,
				requestBody, responseType);
	}

	/*
		* Api to update shopping list
	 */

	public static void updateShoppingList(Context context,
			RequestUpdatePlaylist updatePlaylist,
			Response.Listener<ResponseUpdatePlaylist> listener, Type responseType,
			Response.ErrorListener volleyErrorListener) {

		// The label lacks the slash of the URL literal; the error listener is forwarded along with
		// the body.
		String API_PATH = "updateShoppingList";

		Gson gson = new Gson();
		String requestBody = gson.toJson(updatePlaylist);
		String url = HelperVolley.buildApiUri("/updateShoppingList").toString();
        HelperVolley.callApiWithJsonAndErrorListener(context, url, API_PATH, listener,
                requestBody, responseType, volleyErrorListener);
	}

	/*
    * Api to getSuggestedKeywords based on list name
     */

	public static void getSuggestedKeywords(Context context,
			RequestGetSuggestedKeywords getSuggestedKeywords,
			Response.Listener<ResponseGetSuggestedKeywords> listener, Type responseType) {
		String API_PATH = "getShoppingListSuggestedKeywords";

		Gson gson = new Gson();
		String requestBody = gson.toJson(getSuggestedKeywords);
		String url = HelperVolley.buildApiUri("/getShoppingListSuggestedKeywords").toString();
        // No error listener is accepted here, so only the success listener is forwarded.
        HelperVolley.callApiWithJson(context, url, API_PATH, listener,
                requestBody, responseType);
	}
}
