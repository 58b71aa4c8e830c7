/*
 * Holds a user's business profile in three parts: the top-level user fields, a nested BusinessUser
 * with legal, tax and certification data plus its own nested Address, and a MessageBean carrying a
 * response code and message. Every class in the file declares getters only, so nothing here
 * assigns the fields. The user email, id, names and session key have no accessor at all, so only
 * the business user and the message bean can be read from outside.
 */
package com.dordavia.data_objects;

public class BusinessInformationDetails {
    private String userEmail;
    private String userId;
    private String firstName;
    private String lastName;
    private String localSessionKey;
    private BusinessUser businessUser;
    private MessageBean messageBean;

    public BusinessUser getBusinessUser() {
        return businessUser;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    /**
     * Dates are kept as unparsed strings. taxExempt, certStartDate and certEndDate have no
     * getters, so only certValidFromDate and certValidToDate are readable through this class.
     */
    public static class BusinessUser {

        private String legalName;
        private String businessDesc;
        private String certValidFromDate;
        private String certValidToDate;
        private String verificationStatus;
        private String taxId;
        private String taxExempt;
        /**
         * This type resolves to the nested Address class below, not the top-level
         * com.dordavia.data_objects.Address.
         */
        private Address address;
        private String certStartDate;
        private String certEndDate;

        public String getLegalName() {
            return legalName;
        }

        public String getBusinessDesc() {
            return businessDesc;
        }

        public String getTaxId() {
            return taxId;
        }

        public Address getAddress() {
            return address;
        }

        public String getCertValidFromDate() {
            return certValidFromDate;
        }

        public String getCertValidToDate() {
            return certValidToDate;
        }

        public String getVerificationStatus() {
            return verificationStatus;
        }
    }

    /**
     * This class is separate from com.dordavia.data_objects.Address. Inside
     * BusinessInformationDetails, the simple name Address refers to this nested type.
     */
    public static class Address {
        private String phoneNumber;
        private String address1;
        private String address2;
        private String city;
        private String state;
        private String zipcode;

        public String getAddress1() {
            return address1;
        }

        public String getAddress2() {
            return address2;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }


    /**
     * Pairs a response code with a message, readable through getters only.
     */
    public static class MessageBean {
        private String responseCode;
        public String getMessage() {
			return message;
		}

		public String getResponseCode() {
			return responseCode;
		}

		private String message;
    }



}
