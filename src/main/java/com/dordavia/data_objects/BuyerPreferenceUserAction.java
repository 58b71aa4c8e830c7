/*
 * Serializable pair of an action name and a boolean value, filled through setters only and held in
 * BuyerPreferenceAddToProduct's action list.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class BuyerPreferenceUserAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private String actionName;
    private boolean actionValue;

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionValue(boolean actionValue) {
        this.actionValue = actionValue;
    }
}
