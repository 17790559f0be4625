/*
 * Wraps the Baidu location and search SDKs behind one shared instance. initLocation must run
 * before start: it creates the LocationClient and options once, and on every call sets single-shot
 * or five-minute periodic mode. Each fix is written into CommonApplication's static address,
 * coordinates and city fields. When start was called with true, the fix is also reported to
 * GetLocationResultListener and location stops. searchInCity searches for POIs by keyword within
 * that stored city, and getGeoCoder turns coordinates into nearby POIs. Both answer asynchronously
 * through listeners that must be set before the call.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;

/**
 * 获取定位和定位后地点的搜索处理
 */
@SuppressLint("SdCardPath")
public class GetLocationUtil {

    //声明LocationClient类
    private LocationClient mLocationClient;

    //LocationClientOption类来设置定位SDK的定位方式
    private LocationClientOption option;

    //设置扫描周期
    private int span = 1000 * 60 * 5;

    public static GetLocationUtil instance;//单例

    /**
     * This flag is read on every fix and keeps the value last passed to start. A periodic session
     * started with false therefore never reports and never stops itself.
     */
    private boolean isNeedResult = false;//判断是否关闭定位并获取数据结果

    /**
     * Must be set before start(true), because the fix callback calls it directly.
     */
    private GetLocationResultListener getLocationResultListener;//设置定位结果回调的监听（给外界用来获取数据）

    /**
     * searchInCity replaces this with a new PoiSearch on each call.
     */
    private PoiSearch mPoiSearch;//地点搜索

    private GetPoiResultListener getPoiResultListener;//设置地点搜索结果回调的监听

    /**
     * Receives reverse-geocode results from getGeoCoder and must be set before getGeoCoder is
     * called.
     */
    private GetPoiByGeoCodeListener getPoiByGeoCodeListener;

    /* *********************************
     *********获取定位的工具类************
     * *******************************/

    /**
     * 单例
     *
     * @return
     */
    public static GetLocationUtil getInstance() {
        // Created on the first call. Later calls return the same object together with its client,
        // options, listeners and flag.
        if (instance == null) {
            instance = new GetLocationUtil();
        }
        return instance;
    }

    /**
     * 初始化定位相关
     *
     * @param context
     * @param isGetMore （是否定位一直启动不关闭）
     */
    public void initLocation(Context context, boolean isGetMore) {
        //声明LocationClient类
        if (mLocationClient == null) {
            // Created only once, so the context from the first call is kept for the life of the
            // singleton and later contexts are ignored. Only one MyLocationListener is ever
            // registered, so repeated initLocation calls do not duplicate callbacks.
            mLocationClient = new LocationClient(context);

            /* 设置定位监听 */
            mLocationClient.registerLocationListener(new MyLocationListener());
        }

        // Options are configured only once; on later calls only the scan span below changes.
        if (option == null) {
            option = new LocationClientOption();

            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

            //可选，设置返回经纬度坐标类型，默认gcj02
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            option.setCoorType("bd09ll");

            //可选，设置是否需要地址信息，默认不需要
            option.setIsNeedAddress(true);

            //可选，设置是否使用gps，默认false
            option.setOpenGps(true);

            //可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
            option.setLocationNotify(true);

            //可选，设置是否需要位置语义化结果（当前位置-街道信息）
            option.setIsNeedLocationDescribe(true);

            //可选，设置是否需要POI结果，可以在BDLocation
            //.getPoiList 里得到
            option.setIsNeedLocationPoiList(true);

            /* 可选，设置stop时是否不杀死定位进程 */
            option.setIgnoreKillProcess(false);

            /*
             * 可选， 设置是否收集Crash
             * 信息，默认收集 */
            option.SetIgnoreCacheException(false);

            /* 可选，设置是否需要过滤
             * GPS仿真结果 */
            option.setEnableSimulateGps(false);
        }

        // true gives a periodic scan every span ms (1000*60*5 = 300000 ms, five minutes); false
        // sets 0, which asks for a single fix.
        if (isGetMore) {
            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            option.setScanSpan(span);
        } else {
            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            option.setScanSpan(0);
        }

        //给定位客户端对象设置定位参数
        mLocationClient.setLocOption(option);

    }

    /**
     * 开始定位(必须先执行initLocation初始化)
     *
     * @param isNeedResult true:关闭定位并返回定位的结果
     */
    public void start(boolean isNeedResult) {
        // The flag is stored even when the client is already running, so it changes how the next
        // fix is handled without a restart.
        this.isNeedResult = isNeedResult;
        // Does nothing if initLocation has not created the client yet.
        if (mLocationClient != null && !(mLocationClient.isStarted())) {
            mLocationClient.start();
        }
    }

