/*
 * A Parcelable sort choice holding a key, a value and an active flag, passed between Android
 * components through a Parcel. writeToParcel and the Parcel constructor must write and read the
 * fields in the same order: key, value, active. CREATOR rebuilds each instance by calling that
 * constructor. Changing the order on one side alone would misread every later field.
 */
package com.dordavia.data_objects.response;

import android.os.Parcel;
import android.os.Parcelable;

public class SortingOption implements Parcelable
{
    private String key;
    private String value;
    private boolean active;

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public boolean isActive()
    {
        return active;
    }

    @Override
    public String
    toString() {
        return "SortingOption{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", active=" + active +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(key);
        parcel.writeString(value);
        // Encodes the boolean as byte 1 or 0; the reading constructor treats any non-zero byte as
        // true.
        parcel.writeByte(active ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contains no file descriptors.
        return 0;
    }

    /**
     * Allows an instance to be created without a Parcel, separately from the Parcel-reading
     * constructor.
     */
    public SortingOption() {
    }

    protected SortingOption(Parcel parcel) {
        this.key = parcel.readString();
        this.value = parcel.readString();
        this.active = parcel.readByte() != 0;
    }

    /**
     * Raw Creator type; createFromParcel and newArray delegate to the two helper methods, so
     * newArray(3), for example, returns an array of three null slots.
     */
    public static final Creator<SortingOption> CREATOR = new Creator() {
        public SortingOption readSortingOption(Parcel parcel) {
            return new SortingOption(parcel);
        }

        public SortingOption[] createSortingOptionArray(int size) {
            return new SortingOption[size];
        }

        @Override
        public SortingOption createFromParcel(Parcel parcel) {
            return readSortingOption(parcel);
        }

        @Override
        public SortingOption[] newArray(int size) {
            return createSortingOptionArray(size);
        }
    };
}
