package com.dordavia.fragments.cart.CartNew;

import java.io.Serializable;

/**
 * The address sent inside RequestUpdateFulfillment: the delivery address for "DLV", else the
 * store's address. Lines two and three may be null.
 */
public class Request_selected_address implements Serializable {
    private String address1;
    private String address2;
    private String address3;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String phone;

    public Request_selected_address(String address1, String address2, String address3, String city, String state, String zipCode, String country, String phone) {
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.country = country;
        this.phone = phone;
    }
}
