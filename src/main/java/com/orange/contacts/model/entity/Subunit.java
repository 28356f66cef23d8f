/*
 * Bean pairing a subunit name with an integer id.
 */
package com.orange.contacts.model.entity;

public class Subunit {
    private String SubunitName;
    private int subunitId;

    public String getSubunitName() {
        return SubunitName;
    }

    public void setSubunitName(String subunitName) {
        SubunitName = subunitName;
    }

    public int getSubunitId() {
        return subunitId;
    }

    public void setSubunitId(int subunitId) {
        this.subunitId = subunitId;
    }

    @Override
    public String toString() {
        // Returns the name alone, so anything that renders objects through toString shows it; null
        // if the name was never set.
        return this.SubunitName;
    }
}