    /**
     * 停止定位
     */
    public void stopLoc() {

        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation != null) {

                // The shared fields are updated on every non-null fix whatever isNeedResult is, so
                // other code can read the latest position without registering a listener.
                CommonApplication.myAddress = bdLocation.getLocationDescribe();

                CommonApplication.lat = bdLocation.getLatitude();
                CommonApplication.lng = bdLocation.getLongitude();
                CommonApplication.CITY_NAME = bdLocation.getCity();//获取当前所在城市

                if (isNeedResult) {
                    // GPS, network and offline fixes count as success. Every other loc type,
                    // including server, network and criteria errors, is reported as a failure.
                    if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {//（GPS）
                        getLocationResultListener.onSuccess(bdLocation);

                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {//（网络）
                        getLocationResultListener.onSuccess(bdLocation);

                    } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {//（离线定位结果）
                        getLocationResultListener.onSuccess(bdLocation);

                    } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {//（服务端网络定位失败）
                        getLocationResultListener.onFail();

                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {//（网络连接失败）
                        getLocationResultListener.onFail();

                    } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {//（无法获取有效定位依据）
                        getLocationResultListener.onFail();

                    } else {
                        getLocationResultListener.onFail();

                    }

                    // Stopping after the report makes start(true) a one-shot request; a running
                    // periodic session also ends here.
                    stopLoc();  //停止定位
                }
            }

        }

    }

    /**
     * Receives the outcome of a fix handled under start(true): either onSuccess with the fix or
     * onFail, once per fix.
     */
    public interface GetLocationResultListener {
        void onSuccess(BDLocation bdLocation);

        void onFail();
    }

    public void setGetLocationResultListener(GetLocationResultListener getLocationResultListener) { //获取定位结果的监听
        this.getLocationResultListener = getLocationResultListener;
    }


    /**
     * 地点搜索
     */

    public void searchInCity(String keyword, int pageIndex) {

        //创建poi检索实例
        mPoiSearch = PoiSearch.newInstance();

        //设置POI检索监听器，用于接收异步返回的poi查询结果
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        //设置POI城市内检索参数
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption()
                //city(String city)：设置城市内检索的城市
                .city(CommonApplication.CITY_NAME)
                //keyword(String keyword)：设置城市内检索的关键字
                .keyword(CommonApplication.CITY_NAME + keyword)
                //pageNum(int pageNum)：设置城市内检索的分页页码，默认为0，代表第一页
                .pageNum(pageIndex)
                //pageCapacity(int pageCapacity)指定每页容量
                .pageCapacity(20);



        /* 发起城市内poi检索，结果通过PoiSearch对象的listener返回 */
        mPoiSearch.searchInCity(poiCitySearchOption);

    }
    /* 查询城市内poi检索的监听器 */
    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() { //获取POI相关查询结果的监听器
        @Override
        public void onGetPoiResult(PoiResult poiResult) {  //POI检索结果回调
            // Forwards every city-search result, including ones with an error code, so the
            // listener must check poiResult itself. getPoiResultListener must be set before
            // searchInCity is called.
            getPoiResultListener.onSuccess(poiResult);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiResult) {//POI详情检索结果回调
            // A detail result reaches the listener only as onFail, with no data.
            getPoiResultListener.onFail();
        }

        // Indoor results are ignored, so no callback fires for them.
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiResult) {

        }

    };

    /**
     * Callback pair for searchInCity; onFail is reached only through the detail-result callback.
     */
    public interface GetPoiResultListener {
        void onSuccess(PoiResult poiResult);

        void onFail();
    }

    public void setGetPoiResultListener(GetPoiResultListener getPoiResultListener) { //获取地点搜索结果的监听
        this.getPoiResultListener = getPoiResultListener;
    }

    /************通过坐标位置获取poi******************/
    public void getGeoCoder(LatLng latLng) {

        // A new GeoCoder is created on each call, and only its reverse-geocode callback reports to
        // a listener.
        GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址检索失败
                    //result.error!=NO_ERROR,检索结果有错误
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code reports onFail; otherwise the POI list near
                // latLng goes to onSuccess.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //检索失败
                    getPoiByGeoCodeListener.onFail();
                    return;
                }
                getPoiByGeoCodeListener.onSuccess(result.getPoiList());
            }

        });

        /* 反Geo搜索 */
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

    }

    public interface GetPoiByGeoCodeListener {
        void onSuccess(List<PoiInfo> poiList);

        void onFail();
    }

    public void setGetPoiByGeoCodeListener(GetPoiByGeoCodeListener getPoiByGeoCodeListener) { //获取地点搜索结果的监听
        this.getPoiByGeoCodeListener = getPoiByGeoCodeListener;
    }

}
