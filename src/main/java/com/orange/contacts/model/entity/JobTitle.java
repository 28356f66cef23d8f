/*
 * Pairs a job title id with its name. toString returns just the name, so an ArrayAdapter showing
 * JobTitle objects shows their names.
 */
package com.orange.contacts.model.entity;

public class JobTitle {
    private int jobTitleId;
    private String jobTitleName;

    public int getJobTitleId() {
        return jobTitleId;
    }

    public void setJobTitleId(int jobTitleId) {
        this.jobTitleId = jobTitleId;
    }

    public String getJobTitleName() {
        return jobTitleName;
    }

    public void setJobTitleName(String jobTitleName) {
        this.jobTitleName = jobTitleName;
    }

    @Override
    public String toString() {
        return this.jobTitleName;
    }
}
