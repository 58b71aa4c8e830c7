/*
 * Calls the Retrofit wallet-preference service directly and checks the result in the backend's
 * stored state, not only in the answer. setUp signs the member in, so LocalManager holds a valid
 * session key. The tests then pass that key explicitly, pass none (so only the interceptor's
 * cookie can carry the session), or pass it after the server has dropped all sessions. Calls run
 * synchronously through blockingFirst, so there is no polling here.
 */
package com.dordavia.network.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import backend.BackendServer;

import com.dordavia.data_objects.BasicResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.WalletPrefReload;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import retrofit2.HttpException;

/** The Retrofit client of the mall services (RelayAPIClient, RestClient, SessionInterceptor). */
@RunWith(AppTestRunner.class)
public class RelayApiClientTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        MallSession.signIn();
    }

    @Test
    public void walletReloadSettingsAreSavedOnTheServer() {
        // Response code "0" together with the stored values shows that the change was saved, not
        // just accepted.
        BasicResponse answer = RelayAPIClient.getInstance().getApiService().updateBuyerPrefForWallets(
                "WALLET_PREFERENCE", LocalManager.getInstance().getLocalSessionKey(), reload("Y", "25"))
                .blockingFirst();

        assertEquals("0", answer.getResponseCode());
        assertEquals("Y", wallet().get("autoReloadFlag").getAsString());
        assertEquals("25", wallet().get("autoReloadAmount").getAsString());
    }

    @Test
    public void sessionTravelsInTheCookieTheInterceptorAdds() {
        BasicResponse answer = RelayAPIClient.getInstance().getApiService().updateBuyerPrefForWallets(
                "WALLET_PREFERENCE", null, reload("Y", "40")).blockingFirst();

        assertEquals("0", answer.getResponseCode());
        assertEquals("40", wallet().get("autoReloadAmount").getAsString());
    }

    @Test
    public void expiredSessionEndsTheCallWithA401() {
        String key = LocalManager.getInstance().getLocalSessionKey();
        // The key is read before the reset, so the call carries a key the server no longer knows.
        backend.reset();
        try {
            // A non-2xx answer comes out of blockingFirst as a retrofit2 HttpException, which
            // carries the status code.
            RelayAPIClient.getInstance().getApiService().updateBuyerPrefForWallets(
                    "WALLET_PREFERENCE", key, reload("Y", "25")).blockingFirst();
            fail("an expired session was accepted");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    /**
     * Builds the request body; the reload limit is fixed at "10" because no test checks it.
     */
    private static WalletPrefReload reload(String flag, String amount) {
        WalletPrefReload pref = new WalletPrefReload();
        pref.setAutoReloadFlag(flag);
        pref.setAutoReloadAmount(amount);
        pref.setReloadLimit("10");
        return pref;
    }

    /**
     * Parses the server's whole state on each call and returns the wallet object of the signed-in
     * member, matched by email; it throws if that member is absent.
     */
    private JsonObject wallet() {
        JsonObject state = new JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (MallSession.EMAIL.equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject().getAsJsonObject("wallet");
            }
        }
        throw new AssertionError("starting member missing");
    }
}
