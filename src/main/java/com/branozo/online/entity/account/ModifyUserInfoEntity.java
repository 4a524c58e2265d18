/*
 * Request and response types for updating profile data. The signed request carries identity, id,
 * real name, nickname and phone, and the response body holds a single isUpdated flag.
 */
package com.branozo.online.entity.account;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class ModifyUserInfoEntity {

    public static class ModifyUserInfoRequest extends BranozoOnlineHttpRequest<ModifyUserInfoRequestBody> {

        /**
         * The body is set before digitalSign() is called, so signing runs only after the request
         * content is in place.
         */
        public ModifyUserInfoRequest(ModifyUserInfoRequestBody rqBodyData) {
            this.body = rqBodyData;
            digitalSign();
        }
    }

    public static class ModifyUserInfoRequestBody extends ToStringEntity {

        public String identity;

        public String id;

        public String realName;

        public String nickName;

        public String phone;
    }

    public static class ModifyUserInfoResponse extends BranozoOnlineHttpResponse<ModifyUserInfoResponseBody> {
    }

    public static class ModifyUserInfoResponseBody extends ToStringEntity {
        public boolean isUpdated;
    }

}
