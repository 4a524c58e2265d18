/*
 * Groups the request and response types for adding customers: a caller builds an
 * AddCustomerRequestBody holding a list of Customer records and wraps it in AddCustomerRequest,
 * whose constructor signs it. The outcome comes back through AddCustomerResponse, whose body
 * carries result and errmessage.
 */
package com.branozo.online.entity.customer;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class AddCustomerEntity {
    public static class AddCustomerRequest extends BranozoOnlineHttpRequest<AddCustomerRequestBody> {
        /**
         * Assigns the inherited body before calling digitalSign(), so the signing call runs with
         * this body already attached.
         */
        public AddCustomerRequest(AddCustomerRequestBody addCustomerRequestBody) {
            body = addCustomerRequestBody;
            digitalSign();
        }
    }
    public static class AddCustomerResponse extends BranozoOnlineHttpResponse<AddCustomerResponseBody> {

    }
    public static class AddCustomerRequestBody extends ToStringEntity {
        public List<Customer> customers;
    }
    public static class AddCustomerResponseBody extends ToStringEntity {
        public int result;
        public String errmessage;
    }
    public static class Customer extends ToStringEntity {
        public int id;
        public String surname;
        public String familyname;
        public String certType;
        public String certNo;
        public String category;
        public int memberId;
        public long birthday;
    }
}
