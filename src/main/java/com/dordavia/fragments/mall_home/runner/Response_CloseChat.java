/*
 * Serializable reply to a close-chat request. Only its MessageBean can be read through a getter.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.data_objects.MessageBean;

import java.io.Serializable;

public class Response_CloseChat implements Serializable {

    private static final long    serialVersionUID = 1L;
    private String chatId;
    private MessageBean messageBean;

    public MessageBean getMessageBean(){
        return messageBean;
    }


}
