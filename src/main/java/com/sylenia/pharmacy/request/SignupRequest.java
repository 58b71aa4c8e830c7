/*
 * Collects sign-up data: email flag, name, login, password, birth date, home phone, captcha key
 * and text. It also holds a nested UserAddress. SignupRequest declares no toString, so printing it
 * shows the default Object form. UserAddress does list its own fields.
 */
package com.sylenia.pharmacy.request;

public class SignupRequest {

    private String sendEmail;
    private String firstName;
    private String lastName;
    private String password;
    private String login;
    /**
     * A plain String, with no date format enforced here.
     */
    private String birthDate;
    private String homePhone;
    private String captchaKey;
    private String captchaText;
    private UserAddress address;

    public SignupRequest() {
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSendEmail(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public void setCaptchaText(String captchaText) {
        this.captchaText = captchaText;
    }

    public void setAddress(UserAddress address) {
        this.address = address;
    }

    /**
     * Holds postal address lines, city, state, country and postal code.
     */
    public static class UserAddress{
        private String address1;
        private String address2;
        private String city;
        private String state;
        /**
         * Defaults to "USA" unless setCountry is called. setCountry(null) then leaves the country
         * null.
         */
        private String country = "USA";
        private String postalCode;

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
