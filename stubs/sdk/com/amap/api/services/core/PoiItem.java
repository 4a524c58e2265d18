/*
 * Stand-in for the AMap search SDK: one place found by a POI search, with its distance in metres
 * from the centre of the search bound (-1 when the search had no bound).
 */
package com.amap.api.services.core;

public class PoiItem {

    private final LatLonPoint latLonPoint;
    private final String title;
    private final String adName;
    private final int distance;

    public PoiItem(LatLonPoint latLonPoint, String title, String adName, int distance) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.adName = adName;
        this.distance = distance;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** The district, e.g. 黄浦区. */
    public String getAdName() {
        return adName;
    }

    public int getDistance() {
        return distance;
    }
}
