/*
 * Collects shared string and integer settings: page addresses, a host name, a protocol and service
 * path, a platform tag, a display channel and two order action keys. The fields are public and
 * non-final, so any code can reassign one at runtime and every later read sees the new value.
 */
package com.dordavia.network;

/**
 * Holds the constants that are expected to be configurable
 * 
 * 
 */
public class Constants
{

	public static String baseUrl				= "http://www.mainstore.example";
	public static String termsUrl 			= "http://www.storefront.example/s/legal/tcrelay.html";
	public static String ftcTermsUrl  	= "http://www.storefront.example/s/legal/ftcrelay.html";
	public static String privacyPolicyUrl 	= "http://www.mainstore.example/help/policies/privacy-policy";
	public static String howItWorksUrl 		= "http://www.storefront.example/s/refrerral/hiwrelay.html";
	public static String localHost 			= "www.storefront.example";
	public static int unsetValue = -1;
	public static String protocol				= "https";
	public static String servicePath = "/SYWRelayServices";
	public static String platform = "ANDROID";
	//DISPLAY CHANNELS
	public static String mallChannel = "MALL";

	//My Orders Keys
	public static String reorderAction 				= "reorder";
	public static String viewReorderDetailsAction 	= "viewOrderDetailsForReorder";
}
