/*
 * Shows a Baidu map with the user's current position and one marker per kitchen from the launching
 * intent, so the user can pick a kitchen by tapping its marker. onCreate reads the "kitchens"
 * list, and initView then centres the map on the coordinates held in CommonApplication. initView
 * calls addOverlay once for the user and once for each kitchen. Each marker carries a Bundle whose
 * "loc" flag tells the click listener which kind it is. The user's marker opens an address popup,
 * and a kitchen marker writes its name and id into the launching intent and returns it as the
 * result. The MapView is paused, resumed and destroyed together with the activity.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main;

import android.app.Activity;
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

public class LocationActivity extends Activity implements View.OnClickListener{
    /**
     * Result code the caller receives after a kitchen marker is tapped.
     */
    private final int RESULT_CODE_LOC = 1;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * The user's own position, kept so the address popup can be anchored at the same point as the
     * user's marker.
     */
    private LatLng myLoclatLng;
    private Intent intent;
    private List<Kitchen> list;
    /**
     * The popup view and its InfoWindow are built on the first tap of the user's marker and reused
     * afterwards, so they stay null until then.
     */
    private View view = null;
    private InfoWindow mInfoWindow = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // The extras must hold a List<Kitchen> under "kitchens"; if the list is missing, the loop
        // at the end of initView has nothing to iterate and fails.
        list = (List<Kitchen>) intent.getExtras().get("kitchens");
        setContentView(R.layout.activity_location);
        initView();
    }

    private void initView() {
        ((AppCompatTextView)findViewById(R.id.title)).setText("选择厨房");
        findViewById(R.id.back).setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //设置普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设置地图缩放级别，采用float类型，表示放大比例
        // 一般为12-15，比较合适，数值越大，地图上标示的建筑物等就越多
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));
        // The map is centred on whatever CommonApplication.lat and lng hold right after this call,
        // so it relies on those values already being set.
        CommonApplication.requestLoc();
        double lat = CommonApplication.lat;
        double lng = CommonApplication.lng;
        LatLng latLng = new LatLng(lat,lng);
        myLoclatLng = latLng;
        // The user's marker gets loc=true and no text label, so the empty name and id passed here
        // are never read.
        addOverlay(latLng,true,false,"","");
        MapStatusUpdate region = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(region);
        //单击marker事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            //处理点击marker事件
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                // A marker without the flag counts as a kitchen marker, because the flag defaults
                // to false.
                Boolean loc = bundle.getBoolean("loc",false);
                if(loc){
                    if(Tools.isNotNull(CommonApplication.myAdress)) {
                        // The address is copied into the popup only when it is first inflated, so
                        // a later change to CommonApplication.myAdress is not shown while this
                        // activity lives.
                        if (view == null) {
                            view = LayoutInflater.from(LocationActivity.this).inflate(R.layout.view_mylocpopupwindow, null);
                            AppCompatTextView adresstxt = view.findViewById(R.id.adress);
                            adresstxt.setText(CommonApplication.myAdress);
                            // The third argument is the popup's vertical offset from the marker
                            // point.
                            mInfoWindow = new InfoWindow(view, myLoclatLng, 100);
                        }
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }else{
                        Tools.showToast(LocationActivity.this,"未获取到地址");
                    }
                }else{
                    String name = bundle.getString("name",null);
                    String kitchenId = bundle.getString("kitchenId",null);
                    // The intent that started this activity is reused as the result data, so the
                    // caller gets back its own extras plus the chosen name and kitchenId.
                    intent.putExtra("name",name);
                    intent.putExtra("kitchenId",kitchenId);
                    setResult(RESULT_CODE_LOC,intent);
                    finish();
                }
                // Returning true tells the map that the click has been handled.
                return true;
            }
        });
        for (Kitchen kitchen:list) {
            // Coordinates arrive as strings; a null value or a non-numeric value makes parseDouble
            // throw and stops the remaining markers from being added.
            LatLng kitchenLatLng = new LatLng(Double.parseDouble(kitchen.getKitchenLatitude()),Double.parseDouble(kitchen.getKitchenLongitude()));
            addOverlay(kitchenLatLng,false, true,kitchen.getKitchenName(),kitchen.getId());
        }
    }
    /**
     * 添加覆盖物
     */
    public void addOverlay(LatLng point,boolean loc, boolean txtOverlay, String txt,String kitchenId){
        //定义Maker坐标点
        //构建Marker图标
        BitmapDescriptor bitmap;
        // The icon depends on the kind of marker: one for the user's position and another for
        // every kitchen.
        if(loc){
            bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.myloc);
        }else{
            bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.locationicon);
        }
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);

        //在地图上添加Marker，并显示
        Marker markerloc = (Marker)mBaiduMap.addOverlay(option);
        // The extra-info Bundle is the only thing the click listener reads to tell markers apart,
        // so the keys written here must match the keys read in initView.
        if(loc) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("loc",true);
            markerloc.setExtraInfo(bundle);
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("name",txt);
            bundle.putBoolean("loc",false);
            bundle.putString("kitchenId",kitchenId);
            markerloc.setExtraInfo(bundle);
        }
        //在地图上部添加文字覆盖物
        if(txtOverlay){
            OverlayOptions textOption = new TextOptions()
                    .fontSize(35) //字号
                    .bgColor(0xAAFFFF00)
                    .fontColor(getResources().getColor(R.color.black))
                    .text(txt) //文字内容
                    .position(point); //位置
            //在地图上添加该文字对象并显示
            mBaiduMap.addOverlay(textOption);
        }

    }
    /**
     * 百度地图SDK的生命周期管理比较好的做法就是让其与Activity的生命周期保持一致。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map together with the activity, which follows the lifecycle rule in the
        // comment above.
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
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
