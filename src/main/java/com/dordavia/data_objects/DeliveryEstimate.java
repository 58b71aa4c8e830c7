/*
 * Serializable bean for a delivery quote: cost, distance, seller and message fields, lists of
 * standard and custom delivery windows, and a MessageBean status. It declares no setters or
 * value-taking constructor. Several fields (cost, distance, metro, dimensions, sellerId) are
 * readable only through toString.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;

public class DeliveryEstimate implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String cost;
	private String distance;
	private String metro;
	private String dimensions;
	private String sellerId;
	private String deliveryMessage;

	public String getId() {
		return id;

	}

	public String getDeliveryMessage() {
		return deliveryMessage;
	}

	public MessageBean getMessageBean() {
		return messageBean;
	}

	private MessageBean messageBean;

	private ArrayList<DeliveryWindow> listDeliveryWindow;

	public ArrayList<DeliveryWindow> getListDeliveryWindow() {
		return listDeliveryWindow;
	}

	@Override
	public String toString() {
		// Quotes string fields and relies on the MessageBean and DeliveryWindow toString methods
		// for nested values; nulls print as "null".
		return "DeliveryEstimate{" +
				"id='" + id + '\'' +
				", cost='" + cost + '\'' +
				", distance='" + distance + '\'' +
				", metro='" + metro + '\'' +
				", dimensions='" + dimensions + '\'' +
				", sellerId='" + sellerId + '\'' +
				", deliveryMessage='" + deliveryMessage + '\'' +
				", messageBean=" + messageBean +
				", listDeliveryWindow=" + listDeliveryWindow +
				'}';
	}

	public ArrayList<DeliveryWindow> getCustomDeliverySlots() {
		return customDeliverySlots;
	}

	private ArrayList<DeliveryWindow> customDeliverySlots;

}
