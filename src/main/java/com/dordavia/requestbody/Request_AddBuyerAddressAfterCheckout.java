/*
 * Builds an address request tied to an order from an AddressListItem and an order id. Every field
 * starts as null and is filled only from the non-null values of the item. Request_Basic's
 * constructor still runs implicitly before this body, so session and device fields are set.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.AddressListItem;

import java.io.Serializable;

public class Request_AddBuyerAddressAfterCheckout extends Request_Basic implements Serializable {

    private String firstName = null;
    private String lastName = null;
    private String phone1 = null;
    private String city = null;
    private String zipcode = null;
    private String address1 = null;
    private String address2 = null;
    private String state = null;
    private String country = null;
    private String county = null;
    private String orderId = null;


    public Request_AddBuyerAddressAfterCheckout(AddressListItem address, String orderID) {
        // With a null address nothing is assigned: all fields, orderId included, stay null.
        if (address != null) {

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
            // This type reads getZipCode and getAddress1/getAddress2, unlike the Address-based
            // requests, which read getZipcode or getAddressLine1/2.
            if (address.getZipCode() != null) {
                this.zipcode = address.getZipCode();
            }
            if (address.getAddress1() != null) {
                this.address1 = address.getAddress1();
            }
            // A null second line is sent as "" rather than null.
            if (address.getAddress2() != null) {
                this.address2 = address.getAddress2();
            } else {
                this.address2 = "";
            }
            if (address.getState() != null) {
                this.state = address.getState();
            }
            if (address.getCountry() != null) {
                this.country = address.getCountry();
            }

            // County is always "" once an address is given.
            this.county = "";

            // orderId is set only inside the null check, so it depends on the address being
            // present.
            orderId = orderID;
        }


    }

}
