/*
 * Holds a zip code and two Boolean flags, all null when constructed.
 */
package com.sylenia.pharmacy.request;

public class LocateStoreByZipCodeRequest {
    private String zipcode;
    private Boolean isFromChooseStore ;
    private  Boolean flag;
}
