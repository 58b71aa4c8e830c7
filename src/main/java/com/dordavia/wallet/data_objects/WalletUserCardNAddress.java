/*
 * Holds a wallet lookup result: status, wallet info with its cards, the user's address details,
 * available credits, and default address and payment ids. The default-id getters return an empty
 * string when AppUtil.isValidString rejects the value. getCreditCards returns null when there is
 * no wallet info, while the address getters read straight through userAddressDetails. Only
 * credits, address details, status and wallet info go through the Parcel, written and read back in
 * the same order.
 */
package com.dordavia.wallet.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.util.AppUtil;

import java.util.List;

public class WalletUserCardNAddress implements Parcelable {

    private StatusData statusData;
    private WalletInfo walletInfo;
    private WalletUserAddressDetails userAddressDetails;
    private String availableCredits;
    private String defaultAddressId;
    private String defaultPiid;


    public String getDefaultAddressId() {
        if (AppUtil.isValidString(defaultAddressId)) {
            return defaultAddressId;
        } else {
            return "";
        }
    }

    public String getDefaultPiid() {
        if (AppUtil.isValidString(defaultPiid)) {
            return defaultPiid;
        } else {
            return "";
        }
    }

    /**
     * The wallet id is the wallet info's order id, or an empty string when there is no wallet
     * info.
     */
    public String getWalletId() {
        if (walletInfo != null) {
            return walletInfo.getOrderId();
        } else {
            return "";
        }
    }

    public StatusData getStatusData() {
        return statusData;
    }

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public String getUserAddressId() {
        return userAddressDetails.getUserId();
    }

    public List<CreditCard> getCreditCards() {
        if (walletInfo != null) {
            return walletInfo.getCardInfo();
        } else {
            return null;

        }
    }

    public List<BillingAddress> getBillingAddresses() {
        return userAddressDetails.getUserAddressList().getUserAddressList();
    }

    /**
     * Rewrites the value "-2.0" (in any letter case) to "0.00" and stores the result in the field,
     * so later calls and a later writeToParcel also see "0.00"; any other value is returned
     * unchanged.
     */
    public String getAvailableCredits() {
        if (AppUtil.isValidString(availableCredits)) {
            if (availableCredits.equalsIgnoreCase("-2.0")) {
                availableCredits = "0.00";
            }
        }
        return availableCredits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the Parcel format, and the Parcel constructor below must read
        // the values back in exactly this sequence.
        dest.writeString(availableCredits);
        dest.writeParcelable(userAddressDetails, 0);
        dest.writeParcelable(statusData, 0);
        dest.writeParcelable(walletInfo, 0);
    }

    public WalletUserCardNAddress(Parcel in) {
        availableCredits = in.readString();
        userAddressDetails = in.readParcelable(WalletUserAddressDetails.class
                .getClassLoader());
        statusData = in.readParcelable(StatusData.class.getClassLoader());
        walletInfo = in.readParcelable(WalletInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<WalletUserCardNAddress> CREATOR = new Parcelable.Creator<WalletUserCardNAddress>() {

        @Override
        public WalletUserCardNAddress createFromParcel(Parcel source) {
            return new WalletUserCardNAddress(source);
        }

        @Override
        public WalletUserCardNAddress[] newArray(int size) {
            return new WalletUserCardNAddress[size];
        }
    };
}
