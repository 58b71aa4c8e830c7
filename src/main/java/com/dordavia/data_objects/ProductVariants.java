/*
 * Holds a pid, two flags and a prodList string, with no accessors.
 */
package com.dordavia.data_objects;

public class ProductVariants {
	
	private String pid;
	private boolean spu;
	private boolean preSelectQty;
	private String prodList;
}
