/*
 * Global mutable brand and platform strings and a debug flag, set to true.
 */
package com.sylenia.pharmacy.util;

public class Constants {

	public static String brand = "MALL";
	public static String platform = "ANDROID";
	
	public static boolean debugMode = true;
}
