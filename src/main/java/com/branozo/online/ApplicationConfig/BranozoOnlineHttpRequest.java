package com.branozo.online.ApplicationConfig;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Request envelope: header, client info and the endpoint's body.
 */
public class BranozoOnlineHttpRequest<T> {

    public RequestHeader header = new RequestHeader();

    public RequestClientInfo clientInfo = new RequestClientInfo();

    public T body;

    /**
     * Signs the body as it stands now: fills the request time and the MD5 of body, time and
     * account id.
     */
    protected void digitalSign() {
        // The time is part of the signed text, so it is set first and must reach the server
        // unchanged.
        header.reqTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // The body is serialized here. Any change to body after this call leaves a sign that no
        // longer matches it.
        String source = new Gson().toJson(body) + header.reqTime + header.accountID;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            header.digitalSign = sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the request goes out with an empty sign.
            header.digitalSign = "";
        }
    }
}
