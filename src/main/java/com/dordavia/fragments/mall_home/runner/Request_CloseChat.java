/*
 * Request body for closing a chat. It holds the given chat id and the current user's numeric id
 * from LocalManager, converted to a string.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.requestbody.Request_Basic;

import java.io.Serializable;

public class Request_CloseChat extends Request_Basic implements Serializable {

    private String userId;
    private String chatId;


    public Request_CloseChat(String chatId){
        this.chatId = chatId;
        long usersId = LocalManager.getInstance().getMysqlUsersId();
        this.userId = String.valueOf(usersId);
    }
}
