/*
 * Defines the request and response shapes for cancelling a trip order by its id, with a response
 * body holding a single cancelled flag.
 */
package com.branozo.online.entity.trip;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class TripCancelOrderEntity
{
	public static class CancelTripOrderRequestBody extends ToStringEntity
	{
		public int orderId;
	}
	public class CancelTripOrderResponseBody
	{
        public boolean isCanceled;
	}
	
	public static class CancelTripOrderRequest extends BranozoOnlineHttpRequest<CancelTripOrderRequestBody>
	{
		/**
		 * body is set first so digitalSign() runs with the order id already in place.
		 */
		public CancelTripOrderRequest(CancelTripOrderRequestBody body)
		{
			this.body = body;
			digitalSign();
		}
	}
	
	public static class CancelTripOrderResponse extends BranozoOnlineHttpResponse<CancelTripOrderResponseBody>
	{
	}
}
