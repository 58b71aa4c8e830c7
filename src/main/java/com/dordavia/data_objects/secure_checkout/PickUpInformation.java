/*
 * Serializable type with no fields, held by the checkout model as pick-up information.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class PickUpInformation implements Serializable {
}
