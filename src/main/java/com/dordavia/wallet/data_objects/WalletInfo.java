/*
 * Moves an order id and its list of CreditCard objects through a Parcel, writing the id first and
 * then the list.
 */
package com.dordavia.wallet.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.data_objects.CreditCard;

import java.util.ArrayList;
import java.util.List;

public class WalletInfo implements Parcelable {

	private String orderId;
	private List<CreditCard> cardInfo;

	public String getOrderId() {
		return orderId;
	}

	public List<CreditCard> getCardInfo() {
		return cardInfo;
	}

	public static final Parcelable.Creator<WalletInfo> CREATOR = new Parcelable.Creator<WalletInfo>() {

		@Override
		public WalletInfo[] newArray(int arg0) {
			return new WalletInfo[arg0];
		}

		@Override
		public WalletInfo createFromParcel(Parcel data) {
			return new WalletInfo(data);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeList(cardInfo);
	}

	/**
	 * readList appends into the list it is given, so a new empty ArrayList is made first;
	 * CreditCard's class loader lets each element be rebuilt.
	 */
	private WalletInfo(Parcel in) {
		orderId = in.readString();

		cardInfo = new ArrayList<CreditCard>();
		in.readList(cardInfo, CreditCard.class.getClassLoader());
	}

	public WalletInfo() {

	}
}
