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

        builder.b("Cookie", "localSessionKey=" +
                (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey()) ? LocalManager.getInstance().getLocalSessionKey() : ""));
        builder.b("Referer", "" + chain.request().a().toString());
        Timber.a("Referer = "+ chain.request().a().toString());

        builder.b("Accept", "application/json");
        builder.b("User-agent", "AndroidRelay");
        return chain.proceed(builder.build());
    }
}
