/*
 * Request body that asks for several shopping-list products to be added to the cart, built on
 * Request_Basic. The constructor takes the product list and setListName adds the list's name. Each
 * ProductBean carries one line item, filled only through setters, with every value, quantity and
 * price included, held as a string.
 */
package com.dordavia.fragments.mall_home.list_new;

import com.dordavia.requestbody.Request_Basic;

import java.io.Serializable;
import java.util.List;

public class RequestAddMultipleItemsInCartFromList extends Request_Basic {

	private String listName;
	/**
	 * Kept by reference, so changes the caller makes to the list before sending are included.
	 */
	private List<ProductBean> productList;
	
	public RequestAddMultipleItemsInCartFromList(List<ProductBean> productList) {
		this.productList = productList;
	}
	
	public void setListName(String listName){
		this.listName = listName;
	}
	
	public static class ProductBean implements Serializable{
		
		/**
		 * A fixed serialVersionUID keeps serialized ProductBean data readable while the class's
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;
		private String partNumber;
		private String productSourceId;
		private String retProductImageUrl;
		private String variationColor;
		private String variationSize;
		private String sellerId;
		/**
		 * Quantity and price are strings, so the caller decides how they are formatted.
		 */
		private String quantity;
		private String instructions;
		private String price;
		private String retStoreName;
		private String partName;
		private String indicatorA;
		
		public void setQuantity(String quantity){this.quantity = quantity;}

		public void setSellerId(String sellerId) {
			this.sellerId = sellerId;
		}

		public void setPartNumber(String partNumberValue){this.partNumber = partNumberValue;}
		public void setIndicatorA(String indicatorA){this.indicatorA = indicatorA;}
		public void setProductSourceId(String productIdValue){this.productSourceId = productIdValue;}
		public void setPrice(String mPrice){this.price = mPrice;}
		public void setVariationSize(String mVariationSize){this.variationSize = mVariationSize;}
		public void setVariationColor(String mVariationColor){this.variationColor = mVariationColor;}
		public void setPartName(String mPartName) {this.partName = mPartName;}
		public void setRetStoreName(String mRetStoreName){this.retStoreName = mRetStoreName;}
		public void setRetProductImageUrl(String productImagePath) {this.retProductImageUrl = productImagePath;}
		public void setInstructions(String selectedNotes){this.instructions = selectedNotes;}

	}
}
