/*
 * Holds one error message string and has no accessor.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class ErrorMessages implements Serializable {

    private String errorMessage;

}
