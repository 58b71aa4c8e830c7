/*
 * Serializable holder of four image strings, image1 to image4, with no accessors declared.
 */
package com.dordavia.data_objects.profile;

import java.io.Serializable;

public class Images implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String image1;
	private String image2;
	private String image3;
	private String image4;
	
}
