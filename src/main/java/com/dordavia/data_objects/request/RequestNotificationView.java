/*
 * Paging request for notifications: offset and limit become start and count, and sort is fixed to
 * ASC.
 */
package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

public class RequestNotificationView extends Request_Basic {

    private int start;
    private int count;
    private String sort = "ASC";

    public RequestNotificationView(int offset, int limit) {
        this.start = offset;
        this.count = limit;
    }
}
