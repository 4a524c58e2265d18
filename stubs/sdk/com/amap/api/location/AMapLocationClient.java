/*
 * Stand-in for the AMap location SDK (a device service; the served jar's constructor throws a
 * checked exception). startLocation() delivers, on the main looper, the fix that a run or a test
 * set with setDeviceLocation; with none set, a fix with error code 13 (no fix can be had). One fix
 * per startLocation(); none after stopLocation() or onDestroy().
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static AMapLocation deviceLocation;

    private AMapLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /** What the device reports; null means no fix can be had. */
    public static void setDeviceLocation(AMapLocation location) {
        deviceLocation = location;
    }

    /** What the device reports now, for the place lookup stand-ins; null means no fix. */
    public static AMapLocation getDeviceLocation() {
        return deviceLocation;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) {
                    return;
                }
                AMapLocation fix = deviceLocation != null ? deviceLocation
                        : new AMapLocation(13, "", "", 0, 0);
                listener.onLocationChanged(fix);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
