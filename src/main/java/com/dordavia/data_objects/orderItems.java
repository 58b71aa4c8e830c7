/*
 * Holds one line item of an order as received, with prices, seller and fulfilment details, return
 * and substitution data, plus a few flags kept on the client. Setters cover only a subset of
 * fields (selection and layout flags, cancel and return state, runner name, current status and
 * return data) while the rest are only read. Three getters replace missing values so callers
 * always get a string: getOrderItemStatus and getCurrentOrderItemStatus yield an empty string, and
 * getReturnInDays yields "0".
 */
package com.dordavia.data_objects;

import com.dordavia.data_objects.Returns.OrderItemReturnsBean;
import com.dordavia.data_objects.Returns.ReturnItemJSON;
import com.dordavia.data_objects.Substitution.OrderItemSubstitutionsBean;
import com.dordavia.util.AppUtil;

import java.io.Serializable;
import java.util.List;

public class orderItems implements Serializable {
	/**
	 * Values meant for selectedType, which starts at SELECTED_FOR_NONE; setSelectedType stores any
	 * int without a range check, so other values are not rejected here.
	 */
	public static final int SELECTED_FOR_NONE = 0;
	public static final int SELECTED_FOR_ADD_TO_LIST = 1;
	public static final int SELECTED_FOR_REORDER = 2;

	/**
	 * Objects written under a different serialVersionUID fail to deserialize with
	 * InvalidClassException, so changing this value makes any stored instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String wcsOrderId;
	private String partName;
	private String partNumber;
	private String store;
	private String zipCode;
	private String imgUrl;
	private String imgWidth;
	private String imgHeight;
	private String itemDesc;
	private String orderId;
	private String id;
	private String catentryId;
	private String createdDate;
	private String promotionId;
	private String indicatorA;
	private String orderItemStatus;
	private String image;
	private String productSourceId;
	private String instructions;
	private String sellerId;
	private String sellerName;
	private String shippingIndicator;
	private String itemFulfillment;
	private String variationSize;
	private String variationColor;
	private String adjustedPrice;
	private float itemRevisedTotal;
	private float itemRefundAmount;
	private float itemAdditionalCharge;
	private float netItemTotal;
	private float regularPrice;
	private float salePrice;
	private float savingAmount;
	private float tax;
	private float totalItemPrice;
	private int quantity = 0;
	private String wcsOrderItemId;
	private String wcsPartNumber;
	private boolean isCancelItem = false;
	private boolean isReturn = false;
	private String runnerName;
	private boolean hasSubstituteOrderItem = false;
	private OrderItemSubstitutionsBean orderItemSubstitutionsBean;
	/**
	 * Null until set; getCurrentOrderItemStatus turns null into an empty string, so callers cannot
	 * tell a status that was never set from one set to empty.
	 */
	private String currentOrderItemStatus = null;
	private String returnInDays;
	private String refundDaysText;
	private String returnDaysText;

	public double getRecycleFee() {
		return recycleFee;
	}
	
	private double recycleFee;
	private boolean recycleFeeApplicable;
	private Boolean isWalletReload;
	private boolean alcoholFlag;

	private List<String> purchaseReceiptImageList;

	private OrderItemReturnsBean orderItemReturnsBean;
	private ReturnItemJSON returnjson;
	/**
	 * Starts at 0 and, unlike quantity, can be changed through setReturnQuantity.
	 */
	private int returnQuantity = 0;
	private String errorMessage;
	private String messageBean;
	private String runnerStatus;
	private String anchorStatus;

	public boolean isRecycleFeeApplicable() {
		
		return recycleFeeApplicable;
	}

	public List<String> getPurchaseReceiptImageList() {
		return purchaseReceiptImageList;
	}

	public boolean isAlcoholFlag() {
		return alcoholFlag;
	}

	private String sellerItemStatus;
	private String fulfillmentAt;
	private String availabilityMessage;
	private double recycleTax;
	/**
	 * Independent of selectedType: setSelectedForReOrder does not touch selectedType and
	 * setSelectedType does not touch this flag, so code that reads reorder selection must read the
	 * same one that was set.
	 */
	private boolean isSelectedForReOrder = false;
	/**
	 * A flag to determine if Item is selected or not. default is 0. 0 : Not
	 * selected for any operations. 1 : Selected for Add to List 2 : Selected
	 * for Reorder
	 */

	private int selectedType = SELECTED_FOR_NONE;
	private String fulfillmentAddress;

