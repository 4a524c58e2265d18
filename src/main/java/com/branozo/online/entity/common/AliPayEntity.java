/*
 * Request and response types for a payment call. The signed request sends one paySign string, and
 * the response returns an error code with a message.
 */
package com.branozo.online.entity.common;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class AliPayEntity {

    public static class AliPayRequest extends BranozoOnlineHttpRequest<AliPayRequestBody> {
        /**
         * digitalSign() runs only after the body carrying paySign is attached to the request.
         */
        public AliPayRequest(AliPayRequestBody rqBodyData) {
            this.body = rqBodyData;
            digitalSign();
        }
    }

    public static class AliPayRequestBody extends ToStringEntity {
        public String paySign;

    }

    public static class AliPayResponse extends BranozoOnlineHttpResponse<AliPayResponseBody> {
    }

    public static class AliPayResponseBody extends ToStringEntity {
        public int errCode;
        public String msg;
    }

}
