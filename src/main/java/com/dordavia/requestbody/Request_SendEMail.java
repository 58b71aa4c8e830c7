/*
 * Holds an email address, subject and message; setEmailMessage replaces all three at once, preset
 * address included.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_SendEMail extends Request_Basic implements Serializable {
    /**
     * Keeps its preset value until setEmailMessage runs, which overwrites it even with null.
     */
    private String emailaddress = "feedback@app-team.example";
    private String dboperation = null;
    private String subject = null;
    private String message = null;
    public void setEmailMessage(String emailaddress,  String subject, String message) {
        this.emailaddress = emailaddress;
        this.subject = subject;
        this.message = message;
    }
}
