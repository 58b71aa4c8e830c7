/*
 * Retrofit call to the Google geocoding endpoint for a free-text address.
 */
package com.dordavia.network.rest.services;

import com.dordavia.data_objects.response.ResponseGeoAddresses;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleService {

    /**
     * The leading slash resolves from the host root.
     */
    @GET("/maps/api/geocode/json")
    Observable<ResponseGeoAddresses> geocodeAddress(@Query("address") String address);

}
