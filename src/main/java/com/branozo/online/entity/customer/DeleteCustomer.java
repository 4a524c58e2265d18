/*
 * Defines the signed request for deleting a customer by id, and the response whose body reports
 * deleted as a boolean.
 */
package com.branozo.online.entity.customer;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class DeleteCustomer {
    public static class DeleteCustomerRequest extends BranozoOnlineHttpRequest<DeleteCustomerRequestBody> {
        public DeleteCustomerRequest(DeleteCustomerRequestBody deleteCustomerRequestBody) {
            // The body is set first, then digitalSign() runs on the request that already holds it.
            body = deleteCustomerRequestBody;
            digitalSign();
        }
    }
    public static class DeleteCustomerResponse extends BranozoOnlineHttpResponse<DeleteCustomerResponseBody> {

    }
    public static class DeleteCustomerRequestBody extends ToStringEntity {
        /**
         * A single int id, so each request names exactly one customer.
         */
        public int id;
    }
    public static class DeleteCustomerResponseBody extends ToStringEntity {
        public boolean deleted;
    }
}
