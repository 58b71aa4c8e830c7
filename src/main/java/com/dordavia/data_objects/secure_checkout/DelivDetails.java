package com.dordavia.data_objects.secure_checkout;

/**
 * Neither field has an accessor in this class.
 */
public class DelivDetails {
    private MessageBean messageBean;
    private InvalidTimeSlot invalidTimeSlot;
}
