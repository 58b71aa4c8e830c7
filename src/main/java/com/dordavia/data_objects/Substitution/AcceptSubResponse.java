/*
 * Holds the reply to a substitution acceptance: status, message, a MessageBean and account ids,
 * with getters only for status and message.
 */
package com.dordavia.data_objects.Substitution;

import com.dordavia.data_objects.secure_checkout.MessageBean;

import java.io.Serializable;

public class AcceptSubResponse implements Serializable {
    private String status;
    private String runnerAccountId;
    private String message;
    private MessageBean messageBean;
    private String userId;
    private String buyerId;


    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Prints status, runnerAccountId, messageBean and userId, each in quotes, and unset fields
     * show as null. For example, a response with only status "OK" set gives
     * AcceptSubResponse{status='OK', runnerAccountId='null', MessageBean='null', userId='null'}.
     */
    @Override
    public String toString() {
        return "AcceptSubResponse{" +
                "status='" + status + '\'' +
                ", runnerAccountId='" + runnerAccountId + '\'' +
                ", MessageBean='" + messageBean + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
