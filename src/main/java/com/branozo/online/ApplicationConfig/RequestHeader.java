/*
 * Holds request header fields; construction fills only version and accountID from AppServerConfig,
 * leaving digitalSign and reqTime null until a caller sets them.
 */
package com.branozo.online.ApplicationConfig;

/**
 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
 * Description: RequestHeader
 * -- 客户端请求头 --
 * <p>
 * ------------------
 * <p>
 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
 */

public class RequestHeader {
    /**
     * 请求字段加密签名
     */
    public String digitalSign;

    /**
     * 请求时间
     */
    public String reqTime;

    /**
     * 接口版本号
     */
    public String version;

    /**
     * 调用方的账户 ID
     */
    public String accountID;

    public RequestHeader() {
        version = AppServerConfig.HEADER_VERSION;
        accountID = AppServerConfig.HEADER_ACCOUNTID;
    }


}
