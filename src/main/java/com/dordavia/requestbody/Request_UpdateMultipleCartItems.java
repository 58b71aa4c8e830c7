/*
 * Holds order and item ids, plus quantity, instructions and variations copied from a Cart item.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.Cart;
import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class Request_UpdateMultipleCartItems extends Request_Basic implements Serializable {
    private String orderId;
    private String orderItemId;
    private String quantity;
    private String instructions;
    private String variationColor;
    private String variationSize;

    public Request_UpdateMultipleCartItems(String orderId, String orderItemId, Cart cartItem) {
        this.orderId = orderId;
        this.orderItemId = orderItemId;
        // A null cartItem throws NullPointerException here. Quantity is copied only when
        // AppUtil.isValidString accepts it, and otherwise stays null.
        if (AppUtil.isValidString(cartItem.getQuantity()))
            this.quantity = cartItem.getQuantity();

        // Instructions are copied as they are, null included.
        this.instructions = cartItem.getInstructions();
        if (cartItem.getVariationColor() != null)
            this.variationColor = cartItem.getVariationColor();
        if (cartItem.getVariationSize() != null)
            this.variationSize = cartItem.getVariationSize();
    }
}
