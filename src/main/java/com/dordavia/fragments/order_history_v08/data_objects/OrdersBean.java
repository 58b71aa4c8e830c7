/*
 * Serializable data holder for one order: buyer, runner, pricing, fulfilment and message fields,
 * plus the list of its OrderItem objects. It also offers a shared comparator that orders orders by
 * their creation time.
 */
package com.dordavia.fragments.order_history_v08.data_objects;

import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.cart.DeliveryFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.GoferExpressFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.OrgDeliveryFullfillmentSellersSummary;
import com.dordavia.data_objects.cart.ShippingFulfillmentSellersSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class OrdersBean implements Serializable {
    /**
     * Sorts orders from newest to oldest creation time.
     */
    public static final Comparator<OrdersBean> CompareByTimestamp = new Comparator<OrdersBean>() {

        // Delegates to compareCreationTime. As an anonymous class nested in OrdersBean, it can
        // read each order's private orderCreationTime directly.
        @Override
        public int compare(OrdersBean object_1, OrdersBean object_2) {
            return compareCreationTime(object_1, object_2);
        }

        // Compares with explicit branches rather than subtracting, so no long difference is
        // narrowed to int. Example: times 200 and 100 give -1, putting the 200 order first; equal
        // times give 0, and a stable sort such as Collections.sort then keeps their existing
        // order.
        public int compareCreationTime(OrdersBean mobj1, OrdersBean mobj2) {
            if (mobj1.orderCreationTime > mobj2.orderCreationTime) {

                return -1;
            } else if (mobj1.orderCreationTime < mobj2.orderCreationTime) {
                return 1;
            }
            return 0;
        }


    };
    /**
     * Fixed version id; the static comparator above is not part of the serialized state.
     */
    private static final long serialVersionUID = 1L;
    private String buyerId;
    private String orderCreationDate;
    private String noOfOrderItems;
    private String orderStatus;
    private String itemVariance;
    private String orderId;
    private String paymentDetail;
    /**
     * Holds the order's items; ArrayList and OrderItem are both Serializable, so the list is
     * written out along with the order.
     */
    private ArrayList<OrderItem> orderItems;
    private String buyerPhone;
    private String buyerAddress;
    private long anchorId;
    private String anchorStatus;
    private long runnerId;
    private String runnerFirstName;
    private String runnerLastName;
    private String runnerPhoneNumber;
    /**
     * Totals, fees and tax are kept as Strings here, not numbers.
     */
    private String totalItemPrice;
    private String deliveryFee;
    private String discount;
    private String tax;
    private String totalReturnFee;
    private String totalOrderPrice;
    private String firstName;
    private String lastName;
    private String memberEmail;
    private String runnerStatus;
    private String memberPhone;
    private String paymentType;
    private String stockQty;
    private String returnInDays;
    private String wcsOrderId;
    private String delivCharge;
    private String fulfillmentAddress;
    private String fulfillmentAddressType;
    private String fullfillmentDetails;
    private String fullfillmentPhoneNumber;
    private String isKeynoteOrder;
    private String orgAddress;
    private String pickUpFulfillmentSellersSummary;
    /**
     * Sort key for CompareByTimestamp. As a primitive long it defaults to 0, so an order whose
     * time was never set sorts after every order with a positive time.
     */
    private long orderCreationTime;
    private ShippingFulfillmentSellersSummary shippingFulfillmentSellersSummary;
    private DeliveryFulfillmentSellersSummary deliveryFulfillmentSellersSummary;
    private GoferExpressFulfillmentSellersSummary goferExpressFulfillmentSellersSummary;
    private OrgDeliveryFullfillmentSellersSummary orgDeliveryFullfillmentSellersSummary;
    private String localDeliveryFulfillmentSellersSummary;
    private String fulfillmentType;
    private MessageBean messageBean;
    private MessageBean pickupNowMessageBean;
    private MessageBean pickupStoreClosedMessageBean;
    private MessageBean localDeliveryMessageBean;
    private MessageBean listMessageBean;
    private long orderPickupTime;
    private boolean hasDelivItems;
    private boolean delivItem;
    private String currentOrderItemId;
    private boolean disclaimerReqItemsInCart;
    private String substDisClaimerText;
    private boolean isWalletReload;
    private String deliveryOption;
    private boolean substituteItemPresent;
    private String deliverySlot;
    private String localSessionKey;
    private String sessionKey;

    private String billingInformation;
}
