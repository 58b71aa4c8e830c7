/*
 * Holds one cart line (buyer, part, quantity, price, session keys, fulfillment choice, seller,
 * pickup and variation details), mostly as strings, and passes it between Android components as a
 * Parcelable. Both constructors first set the string fields to "", with indicatorA "ship" and
 * isOrgFlow "N", so those getters return text until a setter passes null. The Parcel constructor
 * then overwrites most fields in the order writeToParcel wrote them, and CREATOR routes
 * unparceling to that constructor.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This bean class is used solely for storing the cart related information.
 */
public class Cart implements Parcelable {
	private String buyerId;
	private String partNumber;
	private String quantity;
	private String promotionId ;
	private String price ;
	private String localSessionKey;
	private String sessionKey;
	private boolean wcsProduct;
	private String indicatorA ;
	private String instructions ;
	private String partName ;
	private ProductFulfillmentTypes fulfillment;
	private String sellerId ;
	private String isOrgFlow;
	private String unitNumber;
	private String fulfilMentLocation;
	private String pickUpLocationId;
	private String retProductImageUrl;
	private String listName;

	public String getPickuptime() {
		return pickuptime;
	}

	public void setPickuptime(String pickuptime) {
		this.pickuptime = pickuptime;
	}

	/**
	 * pickuptime is never written to or read from a Parcel, so a rebuilt copy always has "" here,
	 * whatever the original held.
	 */
	private String pickuptime;

	public String getVariationSize() {

		return variationSize;
	}

	public void setVariationSize(String variationSize) {

		this.variationSize = variationSize;
	}

	public String getVariationColor() {
		return variationColor;
	}

	public void setVariationColor(String variationColor) {
		this.variationColor = variationColor;
	}

	private String variationSize;
	private String variationColor;

	/**
	 * timeWindowId, estimateId and deliveryType have no accessors. Like productSourceId, listName
	 * and fulfillment, they start as null because neither constructor gives them a default; only
	 * the Parcel constructor assigns estimateId, timeWindowId and fulfillment.
	 */
	private String timeWindowId;
	private String estimateId;
	private String deliveryType;
	private String productSourceId;
	public Cart(){
		promotionId = "";
		buyerId = "";
		partNumber = "";
		quantity = "";
		price = "";
		localSessionKey = "";
		sessionKey = "";
		wcsProduct = false;
		indicatorA = "ship";
		instructions = "";
		partName = "";
		sellerId = "";
		isOrgFlow = "N";
		unitNumber = "";
		fulfilMentLocation = "";
		pickUpLocationId = "";
		retProductImageUrl = "";
		pickuptime = "";
		variationSize = "";
		variationColor = "";
	}

