/*
 * Serializable page of order history: a message bean, the list of orders, and a flag that starts
 * false and says whether the total order count has been reached. The list getter returns the
 * stored list itself.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.List;

public class ViewOrderHistory implements Serializable {

	private static final long serialVersionUID = 1L;
	private MessageBean messageBean;
	private List<OrdersBeans> relayOrderBeans;
    private boolean totalOrderCountReached=false;

    public boolean isTotalOrderCountReached() {
        return totalOrderCountReached;
    }
    public MessageBean getMessageBean() {
		return messageBean;
	}

	public List<OrdersBeans> getRelayOrderBeans() {
		return relayOrderBeans;
	}
}
