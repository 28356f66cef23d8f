/*
 * Pairs a country code with its display name. Employee and Location each also hold a countryCode
 * string.
 */
package com.orange.contacts.model.entity;

public class Country {
    private String countryCode;
    private String countryName;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
