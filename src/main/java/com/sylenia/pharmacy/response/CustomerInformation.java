/*
 * One patient profile, used in the CustomerInformations and GetFamilyMemberResponse lists. Getters
 * expose the identity, contact and store fields; description, displayName, emailId, the primary
 * flag and id have no accessor.
 */
package com.sylenia.pharmacy.response;

public class CustomerInformation {

    /**
     * isPrimaryProfile and id are primitives, so they read as false and 0 when absent. Every
     * exposed value is a String, including dob and phone, with no format enforced.
     */
    private boolean isPrimaryProfile;
    private String description;
    private String emailId;
    private String displayName;
    private String lastName;
    private String rxComId;
    private String patientProfId;
    private String dob;
    private String phone;
    private String rxNumber;
    private String storeNumber;
    private String firstName;
    private String gender;
    private String patientType;
    private int id;

    public String getRxNumber() {
        return rxNumber;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public String getRxComId() {
        return rxComId;
    }

    public String getPatientProfId() {
        return patientProfId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getPatientType() {
        return patientType;
    }
}
