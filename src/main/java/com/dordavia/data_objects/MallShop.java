/*
 * Extends the seller data in SellerInfo with a shop's fulfillment types, two image links and its
 * coupons, and makes the shop parcelable. The parent class's fields go into the Parcel first and
 * this class's fields follow them, in an order the constructor and writeToParcel must share. The
 * coupons are left out of the Parcel, so a shop rebuilt from one has a null coupon list.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.data_objects.promo_code.Coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class MallShop extends SellerInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = -3852951089885486709L;

    private ArrayList<ProductFulfillmentTypes> fulfillmentTypes;
    private String storeFrontImageURL;
    private String retStoreImageURL;
    /**
     * Coupons the store offers, as the shop list sends them. Not parcelled.
     */
    private ArrayList<Coupon> coupons;

    /**
     * super(parcel) must run first because writeToParcel writes the SellerInfo fields before this
     * class's fields.
     */
    public MallShop(Parcel parcel) {
        super(parcel);
        storeFrontImageURL = parcel.readString();
        retStoreImageURL = parcel.readString();
        // readList fills an existing list, so an empty one is made first; an empty written list
        // gives an empty list, not null.
        fulfillmentTypes = new ArrayList<>();
        parcel.readList(fulfillmentTypes, ProductFulfillmentTypes.class.getClassLoader());
    }


    public String getRetStoreImageURL() {
        return retStoreImageURL;
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Mirrors the constructor: parent fields first, then the two links, then the fulfillment
        // list.
        super.writeToParcel(dest, i);
        dest.writeString(storeFrontImageURL);
        dest.writeString(retStoreImageURL);
        dest.writeList(fulfillmentTypes);
    }


    public static final Parcelable.Creator<MallShop> CREATOR = new Parcelable.Creator() {

        public MallShop createFromParcel(Parcel source) {
            return buildFromParcel(source);
        }

        @Override
        public Object[] newArray(int i) {
            return buildArray(i);
        }

        public MallShop buildFromParcel(Parcel parcel) {
            return new MallShop(parcel);
        }

        public MallShop[] buildArray(int i) {
            return new MallShop[i];
        }


    };

}
