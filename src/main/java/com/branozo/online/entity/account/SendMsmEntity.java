/*
 * Request and response types for sending an SMS to a phone number. The signed request holds only
 * the phone, and the response holds an isSent flag.
 */
package com.branozo.online.entity.account;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class SendMsmEntity {

    public static class SendSmsRequest extends BranozoOnlineHttpRequest<SendSmsRequestBody> {

        /**
         * Assigns the body before digitalSign(), so signing covers the phone number.
         */
        public SendSmsRequest(SendSmsRequestBody rqBodyData) {
            this.body = rqBodyData;
            digitalSign();
        }
    }

    public static class SendSmsRequestBody extends ToStringEntity {

        public String phone;

    }

    public static class SendSmsResponse extends BranozoOnlineHttpResponse<SendSmsResponseBody> {
    }

    public static class SendSmsResponseBody extends ToStringEntity {

        public boolean isSent;

    }
}
