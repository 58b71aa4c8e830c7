/*
 * Holds the properties of one map annotation feature as parsed by Gson: the three hyphenated JSON
 * keys map through @SerializedName, the other fields by their own names. Only distance can change
 * after parsing, through its setter.
 */
package com.dordavia.data_objects.MapBoxObjects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnnotationProperties implements Serializable {

    private static final long serialVersionUID = -4852951089885486709L;

    @SerializedName(value = "attrs-icon")
    private String attrsIconText;

    @SerializedName(value = "attrs-store")
    private String attrsStore;


    /**
     * The JSON key, not the field name, drives parsing, so renaming the field is harmless but
     * editing this key string stops it from being filled.
     */
    @SerializedName(value = "attrs-_referenceLocation")
    private String locationLatLng;


    public String getAttrsIconText() {
        return attrsIconText;
    }

    public int getLevel() {
        return level;
    }

    public String getAttrsStore() {
        return attrsStore;
    }

    public String getLocationLatLng() {
        return locationLatLng;
    }

    private int level;

    public String getInstruction() {
        return instruction;
    }

    private String instruction;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    private float distance;
}
