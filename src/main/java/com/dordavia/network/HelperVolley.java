/*
 * Builds, tags and queues Volley requests to the app's REST service, and turns their failures into
 * login redirects or toasts. Endpoint helpers serialize a request object with Gson, get the URL
 * from buildApiUri and pass it to callApiWithJson or one of its variants. Those wrap the call in a
 * GsonRequest or StringRequest that adds the session key as a header and a cookie, tag it with the
 * calling activity's name or an exempt tag, and add it to the RelayApplication queue. Failures go
 * to handleError through the static context field. cancelRequestsForContext later uses the tags to
 * drop a screen's pending requests.
 */
package com.dordavia.network;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordavia.data_objects.ForgotPassword;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.UserRegistration;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.RegisterActivity;
import com.dordavia.malls.RelayApplication;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.requestbody.Request_GetBuyerPref;
import com.dordavia.requestbody.Request_UserRegister;
import com.dordavia.requestbody.Request_WalletPlaceOrder;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.UserPreference;
import com.dordavia.wallet.data_objects.WalletSinglePlaceOrderGson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HelperVolley<T> {


    /**
     * Shared by every error listener. Each createErrorListener call sets it, for callers that use
     * handleError directly, and a listener sets it to the context of its own request before
     * handleError runs.
     */
    private static Context appContext;

    /**
     * The returned listener sends every failure to handleError, with the static context set to
     * the given context for that call.
     */
    public static Response.ErrorListener createErrorListener(final Context context) {
        appContext = context;
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                appContext = context;
                handleError(error);
            }
        };
    }

    /**
     * Clears the busy flags and the progress dialog before looking at the error kind, so the UI is
     * released for every failure. A NoConnectionError whose whole message equals the quoted
     * IOException text, compared without case, opens login. Any other NoConnectionError, including
     * one with an invalid message, shows the offline toast and returns early. For other errors
     * only an HTTP 401 acts, by opening login. The context used is whatever appContext last held.
     */
    public static void handleError(VolleyError error) {
        error.printStackTrace();

        UiUtil.setCisBusy(appContext, false);
        UiUtil.dismissProgress();
        UiUtil.setBusy(appContext, false);
        if (error instanceof NoConnectionError) {
            if (AppUtil.isValidString(error.getMessage())) {
                if (error.getMessage().equalsIgnoreCase("java.io.IOException: No authentication challenges found")) {
                    AddFragments.launchLogin(appContext, error.getMessage());
                } else {
                    Toast.makeText(appContext, "No Connection present, Please retry after connection is up ",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(appContext, "No Connection present, Please retry after connection is up ",
                        Toast.LENGTH_SHORT).show();
            }
            // Returning here keeps a connection failure from also reaching the status-code switch
            // below.
            return;
        }

        // networkResponse is null when no HTTP response arrived, so only errors that carry a
        // status code reach the switch. Every code other than 401 leaves the user where they are.
        if (error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case 401:
                    AddFragments.launchLogin(appContext, error.getMessage());
                    AppUtil.isValidString(error.getMessage());
                    break;
                default:
                    break;
            }
        }
        UiUtil.dismissProgress();
    }

    /**
     * Uses the same classification as handleError, but reports against the given context and
     * leaves the static field alone. It does not touch the busy flags or the progress dialog. With
     * a null context it returns before anything, so the stack trace is not even printed.
     */
    public static void handleErrorInContext(VolleyError error, Context context) {
        if (context == null) {
            return;
        }
        error.printStackTrace();
        if (error instanceof NoConnectionError) {
            if (AppUtil.isValidString(error.getMessage())) {
                if (error.getMessage().equalsIgnoreCase("java.io.IOException: No authentication challenges found")) {
                    AddFragments.launchLogin(context, error.getMessage());
                } else {
                    Toast.makeText(context, "No Connection present, Please retry after connection is up ",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "No Connection present, Please retry after connection is up ",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case 401:
                    AddFragments.launchLogin(context, error.getMessage());
                    AppUtil.isValidString(error.getMessage());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The port read from Constants.unsetValue picks the constructor. With -1 it builds an https
     * URI from Constants.localHost, with path servicePath plus restCallPath and no port. With any
     * other value it uses Constants.protocol and passes that port. A URISyntaxException is printed
     * and null is returned. The callers in this class call toString on the result straight away.
     */
    public static URI buildApiUri(String restCallPath) {
        int port = Constants.unsetValue;
        URI uri = null;

        try {
            if (port == -1) {
                uri = new URI("https", Constants.localHost, Constants.servicePath + restCallPath, null);
            } else {
                uri = new URI(Constants.protocol, null, Constants.localHost, Constants.unsetValue, Constants.servicePath
                        + restCallPath, null, null);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static String buildApiUrl(String restCallPath, Map<String, String> params) {
        int port = Constants.unsetValue;
        Uri.Builder builder = new Uri.Builder();
        String authority = Constants.localHost;
        String url = "";
        try {
            if (port != -1) {
                builder.scheme("http");
                authority = authority + ":" + port;
            } else {
                builder.scheme("https");
            }
            builder.encodedAuthority(authority).appendPath("SYWRelayServices").appendEncodedPath(restCallPath);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * value is sent unchanged as the JSON body. No progress dialog is shown, but because
     * "forgotPassword" is not exempt, callApiWithJson still marks the screen busy and tags the
     * request with the activity name.
     */
    public static void requestForgotPassword(Context context, String value,
                                             Response.Listener<ForgotPassword> responseListener) {
        URI uri = buildApiUri("/forgotPassword");
        String unformatted = uri.toString();
        callApiWithJson(context, unformatted, "forgotPassword", responseListener, value, ForgotPassword.class);
    }

    /**
     * The progress dialog opens before sending. handleError dismisses it on failure, and on
     * success closing it is left to responseListener.
     */
    public static void placeWalletOrder(Context context, Request_WalletPlaceOrder walletPlaceOrder,
                                        Response.Listener<WalletSinglePlaceOrderGson> responseListener) {
        UiUtil.showProgress(context, "", "Placing order please wait...");
        Gson gson = new Gson();
        String value = gson.toJson(walletPlaceOrder);
        URI uri = buildApiUri("/wallet/placeWalletOrder");
        String unformatted = uri.toString();
        callApiWithJson(context, unformatted, "wallet/placeWalletOrder", responseListener, value, WalletSinglePlaceOrderGson.class);
    }


    /**
     * "userRegister" is one of the names shouldCancelRequest excludes, so this call marks the
     * screen busy but does not change LocalManager's current API.
     */
    public static void registerUser(Context context, Request_UserRegister request_userRegister,
                                    Response.Listener<UserRegistration> responseListener) {

        UiUtil.showProgress(context, "", "Please wait...");
        Gson gson = new Gson();
        String value = gson.toJson(request_userRegister);
        URI uri = HelperVolley.buildApiUri("/userRegister");
        String unformatted = uri.toString();
        callApiWithJson(context, unformatted, "userRegister", responseListener, value, UserRegistration.class);
    }


    /**
     * The checks are separate ifs, so if a context matched more than one type, the last match
     * would win. Any other context, such as the application context, gives null.
     * cancelRequestsForContext then cancels only untagged requests.
     */
    private static String getActivityName(Context context) {
        String name = null;
        if (context instanceof TabPagerSetupActivity) {
            name = "TabPagerSetupActivity";
        }
        if (context instanceof NoDrawerActivity) {
            name = "NoDrawerActivity";
        }

        if (context instanceof RegisterActivity) {
            name = "RegisterActivity";
        }
        return name;
    }


    public static void getBuyerPref(Context context, List<NameValuePair> params,
                                    Response.Listener<ArrayList<UserPreference>> response) {


        // The anonymous TypeToken subclass keeps the generic argument, so Gson can turn a JSON
        // array into ArrayList<UserPreference> and not a list of maps.
        java.lang.reflect.Type returnStatusESB = new TypeToken<ArrayList<UserPreference>>() {
        }.getType();

        // The body is a freshly built Request_GetBuyerPref, serialized with its default field
        // values.
        Request_GetBuyerPref request_buyerPref = new Request_GetBuyerPref();
        Gson gson = new Gson();
        String value = gson.toJson(request_buyerPref);
        URI uri = HelperVolley.buildApiUri("/getBuyerPref");
        String unformatted = uri.toString();
        callApiWithJson(context, unformatted, "getBuyerPref", response, value, returnStatusESB);
    }


    /**
     * request must already be JSON text, because it goes out as the body unchanged.
     */
    public static void loadWalletCredit(Context context, String request,
                                        Response.Listener<JsonObjectResponse> response) {
        URI uri = HelperVolley.buildApiUri("/wallet/loadWalletCredit");
        String unformatted = uri.toString();
        callApiWithJson(context, unformatted, "wallet/loadWalletCredit", response, request, JsonObjectResponse.class);
    }

    /**
     * The filter runs once for each queued request. It cancels untagged requests and requests
     * whose tag equals this context's activity name, ignoring case. It keeps "DontCancel" and
     * every other tag. Tags must be Strings or the cast throws. For example, from NoDrawerActivity
     * it cancels tags "NoDrawerActivity" and null, and keeps "TabPagerSetupActivity".
     */
    public static void cancelRequestsForContext(final Context context) {
        ((RelayApplication) context.getApplicationContext()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
             @Override
             public boolean apply(Request<?> request) {
                 String name = getActivityName(context);
                 if (request.getTag() == null) {
                     return true;
                 }
                 else if (((String) request.getTag()).equalsIgnoreCase("DontCancel")) {
                     return false;
                 }
                 else if (((String) request.getTag()).equalsIgnoreCase(name)) {
                     return true;
                 }
                 return false;
             }

         });

    }

    /**
     * With a null context it only logs and returns, so neither listener is ever called. Otherwise
     * it builds a JSON request whose headers are computed when Volley sends it, so they carry the
     * session key current at that moment. It then decides the tag and busy state from API and
     * queues the request. The context's application must be a RelayApplication.
     */
    public static <T> void callApiWithJson(final Context context, String url, final String API,
                                           Response.Listener<T> responseListener, final String body, java.lang.reflect.Type clazz) {

        UiUtil.logDebug("HelperVolley:CallApiWithJson", body);
        UiUtil.logDebug("HelperVolley:url", url);
        UiUtil.logDebug("HelperVolley:API", API);
        if (context == null) {
            UiUtil.logDebug("HelperVolley:Context", "null");
            return;
        }

        // Failures go through createErrorListener, which reports them against this context.
        GsonRequest gsonObjectRequest = new GsonRequest<T>(classifyApiCode(69),
                url,
                clazz, null,
                responseListener,
                createErrorListener(context)) {


            @Override
            public String getBodyContentType() {
                // getParamsEncoding is Volley's body encoding, UTF-8 unless overridden, giving
                // "application/json; charset=UTF-8". The same encoding is used for the body bytes
                // below.
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    if (body != null) {
                        // A null body makes getBody return null, and Volley then sends the request
                        // with no body.
                        return body == null ? null : body.getBytes(getParamsEncoding());
                    }
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }
                return null;
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                // Volley's default getHeaders returns an immutable empty map, so it is swapped for
                // a HashMap before any put.
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                String key = "";
                // An invalid session key is sent as an empty string, so the header and the cookie
                // are always present.
                if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
                    key = LocalManager.getInstance().getLocalSessionKey();
                }
                headers.put("localSessionKey", key);
                // buildHeaders is merged last, so its Cookie, Referer, Accept and User-agent
                // values replace any same-named headers from super. Referer is the request's own
                // URL.
                HashMap headerMap = buildHeaders(getUrl(), key);
                headers.putAll(headerMap);
                UiUtil.logDebug("HelperVolley:headers", headers.keySet().toString());
                return headers;

            }


        };
        RequestQueue queue = ((RelayApplication) context.getApplicationContext()).getRequestQueue();
        // Requests tagged "DontCancel" survive cancelRequestsForContext.
        String tag = getActivityName(context);
        // API names are compared whole and without case, and a leading slash must match too. A
        // listed name such as "getAllMallShops" gets the exempt tag and neither sets the busy flag
        // nor records a current API. Every other name is tagged with the activity name.
        if (API.equalsIgnoreCase("getAllMallShops") || API.equalsIgnoreCase("onBoarding/getQuestionnaire") ||
                API.equalsIgnoreCase("/userPreferences")||API.equalsIgnoreCase("/getNewCaptcha")|| API
                .equalsIgnoreCase("searchSortPreference") || API
                .equalsIgnoreCase("/relay/push/updateUserPushPreference/v1") ||
                API.equalsIgnoreCase("/saveChatMessage") || API.equalsIgnoreCase("/sendChatRequest")) {
            tag = "DontCancel";
        } else {
            // Names that shouldCancelRequest excludes still set the busy flag, but they leave
            // LocalManager's recorded current API unchanged.
            if (shouldCancelRequest(API)) {
                LocalManager.getInstance().setCurrentApi(API);
            }
            UiUtil.setBusy(context, true);

        }

        gsonObjectRequest.setTag(tag);
        queue.add(gsonObjectRequest);
    }


    /**
     * Works as callApiWithJson, with three differences. extraHeaders are merged after
     * localSessionKey but before buildHeaders, so they can replace the session header but not
     * Cookie, Referer, Accept or User-agent. body must not be null, because getBody calls getBytes
     * on it directly. "getAllMallShops" is not in this exempt list, so it is tagged with the
     * activity name.
     */
    public static <T> void callApiWithJsonHeaders(final Context context, final HashMap<String, String> extraHeaders,
                                                  String url, final String API,
                                                  Response.Listener<T> responseListener, final String body, java.lang.reflect.Type clazz) {

        UiUtil.logDebug("HelperVolley:CallApiWithJson", body);
        if (context == null) {
            UiUtil.logDebug("HelperVolley:Context", "null");
            return;
        }

        GsonRequest gsonObjectRequest = new GsonRequest<T>(classifyApiCode(69),
                url,
                clazz, null,
                responseListener,
                createErrorListener(context)) {


            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return body.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                String key = "";
                if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
                    key = LocalManager.getInstance().getLocalSessionKey();
                }
                headers.put("localSessionKey", key);
                // extraHeaders must be non-null, because putAll would throw on null when Volley
                // asks for the headers.
                headers.putAll(extraHeaders);
                HashMap headerMap = buildHeaders(getUrl(), key);
                headers.putAll(headerMap);
                UiUtil.logDebug(this.getClass().getSimpleName(), headers.keySet() + "");
                return headers;

            }


        };
        RequestQueue queue = ((RelayApplication) context.getApplicationContext()).getRequestQueue();
        // Requests tagged "DontCancel" survive cancelRequestsForContext.
        String tag = getActivityName(context);
        if (API.equalsIgnoreCase("onBoarding/getQuestionnaire") ||
                API.equalsIgnoreCase("/userPreferences")||API.equalsIgnoreCase("/getNewCaptcha")|| API
                .equalsIgnoreCase("searchSortPreference") || API
                .equalsIgnoreCase("/relay/push/updateUserPushPreference/v1") ||
                API.equalsIgnoreCase("/saveChatMessage") || API.equalsIgnoreCase("/sendChatRequest")) {
            tag = "DontCancel";
        } else {
            if (shouldCancelRequest(API)) {
                LocalManager.getInstance().setCurrentApi(API);
            }
            UiUtil.setBusy(context, true);
        }
        gsonObjectRequest.setTag(tag);
        queue.add(gsonObjectRequest);
    }


    /**
     * The caller's errorListener replaces createErrorListener, so handleError does not run and the
     * busy flags and progress dialog are not cleared for this request unless that listener does
     * it. Only four API names are exempt here.
     */
    public static <T> void callApiWithJsonAndErrorListener(final Context context, String url, final String API,
                                                           Response.Listener<T> responseListener, final String body, java.lang.reflect.Type clazz,
                                                           Response.ErrorListener errorListener) {

        UiUtil.logDebug("HelperVolley:CallApiWithJson", body);
        if (context == null) {
            UiUtil.logDebug("HelperVolley:Context", "null");
            return;
        }

        GsonRequest gsonObjectRequest = new GsonRequest<T>(classifyApiCode(69),
                url,
                clazz, null,
                responseListener,
                errorListener) {


            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    if (body != null) {
                        return body == null ? null : body.getBytes(getParamsEncoding());
                    }
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }
                return null;
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                String key = "";
                if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
                    key = LocalManager.getInstance().getLocalSessionKey();
                }
                headers.put("localSessionKey", key);
                HashMap headerMap = buildHeaders(getUrl(), key);
                headers.putAll(headerMap);
                return headers;
            }


        };
        RequestQueue queue = ((RelayApplication) context.getApplicationContext()).getRequestQueue();
        String tag = getActivityName(context);
        if (API.equalsIgnoreCase("searchSortPreference") || API
                .equalsIgnoreCase("/relay/push/updateUserPushPreference/v1") ||
                API.equalsIgnoreCase("/saveChatMessage") || API.equalsIgnoreCase("/sendChatRequest")) {
            // The four exempt names get the tag "DontCancell" and no busy flag.
            // cancelRequestsForContext keeps such a request because that tag equals no activity
            // name.
            tag = "DontCancell";
        } else {
            if (shouldCancelRequest(API)) {
                LocalManager.getInstance().setCurrentApi(API);
            }
            UiUtil.setBusy(context, true);
        }
        gsonObjectRequest.setTag(tag);
        queue.add(gsonObjectRequest);
    }

    /**
     * The three-argument StringRequest constructor sends a GET and delivers the raw response text
     * to responseListener, with no Gson parsing. Headers, tagging and the busy flag follow
     * callApiWithJsonAndErrorListener.
     */
    public static <T> void callApiWithString(final Context context, String url, final String API,
                                             Response.Listener<String> responseListener, java.lang.reflect.Type clazz,
                                             Response.ErrorListener errorListener) {
        if (context == null) {
            UiUtil.logDebug("HelperVolley:Context", "null");
            return;
        }
        Request stringRequest = new StringRequest(url, responseListener, errorListener) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                String key = "";
                if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
                    key = LocalManager.getInstance().getLocalSessionKey();
                }
                headers.put("localSessionKey", key);
                HashMap headerMap = buildHeaders(getUrl(), key);
                headers.putAll(headerMap);
                return headers;
            }
        };
        RequestQueue queue = ((RelayApplication) context.getApplicationContext()).getRequestQueue();
        String tag = getActivityName(context);
        if (API.equalsIgnoreCase("searchSortPreference") || API
                .equalsIgnoreCase("/relay/push/updateUserPushPreference/v1") ||
                API.equalsIgnoreCase("/saveChatMessage") || API.equalsIgnoreCase("/sendChatRequest")) {
            tag = "DontCancell";
        } else {
            if (shouldCancelRequest(API)) {
                LocalManager.getInstance().setCurrentApi(API);
            }
            UiUtil.setBusy(context, true);
        }

        stringRequest.setTag(tag);
        queue.add(stringRequest);
    }

    /**
     * A switch on a String compares exactly and with case, unlike the equalsIgnoreCase checks in
     * the callers, and a null API throws. The eight listed names give false and every other name
     * gives true. For example, "userRegister" gives false and "forgotPassword" gives true.
     */
    private static boolean shouldCancelRequest(String API) {
        boolean returner = false;
        switch (API) {
            case "customerLogin":
                break;
            case "userRegister":
                break;
            case "relay/push/updatePushToken/v1":
                break;
            case "getNumberOfItemsInTryBag":
                break;
            case "getNumberOfItemsInCart":
                break;
            case "ssoRegister":
                break;
            case "ssoLogout":
                break;
            case "ssoLogin":
                break;
            default:
                returner = true;
        }
        return returner;
    }

    /**
     * Unlike the other helpers, this one has no null-context check and tags only URLs containing
     * "getUserSYWRInfo". Every other request it sends stays untagged, so any call to
     * cancelRequestsForContext cancels it. The busy flag is set after the request is queued.
     */
    public static <T> void sendGetRequest(final Context context,
                                          Response.Listener<T> responseListener,
                                          String url, java.lang.reflect.Type clazz) {

        GsonRequest gsonObjectRequest = new GsonRequest<T>(Request.Method.GET,
                url,
                clazz, null,
                responseListener,
                createErrorListener(context)) {


            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                String key = "";
                if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
                    key = LocalManager.getInstance().getLocalSessionKey();
                }
                headers.put("localSessionKey", key);
                HashMap headerMap = buildHeaders(getUrl(), key);
                headers.putAll(headerMap);

                return headers;
            }


        };
        // contains matches the text anywhere in the URL, including the query string.
        if (url.contains("getUserSYWRInfo")) {
            gsonObjectRequest.setTag("DontCancel");
        }
        RequestQueue queue = ((RelayApplication) context.getApplicationContext()).getRequestQueue();
        queue.add(gsonObjectRequest);
        UiUtil.setBusy(context, true);
    }

    /**
     * With an empty session key the cookie is "localSessionKey=". The "" + referer concatenation
     * turns a null URL into the text "null".
     */
    private static HashMap buildHeaders(String referer, String sessionKey) {
        HashMap headerMap = new HashMap();
        headerMap.put("Cookie", "localSessionKey=" + sessionKey);
        headerMap.put("Referer", "" + referer);
        headerMap.put("Accept", "application/json");
        headerMap.put("User-agent", "AndroidRelay");
        return headerMap;
    }

    /**
     * Maps an api code to the HTTP method used for it.
     */
    public static int classifyApiCode(int api) {
        // The seven listed codes give GET and every other code gives POST. For example, 69, the
        // code used by the JSON helpers, gives POST.
        switch (api) {
            case 28:
            case 65:
            case 71:
            case 75:
            case 83:
            case 84:
            case 87:
                return Request.Method.GET;
            default:
                return Request.Method.POST;
        }
    }


}
