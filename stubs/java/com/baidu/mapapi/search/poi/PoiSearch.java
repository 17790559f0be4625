// Stand-in for the Baidu Map search SDK PoiSearch: searches baidu_pois.txt by city and keyword, paged, answering on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        // The search runs at once over the bundled file on the caller's thread, unlike the SDK's
        // network query. Only the listener call is posted.
        final PoiResult result = new PoiResult(search(option));
        final OnGetPoiSearchResultListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onGetPoiResult(result);
                }
            });
        }
        return true;
    }

    /** The page of matching POIs, or null when the page holds none. */
    private static List<PoiInfo> search(PoiCitySearchOption option) {
        String city = PoiData.cityKey(option.city);
        if (city.isEmpty()) {
            return null;
        }
        // the keyword may start with the city's name ("杭州市西湖"): the rest is what is looked for
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        String fullCity = option.city.trim();
        if (keyword.startsWith(fullCity)) {
            keyword = keyword.substring(fullCity.length());
        } else if (keyword.startsWith(city)) {
            keyword = keyword.substring(city.length());
        }
        keyword = keyword.trim();

        List<PoiData.Entry> matches = new ArrayList<>();
        for (PoiData.Entry entry : PoiData.all()) {
            if (PoiData.cityKey(entry.city).equals(city)
                    && (entry.name.contains(keyword) || entry.address.contains(keyword))) {
                matches.add(entry);
            }
        }
        int capacity = option.pageCapacity > 0 ? option.pageCapacity : 10;
        int from = Math.max(option.pageNum, 0) * capacity;
        if (from >= matches.size()) {
            return null;
        }
        List<PoiInfo> page = new ArrayList<>();
        for (PoiData.Entry entry : matches.subList(from, Math.min(from + capacity, matches.size()))) {
            page.add(entry.toPoiInfo());
        }
        return page;
    }
}
