/*
 * Serializable holder for one shipping mode's id, lead time and charge, each kept as a string.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ShippingMode implements Serializable {
    private static final long serialVersionUID = 1L;
    private String shipModeId;
    private String leadTime;
    private String shippingCharge;
}
