/*
 * Plain Gson bean for one entry of availableMethods, pairing a display label with a type string;
 * its setters let callers also build entries by hand.
 */
package com.sylenia.pharmacy.response.fulfillment;

import com.google.gson.annotations.SerializedName;

public class AvailableMethodsItem {

    @SerializedName(value = "label")
    private String label;

    @SerializedName(value = "type")
    private String type;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * A null field prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return
                "AvailableMethodsItem{" +
                        "label = '" + label + '\'' +
                        ",type = '" + type + '\'' +
                        "}";
    }
}
