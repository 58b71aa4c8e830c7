/*
 * Holds the session key, order id, language id and store as strings, with no accessors.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class ServiceHeader implements Serializable {

    private String clientSessionKey;
    private String orderId;
    private String langId;
    private String store;
}
