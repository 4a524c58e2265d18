/*
 * Stand-in for the AMap search SDK's input tips (the served jar's constructor throws a checked
 * exception and reports success as 1000; its service can't be reached). requestInputtips answers,
 * on the main looper after the call returns, with code 0 and the places of PlaceTable in the city
 * whose name contains the keyword, then the transit lines of PlaceTable whose name contains it (tips
 * without a point), then the device's current fix (AMapLocationClient's device location) when its
 * address contains the keyword and it lies in the city; an empty keyword gets an empty list.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        final List<Tip> tips = new ArrayList<Tip>();
        String word = keyword == null ? "" : keyword.trim();
        if (!word.isEmpty()) {
            for (PlaceTable.Place place : PlaceTable.PLACES) {
                if (place.name.contains(word) && place.isIn(city)) {
                    tips.add(new Tip(place.name, new LatLonPoint(place.latitude, place.longitude)));
                }
            }
            for (String line : PlaceTable.LINES) {
                if (line.contains(word)) {
                    tips.add(new Tip(line, null));
                }
            }
            AMapLocation fix = AMapLocationClient.getDeviceLocation();
            if (fix != null && fix.getErrorCode() == 0 && fix.getAddress().contains(word)
                    && PlaceTable.inCity(fix.getCity(), city)) {
                tips.add(new Tip(fix.getAddress(), new LatLonPoint(fix.getLatitude(), fix.getLongitude())));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, 0);
            }
        });
    }
}
