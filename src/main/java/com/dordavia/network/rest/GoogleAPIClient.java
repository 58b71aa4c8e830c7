/*
 * Lazily created, app-wide client for the Google Maps host, configured without the session
 * interceptor so no session cookie is sent, exposing a Retrofit GoogleService.
 */
package com.dordavia.network.rest;

import com.dordavia.network.rest.services.GoogleService;

public class GoogleAPIClient extends RestClient {

    private static GoogleAPIClient instance;

    private GoogleService googleService;

    /**
     * Call order matters: configure reads the base URL and create needs the Retrofit it builds.
     */
    private GoogleAPIClient() {
        setBaseUrl("https://maps.googleapis.com/");
        configure(false);
        googleService = create(GoogleService.class);
    }


    public static GoogleAPIClient getInstance() {
        if (instance == null) {
            instance = new GoogleAPIClient();
        }
        return instance;
    }

    public GoogleService getGoogleService() {
        return googleService;
    }
}
