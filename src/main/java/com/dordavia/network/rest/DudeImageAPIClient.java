/*
 * Lazily created, app-wide client for the image upload service, built on RestClient without the
 * session interceptor and exposing its Retrofit ImageService.
 */
package com.dordavia.network.rest;

import com.dordavia.network.rest.services.ImageService;

public class DudeImageAPIClient extends RestClient {

    private static DudeImageAPIClient instance;

    private ImageService imageService;

    /**
     * setBaseUrl must run before configure, which reads baseUrl, and configure before create,
     * which needs the built Retrofit.
     */
    private DudeImageAPIClient() {
        setBaseUrl("https://services.example/api/");
        configure(false);
        imageService = create(ImageService.class);
    }


    public static DudeImageAPIClient getInstance() {
        if (instance == null) {
            instance = new DudeImageAPIClient();
        }
        return instance;
    }

    public ImageService getImageService() {
        return imageService;
    }
}
