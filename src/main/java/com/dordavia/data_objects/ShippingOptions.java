/*
 * Serializable group of three shipping modes (standard, expedited, premium) plus an int for the
 * chosen one. Only that int has a getter.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ShippingOptions implements Serializable {
    private static final long serialVersionUID = 1L;
    private ShippingMode standardShippingMode;
    private ShippingMode expeditedShippingMode;
    private ShippingMode premiumShippingMode;
    private int selectedShipMode;

    public int getSelectedShipMode() {
        return selectedShipMode;
    }
}
