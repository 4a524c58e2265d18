/*
 * Stand-in for the AMap place service's data (the service can't be reached): the places that the
 * Inputtips and PoiSearch stand-ins answer from. Thirty places in 上海, most of them within 2 km of
 * 人民广场 (31.2304, 121.4737); 东方明珠, 瑞金医院 and 上海虹桥站 lie farther off. Coordinates are
 * GCJ-02. type is the category name that com.branozo.online.utility.NavigationPoi uses; keywords
 * are the words of the 附近发现 tiles that find a place although its name does not contain them.
 * Names hold no "-" or ",", the separators of the app's stored strings. No place answers 团购,
 * 酒吧, 机票代售, 夜总会, 网吧, 足疗, 棋牌室 or 洗浴. LINES are transit lines, which input tips name
 * without a point (a line is no one place).
 */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlaceTable {

    public static class Place {
        public final String name;
        public final String city;
        public final String adName;
        public final String type;
        public final List<String> keywords;
        public final double latitude;
        public final double longitude;

        Place(String name, String adName, String type, String keywords, double latitude, double longitude) {
            this.name = name;
            this.city = "上海";
            this.adName = adName;
            this.type = type;
            this.keywords = keywords.isEmpty() ? Collections.<String>emptyList()
                    : Arrays.asList(keywords.split(" "));
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** The city asked ("上海", "上海市"); null or empty means any city. */
        public boolean isIn(String askedCity) {
            return inCity(city, askedCity);
        }
    }

    /** Whether a place in this city ("上海" or "上海市") lies in the city asked; null or empty asks any city. */
    public static boolean inCity(String city, String askedCity) {
        return askedCity == null || askedCity.trim().isEmpty() || cityName(city).equals(cityName(askedCity));
    }

    private static String cityName(String city) {
        String name = city.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    public static final List<Place> PLACES = new ArrayList<Place>();

    public static final List<String> LINES = Arrays.asList("地铁2号线");

    static {
        add("人民广场", "黄浦区", "风景名胜", "景点", 31.2317, 121.4726);
        add("人民公园", "黄浦区", "风景名胜", "公园", 31.2331, 121.4712);
        add("外滩", "黄浦区", "风景名胜", "景点", 31.2400, 121.4900);
        add("豫园", "黄浦区", "风景名胜", "景点", 31.2272, 121.4921);
        add("东方明珠", "浦东新区", "风景名胜", "景点", 31.2397, 121.4998);
        add("上海博物馆", "黄浦区", "科教文化服务", "", 31.2283, 121.4753);
        add("仁济医院", "黄浦区", "医疗保健服务", "", 31.2356, 121.4826);
        add("上海长征医院", "黄浦区", "医疗保健服务", "", 31.2364, 121.4690);
        add("瑞金医院", "黄浦区", "医疗保健服务", "", 31.2125, 121.4666);
        add("华氏大药房", "黄浦区", "医疗保健服务", "药店", 31.2359, 121.4800);
        add("人民广场公共厕所", "黄浦区", "公共设施", "", 31.2322, 121.4738);
        add("中国移动南京东路营业厅", "黄浦区", "生活服务", "", 31.2370, 121.4790);
        add("春秋旅行社人民广场门市", "黄浦区", "生活服务", "", 31.2312, 121.4770);
        add("来福士广场", "黄浦区", "购物服务", "商场", 31.2335, 121.4757);
        add("第一百货商店", "黄浦区", "购物服务", "商场", 31.2362, 121.4770);
        add("联华超市福州路店", "黄浦区", "购物服务", "", 31.2338, 121.4805);
        add("中国银行上海分行", "黄浦区", "金融保险服务", "ATM", 31.2395, 121.4907);
        add("工商银行人民广场支行", "黄浦区", "金融保险服务", "ATM", 31.2320, 121.4760);
        add("沈大成", "黄浦区", "餐饮服务", "美食", 31.2362, 121.4800);
        add("南翔馒头店", "黄浦区", "餐饮服务", "美食", 31.2275, 121.4915);
        add("肯德基人民广场店", "黄浦区", "餐饮服务", "快餐", 31.2310, 121.4745);
        add("人民广场地铁站", "黄浦区", "交通设施服务", "", 31.2332, 121.4757);
        add("南京东路地铁站", "黄浦区", "交通设施服务", "", 31.2377, 121.4837);
        add("西藏中路福州路公交站", "黄浦区", "交通设施服务", "", 31.2336, 121.4770);
        add("来福士广场停车场", "黄浦区", "交通设施服务", "", 31.2334, 121.4759);
        add("中石化延安东路加油站", "黄浦区", "交通设施服务", "", 31.2270, 121.4830);
        add("福州路火车票代售点", "黄浦区", "交通设施服务", "", 31.2345, 121.4820);
        add("上海虹桥站", "闵行区", "交通设施服务", "火车站", 31.1940, 121.3200);
        add("和平影都", "黄浦区", "体育休闲服务", "电影院", 31.2340, 121.4760);
        add("好乐迪KTV人民广场店", "黄浦区", "体育休闲服务", "", 31.2290, 121.4800);
    }

    private static void add(String name, String adName, String type, String keywords, double latitude, double longitude) {
        PLACES.add(new Place(name, adName, type, keywords, latitude, longitude));
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
