/*
 * Stand-in for the AMap PoiOverlay (in none of the served jars): the markers of a POI search on a
 * map. There is no map under this host (the app passes a null AMap), so adding, removing and
 * zooming draw nothing.
 */
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {

    public PoiOverlay(AMap map, List<PoiItem> pois) {
    }

    public void addToMap() {
    }

    public void removeFromMap() {
    }

    public void zoomToSpan() {
    }
}
