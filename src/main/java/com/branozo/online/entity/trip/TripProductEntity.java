/*
 * Defines the request and response shapes for loading a trip product. The request takes the same
 * trip id and content type pair as the detail request, and the response adds productNum, price,
 * name, image and detail text to the content sections.
 */
package com.branozo.online.entity.trip;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class TripProductEntity
{
	public static class TripProductRequestBody extends ToStringEntity
	{
		public int tripId;// 商品id
		public int infoType;// 内容分类

	}

	public static class TripProductResponseBody extends ToStringEntity
	{
		public List<ProductContent> productContents;
		public int productNum;
		public int productPrice;
		public String imageUrl;
		public String productName;
		public String productDetail;		
	}
	
	/**
	 * One titled content section with its text and image URLs; TripProductEntity and
	 * TripProductDetailEntity both use it.
	 */
	public static class ProductContent extends ToStringEntity
	{
		public String title;
		public String content;
		public List<String> imageUrls;
	}
	
	public static class TripProductRequest extends BranozoOnlineHttpRequest<TripProductRequestBody>
	{
		public TripProductRequest(TripProductRequestBody body)
		{
			this.body = body;
			digitalSign();
		}
	}
	
	public static class TripProductResponse extends BranozoOnlineHttpResponse<TripProductResponseBody>
	{
		
	}
	
}
