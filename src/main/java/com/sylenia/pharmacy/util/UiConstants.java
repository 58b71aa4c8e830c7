/*
 * Holds shared key strings and picks the service base URL.
 */
package com.sylenia.pharmacy.util;

public class UiConstants {
	private static int counter = 0;

	public static String calledFromPresKey = "is_called_from_pres";
	public static String calledFromEditKey = "is_called_from_edit";

	/**
	 * Every comparison is between fixed literals, so key does not affect the result: the release
	 * branch always matches and the HTTPS base URL is returned.
	 */
	public static String getServiceUrl(final String key) {
		if ("release".equalsIgnoreCase("debug")) {
			return "http://qa-services.example:8180/RxServices";
		} else if ("release".equalsIgnoreCase("pilot")) {
			return "http://pilot-services.example:8580/RxServices";
		} else if ("release".equalsIgnoreCase("automation")) {
			return "http://qa-services.example:8180/RxServices";
		} else if ("release".equalsIgnoreCase("release")) {
			return "https://pharmacy.example/RxServices";
		}
		//Fallback to debug service url
		return "http://qa-services.example:8180/RxServices";
	}

}
