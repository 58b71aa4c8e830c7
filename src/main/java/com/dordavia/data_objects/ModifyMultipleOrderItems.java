/*
 * Holds the reply to a multi-item order change; its message bean is the secure_checkout
 * MessageBean type, not the one in this package.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ModifyMultipleOrderItems implements Serializable {

    private static final long serialVersionUID = 1L;

    private com.dordavia.data_objects.secure_checkout.MessageBean messageBean;
    private String sessionKey;
    private String noOfOrderItems;

    public com.dordavia.data_objects.secure_checkout.MessageBean getMessageBean() {
        return messageBean;
    }

}
