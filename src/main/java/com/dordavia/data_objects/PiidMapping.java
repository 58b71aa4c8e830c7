/*
 * A serializable type with no fields beyond its serialization version.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class PiidMapping implements Serializable {


	private static final long serialVersionUID = 1L;

}
