/*
 * Part of the travel backend stand-in (see BackendServer): the home page's trip-info items and
 * banner images (TripInfo/GetTripInfoList), from catalogue/tripinfo.json.
 */
package com.branozo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TripInfoService {
    private final BackendServer server;
    private final JsonObject catalogue = Catalogue.load("tripinfo");

    TripInfoService(BackendServer server) {
        this.server = server;
        server.on("TripInfo/GetTripInfoList", this::getTripInfoList);
    }

    private Object getTripInfoList(BackendServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("tripInforId", item.get("id").getAsInt());
            info.addProperty("tripInforTitle", item.get("title").getAsString());
            info.addProperty("isLargeImage", item.get("large").getAsBoolean());
            info.addProperty("imageUrl", server.imageUrl("trip" + item.get("id").getAsInt()));
            list.add(info);
        }
        JsonArray homeImages = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("banners")) {
            homeImages.add(server.imageUrl(e.getAsString()));
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        body.add("homeImages", homeImages);
        return body;
    }
}
