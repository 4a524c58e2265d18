/*
 * Request and response types for registration. The signed request carries the mobile number,
 * password and dynamic code, and the response reports registered with a message. A separate
 * reset-password response with a return code also lives here, with no matching request type in
 * this class.
 */
package com.branozo.online.entity.account;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class RegisterEntity {

    public static class RegisterRequest extends BranozoOnlineHttpRequest<RegisterRequestBody> {

        /**
         * The body is set first, and then digitalSign() runs over it.
         */
        public RegisterRequest(RegisterRequestBody rqBodyData) {
            this.body = rqBodyData;
            digitalSign();
        }
    }

    public static class RegisterRequestBody extends ToStringEntity {

        public String mobile;

        public String password;

        public String dynamicCode;

    }

    public static class RegisterResponse extends BranozoOnlineHttpResponse<RegisterResponseBody> {
    }

    public static class RegisterResponseBody extends ToStringEntity {

        public boolean registered;

        public String retMessage;
    }

    public static class ResetPwdResponse extends BranozoOnlineHttpResponse<ResetPwdResponseBody> {
    }

    public static class ResetPwdResponseBody extends ToStringEntity {

        public String retCode;

    }

}
