/*
 * Holds the client identity fields sent with requests; each new instance copies them from
 * AppServerConfig when constructed.
 */
package com.branozo.online.ApplicationConfig;

/**
 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
 * Description: 请求头部的header
 * -- ClientInfo --
 * <p>
 * ------------------
 * <p>
 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
 */

public class RequestClientInfo {


    /**
     * 版本渠道标识字段
     */
    public String channel;

    /**
     * 应用版本号
     */
    public String versionNumber;

    /**
     * 用户标识
     */
    public String markId;

    /**
     * 设备 Id
     */
    public String deviceId;

    /**
     * Values are copied at construction, so later changes to those config fields reach only
     * objects built afterwards.
     */
    public RequestClientInfo(){
        channel = AppServerConfig.CLIENTINFO_VERSIONTYPE;
        versionNumber = AppServerConfig.CLIENTINFO_VERSIONNUMBER;
        markId = AppServerConfig.CLIENTINFO_REFID;
        deviceId = AppServerConfig.CLIENTINFO_DEVICEID;
    }
}
