/*
 * Stand-in for the AMap location SDK (a device service): one location fix. Error code 0 is a fix;
 * any other code means no fix could be had, and then the strings are empty and the point is 0, 0.
 */
package com.amap.api.location;

/**
 * Unlike the AMap SDK's class, this does not extend android.location.Location.
 */
public class AMapLocation {

    private final int errorCode;
    private final String city;
    private final String address;
    private final double latitude;
    private final double longitude;

    /** A fix: city (e.g. "上海市"), address (no "-" or ","), GCJ-02 latitude and longitude. */
    public AMapLocation(String city, String address, double latitude, double longitude) {
        this(0, city, address, latitude, longitude);
    }

    AMapLocation(int errorCode, String city, String address, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.city = city;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
