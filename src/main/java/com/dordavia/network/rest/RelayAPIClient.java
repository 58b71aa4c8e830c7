/*
 * Lazily created, app-wide client for the app's own backend: the base URL comes from
 * RestUtils.buildUri and every request passes through SessionInterceptor.
 */
package com.dordavia.network.rest;

import com.dordavia.network.rest.services.ApiService;

import java.net.URI;

import timber.log.Timber;

public class RelayAPIClient extends RestClient {

    private static RelayAPIClient instance;


    private ApiService apiService;


    private RelayAPIClient() {
        URI uri = RestUtils.buildUri();
        Timber.d("url = " + uri.toString());
        setBaseUrl(uri.toString());

        // true adds SessionInterceptor, attaching the stored session cookie and fixed headers to
        // each call.
        configure(true);


        apiService = create(ApiService.class);
    }


    public static RelayAPIClient getInstance() {
        if (instance == null) {
            instance = new RelayAPIClient();
        }
        return instance;
    }


    public ApiService getApiService() {
        return apiService;
    }
}
