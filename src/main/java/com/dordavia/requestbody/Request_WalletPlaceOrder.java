/*
 * Builds a wallet order-placement request from a cart plus an order id, passcode, payment id and
 * instructions. The constructor copies the item fields from the cart. It turns the cart's
 * fulfillment type into a coded location string through determineFulfillment. Some optional values
 * are stored only when AppUtil.isValidString accepts them.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.Cart;
import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class Request_WalletPlaceOrder extends Request_Basic implements Serializable {
    private Cart cart = null;
    private String orderId;
    private String passcode;
    private String piid;
    private String instructions;
    private String partNumber;
    private String price;
    private boolean wcsProduct;
    private String fulfillment;
    private String quantity;
    private String locationId;
    private String passCode;
    private String pickuptime;
    private String creditCardOnlyFlag;
    private String variationSize;
    private String variationColor;


    public Request_WalletPlaceOrder(Cart cart, String orderId, String passcode, String piid, String instructions) {

        this.cart = cart;
        this.orderId = orderId;
        this.passcode = passcode;
        this.piid = piid;
        this.instructions = instructions;

        // The cart must be non-null, because these calls dereference it before any check.
        this.partNumber = cart.getPartNumber();
        this.price = cart.getPrice();
        this.wcsProduct = cart.isWcsProduct();
        this.fulfillment = this.determineFulfillment(cart);
        // Quantity is always the string "1", whatever the cart holds.
        this.quantity = "1";
        this.locationId = cart.getPickUpLocationId();

        // passCode, pickuptime and creditCardOnlyFlag stay null unless their source value passes
        // isValidString. passcode itself was stored unconditionally above, so the two passcode
        // fields can differ.
        if (AppUtil.isValidString(orderId))
            this.orderId = orderId;
        if (AppUtil.isValidString(instructions))
            this.instructions = instructions;
        if (AppUtil.isValidString(passcode))
            this.passCode = passcode;
        if (AppUtil.isValidString(cart.getPickuptime()))
            this.pickuptime = cart.getPickuptime();
        // A payment id that passes the check also marks the order as card-only with the string
        // "true".
        if (AppUtil.isValidString(piid)) {
            this.piid = piid;
            this.creditCardOnlyFlag = "true";
        }
        this.variationSize = cart.getVariationSize();
        this.variationColor = cart.getVariationColor();
    }


    /**
     * Checks the fulfillment type in a fixed order and returns the first match as prefix|value.
     * For example, type "Delivery" with location "current" or "-1" gives "D|-1", and location 42
     * gives "D|42". An unmatched type gives an empty string. The first two and the Delivery checks
     * ignore case, but the contains checks do not.
     */
    private String determineFulfillment(Cart cart) {
        String data;
        if (cart.getFulfillment().getFulfillmentType().equalsIgnoreCase("pick up now")) {


            data = "LO|" + cart.getSellerId();
        } else if (cart.getFulfillment().getFulfillmentType().equalsIgnoreCase("Store Pick up")) {
            data = "KM|" + cart.getUnitNumber();;
        } else if (cart.getFulfillment().getFulfillmentType().contains("Gofer")) {
            // A location containing the lowercase text kmart gets the KM prefix, and any other
            // gets GE, both followed by the unit number.
            String locnVal = cart.getFulfilMentLocation();
            if (locnVal.contains("kmart"))
                data = "KM|" + cart.getUnitNumber();
            else
                data = "GE|" + cart.getUnitNumber();
        } else if (cart.getFulfillment().getFulfillmentType().equalsIgnoreCase("Delivery")) {
            String locationid = cart.getFulfilMentLocation();
            if (locationid.equalsIgnoreCase("current") || locationid.equalsIgnoreCase("-1"))
                data = "D|-1";
            else
                data = "D|" + locationid;
        } else if (cart.getFulfillment().getFulfillmentType().contains("Org")) {
            data = "KM|" + cart.getUnitNumber();
            // This branch also changes the caller's cart, flagging it for the org flow as a side
            // effect of building the request.
            cart.setIsOrgFlow("Y");
        } else if (cart.getFulfillment().getFulfillmentType().contains("Locker")) {
            data = "KM|" + cart.getUnitNumber();
        } else {
            data = "";
        }
        return data;
    }
}
