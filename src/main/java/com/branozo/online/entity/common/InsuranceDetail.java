/*
 * Request and response types for fetching insurance detail. The signed request carries a numeric
 * id, and the response returns the detail as one string.
 */
package com.branozo.online.entity.common;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class InsuranceDetail {

    public static class InsuranceDetailRequest extends BranozoOnlineHttpRequest<InsuranceDetailRequestBody> {

        /**
         * The body is stored before digitalSign() is called, so signing happens on the completed
         * request.
         */
        public InsuranceDetailRequest(InsuranceDetailRequestBody rqBodyData) {
            this.body = rqBodyData;
            digitalSign();
        }
    }

    public static class InsuranceDetailRequestBody extends ToStringEntity {

        public int id;

    }

    public static class InsuranceDetailResponse extends BranozoOnlineHttpResponse<InsuranceDetailResponseBody> {
    }

    public static class InsuranceDetailResponseBody extends ToStringEntity {
        public String detail;

    }

}
