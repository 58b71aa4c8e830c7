/*
 * Groups the three optional detail blocks of a fulfilment choice (hdDetail, orgDetail and
 * storeDetail), filled by Gson from JSON and copied through Android Parcels. Each block is written
 * as a nested Parcelable, so a missing block travels as null and comes back null.
 */
package com.sylenia.pharmacy.response.fulfillment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylenia.pharmacy.response.cartv3.HdDetail;

public class Detail implements Parcelable {

    @SerializedName(value = "hdDetail")
    private HdDetail hdDetail;

    @SerializedName(value = "orgDetail")
    private OrgDetail orgDetail;

    @SerializedName(value = "storeDetail")
    private StoreDetail storeDetail;

    public HdDetail getHdDetail() {
        return hdDetail;
    }

    public OrgDetail getOrgDetail() {return orgDetail;}

    public StoreDetail getStoreDetail() { return storeDetail; }

    @Override
    public String toString() {
        return
                "Detail{" +
                        "hdDetail = '" + hdDetail + '\'' +
                        ",orgDetail = '" + orgDetail + '\'' +
                        ",storeDetail = '" + storeDetail + '\'' +
                        "}";
    }

    public Detail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order hd, org, store must match Detail(Parcel); writeParcelable records each class
        // name first so the reader can rebuild the right type.
        dest.writeParcelable(this.hdDetail, flags);
        dest.writeParcelable(this.orgDetail, flags);
        dest.writeParcelable(this.storeDetail, flags);
    }

    protected Detail(Parcel in) {
        // Each read uses that class's own loader, so the recorded class name can be found when
        // unparceling.
        this.hdDetail = in.readParcelable(HdDetail.class.getClassLoader());
        this.orgDetail = in.readParcelable(OrgDetail.class.getClassLoader());
        this.storeDetail = in.readParcelable(StoreDetail.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Detail, including when a parent
     * object calls readParcelable.
     */
    public static final Creator<Detail> CREATOR = new Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel in) {
            return new Detail(in);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
}