	private boolean isForReorderLayout = false;




	public float getItemRefundAmount() {
		return itemRefundAmount;
	}

	public float getItemRevisedTotal() {
		return itemRevisedTotal;
	}

	public float getItemAdditionalCharge() {
		return itemAdditionalCharge;
	}

	
	public boolean isForReorderLayout() {
		return isForReorderLayout;
	}

	public void setForReorderLayout(final boolean isForReorderLayout) {
		this.isForReorderLayout = isForReorderLayout;
	}

	public int getSelectedType() {
		return selectedType;
	}

	public void setSelectedType(final int selectedType) {
		this.selectedType = selectedType;
	}

	public boolean isSelectedForReOrder() {
		return this.isSelectedForReOrder;
	}

	public void setSelectedForReOrder(final boolean IsSelectedForReOrder) {
		this.isSelectedForReOrder = IsSelectedForReOrder;
	}





	public OrderItemReturnsBean getOrderItemReturnsBean() {
		return orderItemReturnsBean;
	}

	public ReturnItemJSON getReturnjson() {
		return returnjson;
	}

	public void setReturnjson(final ReturnItemJSON returnjson) {
		this.returnjson = returnjson;
	}

	public void setReturn(final boolean isReturn) {
		this.isReturn = isReturn;
	}

	public String getRunnerName() {
		return runnerName;
	}

	public void setRunnerName(final String runnerName) {
		this.runnerName = runnerName;
	}

	/**
	 * Boolean getter without an is prefix; the flag starts false and nothing in this class sets it
	 * after construction, so only a deserialized value can make it true.
	 */
	public boolean hasSubstituteOrderItem() {
		return hasSubstituteOrderItem;
	}

	public OrderItemSubstitutionsBean getOrderItemSubstitutionsBean() {
		return orderItemSubstitutionsBean;
	}

	public String getVariationSize() {
		return variationSize;
	}

	public String getVariationColor() {
		return variationColor;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getIndicatorA() {
		return indicatorA;
	}

	public String getInstructions() {
		return instructions;
	}

	public float getNetItemTotal() {
		return netItemTotal;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Falls back to an empty string whenever AppUtil.isValidString rejects the stored value, so a
	 * rejected status and an empty one look the same to callers.
	 */
	public String getOrderItemStatus() {
		if (AppUtil.isValidString(orderItemStatus)) {
			return orderItemStatus;
		}
		return "";
	}

	public String getPartName() {
		return partName;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public int getQuantity() {
		return quantity;
	}

	public float getRegularPrice() {
		return regularPrice;
	}

	public float getSalePrice() {
		return salePrice;
	}

	public String getSellerId() {
		return sellerId;
	}

	public String getSellerName() {
		return sellerName;
	}

	public String getStore() {
		return store;
	}

	public float getTax() {
		return tax;
	}

	public float getTotalItemPrice() {
		return totalItemPrice;
	}

	public String getWcsOrderId() {
		return wcsOrderId;
	}

	public boolean isCancelItem() {
		return isCancelItem;
	}

	public void setCancelItem(final boolean isCancelItem) {
		this.isCancelItem = isCancelItem;
	}

	/**
	 * Only null is replaced here, with an empty string; unlike getOrderItemStatus there is no
	 * validity check, so any non-null value that was set comes back unchanged.
	 */
	public String getCurrentOrderItemStatus() {
		if (currentOrderItemStatus == null) {
			return "";
		}
		return currentOrderItemStatus;
	}

	public void setCurrentOrderItemStatus(final String currentOrderItemStatus) {
		this.currentOrderItemStatus = currentOrderItemStatus;
	}



	public String getProductSourceId() {
		return productSourceId;
	}

	/**
	 * A missing value reads as the string "0", so for example Integer.parseInt on the result gives
	 * 0 instead of failing on null; a non-numeric stored value is still returned unchanged.
	 */
	public String getReturnInDays() {
		if (returnInDays == null) {
			return "0";
		}
		return returnInDays;
	}
	
	public String getReturnDaysText() {
		return returnDaysText;
	}
	

	public String getRunnerStatus() {
		return runnerStatus;
	}

	public String getAnchorStatus() {
		return anchorStatus;
	}

	


	public int getReturnQuantity() {
		return returnQuantity;
	}

	public void setReturnQuantity(final int returnQuantity) {
		this.returnQuantity = returnQuantity;
	}


	public String getRefundDaysText() {
		return refundDaysText;
	}

}
