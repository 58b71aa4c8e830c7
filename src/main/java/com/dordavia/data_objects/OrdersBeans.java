/*
 * Models one order in the order list, combining summary fields from the server with row state such
 * as swiped, expanded, edit, cancel and selection flags. Full details arrive later through
 * setOrderDetails, which may append a reorder row to the detail item list before storing it.
 * CompareByTimestamp sorts orders newest first, and getOrderCreationDate builds and caches a date
 * label from orderPlaced.
 */
package com.dordavia.data_objects;

import com.dordavia.util.AppUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class OrdersBeans implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Like the other flags with setters here, starts false and changes only through its setter in
     * the shown code.
     */
    private boolean isGroupHeaderSwiped = false;

    public boolean isGroupHeaderSwiped() {
        return isGroupHeaderSwiped;
    }

    public void setGroupHeaderSwiped(boolean isGroupHeaderSwiped) {
        this.isGroupHeaderSwiped = isGroupHeaderSwiped;
    }

    // Newest orders first, by orderCreationTime.
    public static final Comparator<OrdersBeans> CompareByTimestamp = new Comparator<OrdersBeans>() {
        @Override
        public int compare(OrdersBeans ordersBeans, OrdersBeans ordersBeans2) {
            // Delegates to the helper so the ordering rule lives in one place.
            return compareTimestamps(ordersBeans, ordersBeans2);
        }

        private int compareTimestamps(OrdersBeans ordersBeans, OrdersBeans ordersBeans2) {
            // Example: creation times 2000 and 1000 give -1, so the 2000 order comes first; the
            // explicit comparisons give the right sign for any two long values.
            if (ordersBeans.orderCreationTime > ordersBeans2.orderCreationTime) {
                return -1;
            } else if (ordersBeans.orderCreationTime < ordersBeans2.orderCreationTime) {
                return 1;
            } else {
                return 0;
            }
        }
    };


    private String paymentType;

    private String mysqlOrderId;

    private String id;

    /**
     * Milliseconds since the epoch; getOrderCreationDate formats this value when no date text is
     * stored.
     */
    private long orderPlaced;

    private String status;

    private float totalPrice;

    private String wcsOrdersId;

    private String wcsUserId;

    private String noOfOrderItems;

    private String channel;

    /**
     * Public although it also has a getter and setter, so code can change it either way.
     */
    public String currentOrderStatusFlag;

	private String location;

	private String instructions;

	private String profileOrderList;

	private String delivCharge;

	private String deliveryFee;

	private String shippingCharges;

	private String tax;

	private String orderCreationDate;

	private Boolean hasWCSProducts = false;

	private Boolean isKeynoteOrder = false;

	private Boolean isWalletOrder = false;

	private boolean isRecycleFeeApplicable;

	private Boolean isWalletReload  = false;

	private boolean isTryOrder = false;

	public String getCurrentOrderStatusFlag() {
		return currentOrderStatusFlag;
	}

	public void setCurrentOrderStatusFlag(String currentOrderStatusFlag) {
		this.currentOrderStatusFlag = currentOrderStatusFlag;
	}


	/**
	 * An inner, non-static class of name and value pairs; only those two fields can be read, and
	 * the ids and timestamps are only stored.
	 */
	public class Attributes {

		private long id;
		private long ordersId;
		private String attributeName;

		public String getAttributeName() {
			return attributeName;
		}

		public String getAttributeValue() {
			return attributeValue;
		}

		private String attributeValue;
		private long created;
		private long updated;
	}

	public ArrayList<Attributes> getAttributes() {
		return attributes;
	}

	private ArrayList<Attributes> attributes;

	private boolean isDetailsShown = false;

	public boolean isDetailsShown() {
		return isDetailsShown;
	}

	public void setDetailsShown(boolean isDetailsShown) {
		this.isDetailsShown = isDetailsShown;
	}

	private boolean isEditMode = false;

	public OrderDetails getOrderDetails() {
		return orderDetails;
	}

	private String hasDelivItems;

	public void setOrderDetails(OrderDetails orderDetails) {

			// Adds the reorder row only for non-wallet orders that already have at least one item;
			// null details skip this and are stored as null.
			if (orderDetails!=null && !orderDetails.isWalletOrder() && orderDetails.getOrderItems()!=null && orderDetails.getOrderItems().size()>0){
				orderItems _orderItems = new orderItems();
				// A blank item flagged for the reorder layout, used as an extra row rather than a
				// real product.
				_orderItems.setForReorderLayout(true);		// to enable ReOrder display item

				// Adding at index size appends, so a list of 3 items becomes 4 with the reorder
				// row last. The caller's list is changed in place, so passing the same details
				// twice appends a second row.
				orderDetails.getOrderItems().add(orderDetails.getOrderItems().size(),_orderItems);
			}

		this.orderDetails = orderDetails;
	}

	/**
	 * Stays null until setOrderDetails is called.
	 */
	private OrderDetails orderDetails = null;

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	private boolean isCancelOrder = false;

	public boolean isCancelOrder() {
		return isCancelOrder;
	}

	public void setCancelOrder(boolean isCancelOrder) {
		this.isCancelOrder = isCancelOrder;
	}


	private String anchorId;

    public boolean isOrderDetailsCallMade() {
        return isOrderDetailsCallMade;
    }

    public void setOrderDetailsCallMade(boolean orderDetailsCallMade) {
        isOrderDetailsCallMade = orderDetailsCallMade;
    }

    /**
     * Starts false and is changed only through setOrderDetailsCallMade.
     */
    private boolean isOrderDetailsCallMade = false;

	private String runnerId;

	private String firstName;

	private String lastName;
	private long orderCreationTime;
	private String fulfillmentType;
	private String displayFulfillmentIcon;

	private String fulfillmentLabel;
	private Boolean payinstore = false;
	private String runnerStatus;
	private String poStatus;
	private String poDesc;
	private String anchorStatus;
	private String buyerId;
	private String bottleDeposit;
	private double totalRecycleFee;
	private double totalRecycleTax;
	private float totalItemPrice;
	private float totalTax;
	private float totalShipping;
	private float totalShippingTax;
	private float totalSavings;

	private String sellerFlow;

	private String orgAddress;


	private String orderPlaceTime;

	private String lastUpdatedTime;

	private String orderPickupTime;

	private String billingAddressId;

	private int totalQuantity;



	private String payPalVerifyCode;

	private PaymentDetail paymentDetail;

	private String profileOrderId;

	private String returnDaysText;


	public boolean isFulfillmentIconDisplayed(){
		// True only for the text "true" in any letter case, so "TRUE" gives true and "yes" gives
		// false; a string that fails isValidString gives false.
		return AppUtil.isValidString(displayFulfillmentIcon) ? displayFulfillmentIcon.equalsIgnoreCase("true"):false;
	}

	public String getOrderStatus() {
		// Returns the same field as getStatus.
		return status;
	}
	public String getWcsOrdersIdValue() {
		// Returns the same value as getWcsOrdersId.
		return wcsOrdersId;
	}

	/**
	 * Starts true and has no setter in this class.
	 */
	private boolean isPaymentCompleted = true;

	public boolean isShowSummaryFlagOrderTotalRevised() {
		return showSummaryFlagOrderTotalRevised;
	}

	private boolean showSummaryFlagOrderTotalRevised = false;

	public boolean isSelectedForAddToListOrReOrder() {
		return isSelectedForAddToListOrReOrder;
	}

	public void setSelectedForAddToListOrReOrder(
			boolean isSelectedForAddToListOrReOrder) {
		this.isSelectedForAddToListOrReOrder = isSelectedForAddToListOrReOrder;
	}

	private boolean isSelectedForAddToListOrReOrder = false;

	public PaymentDetail getPaymentDetail() {
		return paymentDetail;
	}

	public String getId() {
		return id;
	}

	public String getOrderCreationDate() {
		if(orderCreationDate==null){
			// Builds text such as a full month name, a two-digit day, a comma and the year with no
			// space, using the default locale for the month name.
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy");
	        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
	        // Uses orderPlaced in milliseconds as the order's creation moment.
	        c.setTimeInMillis(orderPlaced);
	        // The result is cached in orderCreationDate, so later changes to orderPlaced are not
	        // reflected, and any date text already stored is returned unchanged.
	        orderCreationDate = sdf.format(c.getTime());
		}
		return orderCreationDate;
	}

	public String getStatus() {
		return status;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public String getWcsOrdersId() {
		return wcsOrdersId;
	}

	public boolean isTryOrder() {
		return isTryOrder;
	}

	public String getReturnDaysText() {
		return returnDaysText;
	}

	public boolean isPaymentCompleted() {
		return isPaymentCompleted;
	}
}
