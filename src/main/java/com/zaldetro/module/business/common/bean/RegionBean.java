/*
 * Holds one administrative area with its adCode, name, parent codes and province. Every field can
 * be read, and every field except province can also be set from code.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of area/getProvinceList.do (CommonModule.getProvince),
 * area/getCityListByPcode.do (CommonModule.getCity), area/getCountyListByPcode.do
 * (CommonModule.getCounty), area/getOpenAdCodeList.do (CommonModule.getOpenAdCodeList).
 */
public class RegionBean implements Serializable {
    private String adCode;
    private String name;
    /**
     * The accessor names differ in case (getPCode, getrCode), but Gson reads keys by field name,
     * so the data must use pCode and rCode.
     */
    private String pCode;
    private String ppCode;
    /**
     * Has a getter only, so a RegionBean built by hand in code leaves it null.
     */
    private String province;
    private String rCode;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPCode() {
        return pCode;
    }

    public void setPCode(String pCode) {
        this.pCode = pCode;
    }

    public String getPpCode() {
        return ppCode;
    }

    public void setPpCode(String ppCode) {
        this.ppCode = ppCode;
    }

    public String getProvince() {
        return province;
    }

    public String getrCode() {
        return rCode;
    }

    public void setrCode(String rCode) {
        this.rCode = rCode;
    }
}
