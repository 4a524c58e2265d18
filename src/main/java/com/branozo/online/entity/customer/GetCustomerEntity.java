/*
 * Defines the signed query that fetches a member's customers filtered by category. Its response
 * reuses AddCustomerEntity.Customer, so records read here have the same shape as those sent when
 * adding.
 */
package com.branozo.online.entity.customer;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class GetCustomerEntity {
    public static class GetCustomerRequest extends BranozoOnlineHttpRequest<GetCustomerRequestBody> {
        public GetCustomerRequest(GetCustomerRequestBody getCustomerRequestBody){
            // The body is assigned before digitalSign() is called, so the call sees the query
            // fields.
            body = getCustomerRequestBody;
            digitalSign();
        }
    }

    public static class GetCustomerResponse extends BranozoOnlineHttpResponse<GetCustomerResponseBody> {

    }

    public static class GetCustomerRequestBody extends ToStringEntity{
        public int memberId;
        public String category;     //PTC 类型，成人 ADT （12 岁以上），儿童 CHD（2-12岁）,婴儿 INF（2 岁以下）
    }
    public static class GetCustomerResponseBody extends ToStringEntity{
        public List<AddCustomerEntity.Customer> customers;
    }
}
