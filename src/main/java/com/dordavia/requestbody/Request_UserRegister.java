/*
 * Carries the data for a user sign-up request: login id, password, first and last name, phone, an
 * optional referral code and an optional address. The constructors set the scalar values once, and
 * the address is attached later through setAddress. Only the phone number can be read back.
 * UserAddress is a nested holder filled by setters, with its country preset so callers override it
 * only when needed.
 */
package com.dordavia.requestbody;

public class Request_UserRegister extends Request_Basic {
    private UserAddress address;
    private String loginId;
    private String logonPassword;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String referralCode;

    /**
     * Leaves referralCode and address null; userId is stored as loginId and password as
     * logonPassword.
     */
    public Request_UserRegister(String firstName, String lastName, String userId, String password, String phone) {
        loginId = userId;
        logonPassword = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phone;
    }

    /**
     * Same as the five-argument constructor, but it also stores the referral code.
     */
    public Request_UserRegister(String firstName, String lastName, String userId, String password, String phone, String referralCode) {
        loginId = userId;
        logonPassword = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phone;
        this.referralCode = referralCode;
    }


    /**
     * The address stays null until this is called; nothing here checks that it was set.
     */
    public void setAddress(UserAddress address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static class UserAddress {
        private String address1;
        private String address2;
        private String city;
        private String postalCode;
        private String state;
        /**
         * Preset so an address built without setCountry still carries a country; setCountry
         * replaces it.
         */
        private String country = "USA";

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }


        @Override
        public String toString() {
            // A null field prints as the text null inside the quotes, because string concatenation
            // turns a null reference into that word.
            return "UserAddress{" +
                    "address1='" + address1 + '\'' +
                    ", address2='" + address2 + '\'' +
                    ", city='" + city + '\'' +
                    ", state='" + state + '\'' +
                    ", country='" + country + '\'' +
                    ", postalCode='" + postalCode + '\'' +
                    '}';
        }
    }
}
