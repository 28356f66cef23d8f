/*
 * One app row in the call chooser: a drawable resource id for its logo and the name that CallTest
 * reads from each row.
 */
package com.orange.contacts.model.entity;

public class CallApp {
    private int logo;
    private String name;

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
