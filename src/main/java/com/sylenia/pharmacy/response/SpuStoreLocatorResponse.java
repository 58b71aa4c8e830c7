/*
 * Store locator reply nested in SearchStoreByPinResponse, holding the search origin, stores,
 * status and headers, none of them exposed here.
 */
package com.sylenia.pharmacy.response;

public class SpuStoreLocatorResponse {


    private ServiceHeaders serviceHeaders;
    private CurrentLocation currentLocation;
    private StoreSearchStatusData statusData;
    private String apiTracking;
    private Stores stores;
    private String lmpenabled;
}
