/*
 * Top-level checkout model that nests the billing, order summary, shipping, delivery, status and
 * payment sections, along with order and user identifiers and a wallet balance. Its fields are
 * private and have only getters, so outside code can fill them only through reflection, as
 * deserializers do. The fixed serialVersionUID keeps serialized forms readable across compatible
 * field changes.
 */
package com.dordavia.data_objects.secure_checkout;

import com.dordavia.data_objects.cart.OrderItemsBean;

import java.io.Serializable;
import java.util.List;

public class SecureCheckout implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean payngoEnabled;
    private BillingSection billingSection;
    private String orderId;
    private OrderSummary orderSummary;
    private String emailId;
    private String isRnPEligibleOrder;
    private String noOfOrderItems;
    private String apiTracking;
    /**
     * This is the package's top-level StatusData with respMessage, not the nested class in the
     * order-placed response.
     */
    private StatusData statusData;
    private String profileOrderId;
    private String storeUnitNo;
    private PickUpInformation pickUpInformation;
    private String catentryIds;
    private String spuAddrId;
    private ShippingInformation shippingInformation;
    private DelivDetails delivDetails;
    private ErrorMessages errorMessages;
    private ServiceHeader serviceHeaders;
    private String userId;
    private String reviewMessage;
    private String originalTotalPrice;
    private String validateCardMessage;
    private PaymentDetails paymentDetails;
    private PaymentInfo paymentInfo;
    private AvailableCounty availableCounty;
    /**
     * Starts at 0 and stays 0 when nothing assigns it.
     */
    private float walletBalance = 0;

    private List<OrderItemsBean> listOrderItemsBean;

    public boolean getPayngoEnabled() {
        return payngoEnabled;
    }

    public BillingSection getBillingSection() {
        return billingSection;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderSummary getOrderSummary() {
        return orderSummary;
    }

    public String getProfileOrderId() {
        return profileOrderId;
    }

    public StatusData getStatusData() {
        return statusData;
    }

    public String getUserId() {
        return userId;
    }

    public float getWalletBalance() {
        return walletBalance;
    }

    /**
     * Returns the held list itself, so changes made through it affect this object, and it may be
     * null.
     */
    public List<OrderItemsBean> getListOrderItemsBean() {
        return listOrderItemsBean;
    }

    public String getOriginalTotalPrice() {
        return originalTotalPrice;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }
}
