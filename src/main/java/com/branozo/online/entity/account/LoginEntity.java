/*
 * Request and response types for the login call. The signed request wraps the user name, password
 * and dynamic code, and the response body returns the member id, mobile number, names and
 * identity.
 */
package com.branozo.online.entity.account;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class LoginEntity {

    public static class LoginRequest extends BranozoOnlineHttpRequest<LoginRequestBody> {
        /**
         * The body is assigned before digitalSign() runs, so signing happens on a request that
         * already holds this body.
         */
        public LoginRequest(LoginRequestBody rqBodyData) {
            this.body = rqBodyData;
            digitalSign();
        }
    }

    public static class LoginRequestBody extends ToStringEntity {
        public String userName;
        public String password;
        public String dynamicCode;
    }

    public static class LoginResponse extends BranozoOnlineHttpResponse<LoginResponseBody> {
    }

    public static class LoginResponseBody extends ToStringEntity {
        public int memberId;

        public String mobileNo;

        public String realName;

        public String userName;

        public String identity;
    }

}
