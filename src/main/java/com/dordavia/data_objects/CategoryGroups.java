/*
 * Data holder for a named, imaged group of stores with a string sort key, plus a shared comparator
 * that orders groups by that key.
 */
package com.dordavia.data_objects;

import java.util.ArrayList;
import java.util.Comparator;

public class CategoryGroups {

	private String name;
	private String image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public ArrayList<Stores> getStores() {
		return stores;
	}

	public void setStores(ArrayList<Stores> stores) {
		this.stores = stores;
	}

	private String order;
	private ArrayList<Stores> stores;

	/**
	 * Compares order values as text, ignoring case, so "10" sorts before "9"; a null order on the
	 * first group throws NullPointerException.
	 */
	public static Comparator<CategoryGroups> CompareByOrder = new Comparator() {
		public int compareGroupsByOrder(CategoryGroups s1, CategoryGroups s2) {
			String order1 = s1.getOrder();
			String order2 = s2.getOrder();
			return order1.compareToIgnoreCase(order2);
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareGroupsByOrder((CategoryGroups) o1, (CategoryGroups) o2);
		}
	};

}
