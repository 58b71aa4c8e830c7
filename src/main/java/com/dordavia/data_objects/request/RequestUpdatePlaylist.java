/*
 * Request body for changing an existing keyword list. It names the list by listName and can carry
 * a newListName, new keywords and schedule settings. The updateSchedule and scheduleList booleans
 * are primitives, so both are false until their setters are called.
 */
package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

import java.util.List;

public class RequestUpdatePlaylist extends Request_Basic {
    public String sellerId;
    public String userId;
    public boolean updateSchedule;
    /**
     * Has no setter and is filled only by writing the public field directly.
     */
    public String globalId;
    public String listName;
    public String newListName;
    public List<String> keywords = null;
    public String scheduleFrequency;
    /**
     * Start time in milliseconds held as text, as in the create request.
     */
    public String startDateMillis;
    public boolean scheduleList;

    public RequestUpdatePlaylist() {
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setNewListName(String newListName) {
        this.newListName = newListName;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setScheduleFrequency(String scheduleFrequency) {
        this.scheduleFrequency = scheduleFrequency;
    }

    public void setStartDateMillis(String startDateMillis) {
        this.startDateMillis = startDateMillis;
    }

    public void setScheduleList(boolean scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void setUpdateSchedule(boolean updateSchedule) {
        this.updateSchedule = updateSchedule;
    }
}
