/*
 * Holds one address that Gson builds from the list reply. Plain getters and setters let the same
 * object be edited after parsing. Every field is a String, and missing ones stay null.
 */
package com.zaldetro.module.user.common.address.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of address/list.do (CommonModule.addressList).
 */
public class AddressListBean implements Serializable {
    private String address;
    private String area;
    /**
     * id is kept as the String the server sent, so comparisons need equals rather than ==.
     */
    private String id;
    private String mobile;
    private String name;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
