/*
 * Session, status and message bean of an edited address, none of them readable through this class.
 */
package com.sylenia.pharmacy.response;

public class EditedAddress {
    private String session;
    private String status;
    private MessageBean messageBean;

}
