/*
 * Binds one ordered line item from JSON through Gson. Every field, quantity and price included, is
 * kept as a String, and only quantity, name, price and image URL have getters.
 */
package com.sylenia.pharmacy.response.order_history;

import com.google.gson.annotations.SerializedName;

public class ItemsItem{

	/**
	 * itemNumber and itemNum come from two distinct JSON keys and are stored separately; neither
	 * is filled from the other.
	 */
	@SerializedName("itemNumber")
	private String itemNumber;

	/**
	 * Kept as received text, so any arithmetic on quantity or price needs parsing by the caller. A
	 * missing key leaves null rather than zero.
	 */
	@SerializedName("quantity")
	private String quantity;

	@SerializedName("shippingDate")
	private String shippingDate;

	@SerializedName("pickupStoreNum")
	private String pickupStoreNum;

	@SerializedName("totalProduct")
	private String totalProduct;

	@SerializedName("originalFfm")
	private String originalFfm;

	@SerializedName("partNum")
	private String partNum;

	@SerializedName("partDesc")
	private String partDesc;

	@SerializedName("totalTax")
	private String totalTax;

	@SerializedName("originalShipAddress")
	private String originalShipAddress;

	@SerializedName("itemNum")
	private String itemNum;

	@SerializedName("origTranTime")
	private String origTranTime;

	@SerializedName("itemName")
	private String itemName;

	@SerializedName("price")
	private String price;

	@SerializedName("imageURL")
	private String imageURL;

	@SerializedName("totalAdjustment")
	private String totalAdjustment;

	@SerializedName("origTranDate")
	private String origTranDate;

	public String getQuantity(){
		return quantity;
	}

	public String getItemName(){
		return itemName;
	}

	public String getPrice(){
		return price;
	}

	public String getImageURL() {
		return imageURL;
	}

	/**
	 * Lists all seventeen fields in declaration order, with null ones shown as the word null.
	 */
	@Override
 	public String toString(){
		return 
			"ItemsItem{" + 
			"itemNumber = '" + itemNumber + '\'' + 
			",quantity = '" + quantity + '\'' + 
			",shippingDate = '" + shippingDate + '\'' + 
			",pickupStoreNum = '" + pickupStoreNum + '\'' + 
			",totalProduct = '" + totalProduct + '\'' + 
			",originalFfm = '" + originalFfm + '\'' + 
			",partNum = '" + partNum + '\'' + 
			",partDesc = '" + partDesc + '\'' + 
			",totalTax = '" + totalTax + '\'' + 
			",originalShipAddress = '" + originalShipAddress + '\'' + 
			",itemNum = '" + itemNum + '\'' + 
			",origTranTime = '" + origTranTime + '\'' + 
			",itemName = '" + itemName + '\'' + 
			",price = '" + price + '\'' + 
			",imageURL = '" + imageURL + '\'' +
			",totalAdjustment = '" + totalAdjustment + '\'' + 
			",origTranDate = '" + origTranDate + '\'' + 
			"}";
		}
}
