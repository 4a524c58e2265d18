/*
 * Stand-in for the AMap search SDK's POI search (the served jar's constructor throws a checked
 * exception and reports success as 1000; its service can't be reached). searchPOIAsyn answers, on
 * the main looper after the call returns, with code 0 and a PoiResult holding the same Query: the
 * places of PlaceTable whose name contains the keyword or whose keywords hold it, of the type
 * (empty: any), in the city (empty: any), within the bound's radius, sorted by distance when the
 * bound asks for it, cut to the page (page numbers start at 0).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String queryString;
        final String category;
        final String city;
        int pageSize = 20;
        int pageNum = 0;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radiusInMeters;
        final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        String word = query.queryString == null ? "" : query.queryString.trim();
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (PlaceTable.Place place : PlaceTable.PLACES) {
            if (!word.isEmpty() && !place.name.contains(word) && !place.keywords.contains(word)) {
                continue;
            }
            if (query.category != null && !query.category.isEmpty() && !place.type.equals(query.category)) {
                continue;
            }
            if (!place.isIn(query.city)) {
                continue;
            }
            int distance = -1;
            if (bound != null) {
                distance = (int) (PlaceTable.distance(bound.center.getLatitude(),
                        bound.center.getLongitude(), place.latitude, place.longitude));
                if (distance > bound.radiusInMeters) {
                    continue;
                }
            }
            found.add(new PoiItem(new LatLonPoint(place.latitude, place.longitude), place.name,
                    place.adName, distance));
        }
        if (bound != null && bound.isDistanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        int from = Math.min(query.pageNum * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(result, 0);
            }
        });
    }
}
