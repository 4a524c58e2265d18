/*
 * Hotel location search history preferences built on BasePrefs and served as one shared instance.
 */
package com.branozo.online.entity;

import android.content.Context;

import com.branozo.online.utility.BasePrefs;

public class HotelLocationSeachHistory extends BasePrefs {
    public static String HotelLocationSearchPrefsName = "HotelLocationSeachHistory";
    public static String Hotel_city_name = "hotel_city_name";


    private static HotelLocationSeachHistory singleton = null;

    protected String getModuleName() {
        return HotelLocationSearchPrefsName;
    }

    /**
     * LOCK_OBJ guards creation so racing first calls share one instance, and later calls ignore
     * ctx.
     */
    public static HotelLocationSeachHistory getPrefs(Context ctx) {
        synchronized (LOCK_OBJ) {
            if (singleton == null) {
                singleton = new HotelLocationSeachHistory(ctx);
            }
            return singleton;
        }
    }

    protected HotelLocationSeachHistory(Context ctx) {
        super(ctx);
        // Uses UserInfos.UserPrefsName as the namespace, the same value UserInfos passes, not
        // HotelLocationSearchPrefsName.
        setNamespace(UserInfos.UserPrefsName);
    }
}
