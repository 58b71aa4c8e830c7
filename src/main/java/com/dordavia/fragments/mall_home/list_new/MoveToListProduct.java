package com.dordavia.fragments.mall_home.list_new;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The parcel and Java serialization carry different fields. The parcel writes partNumber,
 * productSourceId and group but not productName. Serialization writes productName but skips the
 * transient group.
 */
public class MoveToListProduct implements Parcelable, Serializable {


    private static final transient long serialVersionUID = 1L;
    private String partNumber;
    private String productSourceId;
    private String productName;
    private transient String group;

    @Override
    public int describeContents() {
        return 0;
    }

    // write your object's data to the passed-in Parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor must read the fields in this same order.
        out.writeString(partNumber);
        out.writeString(productSourceId);
        out.writeString(group);

    }

    public MoveToListProduct (){
    }

    // this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
    public static final transient Parcelable.Creator<MoveToListProduct> CREATOR = new Parcelable.Creator<MoveToListProduct>() {
        @Override
        public MoveToListProduct createFromParcel(Parcel in) {
            return new MoveToListProduct(in);
        }

        @Override
        public MoveToListProduct[] newArray(int size) {
            return new MoveToListProduct[size];
        }
    };

    // constructor that takes a Parcel and gives you an object populated with its values
    private MoveToListProduct(Parcel in) {
        partNumber = in.readString();
        productSourceId = in.readString();
        group = in.readString();
    }


    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getProductSourceId() {
        return productSourceId;
    }

    public void setProductSourceId(String productSourceId) {
        this.productSourceId = productSourceId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
