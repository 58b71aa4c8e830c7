/*
 * Carries a part number and the message bean returned with it; only the message has a getter.
 */
package com.dordavia.data_objects;

import com.dordavia.data_objects.secure_checkout.MessageBean;

import java.io.Serializable;

public class ProductCreationDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	private String partNumber;
	private MessageBean messageBean;
	public MessageBean getMessageBean() {
		return messageBean;
	}
}
