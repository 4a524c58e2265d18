/*
 * Defines the request and response shapes for listing a member's trip orders, keyed by member id,
 * and returns one summary item per order.
 */
package com.branozo.online.entity.trip;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class TripOrderListEntity
{
	public static class TripOrderListRequestBody extends ToStringEntity
	{
		public int memberId;
	}
	
	public static class TripOrderListResponseBody extends ToStringEntity
	{
		public List<TripOrderListItem> tripOrderListItems;
	}
	
	/**
	 * One order summary; status and amount arrive as strings, not as the ints used in the
	 * order-detail record, so compare them as text.
	 */
	public static class TripOrderListItem extends ToStringEntity
	{
		public String orderSeriaNo;
		public int orderId;
		public String lineName;
		public String status;
		public String amount;
		public String orderTime;
	}
	
	public static class TripOrderListRequest extends BranozoOnlineHttpRequest<TripOrderListRequestBody>
	{
		public TripOrderListRequest(TripOrderListRequestBody body)
		{
			this.body = body;
			digitalSign();
		}
	}
	
	public static class TripOrderListResponse extends BranozoOnlineHttpResponse<TripOrderListResponseBody>
	{
		
	}
	
}
