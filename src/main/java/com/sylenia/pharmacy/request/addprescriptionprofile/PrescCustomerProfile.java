/*
 * Mutable holder for the patient details of a new prescription profile, nested in
 * AddProfileRequest; it has only setters, so its values are read out by serializing the enclosing
 * request.
 */
package com.sylenia.pharmacy.request.addprescriptionprofile;

public class PrescCustomerProfile {

    /**
     * The operation field has no setter, so it stays null unless it is set reflectively.
     */
    private String operation;
    private String rxNumber;
    private String storeNumber;
    private String lastName;
    private String firstName;
    /**
     * Birth date, phone, gender and the insurPresent flag are plain strings, and no format is
     * checked here, so callers must pass the form the receiving service expects.
     */
    private String birthDate;
    private String patientType;
    private String gender;
    private String homePhone;
    private String emailId;
    private String insurPresent;
    /**
     * profileId is a primitive int, so a profile id that was never set reads as 0 rather than
     * being absent.
     */
    private int profileId;

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public void setInsurPresent(String insurPresent) {
        this.insurPresent = insurPresent;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }


}
