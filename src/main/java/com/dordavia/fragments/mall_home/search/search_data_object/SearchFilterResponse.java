package com.dordavia.fragments.mall_home.search.search_data_object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchFilterResponse implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    private String retailerName;
    private String retailerId;
    private String productCount;
    private String productByLocations;
    /**
     * Prices are doubles here, unlike the string prices in SearchSellerResponseBean.
     */
    private double retailerMinPrice, retailerMaxPrice;

    public String getRetailerName() {
        return retailerName;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public double getRetailerMinPrice() {
        return retailerMinPrice;
    }

    public double getRetailerMaxPrice() {
        return retailerMaxPrice;
    }

    private List<String> retCategories;

    public List<String> getRetCategories() {
        return retCategories;
    }


    public static final Parcelable.Creator<SearchFilterResponse> CREATOR = new Parcelable.Creator<SearchFilterResponse>() {
        public SearchFilterResponse createFromParcel(Parcel in) {
            return new SearchFilterResponse(in);
        }

        public SearchFilterResponse[] newArray(int size) {
            return new SearchFilterResponse[size];
        }
    };

    /**
     * Read order must mirror writeToParcel exactly: four strings, two doubles, then the category
     * list.
     */
    private SearchFilterResponse(Parcel in) {
        retailerName = in.readString();
        retailerId = in.readString();
        productCount = in.readString();
        productByLocations = in.readString();
        retailerMinPrice=in.readDouble();
        retailerMaxPrice=in.readDouble();
        // A fresh list is filled in place, so retCategories is non-null after unparceling.
        retCategories=new ArrayList<>();
        // The String class loader is enough because list entries are plain strings.
        in.readList(retCategories,String.class.getClassLoader());
    }

    /**
     * Leaves all strings and the category list null, and both prices at 0.0.
     */
    public SearchFilterResponse() {
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled by
     * this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be
     *              0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(retailerName);
        dest.writeString(retailerId);
        dest.writeString(productCount);
        dest.writeString(productByLocations);
        dest.writeDouble(retailerMinPrice);
        dest.writeDouble(retailerMaxPrice);
        // Pairs with readList in the parcel constructor. A null list is written as -1 and read
        // back as an empty list.
        dest.writeList(retCategories);
    }


}
