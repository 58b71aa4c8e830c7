/*
 * Class with no fields, so a reply mapped onto it keeps no data.
 */
package com.sylenia.pharmacy.response;

public class LocateStoreByZipCodeResponse {

}
