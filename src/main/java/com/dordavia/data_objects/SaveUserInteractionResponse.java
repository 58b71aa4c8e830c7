/*
 * Declares a message string and an updated string, with no accessors or constructor.
 */
package com.dordavia.data_objects;

public class SaveUserInteractionResponse {

	private String message;
	private String updated;
}
