/*
 * Stand-in for the AMap map SDK's AMapUtils: the straight-line distance between two points, in
 * metres, the same great-circle distance the POI search stand-in sorts by.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PlaceTable;

public class AMapUtils {

    public static float calculateLineDistance(LatLng start, LatLng end) {
        return (float) PlaceTable.distance(start.latitude, start.longitude, end.latitude, end.longitude);
    }
}
