/*
 * Registration request that extends the user registration fields with an optional business user,
 * whose name, contact and address data are held by the two static classes below. Both constructors
 * pass the user's fields straight to the superclass, the second also a zip code; the business user
 * is attached afterwards through its setter.
 */
package com.dordavia.network.sso;

import com.dordavia.requestbody.Request_UserRegister;

public class Request_SSO_Registration extends Request_UserRegister {

    /**
     * Stays null unless setBusinessUser is called, so plain registrations carry no business data.
     */
    private BusinessUser    businessUser;

    public Request_SSO_Registration(String id, String password, String name, String lastName,
                                    String phone) {
        super(id, password, name, lastName, phone);
    }

    /**
     * Same as the first constructor apart from the zip code handed to the superclass.
     */
    public Request_SSO_Registration(String id, String password, String name, String lastName, String phone,
                                    String zipCode) {
        super(id, password, name, lastName, phone, zipCode);
    }

    public void setBusinessUser(BusinessUser businessUser) {
        this.businessUser = businessUser;
    }

    /**
     * Plain holder of the business contact; every field starts null until its setter runs.
     */
    public static class BusinessUser {
        private String firstName;
        private String lastName;
        private String email;
        private String phone;
        /**
         * Nested Address object rather than flat fields, so street, city, state, zip code and
         * country travel as one unit.
         */
        private Address address;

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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public Address getAddress() {
            return address;
        }

        public void setAddress(Address address) {
            this.address = address;
        }
    }

    /**
     * Plain holder of a postal address used by BusinessUser; fields stay null until set.
     */
    public static class Address {
        private String street;
        private String city;
        private String state;
        private String zipCode;
        private String country;

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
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
    }
}
