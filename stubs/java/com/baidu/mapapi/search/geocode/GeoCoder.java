// Stand-in for the Baidu Map search SDK GeoCoder: reverse geocoding answers the nearest POIs of baidu_pois.txt (up to 10, within 5 km) on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

    private static final int MAX_POIS = 10;
    private static final double MAX_DISTANCE_M = 5000;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        // The lookup runs at once on the calling thread, reading the POI file on first use. The
        // SDK sends the request to its server instead, and only the listener call is posted to the
        // main thread here.
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearest(option.location));
        final OnGetGeoCoderResultListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onGetReverseGeoCodeResult(result);
                }
            });
        }
        return true;
    }

    /** The nearest POIs, nearest first, or null when the position is unknown. */
    private static List<PoiInfo> nearest(final LatLng at) {
        if (at == null) {
            return null;
        }
        List<PoiData.Entry> near = new ArrayList<>();
        for (PoiData.Entry entry : PoiData.all()) {
            if (distance(at, entry) <= MAX_DISTANCE_M) {
                near.add(entry);
            }
        }
        Collections.sort(near, new Comparator<PoiData.Entry>() {
            @Override
            public int compare(PoiData.Entry a, PoiData.Entry b) {
                return Double.compare(distance(at, a), distance(at, b));
            }
        });
        List<PoiInfo> list = new ArrayList<>();
        for (PoiData.Entry entry : near.subList(0, Math.min(MAX_POIS, near.size()))) {
            list.add(entry.toPoiInfo());
        }
        return list;
    }

    /** Distance in metres (equirectangular approximation, fine at city scale). */
    private static double distance(LatLng at, PoiData.Entry entry) {
        double x = Math.toRadians(entry.lng - at.longitude) * Math.cos(Math.toRadians((entry.lat + at.latitude) / 2));
        double y = Math.toRadians(entry.lat - at.latitude);
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
