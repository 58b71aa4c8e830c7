/*
 * Carries per-order-item coupon results. These are ids for the coupon, user, order and item, the
 * order and item prices before and after, the quantity, a response status and text, and created
 * and updated strings. It can be parcelled or serialized. The Parcel constructor and writeToParcel
 * mirror each other field by field, and CREATOR rebuilds instances through private helpers.
 */
package com.dordavia.data_objects.promo_code;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and any field
 * change alters it.
 */
public class CouponUpdatedOrder implements Parcelable, Serializable {
    private String id;
    private int couponId;
    private int orderItemId;
    private int userId;
    private int orderId;
    private float actualOrderPrice;
    private float updatedOrderPrice;
    private float actualOrderItemPrice;
    private float updatedOrderItemPrice;
    private int orderItemQuantity;
    private String wcsResponseStatus;
    private String wcsResponseText;
    private String created;
    private String updated;


    /**
     * The read order is id, couponId, userId, orderId, orderItemId, then the four prices, the
     * quantity and the four strings. This differs from the declaration order, where orderItemId
     * comes before userId. Keep writeToParcel in step with this sequence, not with the
     * declarations.
     */
    private CouponUpdatedOrder (Parcel in){
        id = in.readString();
        couponId = in.readInt();
        userId = in.readInt();
        orderId = in.readInt();
        orderItemId = in.readInt();
        // The prices are primitive floats, so they can never be null and hold 0.0 until set.
        actualOrderPrice = in.readFloat();
        updatedOrderPrice = in.readFloat();
        actualOrderItemPrice = in.readFloat();
        updatedOrderItemPrice = in.readFloat();
        orderItemQuantity = in.readInt();
        wcsResponseStatus = in.readString();
        wcsResponseText = in.readString();
        created = in.readString();
        updated = in.readString();


    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(couponId);
        dest.writeInt(userId);
        dest.writeInt(orderId);
        dest.writeInt(orderItemId);
        dest.writeFloat(actualOrderPrice);
        dest.writeFloat(updatedOrderPrice);
        dest.writeFloat(actualOrderItemPrice);
        dest.writeFloat(updatedOrderItemPrice);
        dest.writeInt(orderItemQuantity);
        dest.writeString(wcsResponseStatus);
        dest.writeString(wcsResponseText);
        dest.writeString(created);
        dest.writeString(updated);

    }

    public static final Creator<CouponUpdatedOrder> CREATOR = new Creator<CouponUpdatedOrder>() {
        @Override
        public CouponUpdatedOrder createFromParcel(Parcel in) {
            return parseCouponUpdatedOrder(in);
        }

        @Override
        public CouponUpdatedOrder[] newArray(int size) {
            return newCouponUpdatedOrderArray(size);
        }

        private CouponUpdatedOrder parseCouponUpdatedOrder(Parcel in) {
            return new CouponUpdatedOrder(in);
        }

        private CouponUpdatedOrder[] newCouponUpdatedOrderArray(int i) {
            return new CouponUpdatedOrder[i];
        }
    };
}
