/*
 * Lets the user pick a kitchen on a Baidu map and hands the choice back to the caller. onCreate
 * reads the kitchen list from the "kitchens" extra. initView centers a zoom-17 map on the location
 * cached in CommonApplication and draws markers through addOverlay, which tags each marker with a
 * Bundle. The marker click listener reads that Bundle. The own-location marker shows an address
 * info window. A kitchen marker writes its name and id onto the launching intent and finishes with
 * result code 23. The lifecycle overrides forward each callback to the MapView.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

public class MapSelectionKitchenActivity extends Activity implements View.OnClickListener{

    private MapView  mMapView;
    private BaiduMap mBaiDuMap;
    /**
     * This is the activity's own launching intent, reused as the result intent. The returned data
     * therefore still holds the original extras, such as "kitchens", next to the new "name" and
     * "kitchenId".
     */
    private Intent   mIntent;

    private LatLng mMyLocation;
    /**
     * The popup view and its InfoWindow are built on the first tap of the own-location marker and
     * reused afterwards. The address text is fixed at that first display.
     */
    private View mView     = null;
    private InfoWindow mInfoWindow   = null;
    private List<Kitchen> mKitchenList;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        mKitchenList = (List<Kitchen>) mIntent.getExtras().get("kitchens");

        setContentView(R.layout.activity_location);

        initView();
    }

    private void initView() {
        ((AppCompatTextView) findViewById(R.id.title)).setText("选择厨房");
        findViewById(R.id.back).setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);

        mBaiDuMap = mMapView.getMap();
        mBaiDuMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        MapStatusUpdate msuZX = MapStatusUpdateFactory.zoomTo(17);
        // 设置缩放级别
        mBaiDuMap.setMapStatus(msuZX);

        // The coordinates are read straight after this call. The map uses whatever lat/lng
        // CommonApplication holds at this point.
        CommonApplication.requestLoc();

        double lat = CommonApplication.lat;
        double lng = CommonApplication.lng;

        mMyLocation = new LatLng(lat, lng);

        // 增加自己的位置图标
        addOverlay(mMyLocation,true,false, "","");

        MapStatusUpdate mapStatus = MapStatusUpdateFactory
                .newLatLng(mMyLocation);
        mBaiDuMap.animateMapStatus(mapStatus);

        mBaiDuMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                // The default is false, so any marker without the "loc" key counts as a kitchen.
                // addOverlay always sets the key, true only for the own-location marker.
                boolean loc = bundle.getBoolean("loc", false);

                if (loc) {
                    // No popup is shown until an address is known; a toast appears instead.
                    if (Tools.isNotNull(CommonApplication.myAddress)) {
                        if (mView == null) {
                            mView = LayoutInflater.from(mContext).inflate(R.layout.view_mylocpopupwindow,
                                    null);
                            AppCompatTextView addressTv = (AppCompatTextView) mView
                                    .findViewById(R.id.adress);

                            addressTv.setText(CommonApplication.myAddress);
                            // The popup is anchored at the own location, with a vertical offset of
                            // 100 so it sits above the icon.
                            mInfoWindow = new InfoWindow(mView, mMyLocation, 100);
                        }

                        mBaiDuMap.showInfoWindow(mInfoWindow);
                    } else {
                        Tools.showToast(mContext, "未获取到定位信息 ！");
                    }
                } else {
                    String name = bundle.getString("name", null);
                    String kitchenId = bundle.getString("kitchenId", null);

                    // The caller reads the chosen kitchen from the "name" and "kitchenId" extras.
                    // Both come from the Bundle that addOverlay attached to the marker.
                    mIntent.putExtra("name", name);
                    mIntent.putExtra("kitchenId", kitchenId);

                    // The caller must check for result code 23 in onActivityResult to pick up the
                    // selection.
                    setResult(23, mIntent);
                    finish();
                }
                // Returning true consumes the click for both kinds of marker.
                return true;
            }
        });

        // Each kitchen's coordinates are strings parsed with Double.parseDouble. A null or
        // non-numeric value throws here, and the rest of the markers are not drawn.
        for (Kitchen kitchen : mKitchenList) {
            LatLng latLng = new LatLng(Double.parseDouble(kitchen.getKitchenLatitude()),
                    Double.parseDouble(kitchen.getKitchenLongitude()));

            addOverlay(latLng,false,true,kitchen.getKitchenName(),kitchen.getId());
        }
    }

    /**
     * 添加覆盖物
     */
    public void addOverlay(LatLng point, boolean loc, boolean txtOverlay,
                           String txt,String kitchenId) {

        // The loc flag picks the icon and the Bundle content. txtOverlay adds a text label with
        // txt at the same point. The own-location call passes loc true, txtOverlay false and empty
        // strings; kitchens pass false, true, the name and the id.
        BitmapDescriptor bitmap = null;
        if (loc) {
            bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.myloc);
        } else {
            bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.locationicon);
        }

        OverlayOptions option = new MarkerOptions().position(point).icon(
                bitmap);
        // 在地图上添加一个marker,并返回marker对象
        Marker markerLoc = (Marker) mBaiDuMap.addOverlay(option);

        // The own-location Bundle carries only loc=true, so its click never reaches the name and
        // kitchenId branch.
        if (loc) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("loc", true);
            markerLoc.setExtraInfo(bundle);
        } else {
            // 获取bundle可使用Marker 的getExtraInfo 方法：
            Bundle bundle = new Bundle();
            bundle.putString("name", txt);
            bundle.putBoolean("loc", false);
            bundle.putString("kitchenId",kitchenId);
            markerLoc.setExtraInfo(bundle);
        }

        if (txtOverlay) {
            // The label is drawn as a separate overlay at the marker's position, so tapping the
            // text does not trigger the marker listener.
            OverlayOptions textOption = new TextOptions().fontSize(35)
                    .bgColor(0xAAFFFF00).fontColor(getResources().getColor(R.color.black)).text(txt)
                    .position(point);

            mBaiDuMap.addOverlay(textOption);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView has to get the activity's destroy, resume and pause callbacks to manage its own
        // rendering resources.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
