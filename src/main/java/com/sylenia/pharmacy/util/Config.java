/*
 * Holds a single global, mutable boolean flag that starts as true.
 */
package com.sylenia.pharmacy.util;

public class Config {

	public static boolean enabled = true;

}
