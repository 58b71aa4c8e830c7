/*
 * Extends the address request model with a cisId and a phone list, turns that data into display
 * text, and fills it from other sources. populateFromDetail copies a fulfillment detail chosen by
 * delivery type, and populateFromUserAddress copies a checkout address. Both overwrite only the
 * fields they set, so earlier values stay in the rest. getAddressWithPhone and
 * getAddressWithoutPhone both go through buildAddress. The parcel methods write the parent's
 * fields before the two added ones.
 */
package com.sylenia.pharmacy.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylenia.pharmacy.request.AddAddressRequest;
import com.sylenia.pharmacy.response.fulfillment.Detail;
import com.sylenia.pharmacy.response.secure_checout.UserAddress;

public class ViewAddressResponse extends AddAddressRequest {
    private String cisId;

    public String getCisId() {
        return cisId;
    }

    public void setCisId(String cisId) {
        this.cisId = cisId;
    }

    PhoneList phoneList;

    public PhoneList getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(PhoneList phoneList) {
        this.phoneList = phoneList;
    }

    public String getAddressWithPhone() {
        return buildAddress(true);
    }

    public String getAddressWithoutPhone() {
        return buildAddress(false);
    }

    // Joins the non-empty address parts with ", "; the phone, if requested, goes on its own line.
    private String buildAddress(boolean withPhone) {
        // Parts come in the order last name, address1, address2, city, zip, state, each trimmed
        // and skipped when null or blank; the first name is never used. Example: address1 " 1 Main
        // St ", city "Springfield", zip "12345", state "IL" and phone "555-0100" give "1 Main St,
        // Springfield, 12345, IL\nPhone : 555-0100". When every part is empty the result is "".
        StringBuilder address = new StringBuilder();
        if (this.getLastName() != null && !this.getLastName().trim().isEmpty()) {
            if (!address.toString().isEmpty()) {
                address.append(", ");
            }
            address.append(this.getLastName().trim());
        }
        if (this.getAddress1() != null && !this.getAddress1().trim().isEmpty()) {
            if (!address.toString().isEmpty()) {
                address.append(", ");
            }
            address.append(this.getAddress1().trim());
        }
        if (this.getAddress2() != null && !this.getAddress2().trim().isEmpty()) {
            if (!address.toString().isEmpty()) {
                address.append(", ");
            }
            address.append(this.getAddress2().trim());
        }
        if (this.getCity() != null && !this.getCity().trim().isEmpty()) {
            if (!address.toString().isEmpty()) {
                address.append(", ");
            }
            address.append(this.getCity().trim());
        }
        if (this.getZipCode() != null && !this.getZipCode().trim().isEmpty()) {
            if (!address.toString().isEmpty()) {
                address.append(", ");
            }
            address.append(this.getZipCode().trim());
        }

        if (this.getState() != null && !this.getState().trim().isEmpty()) {
            if (!address.toString().isEmpty()) {
                address.append(", ");
            }
            address.append(this.getState().trim());
        }
        // When no address part was added, the phone line starts the text with no leading newline.
        if (withPhone && this.getPhone() != null && !this.getPhone().trim().isEmpty()) {
            if (!address.toString().isEmpty()) {
                address.append("\n");
            }
            address.append("Phone : " + this.getPhone().trim());
        }

        return address.toString();
    }

    /**
     * deliveryType must be non-null and is compared case-insensitively. "SP"/"PICKUP" read the
     * store detail, "HD"/"SHIP" the home detail and "ORG"/"OD" the org detail; any other value
     * changes nothing. The detail object that the chosen branch reads must be non-null, since its
     * getters are called without checks.
     */
    public void populateFromDetail(Detail detail, String deliveryType) {
        if (deliveryType.equalsIgnoreCase("SP") || deliveryType.equalsIgnoreCase("PICKUP")) {
            // Store pickup sets only location fields; cisId, names, phone and addressId keep
            // whatever they held.
            this.setAddress1(detail.getStoreDetail().getStoreAddress());
            this.setAddress2(detail.getStoreDetail().getAddress2());
            this.setCity(detail.getStoreDetail().getCity());
            this.setState(detail.getStoreDetail().getState());
            // Concatenating with "" turns the zip value into text, e.g. 12345 becomes "12345".
            this.setZipCode("" + detail.getStoreDetail().getZipCode());
            this.setCountry(detail.getStoreDetail().getCountry());
        }
        if (deliveryType.equalsIgnoreCase("HD") || deliveryType.equalsIgnoreCase("SHIP")) {
            // The detail's address id fills both cisId and addressId.
            this.setCisId(detail.getHdDetail().getAddressId());
            this.setAddress1(detail.getHdDetail().getAddress1());
            this.setAddress2(detail.getHdDetail().getAddress2());
            this.setAddressId(detail.getHdDetail().getAddressId());
            this.setCity(detail.getHdDetail().getCity());
            this.setPhone(detail.getHdDetail().getPhoneNumber());
            this.setFirstName(detail.getHdDetail().getFirstName());
            this.setLastName(detail.getHdDetail().getLastName());
            this.setState(detail.getHdDetail().getState());
            this.setZipCode("" + detail.getHdDetail().getZipCode());
            this.setCountry(detail.getHdDetail().getCountry());
        }
        if (deliveryType.equalsIgnoreCase("ORG") || deliveryType.equalsIgnoreCase("OD")) {
            this.setCisId(detail.getOrgDetail().getAddressId());
            this.setAddress1(detail.getOrgDetail().getAddress1());
            this.setAddressId(detail.getOrgDetail().getAddressId());
            this.setCity(detail.getOrgDetail().getCity());
            // The location name is stored in the first-name field; last name, address2, phone and
            // country are left as they were.
            this.setFirstName(detail.getOrgDetail().getLocationName());
            this.setState(detail.getOrgDetail().getState());
            this.setZipCode("" + detail.getOrgDetail().getZipCode());

        }
    }

    public ViewAddressResponse() {

    }

    /**
     * userAddress must be non-null. Its cisId fills both cisId and addressId, and country is not
     * set.
     */
    public void populateFromUserAddress(UserAddress userAddress) {
        this.setCisId(userAddress.getCisId());
        this.setZipCode(userAddress.getZipCode());
        this.setAddressId(userAddress.getCisId());
        this.setState(userAddress.getState());
        this.setAddress1(userAddress.getAddress1());
        this.setAddress2(userAddress.getAddress2());
        this.setFirstName(userAddress.getFirstName());
        this.setLastName(userAddress.getLastName());
        this.setPhone(userAddress.getPhone());
        this.setCity(userAddress.getCity());
        this.setPhoneList(userAddress.getPhoneList());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, so the Parcel constructor must call super(in) before
        // reading cisId and then phoneList.
        super.writeToParcel(dest, flags);
        dest.writeString(this.cisId);
        // writeParcelable records the object's class with it, and null comes back as null;
        // readParcelable needs a class loader to find that class again.
        dest.writeParcelable(this.phoneList, flags);
    }

    protected ViewAddressResponse(Parcel in) {
        super(in);
        this.cisId = in.readString();
        this.phoneList = in.readParcelable(PhoneList.class.getClassLoader());
    }

    /**
     * Declared here so that unparcelling yields a ViewAddressResponse rather than the parent type.
     */
    public static final Parcelable.Creator<ViewAddressResponse> CREATOR = new Parcelable.Creator<ViewAddressResponse>() {
        @Override
        public ViewAddressResponse[] newArray(int size) {
            return (new ViewAddressResponse[size]);
        }

        @Override
        public ViewAddressResponse createFromParcel(Parcel in) {
            return (new ViewAddressResponse(in));
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
