/*
 * Holds one promo-code error message and has no accessor.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class PromoCodeDetails implements Serializable {
    private String errorMessage;
}
