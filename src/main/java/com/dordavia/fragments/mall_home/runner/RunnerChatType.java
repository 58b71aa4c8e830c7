/*
 * Content kinds of a chat message, each holding a numeric code from 0 to 3.
 */
package com.dordavia.fragments.mall_home.runner;

public enum RunnerChatType {
	MESSAGE(0),IMAGE(1),PRODUCT(2),LIST(3);
	private int code;

	RunnerChatType(int c) {
		code = c;
	}


}
