// Stand-in for the Baidu Location SDK LocationClient: a device reporting one configured position (system properties location.lat/lng/city/describe, default Hangzhou) on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Stored but never read, so the scan span and the other options change nothing, unlike the
     * SDK's client.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        // One fix is delivered per call, posted to the main looper, and no repeat follows.
        deliver();
    }

    public void stop() {
        started = false;
    }

    /** Asks for one more fix; answers 0 (request sent). */
    public int requestLocation() {
        deliver();
        return 0;
    }

    private void deliver() {
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.lat", "30.2741")),
                Double.parseDouble(System.getProperty("location.lng", "120.1551")),
                System.getProperty("location.city", "杭州市"),
                System.getProperty("location.describe", "在西湖文化广场附近"),
                BDLocation.TypeNetWorkLocation);
        final List<BDLocationListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
