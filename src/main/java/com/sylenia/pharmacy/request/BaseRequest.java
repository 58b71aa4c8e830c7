package com.sylenia.pharmacy.request;

/**
 * Base of the pharmacy request bodies. It carries only the API version; a bare instance
 * serializes to an empty JSON object until the version is set.
 */
public class BaseRequest {

    private String version;

    public BaseRequest() {
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
