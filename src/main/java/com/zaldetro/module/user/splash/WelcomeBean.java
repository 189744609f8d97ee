/*
 * Serializable holder for one location lookup result: an area code, an open flag, area and region
 * names, a type code, a start picture and a centre point. It has no logic, and each private field
 * is reached only through its getter and setter.
 */
package com.zaldetro.module.user.splash;

import java.io.Serializable;

public class WelcomeBean implements Serializable {

    /**
     * Read by Transfer as two parts split at the first comma: the text before it goes to
     * Constants.LNG and the text after it goes to Constants.LAT.
     */
    private String center;
    private String startPic;
    private String adCode;
    /**
     * Transfer applies the names, type and centre only when this equals "0", and it calls equals
     * on it, so it must not be null there.
     */
    private String ifOpen;
    private String adName;
    private String rCode;
    private String name;

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getStartPic() {
        return startPic;
    }

    public void setStartPic(String startPic) {
        this.startPic = startPic;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getIfOpen() {
        return ifOpen;
    }

    public void setIfOpen(String ifOpen) {
        this.ifOpen = ifOpen;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getrCode() {
        return rCode;
    }

    public void setrCode(String rCode) {
        this.rCode = rCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
