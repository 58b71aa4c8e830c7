/*
 * Builds the backend base URI from Constants, returning null after printing the stack trace if the
 * parts do not form a valid URI.
 */
package com.dordavia.network.rest;

import com.dordavia.network.Constants;

import java.net.URI;
import java.net.URISyntaxException;

public class RestUtils {

    public static URI buildUri() {
        URI uri = null;
        try {
            // no port configured: secure default port, else plain http on the given port
            if (Constants.unsetValue == -1) {
                uri = new URI("https", Constants.localHost, Constants.servicePath + "/", null);
            } else {
                uri = new URI("http", null, Constants.localHost,
                        Constants.unsetValue, Constants.servicePath + "/", null, null);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }
}
