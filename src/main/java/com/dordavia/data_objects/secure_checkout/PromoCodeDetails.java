package com.dordavia.data_objects.secure_checkout;

public class PromoCodeDetails {
    /**
     * Has no accessor, so the message is not readable through this class.
     */
    private String errorMessage;
}
