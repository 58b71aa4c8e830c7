/*
 * Serializable record of one switch-mall default message: its id, message and app type codes,
 * text, title, and OK and Cancel button labels.
 */
package com.dordavia.fragments.mall_home.runner;

import java.io.Serializable;

public class Obj_SwitchMallDefaultMessages implements Serializable{
    private static final long serialVersionUID = 1L;

    private String id;

    private String message_TYPE;

    private String message;

    private String app_TYPE;

    private String title;

    private String buttonLabelOk;

    private String buttonLabelCancel;


}
