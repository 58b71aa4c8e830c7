/*
 * Carries a list of push-preference key and value pairs to save; each pair is filled through its
 * two setters, and the list has no accessor in this class.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;

public class PushPreferenceSave implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private ArrayList<PushPreferenceValues> pushPreferenceKeyValuePairs;
	
	/**
	 * Static nested, so pairs can be created without an outer instance.
	 */
	static public class PushPreferenceValues implements Serializable {

		private static final long serialVersionUID = 1L;
		private String pushPreferenceKey;
		private String pushPreferenceValue;

		/**
		 * @param pushPreferenceValue the pushPreferenceValue to set
		 */
		public void setPushPreferenceValue(String pushPreferenceValue) {
			this.pushPreferenceValue = pushPreferenceValue;
		}
		/**
		 * @param pushPreferenceKey the pushPreferenceKey to set
		 */
		public void setPushPreferenceKey(String pushPreferenceKey) {
			this.pushPreferenceKey = pushPreferenceKey;
		}
	}
}
