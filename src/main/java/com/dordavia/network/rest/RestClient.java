/*
 * Shared setup for the REST clients: a subclass sets its base URL, calls configure to build one
 * Retrofit instance on an OkHttp client with 60-second connect and read timeouts, then calls
 * create for its service interfaces. Calls return RxJava 2 types and bodies go through Gson.
 */
package com.dordavia.network.rest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RestClient {
    protected String baseUrl;
    private Retrofit retrofit;

    protected void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Retrofit rejects a base URL that does not end in "/", so each caller's URL ends with a
     * slash.
     */
    protected void configure(boolean sessionInterceptor) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);

        if (sessionInterceptor) {
            builder.addInterceptor(new SessionInterceptor());
        }

        Retrofit.Builder retroBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        retroBuilder.client(builder.build());

        retrofit = retroBuilder.build();
    }

    /**
     * Works only after configure; before that retrofit is null.
     */
    public <S> S create(Class<S> service) {
        return retrofit.create(service);
    }

}
