/*
 * Maps the fulfillment choice in a cart response: a label, a type string and a Detail object from
 * the fulfillment package, all exposed through getters.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;
import com.sylenia.pharmacy.response.fulfillment.Detail;

public class SelectedFulfillment {

    @SerializedName(value = "label")
    private String label;

    @SerializedName(value = "detail")
    private Detail detail;

    /**
     * Kept as free text; the code here places no limit on which values it may hold.
     */
    @SerializedName(value = "type")
    private String type;

    public String getLabel() {
        return label;
    }

    public Detail getDetail() {
        return detail;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return
                "SelectedFulfillment{" +
                        "label = '" + label + '\'' +
                        ",detail = '" + detail + '\'' +
                        ",type = '" + type + '\'' +
                        "}";
    }
}
