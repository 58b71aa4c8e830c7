/*
 * Retrofit endpoints on the relay backend; paths have no leading slash, so they resolve under the
 * base URL's service path, and each call runs when its Observable is subscribed.
 */
package com.dordavia.network.rest.services;

import com.dordavia.data_objects.BasicResponse;
import com.dordavia.data_objects.BuyerPreferenceAddToProduct;
import com.dordavia.data_objects.WalletPrefReload;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {


    /**
     * clientVersion and sourceDevice go both as query parameters and as headers, each passed in
     * separately by the caller.
     */
    @POST("addToBuyerProductPreferences")
    Observable<BasicResponse> addToBuyerProductPreferences(@Query("clientVersion") String clientVersion,
                                                           @Query("sourceDevice") String sourceDevice,
                                                           @Body BuyerPreferenceAddToProduct payload,
                                                           @Header("clientVersion") String headerClientVersion,
                                                           @Header("sourceDevice") String headerSourceDevice
    );

    /**
     * The session key travels as a query parameter here, alongside any cookie SessionInterceptor
     * adds.
     */
    @POST("updateBuyerPrefForWallets")
    Observable<BasicResponse> updateBuyerPrefForWallets(@Query("prefName") String prefName,
                                                        @Query("localSessionKey") String localSessionKey,
                                                        @Body WalletPrefReload payload
    );
}
