/*
 * Pairs a message bean with a list of malls as one serializable response, both exposed only
 * through getters.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;

public class MallList implements Serializable{

	private static final long serialVersionUID = -4182723978748486896L;

	private MessageBean messageBean;
	
	private ArrayList<Mall> mallList;
	
	public MessageBean getMessageBean() {
		return messageBean;
	}

	public ArrayList<Mall> getMallList() {
		return mallList;
	}	
}
