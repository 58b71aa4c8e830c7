/*
 * Describes a business-information update. A BusinessUser holds a legal name, description, tax id
 * and an Address, all assembled through setters and attached with setBusinessUser. Address and
 * BusinessUser are static nested classes, so either can be created without an outer request
 * instance.
 */
package com.dordavia.requestbody;

public class UpdateBusinessInformationRequest extends Request_Basic {

    /**
     * Public and also settable; it stays null until assigned.
     */
    public BusinessUser businessUser;

    public void setBusinessUser(BusinessUser businessUser) {
        this.businessUser = businessUser;
    }

    public static class Address {
        private String address1;
        private String address2;
        private String city;
        /**
         * Unlike the other address fields, phoneNumber is public, so it can be assigned directly
         * as well as through setPhoneNumber.
         */
        public String phoneNumber;
        private String state;
        private String zipcode;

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

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    public static class BusinessUser {
        private Address address;
        private String businessDesc;
        private String legalName;
        private String taxId;

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }

        public void setBusinessDesc(String businessDesc) {
            this.businessDesc = businessDesc;
        }

        /**
         * Stores the reference, so setter calls made later on that same Address are seen here too.
         */
        public void setAddress(Address address) {
            this.address = address;
        }

        public void setTaxId(String taxId) {
            this.taxId = taxId;
        }
    }

}
