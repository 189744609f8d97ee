package com.zaldetro.module.user.common.address.bean;

import java.io.Serializable;

/**
 * The place picked on the map (MapSelectAddress), returned as "bean": titile (province, city and district), name (the place), adCode of the district and the position.
 */
public class PassAddressBean implements Serializable {
    private String titile;
    private String name;
    private String adCode;
    private double lat;
    private double lng;

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
