/*
 * Holds twenty Chinese point-of-interest category labels as public static non-final strings,
 * covering vehicle, dining, shopping, lodging, scenic, government, transport, finance and address
 * categories. The class has no methods, so it does nothing beyond supplying these exact texts to
 * code that reads the fields.
 */
package com.branozo.online.utility;

public class NavigationPoi {
	
	public static String CarService = "汽车服务";
	public static String CarSales = "汽车销售";
	public static String CarRepair = "汽车维修";
	public static String MotoService = "摩托车服务";
	public static String FoodService = "餐饮服务";
	public static String ShoppingService = "购物服务";
	public static String LiveService = "生活服务";
	public static String SportService = "体育休闲服务";
	public static String HealthService = "医疗保健服务";
	public static String HotelService = "住宿服务";
	public static String TripService = "风景名胜";
	public static String RoomService = "商务住宅";
	public static String GovermentService = "政府机构及社会团体";
	public static String CultureService = "科教文化服务";
	public static String TrafficService = "交通设施服务";
	public static String FinancialService = "金融保险服务";
	public static String CompanyService = "公司企业";
	public static String RoadService = "道路附属设施";
	public static String AddressNameService = "地名地址信息";
	public static String PublicService = "公共设施";
	
}
