/*
 * Serializable response holder with a code and a message, both package-private and without
 * accessors.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class UpdatePickupTime implements Serializable {

    private static final long serialVersionUID = 1L;
    String responseCode;
    String message;

}
