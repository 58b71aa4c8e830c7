package com.dordavia.data_objects.secure_checkout;

/**
 * The single message field has no accessor in this class.
 */
public class ErrorMessages {

    private String errorMessage;

}
