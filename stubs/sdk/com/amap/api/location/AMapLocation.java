// Stand-in for the AMap location SDK (com.amap.api.location): one fix, read from the Java system
// properties zaldetro.lat, zaldetro.lng, zaldetro.city, zaldetro.district, zaldetro.adcode and
// zaldetro.address. Without a readable lat/lng the fix carries an error code.
package com.amap.api.location;

public class AMapLocation {

    /** Error code of a fix that could not be made: no position is set on this machine. */
    static final int ERROR_NO_POSITION = 12;

    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;
    private final String adCode;
    private final String address;

    private AMapLocation(int errorCode, double latitude, double longitude, String city, String district,
                         String adCode, String address) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
        this.address = address;
    }

    /** Reads the position setting; a missing or unreadable lat/lng gives an error fix. */
    static AMapLocation fromSettings() {
        String lat = System.getProperty("zaldetro.lat");
        String lng = System.getProperty("zaldetro.lng");
        if (lat == null || lng == null || lat.trim().isEmpty() || lng.trim().isEmpty()) {
            return error();
        }
        double la;
        double ln;
        try {
            la = Double.parseDouble(lat.trim());
            ln = Double.parseDouble(lng.trim());
        } catch (NumberFormatException e) {
            return error();
        }
        return new AMapLocation(0, la, ln, System.getProperty("zaldetro.city", ""),
                System.getProperty("zaldetro.district", ""), System.getProperty("zaldetro.adcode", ""),
                System.getProperty("zaldetro.address", ""));
    }

    private static AMapLocation error() {
        return new AMapLocation(ERROR_NO_POSITION, 0, 0, "", "", "", "");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    /** The part of the address after the district name (the whole address when it has none). */
    public String getStreet() {
        int i = district.length() > 0 ? address.indexOf(district) : -1;
        return i < 0 ? address : address.substring(i + district.length());
    }

    /** No area-of-interest data: always empty. */
    public String getAoiName() {
        return "";
    }
}
