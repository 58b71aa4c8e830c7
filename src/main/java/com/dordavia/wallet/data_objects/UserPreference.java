/*
 * Parcels one user preference record: nine strings plus a nested WalletUserPreference, and only
 * the nested object has a getter. writeToParcel and the Parcel constructor use one fixed order,
 * with the strings first and the nested object last, so any change has to be made in both.
 */
package com.dordavia.wallet.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPreference implements Parcelable {

	private String id;
	private String mysqlId;
	private String userId;
	private String preferenceName;
	private String preferenceValue;
	private String userGiftCards;
	private String sourceDevice;
	private String oldPassCode;
	private String modifiedOn;

	private WalletUserPreference userPreferences;

	public WalletUserPreference getUserPreferences() {
		return userPreferences;
	}

	public static final Parcelable.Creator<UserPreference> CREATOR = new Parcelable.Creator<UserPreference>() {

		@Override
		public UserPreference[] newArray(int arg0) {
			return new UserPreference[arg0];
		}

		@Override
		public UserPreference createFromParcel(Parcel data) {
			return new UserPreference(data);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(mysqlId);
		dest.writeString(userId);
		dest.writeString(preferenceName);
		dest.writeString(preferenceValue);
		dest.writeString(userGiftCards);
		dest.writeString(sourceDevice);
		dest.writeString(oldPassCode);
		dest.writeString(modifiedOn);

		// Written with flags 0 after the strings; the constructor reads it last with
		// WalletUserPreference's class loader so the Parcel can create that class.
		dest.writeParcelable(userPreferences, 0);
	}

	public UserPreference(Parcel in) {
		id = in.readString();
		mysqlId = in.readString();
		userId = in.readString();
		preferenceName = in.readString();
		preferenceValue = in.readString();
		userGiftCards = in.readString();
		sourceDevice = in.readString();
		oldPassCode = in.readString();
		modifiedOn = in.readString();

		userPreferences = in.readParcelable(WalletUserPreference.class
				.getClassLoader());
	}
}
