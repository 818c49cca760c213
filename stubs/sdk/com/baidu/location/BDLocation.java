/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which is not served: a
 * plain fix. As in the SDK, a fix that failed keeps latitude and longitude at Double.MIN_VALUE.
 */
package com.baidu.location;

/**
 * Holds only coordinates and province, city and district, without the SDK's getLocType, getRadius,
 * getTime and getAddrStr.
 */
public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String province, city, district;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** Sets the address parts of the fix. */
    public void setAddr(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
