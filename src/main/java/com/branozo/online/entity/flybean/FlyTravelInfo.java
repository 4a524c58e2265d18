/*
 * Bundles tokens, prices and products taken from FlySearchEntity search results, for one or both
 * legs of a trip.
 */
package com.branozo.online.entity.flybean;

import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class FlyTravelInfo extends ToStringEntity {
    public List<String> tokens;  //去程回程的token
    public List<FlySearchEntity.Price> prices;  //去程、回程或两者的价格信息
    public List<FlySearchEntity.Product> products;  //去程、回程或两者的航班信息
    public boolean isFromBackView;   //是否是从“回程”页面跳转来“订单提交”页面
}
