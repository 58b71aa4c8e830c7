/*
 * Holds one postal address, the contact name and phones, an address id and a Session. Each string
 * field has a getter and a setter; the session has a setter only. The class is Parcelable:
 * writeToParcel writes the eleven strings in field order and then the session. The Parcel
 * constructor, which CREATOR calls, reads them back in that same order, so a field that is added
 * or moved must change both lists at the same position.
 */
package com.sylenia.pharmacy.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of the add-address and edit-address calls, and the base of the ViewAddressResponse records
 * the server returns. Parcelable, so an address can travel in an Intent; the parcel holds the
 * string fields in declaration order, then the session.
 */
public class AddAddressRequest implements Parcelable {

    private String firstName;
    private String lastName;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String dayPhone;
    private String phone;
    private String addressId;
    /**
     * Set-only; writeParcelable requires Session to be Parcelable, so the session travels inside
     * the parcel with the address.
     */
    private Session session;

    /**
     * Leaves every field null until it is set.
     */
    public AddAddressRequest() {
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

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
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

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDayPhone() {
        return dayPhone;
    }

    public void setDayPhone(String dayPhone) {
        this.dayPhone = dayPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    /**
     * An edit names the address by its cisId, which is the address id the server lists it under.
     */
    public void setCisId(String cisId) {
        // Shares its field with setAddressId, so whichever of the two is called last wins.
        this.addressId = cisId;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zipCode);
        dest.writeString(this.country);
        dest.writeString(this.dayPhone);
        dest.writeString(this.phone);
        dest.writeString(this.addressId);
        // Written last, so the constructor reads it last, using Session's class loader.
        dest.writeParcelable(this.session, flags);
    }

    /**
     * Reads must follow writeToParcel exactly. Swapping the reads of address2 and city, for
     * example, would put each value in the other field.
     */
    protected AddAddressRequest(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipCode = in.readString();
        this.country = in.readString();
        this.dayPhone = in.readString();
        this.phone = in.readString();
        this.addressId = in.readString();
        this.session = in.readParcelable(Session.class.getClassLoader());
    }

    /**
     * The framework finds this field by name, so it must stay public, static and called CREATOR.
     */
    public static final Parcelable.Creator<AddAddressRequest> CREATOR = new Parcelable.Creator<AddAddressRequest>() {
        @Override
        public AddAddressRequest createFromParcel(Parcel in) {
            return new AddAddressRequest(in);
        }

        @Override
        public AddAddressRequest[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new AddAddressRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }
}
