/*
 * Holds a product search response with the product list, a product count and a corrected spelling;
 * the searched keywords are stored but have no getter.
 */
package com.dordavia.fragments.mall_home.search.search_data_object;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchProductParser implements Serializable {
	private static final long serialVersionUID = 1L;
	private int productCount;
	private String keywordsSearched;
	private String correctedSpelling;

	public ArrayList<SearchProductInfo> getProducts() {
		return products;
	}

	private ArrayList<SearchProductInfo> products;

	public int getProductCount() {
		return productCount;
	}

	public String getCorrectedSpelling() {
		return this.correctedSpelling;
	}

}
