/*
 * Defines the request and response shapes for a paged list of trip info entries. The request gives
 * a page index, and the response returns that page's entries plus a list of home image URLs.
 */
package com.branozo.online.entity.tripinfo;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class TripInfoListEntity
{
	public static class TripInfoListRequestBody extends ToStringEntity
	{
		public int pageIndex;
	}
	
	public static class TripInfoListResponseBody extends ToStringEntity
	{
		public List<TripInfor> list;
		public List<String> homeImages;
	}
	
	/**
	 * One list entry: an id, a title and an image URL, with isLargeImage carried per entry.
	 */
	public static class TripInfor extends ToStringEntity
	{
		public int tripInforId;
		public String imageUrl;
		public boolean isLargeImage;
		public String tripInforTitle;
	}
	
	public static class TripInfoListRequest extends BranozoOnlineHttpRequest<TripInfoListRequestBody>
	{
		public TripInfoListRequest(TripInfoListRequestBody body)
		{
			this.body = body;
			digitalSign();
		}
	}
	
	public static class TripInfoListResponse extends BranozoOnlineHttpResponse<TripInfoListResponseBody>
	{
		
	}
	
}
