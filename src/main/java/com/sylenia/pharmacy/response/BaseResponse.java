/*
 * Package-private holder of one StatusData field with no accessor, so nothing outside the class
 * can read it.
 */
package com.sylenia.pharmacy.response;

class BaseResponse {

    private StatusData statusData;
}
