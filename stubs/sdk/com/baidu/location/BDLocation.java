/*
 * Stand-in for the Baidu location SDK (a device service): one location fix.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one location fix with the values it was built with, but getRadius always gives 30 metres
 * in this stub, unlike Baidu, where it is each fix's accuracy radius.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String city;
    private final String addrStr;
    private final double latitude;
    private final double longitude;

    public BDLocation(int locType, String city, String addrStr, double latitude, double longitude) {
        this.locType = locType;
        this.city = city;
        this.addrStr = addrStr;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr == null ? "" : addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 30f;
    }

    public String getLocationDescribe() {
        return addrStr;
    }

    public List<Object> getPoiList() {
        return new ArrayList<Object>();
    }
}
