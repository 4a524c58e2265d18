/*
 * Defines the request and response shapes for loading a trip product's content sections, selected
 * by trip id and content type; the response reuses ProductContent from TripProductEntity.
 */
package com.branozo.online.entity.trip;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class TripProductDetailEntity
{
	public static class TripProductDetailRequestBody extends ToStringEntity
	{
		public int tripId; // 商品id
		public int infoType;// 内容分类
	}
	
	/**
	 * Carries only the content sections, without the price, name and image fields of
	 * TripProductResponseBody.
	 */
	public static class TripProductDetailResponseBody extends ToStringEntity
	{
        public List<TripProductEntity.ProductContent> productContents;
	}

	
	public static class TripProductDetailRequest extends BranozoOnlineHttpRequest<TripProductDetailRequestBody>
	{
		public TripProductDetailRequest(TripProductDetailRequestBody body)
		{
			this.body = body;
			digitalSign();
		}
	}
	
	public static class TripProductDetailResponse extends BranozoOnlineHttpResponse<TripProductDetailResponseBody>
	{
		
	}

	
}
