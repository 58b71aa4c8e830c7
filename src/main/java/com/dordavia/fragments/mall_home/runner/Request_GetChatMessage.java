/*
 * Request body for fetching a chat's messages. It holds a chat id and a date string, and runnerId
 * is always an empty string.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.requestbody.Request_Basic;

import java.io.Serializable;

public class Request_GetChatMessage extends Request_Basic implements Serializable
{
    private String chatId, date, runnerId;

    public Request_GetChatMessage(String chatId, String date)
    {
        this.chatId = chatId;
        this.date = date;
        this.runnerId = "";
    }
}
