/*
 * Central user preferences module on BasePrefs. The static strings are key names for login state,
 * identity, device, location, saved addresses and message settings, and getPrefs hands out one
 * shared instance.
 */
package com.branozo.online.entity;

import android.content.Context;

import com.branozo.online.utility.BasePrefs;

public class UserInfos extends BasePrefs {

    public static String UserPrefsName = "UserInfos";

    public static String UserAuthorityPhone = "UserAuthorityPhone";

    public static String InsertAirported = "insert_airported";

    public static String UserDeviceId = "UserDeviceId";

    public static String UserLocation = "location_gps";

    public static String UserLatitude = "latitude";

    public static String UserLongitude = "longitude";

    public static String UserRadius = "radius";

    public static String CurrentCity = "customer_current_city";

    public static String UserNavigationRouteHistory = "navigation_route_line_history";

    public static String UserHomeAddress = "home_address";

    public static String UserOfficeAddress = "office_address";

    public static String UserCurrentAddress = "user_current_address";

    public static String UserHasLogin = "user_has_Login";

    public static String UserPhone = "user_phone";

    public static String Identity = "user_id";

    public static String MemberId = "UserMemberId";

    public static String UserName = "userName";

    public static String UserRealName = "user_real_name";

    public static String AllowReceiveMessage = "allowReceiveMessage";


    /**
     * Built from the first Context passed to getPrefs, and contexts passed in later calls are
     * ignored.
     */
    private static UserInfos singleton = null;


    /**
     * Returns the same name that the constructor sets as the namespace.
     */
    protected String getModuleName() {
        return UserPrefsName;
    }

    public static UserInfos getPrefs(Context ctx) {
        // Synchronizing on LOCK_OBJ keeps two threads from each creating an instance on first use.
        synchronized (LOCK_OBJ) {
            if (singleton == null) {
                singleton = new UserInfos(ctx);
            }
            return singleton;
        }
    }

    /**
     * Protected, so callers go through getPrefs instead of creating separate instances.
     */
    protected UserInfos(Context ctx) {
        super(ctx);
        setNamespace(UserPrefsName);
    }

}
