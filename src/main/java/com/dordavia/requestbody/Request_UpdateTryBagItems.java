/*
 * Builds an item update from a Cart and an OrderItemsBean: the order and item ids come from the
 * bean, and every other value comes from the cart or is fixed.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class Request_UpdateTryBagItems extends Request_Basic implements Serializable {
    private String fulfillmentId;
    private String indicatorA;
    private String instructions;
    private String orderId;
    private String orderItemId;
    private String partNumber;
    private String quantity;
    private String locationId;
    private String variationSize;
    private String variationColor;

    public Request_UpdateTryBagItems(OrderItemsBean orderSeller, Cart cart) {
        // With a null cart every field stays null and the bean is never read.
        if(cart != null) {
            // cart.getFulfillment() must be non-null here, or NullPointerException is thrown
            // before any other field is set.
            this.fulfillmentId = cart.getFulfillment().getId();
            this.indicatorA = cart.getIndicatorA();
            this.instructions = cart.getInstructions();
            this.orderId = orderSeller.getOrderId();
            this.orderItemId = orderSeller.getId();
            this.partNumber = cart.getPartNumber();
            // Quantity is copied only when AppUtil.isValidString accepts it, and otherwise stays
            // null.
            if(AppUtil.isValidString(cart.getQuantity()))
                this.quantity = cart.getQuantity();
            // locationId is always the empty string when a cart is given.
            this.locationId = "";
            if(cart.getVariationSize() != null)
                this.variationSize = cart.getVariationSize();
            if (cart.getVariationColor() != null)
                this.variationColor = cart.getVariationColor();
        }
    }
}
