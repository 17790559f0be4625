/*
 * Hosts the three bottom tabs (home, orders and personal centre) in one container. It starts
 * location once the needed permissions are present, and it restores and saves the shopping cart.
 * onCreate injects the annotated views, shows the home tab, loads the cart from the "cartList"
 * preferences file into the ShoppingCartEventType instance and posts that instance on the default
 * EventBus. Tab changes go through onCheckedChanged to changeFragment, which hides every fragment
 * already created and then adds or shows the chosen one, so each fragment is built at most once
 * and kept. onDestroy writes the cart back to the same preferences and unregisters the activity
 * from CommonApplication.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home.HomeFragment;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.PersonalCenterFragment;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order.OrderFragment;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * These views are filled by ViewUtils.inject and stay null until it runs, so no code may touch
     * them before that call in onCreate.
     */
    @ViewInject(R.id.main_home)
    private RadioButton main_home;
    @ViewInject(R.id.main_me)
    private RadioButton main_me;
    @ViewInject(R.id.main_order)
    private RadioButton main_order;
    @ViewInject(R.id.main_bottom_tabs)
    private RadioGroup group;
    private HomeFragment homeFragment;
    private PersonalCenterFragment meFragment;
    private OrderFragment orderFragment;
    private FragmentManager fragmentManager;
    private List<WmCurrentFood> cartList;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Set in getList to ShoppingCartEventType.getInstance(); setList reads the cart back from it
     * when the activity is destroyed.
     */
    private ShoppingCartEventType event;
    //点击登陆的请求码
    private final int REQUEST_LOGIN = 1;
    /**
     * Request code used to match the permission result to the request made in showContacts.
     */
    private static final int REQUEST_CONTACTS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        fragmentManager = getSupportFragmentManager();
        // The change listener is attached only after home is checked, so checking home here does
        // not run changeFragment a second time.
        changeFragment(0);
        main_home.setChecked(true);
        CommonApplication.getInstance().addActivity(this);
        group.setOnCheckedChangeListener(this);
        preferences = getSharedPreferences("cartList",Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Starts with an empty list, so the event gets a non-null cart even when nothing has been
        // stored yet.
        cartList = new ArrayList<>();
        getList();
        // Below Android 6, permissions are granted at install, so the location client can start
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showContacts();
        }else{
            CommonApplication.mLocationClient.start();
        }
    }

    //定位授权
    private static final String[] PERMISSIONS_CONTACT  = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showContacts() {
        // All four permissions must already be granted to start location here; if any one is
        // missing, all four are requested again.
        if ((PackageManager.PERMISSION_GRANTED
                == ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION))
                &&(PackageManager.PERMISSION_GRANTED
                == ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
                &&(PackageManager.PERMISSION_GRANTED
                == ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                &&(PackageManager.PERMISSION_GRANTED
                == ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE))) {
            CommonApplication.mLocationClient.start();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results come in the order of PERMISSIONS_CONTACT, so only the coarse-location answer
        // decides whether location is requested; the other three results are not inspected.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CommonApplication.requestLoc();
        }
    }

    //从sp获取购物车中的列表
    private void getList(){
        String strJson = preferences.getString("cartList",null);
        if(strJson != null){
            Gson gson = new Gson();
            // The TypeToken keeps the generic type, so Gson builds WmCurrentFood objects instead
            // of plain maps.
            cartList = gson.fromJson(strJson,new TypeToken<List<WmCurrentFood>>(){}.getType());
        }
        int num = preferences.getInt("num",0);
        // The total is stored as a float and widened to double here, so precision is lost on each
        // save; for example, 12.3 reads back as 12.300000190734863.
        double totalprice = preferences.getFloat("totalprice",0);
        event = ShoppingCartEventType.getInstance();
        event.setCartList(cartList);
        event.setNum(num);
        event.setTotalPrice(totalprice);
        // A plain post reaches only the subscribers that are registered at this moment.
        EventBus.getDefault().post(event);
    }
    //保存购物车到sp
    private void setList(){
        cartList = event.getCartList();
        Gson gson = new Gson();
        String strJson = gson.toJson(cartList);
        // Clearing first removes every key in the file, so nothing from an earlier save survives
        // apart from the three values written next.
        editor.clear();
        editor.putString("cartList",strJson);
        editor.putInt("num",event.getNum());
        editor.putFloat("totalprice",(float) event.getTotalPrice());
        // commit writes synchronously, so the cart is on disk before onDestroy returns.
        editor.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_home:
                changeFragment(0);
                break;
            case R.id.main_order:
                changeFragment(1);
                break;
            case R.id.main_me:
                changeFragment(2);
                break;
        }
    }

    //切换Fragment
    public void changeFragment(int index) {
        // Every fragment already created is hidden first, and then only the chosen one is added or
        // shown, so exactly one tab is visible after the commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                // The first visit creates the fragment and adds it to the container; later visits
                // only show the kept instance.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.main_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    transaction.add(R.id.main_content, orderFragment);
                } else {
                    transaction.show(orderFragment);
                }
                break;
            case 2:
                if (meFragment == null) {
                    meFragment = new PersonalCenterFragment();
                    transaction.add(R.id.main_content, meFragment);
                } else {
                    transaction.show(meFragment);
                }
                // 切换到我的界面
                break;
            // Any other index only hides the fragments, which leaves the container empty.
            default:
                break;
        }
        transaction.commit();
    }


    /**
     * 把所有的Fragment隐藏起来
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if(meFragment != null){
            fragmentTransaction.hide(meFragment);
        }
        if(orderFragment != null){
            fragmentTransaction.hide(orderFragment);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cart is saved only here, so changes reach the preferences only when this activity is
        // destroyed.
        setList();
        CommonApplication.getInstance().removeActivity(this);
    }
}
