/*
 * Holds language id, store, client session key and order id strings, with no accessors; orderId is
 * marked unused.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ServiceHeaders implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String langId;
	
	private String store;
	
	private String clientSessionKey;
	
	@SuppressWarnings("unused")
	private String orderId;

}
