/*
 * Holds an options string and a value string as a pair. Nothing here parses or checks either one.
 */
package com.orange.contacts.model.entity;

public class TableJoinData {
    private String options;
    private String value;

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
