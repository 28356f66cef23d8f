/*
 * Holds the five text criteria of an advanced search: name, job title, sub-unit, location and
 * country. Each one stays null until its setter runs. Nothing here trims, checks or converts the
 * values.
 */
package com.orange.contacts.model.entity;

public class AdvancedSearchOptions {
    private String name;
    private String jobTitle;
    private String subUnit;
    private String location;
    private String country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getSubUnit() {
        return subUnit;
    }

    public void setSubUnit(String subUnit) {
        this.subUnit = subUnit;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
