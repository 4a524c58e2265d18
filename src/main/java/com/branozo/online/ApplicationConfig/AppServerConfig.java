package com.branozo.online.ApplicationConfig;

import android.content.Context;

import com.branozo.online.entity.UserInfos;

import java.util.UUID;

/**
 * Static settings of the client: the server address, the values sent in every request's header
 * and client info, and the channel name.
 */
public class AppServerConfig {

    /**
     * Every path is appended without a leading slash, so the address ends in "/". It is read at
     * call time and can be pointed at another server.
     */
    public static String BRANOZO_BASE_URL = "http://127.0.0.1:8080/";

    public static final String HEADER_VERSION = "1.0";

    public static final String HEADER_ACCOUNTID = "branozo_android";

    public static final String CLIENTINFO_VERSIONTYPE = "android";

    public static final String CLIENTINFO_VERSIONNUMBER = "1.0";

    public static String CLIENTINFO_REFID = "0";

    public static String CLIENTINFO_DEVICEID = "";

    public static String APP_DOWN_LOAD_NAME = "branozo";

    /**
     * Keeps one generated id per installation in UserInfos.UserDeviceId and uses it as the device
     * id.
     */
    public static void updateDeviceID(Context context) {
        UserInfos userInfos = UserInfos.getPrefs(context);
        String deviceId = userInfos.getGlobalString(UserInfos.UserDeviceId);
        // An empty stored value means no id was saved yet. The new id is stored before use, so
        // every later call on this installation reuses it.
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            userInfos.putGlobalString(UserInfos.UserDeviceId, deviceId);
        }
        // Until this method runs, the device id sent with requests is the empty default.
        CLIENTINFO_DEVICEID = deviceId;
    }
}
