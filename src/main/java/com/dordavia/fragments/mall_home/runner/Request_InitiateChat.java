/*
 * Request body that starts a chat. Both app-type codes are fixed field defaults, and the
 * constructor fills the initiator id and the mall seller id. Every value is held as a string in
 * one serializable object.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.requestbody.Request_Basic;

import java.io.Serializable;

public class Request_InitiateChat extends Request_Basic implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String chatInitiatorAppType = "MEM_ENT";
    private String chatInitiatorId;
    private String chatParticipantAppType = "RUN_ENT";
    private String chatParticipantId = "";
    private String mallSellerId = "";

    public Request_InitiateChat( String chatInitiatorId, String chatParticipantId, String mallSellerId )
    {
        this.chatInitiatorId = chatInitiatorId;

        this.mallSellerId = mallSellerId;
    }
}
