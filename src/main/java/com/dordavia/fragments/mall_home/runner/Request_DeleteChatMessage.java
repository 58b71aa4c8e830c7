/*
 * Request body naming one chat message to delete and the user making the request; both strings are
 * stored exactly as passed.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.requestbody.Request_Basic;

import java.io.Serializable;

public class Request_DeleteChatMessage extends Request_Basic implements Serializable {

    private String chatMessageId;

    private String userId;

    public Request_DeleteChatMessage(String chatMessageId, String userId){
        this.chatMessageId = chatMessageId;
        this.userId = userId;
    }
}
