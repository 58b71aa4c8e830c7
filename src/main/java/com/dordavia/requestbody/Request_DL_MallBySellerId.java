/*
 * Holds only a seller id to look up a mall.
 */
package com.dordavia.requestbody;

public class Request_DL_MallBySellerId extends Request_Basic {

	private String sellerId;

	public Request_DL_MallBySellerId(String sellerId) {

		this.sellerId = sellerId;

	}
}
