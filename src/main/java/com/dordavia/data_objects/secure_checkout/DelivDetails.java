/*
 * Pairs a message bean with an invalid-time-slot holder, and neither has an accessor here.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class DelivDetails implements Serializable {
    private MessageBean messageBean;
    private InvalidTimeSlot invalidTimeSlot;
}
