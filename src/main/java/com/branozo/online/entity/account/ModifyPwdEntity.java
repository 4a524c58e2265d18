/*
 * Request and response types for changing a password. The signed request carries the user name
 * with the old and new passwords, and the response reports whether the change succeeded, plus a
 * message.
 */
package com.branozo.online.entity.account;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class ModifyPwdEntity {

    public static class ModifyPasswordRequest extends BranozoOnlineHttpRequest<ModifyPasswordRequestBody> {

        /**
         * Sets the body first and then calls digitalSign(), so the signing step sees the filled
         * request.
         */
        public ModifyPasswordRequest(ModifyPasswordRequestBody rqBodyData) {
            this.body = rqBodyData;
            digitalSign();
        }
    }

    public static class ModifyPasswordRequestBody extends ToStringEntity {

        public String userName;

        public String oldPassword;

        public String newPassword;

    }

    public static class ModifyPasswordResponse extends BranozoOnlineHttpResponse<ModifyPasswordResponseBody> {
    }

    public static class ModifyPasswordResponseBody extends ToStringEntity {

        public boolean isModyfied;

        public String retMessage;
    }

}
