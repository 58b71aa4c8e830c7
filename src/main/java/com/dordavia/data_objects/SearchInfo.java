/*
 * Holds search filters: a minimum and a maximum price as doubles and a list of category names,
 * each with a getter and setter. Nothing checks that the minimum is below the maximum.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private double minPrice;
	private double maxPrice;
	
	/**
	 * Package-visible and null until setCategories is called.
	 */
	ArrayList<String> categories;

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}

	public ArrayList<String> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<String> categories) {
		this.categories = categories;
	}
}
