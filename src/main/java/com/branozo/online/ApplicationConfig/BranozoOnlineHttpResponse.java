package com.branozo.online.ApplicationConfig;

import com.branozo.online.utility.Constants;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import netbase.ResponseHeader;

/**
 * Reply envelope: the server's header and the endpoint's body.
 */
public class BranozoOnlineHttpResponse<T> {

    public ResponseHeader header;

    public T body;

    /**
     * Reads the reply into this object; a reply that is not JSON leaves the header empty.
     */
    public void toObject(String json, Type type) {
        try {
            // type must name the whole envelope together with its body type. Otherwise body is not
            // read as T.
            BranozoOnlineHttpResponse<T> response = new Gson().fromJson(json, type);
            // A null result from Gson leaves the earlier header and body as they were.
            if (response != null) {
                header = response.header;
                body = response.body;
            }
        } catch (Exception e) {
            header = null;
        }
    }

    public boolean isAckOk() {
        // rspType and rspCode must both be present before isOk is asked.
        return header != null && header.rspType != null && header.rspCode != null && header.isOk();
    }

    public String getFailDesc() {
        if (header != null && header.rspDesc != null && header.rspDesc.length() > 0) {
            return header.rspDesc;
        }
        // Without a non-empty rspDesc, the generic server error text is shown.
        return Constants.Server_Error_Message;
    }
}
