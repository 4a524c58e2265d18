/*
 * Defines the request and response shapes for fetching one trip order by its order number. The
 * response combines the order record with its traveller list and contact, reusing the customer and
 * contact types from order placement.
 */
package com.branozo.online.entity.trip;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.entity.common.Contact;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class TripOrderDetailEntity
{
	public static class TripOrderDetailRequestBody extends ToStringEntity
	{
		public String orderNo;
	}
	
	public static class TripOrderDetailResponseBody extends ToStringEntity
	{
		public TripOrderDetail tripOrderDetail;
		public List<AddCustomerEntity.Customer> customers;
		public Contact contact;
	}
	
	/**
	 * The response's order record; amount and status are ints here, unlike the string fields of
	 * the order-list item.
	 */
	public static class TripOrderDetail extends ToStringEntity
	{
		public int orderId;
		public String orderSeriaNo;
		public int amount;
		public int status;
		public String productName;// 订单产品名称
		public String orderTime;
		public String paySign;// 加密字符串
	}
	
	public static class TripOrderDetailRequest extends BranozoOnlineHttpRequest<TripOrderDetailRequestBody>
	{
		public TripOrderDetailRequest(TripOrderDetailRequestBody body)
		{
			this.body = body;
			digitalSign();
		}
	}
	
	public static class TripOrderDetailResponse extends BranozoOnlineHttpResponse<TripOrderDetailResponseBody>
	{
		
	}
	
	
}
