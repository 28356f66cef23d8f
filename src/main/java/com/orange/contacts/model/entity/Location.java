/*
 * Describes one location: its int id, name, country code, province, city and address. toString
 * returns only the location name. An ArrayAdapter showing Location objects therefore displays that
 * name and none of the address fields.
 */
package com.orange.contacts.model.entity;

public class Location {
    private int locationId;
    private String locationName;
    /**
     * The same kind of code string that Country holds in countryCode.
     */
    private String countryCode;
    private String province;
    private String city;
    private String address;

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return this.locationName;
    }
}
