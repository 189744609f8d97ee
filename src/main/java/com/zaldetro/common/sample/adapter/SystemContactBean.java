/*
 * A serializable holder for one phone contact's name and number, filled through its setters; both
 * fields stay null until set.
 */
package com.zaldetro.common.sample.adapter;

import java.io.Serializable;

/**
 * A phone contact row shown by SystemContactAdapter.
 */
public class SystemContactBean implements Serializable {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
