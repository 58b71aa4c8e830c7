/*
 * Holds the current user id from LocalManager, turned into text with an appended "", and the list
 * of push preference value pairs given by the caller.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.PushPreferenceSave;

import java.io.Serializable;
import java.util.ArrayList;

public class Request_UpdateUserPushPreference extends Request_Basic implements Serializable {

    private String userId;
    private ArrayList<PushPreferenceSave.PushPreferenceValues> pushValuePairs;

    public Request_UpdateUserPushPreference(ArrayList<PushPreferenceSave.PushPreferenceValues> pushValuePairs) {
        this.userId = LocalManager.getInstance().getMysqlUsersId()+"";
        // The caller's list is stored by reference, so changes made to it afterwards are seen
        // through this object.
        this.pushValuePairs = pushValuePairs;
    }
}
