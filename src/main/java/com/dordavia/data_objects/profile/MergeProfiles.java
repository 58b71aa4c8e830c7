/*
 * Serializable wrapper around one Images object, with no accessors.
 */
package com.dordavia.data_objects.profile;

import java.io.Serializable;

public class MergeProfiles implements Serializable {

	private static final long serialVersionUID = 1L;

	private Images images;
}
