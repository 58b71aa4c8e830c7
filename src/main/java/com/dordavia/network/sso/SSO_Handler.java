/*
 * Keeps this app's single sign-on state in step with other apps by comparing a locally stored SSO
 * key with a global one shared through broadcasts. handleSso starts a login when the global key is
 * valid and differs from the local one, or a logout when it is not valid; both send a request
 * through DataFetcher.ssoLogin and handle the reply in a listener. The static loginInProgress flag
 * is set before a request and cleared in the listener, so handleSso does nothing while one is
 * pending.
 */
package com.dordavia.network.sso;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Login;
import com.dordavia.data_objects.User;
import com.dordavia.data_objects.request.RequestCaptchaLogin;
import com.dordavia.data_objects.response.ResponseCaptchaLogin;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.DataFetcher;
import com.dordavia.notification.RegisterGCM;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayTokenizer;
import com.dordavia.util.UiUtil;

import java.util.HashMap;
import java.util.Random;

/**
 * Class to handles SSO Logins
 */
public class SSO_Handler {

    /**
     * Name this app puts in APP_NAME of its broadcasts; SSO_Receiver ignores broadcasts carrying
     * it, in any letter case.
     */
    public static String appName = "RELAY";

    /**
     * Shared by every caller; true from the moment ssoLogin or ssoLogOut starts until a listener
     * sees the reply.
     */
    public static boolean loginInProgress = false;


    private SSO_Handler() {
    }

    /**
     * Announces a key to other apps; the key is suffixed by generateSsoKey first, so repeated
     * broadcasts of one key usually differ.
     */
    public static void broadcastSsoKey(Context context, String ssoKey) {
        Intent intent = new Intent();
        intent.setAction("com.dordavia.sso_login");
        intent.putExtra("SSO_KEY", generateSsoKey(ssoKey));
        intent.putExtra("APP_NAME", appName);
        context.sendBroadcast(intent);
    }

    // appends a random five digit number to the key
    private static String generateSsoKey(String str) {
        // An invalid key is sent as an empty string with no suffix.
        if (AppUtil.isValidString(str)) {
            // Seeded with the current time, so two calls in the same millisecond produce the same
            // suffix.
            Random rand = new Random(System.currentTimeMillis());
            int min = 1;
            int max = 9;
            // nextInt(9) gives 0 to 8, so the lead digit is 1 to 9 and never 0, which keeps the
            // suffix exactly five digits.
            int result = rand.nextInt(max) + min;
            int result2 = rand.nextInt(10000);
            // Example: result 3 and result2 42 give 30042, and key abc becomes abc30042; the range
            // is 10000 to 99999.
            int finalResult = result * 10000 + result2;
            UiUtil.logDebug("SSO_Handler", "sso key generated with random number " + finalResult);
            return str + finalResult;
        } else
            return "";
    }

    // strips the five digit suffix added by generateSsoKey
    public static String extractSsoKey(String str) {
        if (AppUtil.isValidString(str)) {
            int strLength = str.length();
            // Exactly five characters are removed, matching generateSsoKey: abc30042 gives abc,
            // and a value of five characters or fewer gives an empty key.
            if (strLength > 5)
                return str.substring(0, strLength - 5);
            else
                return "";
        } else
            return "";
    }

    /**
     * Keys equal apart from letter case count as the same and cause no request; when they differ,
     * a valid global key triggers a login, otherwise a logout.
     */
    public static void handleSso(Context context) {
        UiUtil.logDebug("SSO_Handler", "========== handleSSo()");
        if (!loginInProgress) {
            String localKey = AppPrefs.getInstance(context).getLocalSsoKey();
            String globalKey = AppPrefs.getInstance(context).getGlobalSsoKey();
            UiUtil.logDebug("SSO_Handler", "========== comparing localSSO and globalSSO");
            if (!localKey.equalsIgnoreCase(globalKey)) {
                if (AppUtil.isValidString(globalKey))
                    ssoLogin(context, globalKey);
                else
                    ssoLogOut(context);
            }
        }
    }

    private static void ssoLogin(Context context, String ssoKey) {
        // Set before the request so a second handleSso call cannot start another one while this
        // reply is pending.
        loginInProgress = true;
        UiUtil.logDebug("SSOHandler", "============================ ssoLogin");
        performSsoLogin(context, ssoKey);
    }

    private static void performSsoLogin(Context context, String ssoKey) {
        String TAG = SSO_Handler.class.getSimpleName();
        RequestCaptchaLogin loginRequest;
        loginRequest = new RequestCaptchaLogin("", "", ssoKey, null);
        String deviceId = RelayTokenizer.getDeviceId(context);
        UiUtil.logDebug(TAG, "device id : " + deviceId);
        RelayTokenizer relayTokenizer = new RelayTokenizer(null);
        // The device id is turned into token parameters sent alongside the request.
        relayTokenizer.buildToken(deviceId, 2);
        HashMap<String, String> params = relayTokenizer.getParams();
        DataFetcher.ssoLogin(context,
                loginRequest,
                createLoginListener(context),
                params,
                ResponseCaptchaLogin.class);


    }

