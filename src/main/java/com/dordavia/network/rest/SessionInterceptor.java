/*
 * OkHttp interceptor that rewrites each outgoing request with the stored session cookie, a Referer
 * equal to the request's own URL, a JSON Accept header and a fixed user agent.
 */
package com.dordavia.network.rest;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.util.AppUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class SessionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // header replaces any earlier value of the same name; with no valid session key the cookie
        // is sent as localSessionKey= with an empty value.
        builder.header("Cookie", "localSessionKey=" +
                (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey()) ? LocalManager.getInstance().getLocalSessionKey() : ""));
        builder.header("Referer", "" + chain.request().url().toString());
        Timber.d("Referer = "+ chain.request().url().toString());

        builder.header("Accept", "application/json");
        builder.header("User-agent", "AndroidRelay");
        return chain.proceed(builder.build());
    }
}
