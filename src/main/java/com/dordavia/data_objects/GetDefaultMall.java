/*
 * Serializable response pairing a MessageBean status with the default Mall information; both are
 * read-only and may be null.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class GetDefaultMall implements Serializable{

	private MessageBean messageBean;

	private static final long serialVersionUID = -4182723978748486896L;
	
	private Mall mallInfoBean;
	
	public MessageBean getMessageBean() {
		return messageBean;
	}

	public Mall getMallInfoBean() {
		return mallInfoBean;
	}

}