    private static Response.Listener<ResponseCaptchaLogin> createLoginListener(final Context context) {
        return new Response.Listener<ResponseCaptchaLogin>() {
            @Override
            public void onResponse(ResponseCaptchaLogin response) {
                handleLoginResponse(response);
            }

            public void handleLoginResponse(ResponseCaptchaLogin response) {
                // Cleared first, before the context check, so a reply that cannot reach the UI
                // still lets later handleSso calls run.
                loginInProgress = false;
                if (context == null)
                    return;
                UiUtil.dismissProgress();
                UiUtil.setBusy(context, false);
                UiUtil.logDebug("SSOHandler", "============================ sso login response received ");
                // A response code of 0 marks success; any other code with a non-null response
                // clears the stored user below, and a null response only dismisses the progress
                // UI.
                if (response != null && response.getLoginResponseCode() == 0) {
                    if (response.getUser() != null) {
                        // Rebroadcasts the server's key for this user, so other apps get it with a
                        // fresh suffix.
                        broadcastSsoKey(context, response.getUser().getSsoKey());

                        // Read before saveUser overwrites it, to tell whether the same user was
                        // already signed in.
                        String currentUser = AppPrefs.getInstance(context).getUserName();
                        AppPrefs.getInstance(context).saveUser(response.getUser(), "");
                        AppPrefs.getInstance(context).setBusinessUser(response.isBusinessUser());
                        // Same user as before: the saved data is refreshed but completeLogin is
                        // skipped; a different or absent previous user goes through completeLogin.
                        if (AppUtil.isValidString(currentUser) && response.getUser().getUserId().equalsIgnoreCase(currentUser))
                            return;
                        else
                            completeLogin(context, response);
                    }
                } else {

                    if (response != null) {
                        // login failed: clear the user data
                        User user = response.getUser();
                        if (user == null)
                            user = new User();
                        user.setSsoKey("");
                        user.setEmail("");
                        user.setUserId("");
                        user.setLocalSessionKey("");
                        user.setFirstName("");
                        user.setLastName("");
                        user.setPhone("");
                        // Copies the blank values into LocalManager so the in-memory session key
                        // and names match the cleared user.
                        LocalManager.getInstance().setLocalSessionKey(user.getLocalSessionKey());
                        LocalManager.getInstance().setEmail(user.getEmail());
                        LocalManager.getInstance().setUserName(user.getUserId());
                        LocalManager.getInstance().setUserID(user.getUserId());
                        LocalManager.getInstance().setUserFirstName(user.getFirstName());
                        LocalManager.getInstance().setUserLastName(user.getLastName());
                        // A listening SSO_Receiver stores this as its global key, and
                        // extractSsoKey turns it into an empty string whether or not a suffix was
                        // added.
                        broadcastSsoKey(context, "");
                        AppPrefs.getInstance(context).saveUser(user, "");
                        AddFragments.refreshUserState(context);
                    }


                }
            }
        };
    }

    /**
     * Finishing steps for a newly signed-in user: register with GCM, save the user again, refresh
     * user-dependent fragments and drop the cached chat service.
     */
    private static void completeLogin(Context context, Login response) {
        RegisterGCM gcm = new RegisterGCM(context);
        gcm.register(false);
        AppPrefs.getInstance(context).saveUser(response.getUser(), "");
        AddFragments.refreshUserState(context);
        RunnerChatService.clearInstance();
    }

    /**
     * Marks a request in progress and sends the SSO login request with an empty key, which is how
     * logout is requested here.
     */
    private static void ssoLogOut(Context context) {
        UiUtil.logDebug("SSO_Handler", "========== ssoLogOut ");
        loginInProgress = true;
        performSsoLogout(context, "");
    }

    private static void performSsoLogout(Context context, String ssoKey) {
        String TAG = SSO_Handler.class.getSimpleName();
        RequestCaptchaLogin loginRequest;
        loginRequest = new RequestCaptchaLogin("", "", ssoKey, null);
        String deviceId = RelayTokenizer.getDeviceId(context);
        UiUtil.logDebug(TAG, "device id : " + deviceId);
        RelayTokenizer relayTokenizer = new RelayTokenizer(null);
        relayTokenizer.buildToken(deviceId, 2);
        HashMap<String, String> params = relayTokenizer.getParams();
        DataFetcher.ssoLogin(context,
                loginRequest,
                createLogoutListener(context),
                params,
                ResponseCaptchaLogin.class);

    }

    private static Response.Listener<ResponseCaptchaLogin> createLogoutListener(final Context context) {
        return new Response.Listener<ResponseCaptchaLogin>() {
            @Override
            public void onResponse(ResponseCaptchaLogin response) {
                handleLogoutResponse(response);
            }

            public void handleLogoutResponse(ResponseCaptchaLogin response) {
                // Runs before the context check, so the chat service is dropped even when the
                // listener cannot reach the UI.
                RunnerChatService.clearInstance();
                loginInProgress = false;
                if (context == null)
                    return;
                UiUtil.dismissProgress();
                UiUtil.setBusy(context, false);
                // Any non-null reply resets the user to blank values in LocalManager, AppPrefs and
                // a broadcast, just as a failed login does.
                if (response != null) {
                    User user = response.getUser();
                    if (user == null)
                        user = new User();
                    user.setSsoKey("");
                    user.setEmail("");
                    user.setUserId("");
                    user.setLocalSessionKey("");
                    user.setFirstName("");
                    user.setLastName("");
                    user.setPhone("");
                    LocalManager.getInstance().setLocalSessionKey(user.getLocalSessionKey());
                    LocalManager.getInstance().setEmail(user.getEmail());
                    LocalManager.getInstance().setUserName(user.getUserId());
                    LocalManager.getInstance().setUserID(user.getUserId());
                    LocalManager.getInstance().setUserFirstName(user.getFirstName());
                    LocalManager.getInstance().setUserLastName(user.getLastName());
                    broadcastSsoKey(context, "");
                    AppPrefs.getInstance(context).saveUser(user, "");
                    AddFragments.refreshUserState(context);
                }
            }
        };
    }

}
