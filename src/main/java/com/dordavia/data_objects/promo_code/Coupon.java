/*
 * Holds one promotional coupon and lets it move between Android components as a Parcel or through
 * Java serialization. The private Parcel constructor and writeToParcel handle the same eleven
 * fields in one fixed order, and CREATOR is what Android calls to rebuild an instance from that
 * stream. There is no public constructor, so instances come from CREATOR or from deserialization.
 * Only five fields have getters; the others are carried along so that a round trip keeps them.
 */
package com.dordavia.data_objects.promo_code;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Coupon implements Parcelable, Serializable {


    /**
     * Fixed stream version for Java serialization; if it changes, coupons serialized with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6052951089885486709L;
    private int couponId;
    private String couponCode;
    private String couponType;
    private String discountType;
    /**
     * Boxed Double so the value can stay null, which is why it goes through writeValue and
     * readValue rather than writeDouble.
     */
    private Double discountValue;
    private Double thresholdValue;
    private int reusageCount;
    private String shortDescription;
    private String longDescription;
    private String storeId;
    private String categoryName;




    public int getCouponId() {
        return couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public Double getDiscountValue() {
        return discountValue;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel has no field
     * names, so adding, removing or reordering a field on one side only shifts every later read.
     */
    private Coupon(Parcel in) {

       couponId = in.readInt();
       couponCode = in.readString();
       couponType = in.readString();
       discountType = in.readString();
       // readValue returns null when null was written, so the boxed field keeps its null through
       // the round trip.
       discountValue = (Double) in.readValue(Double.class.getClassLoader());
       thresholdValue = (Double) in.readValue(Double.class.getClassLoader());
       reusageCount = in.readInt();
       shortDescription = in.readString();
       longDescription = in.readString();
       storeId = in.readString();
       categoryName = in.readString();

    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(couponId);
        dest.writeString(couponCode);
        dest.writeString(couponType);
        dest.writeString(discountType);
        dest.writeValue(discountValue);
        dest.writeValue(thresholdValue);
        dest.writeInt(reusageCount);
        dest.writeString(shortDescription);
        dest.writeString(longDescription);
        dest.writeString(storeId);
        dest.writeString(categoryName);

    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
