/*
 * Serializable type with no fields, held by the delivery details model.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class InvalidTimeSlot implements Serializable {
}
