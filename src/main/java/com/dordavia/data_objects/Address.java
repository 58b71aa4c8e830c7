/*
 * Holds one postal address with names, phones, email, coordinates and selection and delivery
 * flags, and moves between Android components as a Parcelable or through Java serialization.
 * Street lines and zip are each stored twice (addressLine1/address1, addressLine2/address2,
 * zipCode/zipcode). Several getters return the first of each pair when AppUtil.isValidString
 * accepts it and otherwise fall back to the second. writeToParcel and the Parcel constructor must
 * list fields in the same order. compareTo only tells whether two addresses look the same (0) or
 * not (1).
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class Address implements Parcelable, Serializable, Comparable {

	private static final long serialVersionUID = 1L;
	private String addressId;
	private String firstName;
	private String lastName;
	private String phone1, phone2;
	private String mobile;
	private String addressLine1, addressLine2, addressLine3;
	private String city, state, country, zipCode;
	private String phoneNumber;
	private String errMessage;
	private String id;
	private String address1, address2, zipcode, address3;
	private String middleName, email, userId, alternatePhoneNumber, mobileNumber, primaryPhoneNumber;
	/**
	 * addressCoveredForDeliv has only a getter. It, isSelected, phoneNumber and primaryPhoneNumber
	 * are never written to a Parcel, so a parceled copy holds false or null for them.
	 */
	private boolean addressCoveredForDeliv;
	private boolean isSelected;
	private double latitude, longitude;

	/**
	 * Reads 23 strings, then latitude and longitude as doubles, then errMessage, exactly mirroring
	 * writeToParcel; any mismatch shifts every later value into the wrong field.
	 */
	public Address(Parcel in) {
		super();
		addressId = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		middleName = in.readString();
		phone1 = in.readString();
		phone2 = in.readString();
		mobile = in.readString();
		addressLine1 = in.readString();
		addressLine2 = in.readString();
		addressLine3 = in.readString();
		city = in.readString();
		state = in.readString();
		country = in.readString();
		zipCode = in.readString();
		email = in.readString();
		address1 = in.readString();
		address2 = in.readString();
		address3 = in.readString();
		zipcode = in.readString();
		id = in.readString();
		userId = in.readString();
		alternatePhoneNumber = in.readString();
		mobileNumber = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		errMessage = in.readString();
	}

	/**
	 * Leaves every field at its Java default: null strings, false flags and 0.0 coordinates.
	 */
	public Address() {
		super();
	}

	public String getErrMessage() {
		return errMessage;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Returns addressLine1 when AppUtil.isValidString accepts it, else address1. For example,
	 * after setAddressLine1("A") and setAddress1("B") it gives "A" if "A" passes, so address1 only
	 * shows once addressLine1 fails the check.
	 */
	public String getAddressLine1() {
		if (AppUtil.isValidString(addressLine1)) {
			return addressLine1;
		}
		return address1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		if (AppUtil.isValidString(addressLine2)) {
			return addressLine2;
		}
		return address2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Prefers zipCode and falls back to zipcode when AppUtil.isValidString rejects zipCode.
	 */
	public String getZipCode() {
		if (AppUtil.isValidString(zipCode)) {
			return zipCode;
		}
		return zipcode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * Gives the same result as getAddressLine1, so a value passed to setAddress1 is hidden while
	 * addressLine1 passes the check.
	 */
	public String getAddress1() {
		if (AppUtil.isValidString(addressLine1)) {
			return addressLine1;
		}
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	/**
	 * Mirrors getAddressLine2: addressLine2 wins whenever it passes the check.
	 */
	public String getAddress2() {
		if (AppUtil.isValidString(addressLine2)) {
			return addressLine2;
		}
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	/**
	 * Returns the raw zipcode field with no fallback, unlike getZipCode.
	 */
	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * Any change here must be made identically, at the same position, in the Parcel constructor.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(addressId);
		out.writeString(firstName);
		out.writeString(lastName);
		out.writeString(middleName);
		out.writeString(phone1);
		out.writeString(phone2);
		out.writeString(mobile);
		out.writeString(addressLine1);
		out.writeString(addressLine2);
		out.writeString(addressLine3);
		out.writeString(city);
		out.writeString(state);
		out.writeString(country);
		out.writeString(zipCode);
		out.writeString(email);
		out.writeString(address1);
		out.writeString(address2);
		out.writeString(address3);
		out.writeString(zipcode);
		out.writeString(id);
		out.writeString(userId);
		out.writeString(alternatePhoneNumber);
		out.writeString(mobileNumber);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeString(errMessage);
	}

	/**
	 * createFromParcel and newArray delegate to helpers that call the Parcel constructor or
	 * allocate an array of nulls.
	 */
	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
		public Address createFromParcel(Parcel parcel) {
			return createAddress(parcel);
		}

		public Address[] newArray(int size) {
			return createAddressArray(size);
		}

		public Address createAddress(Parcel parcel) {
			return new Address(parcel);
		}

		public Address[] createAddressArray(int size) {
			return new Address[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public String getPrimaryPhoneNumber() {
		return primaryPhoneNumber;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public boolean isAddressCoveredForDeliv() {
		return addressCoveredForDeliv;
	}

	/**
	 * Boxes the primitive, so the result is never null; an address that never received coordinates
	 * gives 0.0.
	 */
	public Double getLongitude() {
		return longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	/**
	 * The argument is cast to Address, so any other type throws ClassCastException. It is 1 when
	 * a name, line, city or zip present on both sides differs, else 0 when both states are valid
	 * strings and equal, and 1 otherwise.
	 */
	@Override
	public int compareTo(Object address2) {

		Address address = (Address)address2;
		// A field is compared only when both sides pass isValidString, so a value missing on
		// either side never counts as a difference. These checks use the raw address1, address2
		// and zipcode fields, so addressLine1, addressLine2 and zipCode play no part.
		if (AppUtil.isValidString(firstName) && AppUtil.isValidString(address.firstName)) {
			if (!firstName.equals(address.firstName)) return 1;
		}

		if (AppUtil.isValidString(lastName) && AppUtil.isValidString(address.lastName)) {
			if (!lastName.equals(address.lastName)) return 1;
		}

		if (AppUtil.isValidString(address1) && AppUtil.isValidString(address.address1)) {
			if (!address1.equals(address.address1)) return 1;
		}

		if (AppUtil.isValidString(this.address2) && AppUtil.isValidString(address.address2)) {
			if (!this.address2.equals(address.address2)) return 1;
		}

		if (AppUtil.isValidString(city) && AppUtil.isValidString(address.city)) {
			if (!city.equals(address.city)) return 1;
		}

		if (AppUtil.isValidString(zipcode) && AppUtil.isValidString(address.zipcode)) {
			if (!zipcode.equals(address.zipcode)) return 1;
		}

		// Even with no difference found so far, state decides the result: "CA" on both sides gives
		// 0.
		if (AppUtil.isValidString(state) && AppUtil.isValidString(address.state)) {

			if (state.equals(address.state)) {

				return 0;

			}
		}
		return 1;
	}

}
