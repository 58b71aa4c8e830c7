/*
 * Seller name and id pair with a comparator that orders sellers by name.
 */
package com.dordavia.data_objects;

import java.util.Comparator;

public class Stores {
	
	private String sellerName;
	private String sellerId;
	
	public String getSellerName() {
		return sellerName;
	}
	
	public String getSellerId() {
		return sellerId;
	}
	
	/**
	 * Case-insensitive, so "abc" and "ABC" compare equal. A null seller name on either side throws
	 * NullPointerException.
	 */
	public static Comparator<Stores> CompareByName = new Comparator<Stores>() {
		
		@Override
		public int compare(Stores lhs, Stores rhs) {
			return lhs.getSellerName().compareToIgnoreCase(rhs.getSellerName());
		}
	};
	
	

}
