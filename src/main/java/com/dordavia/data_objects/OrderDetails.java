/*
 * Holds one order's full details: ids, status, prices, item list, runner and fulfillment data,
 * payment detail and wallet flags. OrdersBeans.setOrderDetails reads isWalletOrder and
 * getOrderItems to decide whether to append a reorder row to the item list, so that list must
 * accept additions. Some prices are floats and others strings.
 */
package com.dordavia.data_objects;

import com.dordavia.fragments.cart.ResponseFetchFulfillment;

import java.io.Serializable;
import java.util.List;

public class OrderDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String wcsOrderId;

    private String orderId;

    private String orderStatus;

    /**
     * Item total, tax and order total are floats, while the delivery fee and discount stay
     * strings.
     */
    private float totalItemPrice;

    private String deliveryFee;

    private String discount;

    private float tax;

    private float totalOrderPrice;

    private String sessionKey;

    private String localSessionKey;

    private String noOfOrderItems;

    /**
     * The element type shares the field's name; OrdersBeans.setOrderDetails may append a reorder
     * placeholder to this list.
     */
    private List<orderItems> orderItems;

    private String orderCreationTime;

    private String orderPickupTime;

    private String anchorStatus;

    private String firstName;

    private String lastName;

    private String buyerId;

    private String fulfillmentType;

    private String runnerFirstName;

    private String runnerLastName;

    private String runnerPhoneNumber;

    private String runnerStatus;

    private String deliveryFulfillmentSellersSummary;

    private String goferExpressFulfillmentSellersSummary;

    private PaymentDetail paymentDetail;

    private String pickUpFulfillmentSellersSummary;

    private ResponseFetchFulfillment.FulfillmentItem selectedFulfillment;

    private boolean isWalletReload;
    private boolean walletOrder;
    private boolean hasDelivItems;
    private Long anchorId;
    /**
     * Holds Long.MIN_VALUE unless something assigns a value, so an unset runner reads as that
     * value rather than 0.
     */
    private long runnerId = Long.MIN_VALUE;

    private float totalOrderRevised;

    private float totalOrderAdditionalCharge;

    private float totalOrderRefund;

    /**
     * Boxed, so it can also be null besides true or false.
     */
    private Boolean disclaimerReqItemsInCart;

    public ResponseFetchFulfillment.FulfillmentItem getSelectedFulfillment() {
        return selectedFulfillment;
    }

    public float getTotalOrderRefund() {
        return totalOrderRefund;
    }

    public float getTotalOrderRevised() {
        return totalOrderRevised;
    }

    public float getTotalOrderAdditionalCharge() {
        return totalOrderAdditionalCharge;
    }

    private MessageBean messageBean;

    public String getAnchorStatus() {
        return anchorStatus;
    }

    public String getRunnerLastName() {
        return runnerLastName;
    }

    public String getRunnerFirstName() {
        return runnerFirstName;
    }

    public long getRunnerId() {
        return runnerId;
    }

    public boolean isWalletReload() {
        return isWalletReload;
    }

    public void setWalletReload(boolean isWalletReload) {
        this.isWalletReload = isWalletReload;
    }

    public boolean isWalletOrder() {
        return walletOrder;
    }

    public void setWalletOrder(boolean walletOrder) {
        // OrdersBeans.setOrderDetails skips its reorder row when this is true.
        this.walletOrder = walletOrder;
    }

    /**
     * True when the order's status is CANCELLED, in any letter case.
     */
    public boolean isOrderCancelled() {
        return "CANCELLED".equalsIgnoreCase(orderStatus);
    }

    /**
     * True when no item list came with the details, as for the stub details of a wallet reload.
     */
    public boolean isDetailsUnavailable() {
        // The reorder row OrdersBeans.setOrderDetails appends never changes this result, since it
        // is only added to a list that already has items.
        return orderItems == null || orderItems.isEmpty();
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public List<orderItems> getOrderItems() {
        return orderItems;
    }

    public float getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public String getWcsOrderId() {
        return wcsOrderId;
    }
}
