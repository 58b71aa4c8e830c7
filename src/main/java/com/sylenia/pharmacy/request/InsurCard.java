/*
 * Declares an empty class with no fields and no declared methods.
 */
package com.sylenia.pharmacy.request;

public class InsurCard {
}
