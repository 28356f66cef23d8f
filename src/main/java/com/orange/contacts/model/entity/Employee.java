/*
 * Holds one contact: names; ids of its job title, sub-unit and location; a country code; phone
 * numbers and e-mails; a photo URL; and the favourite, last-access and user-action values.
 * Identity rests on empNumber alone, because equals and hashCode both use it. Two objects with
 * different names but the same empNumber therefore count as one in sets and in list lookups.
 * toString joins the first and last names.
 */
package com.orange.contacts.model.entity;

public class Employee {
    /**
     * The key used by equals and hashCode. If it changes while the object is in a HashSet or is a
     * HashMap key, the object can no longer be found there.
     */
    private int empNumber;
    private String empId;
    private String empFirstName;
    private String empLastName;
    /**
     * These hold ids, not names. JobTitle and Location each carry an id together with its name.
     */
    private int jobTitleId;
    private int subunitId;
    private int locationId;
    private String countryCode;
    private boolean favourite;
    private long lastAccess;
    private int userAction;
    private String profileImageUrl;
    private String homeTelephone;
    private String workTelephone;
    private String mobile;
    private String workEmail;
    private String otherEmail;

    public int getEmpNumber() {
        return empNumber;
    }

    public void setEmpNumber(int empNumber) {
        this.empNumber = empNumber;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpFirstName() {
        return empFirstName;
    }

    public void setEmpFirstName(String empFirstName) {
        this.empFirstName = empFirstName;
    }

    public String getEmpLastName() {
        return empLastName;
    }

    public void setEmpLastName(String empLastName) {
        this.empLastName = empLastName;
    }

    public int getJobTitleId() {
        return jobTitleId;
    }

    public void setJobTitleId(int jobTitleId) {
        this.jobTitleId = jobTitleId;
    }

    public int getSubunitId() {
        return subunitId;
    }

    public void setSubunitId(int subunitId) {
        this.subunitId = subunitId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public long getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(long lastAccess) {
        this.lastAccess = lastAccess;
    }

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getHomeTelephone() {
        return homeTelephone;
    }

    public void setHomeTelephone(String homeTelephone) {
        this.homeTelephone = homeTelephone;
    }

    public String getWorkTelephone() {
        return workTelephone;
    }

    public void setWorkTelephone(String workTelephone) {
        this.workTelephone = workTelephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    public String getOtherEmail() {
        return otherEmail;
    }

    public void setOtherEmail(String otherEmail) {
        this.otherEmail = otherEmail;
    }

    /**
     * Two employees are the same contact when their emp numbers are equal.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false instead of throwing. Only
        // empNumber is compared: employee 7 named Ann equals employee 7 named Bob.
        return o instanceof Employee && ((Employee) o).empNumber == empNumber;
    }

    @Override
    public int hashCode() {
        // Returning empNumber itself gives equal objects equal hashes, which equals requires.
        return empNumber;
    }

    /**
     * The name field's suggestion text.
     */
    @Override
    public String toString() {
        // A missing name part prints as the text null. For example, first name Ann with no last
        // name gives "Ann null".
        return this.empFirstName + " " + this.empLastName;
    }
}
