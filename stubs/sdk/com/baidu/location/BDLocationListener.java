/*
 * Stand-in for the Baidu location SDK (a device service): the listener of a location fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
