/*
 * Defines the request and response shapes for placing a trip order. The request body carries the
 * product, unit price, quantity, contact and traveller list, and the response returns paySign and
 * signature strings.
 */
package com.branozo.online.entity.trip;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.entity.common.Contact;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class TripAddOrderEntity
{
	public static class TripAddOrderRequestBody extends ToStringEntity
	{
		public int productId;
		public int productPrice;// 产品单价
		public int quantity;
		public Contact contact;
		public List<AddCustomerEntity.Customer> customers;
	}
	public static class TripAddOrderResponseBody extends ToStringEntity
	{
		public String paySign;
		public String signature;
	}
	
	public static class TripAddOrderRequest extends BranozoOnlineHttpRequest<TripAddOrderRequestBody>
	{
		/**
		 * Assigns body before calling digitalSign(), so that call already sees the order data;
		 * swapping the two lines would run it on an unset body.
		 */
		public TripAddOrderRequest(TripAddOrderRequestBody body)
		{
			this.body = body;
			digitalSign();
		}
	}
	
	public static class TripAddOrderResponse extends BranozoOnlineHttpResponse<TripAddOrderResponseBody>
	{
	}
	
}
