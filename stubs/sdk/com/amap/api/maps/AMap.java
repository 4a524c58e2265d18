/*
 * Stand-in for the AMap map SDK's map object (not served in a form that fits, and its service
 * can't be reached). The app only declares a field of this type and never gets a map, so the
 * stand-in offers no way to make one.
 */
package com.amap.api.maps;

public final class AMap {

    private AMap() {
    }
}
