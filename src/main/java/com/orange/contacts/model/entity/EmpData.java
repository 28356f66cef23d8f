/*
 * Holds an int employee id together with a token and a value. The id is an int here, whereas
 * Employee's empId is a String.
 */
package com.orange.contacts.model.entity;

public class EmpData {
    private int empId;
    private String token;
    private String value;

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
