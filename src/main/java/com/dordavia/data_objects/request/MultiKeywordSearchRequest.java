/*
 * Builds a search request that carries several keywords at once, plus API, agreement and terms
 * version strings set after construction.
 */
package com.dordavia.data_objects.request;

import com.dordavia.fragments.mall_home.search.search_data_object.SearchRequest;

public class MultiKeywordSearchRequest extends SearchRequest {
    /**
     * The array is stored as given, not copied, so later changes by the caller show up in the
     * request.
     */
    String[] multiKeywords;
    String apiVersion;
    String agreementVersion;
    String termsVersion;

    public MultiKeywordSearchRequest(String[] keywords, int pageNumber, int resultsPerPage, double latitude,
                                     double longitude, String storeId, FilterMap filterMap) {
        // Passes null in the first slot of the parent constructor and keeps the keywords in
        // multiKeywords instead.
        super(null, pageNumber, resultsPerPage, latitude, longitude, storeId, filterMap);
        this.multiKeywords = keywords;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public void setTermsVersion(String termsVersion) {
        this.termsVersion = termsVersion;
    }


}
