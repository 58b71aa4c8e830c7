/*
 * Holds a cancellation reply: status codes, the cancellation status text and service headers,
 * without accessors.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class OrderCancellation implements Serializable{

	private static final long serialVersionUID = 1L;
	private JsonResponseCodes statusData;
	private String orderCancellationStatus;
	private ServiceHeaders serviceHeaders;
}
