/*
 * Bundles what a search result carries: matching employees, Token key-value pairs, EmpData entries
 * and the advance flag. All three lists start as null rather than empty until their setters run,
 * so readers have to test for null. advance starts false.
 */
package com.orange.contacts.model.entity;

import java.util.List;

public class FormattedResultObject {
    private List<Employee> employeesList;
    private List<Token> tokenList;
    private List<EmpData> empData;
    private boolean advance;

    public List<Employee> getEmployeesList() {
        return employeesList;
    }

    public void setEmployeesList(List<Employee> employeesList) {
        this.employeesList = employeesList;
    }

    public List<Token> getTokenList() {
        return tokenList;
    }

    public void setTokenList(List<Token> tokenList) {
        this.tokenList = tokenList;
    }

    public List<EmpData> getEmpData() {
        return empData;
    }

    public void setEmpData(List<EmpData> empData) {
        this.empData = empData;
    }

    public boolean isAdvance() {
        return advance;
    }

    public void setAdvance(boolean advance) {
        this.advance = advance;
    }
}
