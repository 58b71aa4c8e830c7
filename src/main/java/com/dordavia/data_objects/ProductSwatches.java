/*
 * Holds a single swatches string and has no accessors or behavior.
 */
package com.dordavia.data_objects;

public class ProductSwatches {
	
	private String swatches;

}
