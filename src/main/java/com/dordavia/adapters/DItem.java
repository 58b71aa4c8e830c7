/*
 * Holds a title, count, description and position given at construction, plus a badge that starts
 * at 0; getters expose all of these except the description.
 */
package com.dordavia.adapters;

public class DItem {
	private String title;
	private int count;
	private String description;
	private int badge = 0;
	private int position;
	
	public DItem(String s, int cont, String d, int pos) {
		title = s;
		count = cont;
		description = d;
		position=pos;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getCount() {
		return count;
	}
	
	public int getBadge() {
		return badge;
	}
	
	public int getPosition() {
		return position;
	}
}
