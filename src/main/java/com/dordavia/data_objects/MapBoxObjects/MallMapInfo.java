/*
 * Carries indoor map settings and a list of floor tile strings, and can cross Android component
 * boundaries as a Parcelable or be stored with Java serialization. A Parcel holds no field names,
 * so writeToParcel and the private Parcel constructor must handle the five values in one order;
 * Android rebuilds instances through CREATOR.
 */
package com.dordavia.data_objects.MapBoxObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MallMapInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = -3852951089885486709L;

    private String indoorMapID;

    private String indoorHostUrl;

    private String updatedTileDatestamp;

    private String iid;

    public String getInstanceId() {
        return iid;
    }

    public String getIndoorMapID() {
        return indoorMapID;
    }

    public String getIndoorHostUrl() {
        return indoorHostUrl;
    }

    public ArrayList<String> getMapFloorTiles() {
        return mapFloorTiles;
    }

    private ArrayList<String> mapFloorTiles;



    /**
     * Reads in exactly the order writeToParcel writes; a field added to one method but not the
     * other shifts every later read into the wrong field.
     */
    private MallMapInfo(Parcel in) {
        indoorMapID = in.readString();
        indoorHostUrl = in.readString();
        updatedTileDatestamp = in.readString();
        iid = in.readString();
        mapFloorTiles = in.createStringArrayList();
    }

    /**
     * Raw Creator type, so the overrides return Object and hand off to the typed helpers below.
     */
    public static final Parcelable.Creator<MallMapInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public MallMapInfo fromParcel(Parcel in) {
            return new MallMapInfo(in);
        }

        public MallMapInfo[] createArray(int size) {
            return new MallMapInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(indoorMapID);
        dest.writeString(indoorHostUrl);
        dest.writeString(updatedTileDatestamp);
        dest.writeString(iid);
        dest.writeStringList(mapFloorTiles);
    }




}