	/**
	 * Repeats the no-arg defaults before reading. retProductImageUrl and pickuptime, which the
	 * parcel does not carry, therefore come back as "" rather than null, while listName,
	 * deliveryType and productSourceId are not read and stay null.
	 */
	public Cart(Parcel pc){
		promotionId = "";
		buyerId = "";
		partNumber = "";
		quantity = "";
		price = "";
		localSessionKey = "";
		sessionKey = "";
		wcsProduct = false;
		indicatorA = "ship";
		instructions = "";
		partName = "";
		sellerId = "";
		isOrgFlow = "N";
		unitNumber = "";
		fulfilMentLocation = "";
		pickUpLocationId = "";
		retProductImageUrl = "";
		pickuptime = "";
		variationSize = "";
		variationColor = "";
		buyerId = pc.readString();
		partNumber = pc.readString();
	    quantity  = pc.readString();
		promotionId = pc.readString() ;
		price = pc.readString() ;
		localSessionKey = pc.readString();
		sessionKey = pc.readString();
		// The boolean travels as an int: writeToParcel writes 1 or 0, and any nonzero value reads
		// back as true.
		wcsProduct = pc.readInt()!=0;
		indicatorA = pc.readString() ;
		instructions = pc.readString() ;
		partName = pc.readString() ;
		// Passing ProductFulfillmentTypes' class loader lets the nested Parcelable be found; a
		// null fulfillment written by writeParcelable reads back as null.
		fulfillment = pc.readParcelable(ProductFulfillmentTypes.class.getClassLoader());
		sellerId = pc.readString() ;
		isOrgFlow = pc.readString();
		unitNumber = pc.readString();
		fulfilMentLocation = pc.readString();
		pickUpLocationId = pc.readString();
		variationSize = pc.readString();
		variationColor = pc.readString();
		// estimateId is read before timeWindowId, matching the write side; reversing the order on
		// only one side would swap the two values.
		estimateId = pc.readString();
		timeWindowId = pc.readString();
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setLocalSessionKey(String localSessionKey) {
		this.localSessionKey = localSessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public boolean isWcsProduct() {
		return wcsProduct;
	}

	public void setWcsProduct(boolean wcsProduct) {
		this.wcsProduct = wcsProduct;
	}

	public String getIndicatorA() {
		return indicatorA;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public ProductFulfillmentTypes getFulfillment() {
		return fulfillment;
	}

	public void setFulfillment(ProductFulfillmentTypes fulfillment) {
		this.fulfillment = fulfillment;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	/**
	 * isOrgFlow has a setter but no getter; it defaults to "N" and is parceled as a string.
	 */
	public void setIsOrgFlow(String isOrgFlow) {
		this.isOrgFlow = isOrgFlow;
	}

	public String getUnitNumber() {
		return unitNumber;
	}

	public String getFulfilMentLocation() {
		return fulfilMentLocation;
	}

	public String getPickUpLocationId() {
		return pickUpLocationId;
	}

	public void setPickUpLocationId(String zipcode) {
		pickUpLocationId = zipcode;
	}

	/**
	 * Writes 21 entries in the exact order the Parcel constructor reads them, so a new field must
	 * go at the same position on both sides or every later value shifts.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(buyerId);
		out.writeString(partNumber);
		out.writeString(quantity);
		out.writeString(promotionId) ;
		out.writeString(price);
		out.writeString(localSessionKey);
		out.writeString(sessionKey);
		out.writeInt(wcsProduct?1:0);
		out.writeString(indicatorA);
		out.writeString(instructions);
		out.writeString(partName);
		// The nested write receives flags 0 rather than the caller's flags.
		out.writeParcelable(fulfillment, 0);
		out.writeString(sellerId);
		out.writeString(isOrgFlow);
		out.writeString(unitNumber);
		out.writeString(fulfilMentLocation);
		out.writeString(pickUpLocationId);
		out.writeString(variationSize);
		out.writeString(variationColor);
		out.writeString(estimateId);
		out.writeString(timeWindowId);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks this static field up by the name CREATOR when unparceling a Cart.
	 * createFromParcel and newArray delegate to helpers that call the Parcel constructor or
	 * allocate an array of nulls.
	 */
	public static final Parcelable.Creator<Cart> CREATOR = new Parcelable.Creator<Cart>() {
		public Cart createFromParcel(Parcel parcel) {
			return createCart(parcel);
		}

		public Cart[] newArray(int size) {
			return createCartArray(size);
		}

		public Cart createCart(Parcel parcel) {
			return new Cart(parcel);
		}

		public Cart[] createCartArray(int size) {
			return new Cart[size];
		}
	};

	public String getRetProductImageUrl() {
		return retProductImageUrl;
	}

	public void setRetProductImageUrl(String retProductImageUrl) {
		this.retProductImageUrl = retProductImageUrl;
	}

    public String getProductSourceId() {
        return productSourceId;
    }

    public void setProductSourceId(String productSourceId) {
        this.productSourceId = productSourceId;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

	/**
	 * Lists every field, including those never parceled; fields with no default, such as
	 * timeWindowId in a new Cart, print as null.
	 */
	@Override
	public String toString() {
		return "Cart{" + "buyerId='" + buyerId + '\'' + ", partNumber='" + partNumber + '\'' + ", quantity='" + quantity + '\'' + ", promotionId='" + promotionId + '\'' + ", price='"
				+ price + '\'' + ", localSessionKey='" + localSessionKey + '\'' + ", sessionKey='" + sessionKey + '\'' + ", wcsProduct=" + wcsProduct + ", indicatorA='" + indicatorA
				+ '\'' + ", instructions='" + instructions + '\'' + ", partName='" + partName + '\'' + ", fulfillment=" + fulfillment + ", sellerId='" + sellerId + '\''
				+ ", isOrgFlow='" + isOrgFlow + '\'' + ", unitNumber='" + unitNumber + '\'' + ", fulfilMentLocation='" + fulfilMentLocation + '\'' + ", pickUpLocationId='"
				+ pickUpLocationId + '\'' + ", retProductImageUrl='" + retProductImageUrl + '\'' + ", pickuptime='" + pickuptime + '\'' + ", variationSize='" + variationSize + '\''
				+ ", variationColor='" + variationColor + '\'' + ", timeWindowId='" + timeWindowId + '\'' + ", estimateId='" + estimateId + '\'' + ", deliveryType='" + deliveryType
				+ '\'' + ", productSourceId='" + productSourceId + '\'' + ", listName='" + listName + '\'' + '}';
	}
}
