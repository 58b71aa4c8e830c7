/*
 * Holds a list of completion strings and a list of Suggestion entries, each with a label, text and
 * type; keyword has no getter.
 */
package com.dordavia.data_objects;

import java.util.List;

public class Response_AutoSuggestion {

	private List<String> completion;

	private String keyword;

	private List<Suggestion> suggestion;

	public List<String> getCompletion() {
		return completion;
	}

	public List<Suggestion> getSuggestion() {
		return suggestion;
	}

	/**
	 * Suggestion is a non-static inner class, so each instance is tied to an enclosing
	 * Response_AutoSuggestion.
	 */
	public class Suggestion {
		private String label;
		private String text;
		private String type;

		public String getLabel() {
			return label;
		}

		public String getText() {
			return text;
		}

		public String getType() {
			return type;
		}

	}

}
