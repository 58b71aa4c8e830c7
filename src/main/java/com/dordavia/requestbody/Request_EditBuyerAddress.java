/*
 * Builds an address-edit request from an Address. It copies the address id and the non-null
 * address fields once, from the constructor, after Request_Basic has set the header.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.Address;

import java.io.Serializable;

public class Request_EditBuyerAddress extends Request_Basic implements
        Serializable {

    private String addressId;
    private String firstName;
    private String lastName;
    private String phone1;
    private String city;
    private String zipCode;
    private String address1;
    private String address2;
    private String state;
    private String country;
    private String county;

    public Request_EditBuyerAddress(Address address) {
        super();
        setAddress(address);
    }

    /**
     * The address is dereferenced without a check, so it must be non-null.
     */
    private void setAddress(Address address) {

        // Copied without a null check, so a null id is sent as null, unlike the guarded fields
        // below.
        this.addressId = address.getAddressId();
        if (address.getFirstName() != null) {
            this.firstName = address.getFirstName();
        }

        if (address.getLastName() != null) {
            this.lastName = address.getLastName();
        }

        if (address.getPhone1() != null) {
            this.phone1 = address.getPhone1();
        }

        if (address.getCity() != null) {
            this.city = address.getCity();
        }

        // This type uses getZipCode and stores it as zipCode, while the add-address request uses
        // getZipcode and zipcode.
        if (address.getZipCode() != null) {
            this.zipCode = address.getZipCode();
        }

        if (address.getAddressLine1() != null) {
            this.address1 = address.getAddressLine1();
        }

        // A null second line becomes "", so address2 is never null after construction.
        if (address.getAddressLine2() != null) {
            this.address2 = address.getAddressLine2();
        } else {
            this.address2 = "";
        }

        if (address.getState() != null) {
            this.state = address.getState();
        }

        if (address.getCountry() != null) {
            this.country = address.getCountry();
        }

        // County is always "" regardless of input.
        this.county = "";

    }
}
