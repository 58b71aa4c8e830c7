/*
 * Plain holder of four private string fields: type, desc, title and date.
 */
package com.dordavia.fragments.notification;

public class NotificationCentreItem {
    private String type;

    private String desc;

    private String title;
    private String date;

}
