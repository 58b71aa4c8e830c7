/*
 * Wraps a coupon result, made of a message, a list of coupons, a list of order items updated by a
 * coupon and a deleted flag, and makes it parcelable and serializable. Parceling covers only the
 * two lists and the flag, in the order writeToParcel uses, and CREATOR rebuilds it through private
 * helpers. messageBean is not part of the parcel, so after a Parcel round trip getMessageBean
 * returns null.
 */
package com.dordavia.data_objects.promo_code;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.data_objects.secure_checkout.MessageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponResponse implements Parcelable, Serializable {

    private static final long serialVersionUID = -5852951089885486709L;

    private MessageBean messageBean;
    private ArrayList<Coupon> listOfCoupons;
    private ArrayList<CouponUpdatedOrder> couponUpdatedOrderItemsList;
    private boolean couponDeleted;


    /**
     * Both lists are created before readList, because readList appends into an existing list. The
     * class loaders let the entries be rebuilt as Coupon and CouponUpdatedOrder, and the byte
     * written as 1 or 0 becomes the boolean again.
     */
    private CouponResponse (Parcel in){
        listOfCoupons = new ArrayList<>();
        couponUpdatedOrderItemsList = new ArrayList<>();
        in.readList(listOfCoupons,Coupon.class.getClassLoader());
        in.readList(couponUpdatedOrderItemsList, CouponUpdatedOrder.class.getClassLoader());
        couponDeleted = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is coupons, updated items, then flag, and it must match the Parcel
        // constructor.
        dest.writeList(listOfCoupons);
        dest.writeList(couponUpdatedOrderItemsList);
        dest.writeByte((byte) (couponDeleted ? 1 : 0));


    }

    public static final Creator<CouponResponse> CREATOR = new Creator<CouponResponse>() {
        @Override
        public CouponResponse createFromParcel(Parcel in) {
            return parseCouponResponse(in);
        }

        @Override
        public CouponResponse[] newArray(int size) {
            return newCouponResponseArray(size);
        }

        private CouponResponse parseCouponResponse(Parcel in) {
            return new CouponResponse (in);
        }

        private CouponResponse[] newCouponResponseArray(int i) {
            return new CouponResponse[i];
        }
    };

    public MessageBean getMessageBean() {
        return messageBean;
    }


    public ArrayList<Coupon> getListOfCoupons() {
        return listOfCoupons;
    }

}
