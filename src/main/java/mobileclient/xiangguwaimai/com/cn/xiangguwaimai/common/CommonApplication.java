/*
 * Application subclass that initializes Fresco and the Baidu map SDK, restores the logged-in user
 * id, and configures a Baidu LocationClient whose listener writes each usable position into public
 * static fields. Other screens read and write lat, lng, myAddress, myAdress, CITY_NAME, userId and
 * isNoAddress directly as shared global state. requestLoc only triggers a location request, and
 * its result arrives later on the listener, so readers see defaults (0.0 or null) until the first
 * accepted result lands. The instance also keeps a list of registered activities.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common;

import android.app.Activity;
import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;

/**
 * 全局应用: 定位结果、登录用户id、打开的界面
 */
public class CommonApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static CommonApplication instance;

    //定位客户端
    public static LocationClient mLocationClient;

    //最近一次定位的经纬度(bd09ll)
    public static double lat;
    public static double lng;

    //当前位置描述(myAdress 是旧界面的写法, 与 myAddress 同值)
    public static String myAddress;
    public static String myAdress;

    //当前城市
    public static String CITY_NAME;

    //登录用户id
    public static String userId;

    //用户没有收货地址
    public static boolean isNoAddress;

    /**
     * Holds each activity at most once, because addActivity checks contains before adding.
     */
    private List<Activity> activityList = new ArrayList<>();

    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Fresco.initialize(this);
        SDKInitializer.initialize(getApplicationContext());

        //恢复登录用户
        if (CommonUtil.isLogin(this)) {
            userId = CommonUtil.getUserInfo(this).getUserId();
        }

        // requestLoc returns early until this assignment has run.
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Coordinates are requested in bd09ll, together with the address and location description
        // that the listener copies into myAddress and CITY_NAME.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new MyLocationListener());
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 定位(结果异步写入 lat/lng/myAddress/CITY_NAME)
     */
    public static void requestLoc() {
        if (mLocationClient == null) {
            return;
        }
        // The first call starts the client; later calls, once it is started, ask for a fresh
        // location instead.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    private static class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            }
            int type = bdLocation.getLocType();
            // Only GPS, network and offline results are accepted; any other type, such as an error
            // code, returns early and leaves the previous values untouched.
            if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                    && type != BDLocation.TypeOffLineLocation) {
                return;
            }
            lat = bdLocation.getLatitude();
            lng = bdLocation.getLongitude();
            myAddress = bdLocation.getLocationDescribe();
            myAdress = myAddress;
            CITY_NAME = bdLocation.getCity();
        }
    }
}
