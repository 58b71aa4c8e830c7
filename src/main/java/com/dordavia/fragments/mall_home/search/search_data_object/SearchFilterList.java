package com.dordavia.fragments.mall_home.search.search_data_object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchFilterList implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<SearchFilterResponse> productsBySellerResponseBeans;

    public ArrayList<SearchFilterResponse> getProductsBySellerResponseBeans() {
        return productsBySellerResponseBeans;
    }

    public static final Parcelable.Creator<SearchFilterList> CREATOR = new Parcelable.Creator<SearchFilterList>() {
        public SearchFilterList createFromParcel(Parcel in) {
            return new SearchFilterList(in);
        }

        public SearchFilterList[] newArray(int size) {
            return new SearchFilterList[size];
        }
    };

    /**
     * readList needs the element class loader to rebuild SearchFilterResponse entries. Its format
     * must match writeList below.
     */
    private SearchFilterList(Parcel in) {
        productsBySellerResponseBeans = new ArrayList<>();
        in.readList(productsBySellerResponseBeans, SearchFilterResponse.class.getClassLoader());
    }

    /**
     * Leaves the list null, so callers of the getter must null-check it.
     */
    public SearchFilterList() {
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
        // writeList writes elements generically, so reading relies on the class loader passed in
        // the parcel constructor.
        dest.writeList(productsBySellerResponseBeans);
    }
}
