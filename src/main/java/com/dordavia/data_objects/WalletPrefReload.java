/*
 * Serializable auto-reload preference filled through setters: a flag, an amount and a limit. All
 * three are strings, and none has a getter.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class WalletPrefReload implements Serializable {

    private static final long serialVersionUID = 1L;
    private String autoReloadFlag;
    private String autoReloadAmount;
    private String reloadLimit;


    public void setAutoReloadFlag(String autoReloadFlag) {
        this.autoReloadFlag = autoReloadFlag;
    }

    public void setAutoReloadAmount(String autoReloadAmount) {
        this.autoReloadAmount = autoReloadAmount;
    }

    public void setReloadLimit(String reloadLimit) {
        this.reloadLimit = reloadLimit;
    }
}
