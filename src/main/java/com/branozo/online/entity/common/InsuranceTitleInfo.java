/*
 * Request and response types for listing insurance titles by type. The signed request carries an
 * insurance type string, and the response returns a list of InsuranceTitle entries, each with an
 * id, a name and an integer amount.
 */
package com.branozo.online.entity.common;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class InsuranceTitleInfo {

    public static class InsuranceTitleRequest extends BranozoOnlineHttpRequest<InsuranceTitleRequestBody> {

        /**
         * The body is set before digitalSign(), so signing runs on the filled request.
         */
        public InsuranceTitleRequest(InsuranceTitleRequestBody rqBodyData) {
            this.body = rqBodyData;
            digitalSign();
        }
    }

    public static class InsuranceTitleRequestBody extends ToStringEntity {

        public String insuranceType;

    }

    public static class InsuranceTitleResponse extends BranozoOnlineHttpResponse<InsuranceTitleResponseBody> {
    }

    public static class InsuranceTitleResponseBody extends ToStringEntity {
        public List<InsuranceTitle> insuranceTitles;
    }

    public static class InsuranceTitle extends ToStringEntity {

        public int id;

        public String name;

        public int amount;

    }
}
