/*
 * Holds an order's price breakdown as strings plus a recycle-fee flag. It can move between Android
 * components as a Parcelable or through Java serialization. writeToParcel and the Parcel
 * constructor must handle fields in the same sequence: thirteen strings, then one byte for the
 * flag. CREATOR is the hook Android uses to rebuild instances from a Parcel.
 */
package com.dordavia.data_objects.secure_checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OrderSummary implements Parcelable, Serializable {

    /**
     * Amounts are kept as strings, so nothing is parsed or rounded here and the values pass
     * through exactly as received.
     */
    private String referralBonus;
    private String itemSubtotal;
    private String totalSavings;
    private String associateDiscount;
    private String deliveryFee;
    private String pickupFee;
    private String shipping;
    private String bottleDeposit;
    private String salesTax;
    private String payOnlineTotal;
    private String locationId;
    private String locationName;
    private String recycleFee;
    private boolean recycleFeeApplicable;

    public String getRecycleFee() {
        return recycleFee;
    }

    public boolean getRecycleFeeApplicable() {
        return recycleFeeApplicable;
    }

    public String getReferralBonus() {
        return referralBonus;
    }

    public String getItemSubtotal() {
        return itemSubtotal;
    }

    public String getAssociateDiscount() {
        return associateDiscount;
    }

    public String getSalesTax() {
        return salesTax;
    }

    public String getPayOnlineTotal() {
        return payOnlineTotal;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public String getPickupFee() {
        return pickupFee;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Adding, removing or reordering a write here without the same change in the Parcel
        // constructor shifts every later read onto the wrong field.
        dest.writeString(referralBonus);
        dest.writeString(itemSubtotal);
        dest.writeString(totalSavings);
        dest.writeString(associateDiscount);
        dest.writeString(deliveryFee);
        dest.writeString(pickupFee);
        dest.writeString(shipping);
        dest.writeString(bottleDeposit);
        dest.writeString(salesTax);
        dest.writeString(payOnlineTotal);
        dest.writeString(locationId);
        dest.writeString(locationName);
        dest.writeString(recycleFee);
        // The flag travels as one byte: true writes 1 and false writes 0.
        dest.writeByte((byte) (recycleFeeApplicable ? 1 : 0));
    }

    // Parcelling part
    public OrderSummary(Parcel in) {

        referralBonus = in.readString();
        itemSubtotal = in.readString();
        totalSavings = in.readString();
        associateDiscount = in.readString();
        deliveryFee = in.readString();
        pickupFee = in.readString();
        shipping = in.readString();
        bottleDeposit = in.readString();
        salesTax = in.readString();
        payOnlineTotal = in.readString();
        locationId = in.readString();
        locationName = in.readString();
        recycleFee = in.readString();
        // Any nonzero byte reads back as true, so a written 1 restores true and a written 0
        // restores false.
        recycleFeeApplicable = in.readByte() != 0;
    }

    /**
     * Leaves every string null and the flag false.
     */
    public OrderSummary() {
    }

    public static final Parcelable.Creator<OrderSummary> CREATOR = new Parcelable.Creator<OrderSummary>() {

        @Override
        public OrderSummary createFromParcel(Parcel source) {
            return new OrderSummary(source);
        }

        @Override
        public OrderSummary[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new OrderSummary[size];
        }
    };

}
