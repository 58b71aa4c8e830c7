/*
 * Serializable product detail response: a status, the soft/hard product details, an orgDelEligible
 * string and a category name, none with accessors.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class WCSProductDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	private StatusData statusData;
	private SoftHardProductDetails softHardProductDetails;
	private String orgDelEligible;
	private String categoryName;
}
