/*
 * Phone number and extension as strings, with no accessors.
 */
package com.sylenia.pharmacy.response;

public class Phone {

    private String ext;
    private String number;
}
