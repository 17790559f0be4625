/*
 * Opens each activity the manifest lists and four tab fragments under Robolectric, and reports
 * every one that throws while being set up or torn down. The run starts with AppRun's startServer
 * and grantPermissions and marks the demo user as logged in. Each activity is then built with the
 * intent that extras maps to its name relative to the app package, or with a bare intent. Each
 * fragment is added to a fresh MainActivity. Failures are gathered as text rather than stopping
 * the loop, and the one final assertion prints them all.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.MainActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LicenseBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;

import static mobileclient.xiangguwaimai.com.cn.xiangguwaimai.AppRun.*;
import static org.junit.Assert.assertEquals;

/** Every screen registered in the manifest, and the older tab fragments, open with what their callers hand them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() throws Exception {
        startServer();
        grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        // the demo user is logged in: settings, addresses and coupons are opened only then
        CommonUtil.setUserInfo(app, new Gson().fromJson("{\"userId\":\"1\",\"loginName\":\"香菇用户\",\"phone\":\"13800000000\"}", UserBean.class));
        CommonUtil.setLogin(true, app);
        // Sets the static user id as well as the stored profile and login flag, so code reading
        // either one sees user 1.
        CommonApplication.userId = "1";
        // Each failure is added here as a name and a throwable instead of failing at once, so one
        // run names every screen that breaks.
        List<String> failed = new ArrayList<>();
        // The screen list comes from the manifest itself through PackageManager, so a newly
        // registered activity is covered without touching this test.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Drops the package name and its dot; a class in the main package under the app
            // package comes out as main.ClassName, the form of the keys in extras.
            String name = info.name.substring(app.getPackageName().length() + 1);
            // extras is rebuilt on every pass, so setClassName changing the mapped intent cannot
            // carry over to another screen; a screen with no entry gets an empty intent.
            Intent intent = extras(app).getOrDefault(name, new Intent()).setClassName(app, info.name);
            try {
                // setup drives the activity through create, start, postCreate, resume and visible,
                // so work done in any of those callbacks is exercised.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                // The condition never holds, so waitFor can only end at its limit of 300, giving
                // work the screen posted a chance to run before teardown.
                waitFor(() -> false, 300);
                // Teardown follows the lifecycle order, so code in onPause, onStop and onDestroy
                // is exercised too.
                screen.pause().stop().destroy();
            } catch (Throwable t) {
                failed.add(name + ": " + t);
            }
        }
        // Two classes are named MeFragment in different packages, hence the full names; each
        // fragment gets its own fresh MainActivity as host.
        for (Fragment fragment : new Fragment[]{new mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.HomeFragment(), new mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.MeFragment(),
                new mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my.MeFragment(), mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order.OrderListFragment.newInstance(1)}) {
            try {
                ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
                // commitNow attaches the fragment synchronously, so its views and lifecycle run
                // before the wait below rather than on a later pass of the main looper.
                host.get().getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).commitNow();
                waitFor(() -> false, 300);
                host.pause().stop().destroy();
            } catch (Throwable t) {
                failed.add(fragment.getClass().getName() + ": " + t);
            }
        }
        // Comparing against an empty list makes the failure message list every recorded screen and
        // its error.
        assertEquals(new ArrayList<String>(), failed);
    }

    /**
     * Maps each screen's name relative to the app package to an intent carrying the extras that
     * screen is handed by its callers. A screen present in two packages gets its extras under both
     * names.
     */
    private static Map<String, Intent> extras(Application app) {
        Gson gson = new Gson();
        // One kitchen with coordinates serves as the kitchen for ordering and, inside a
        // one-element list, for the map and location screens.
        Kitchen kitchen = gson.fromJson("{\"id\":\"1\",\"kitchenName\":\"香菇厨房\",\"kitchenLatitude\":\"30.27\",\"kitchenLongitude\":\"120.16\"}", Kitchen.class);
        ArrayList<Kitchen> kitchens = new ArrayList<>();
        kitchens.add(kitchen);
        ArrayList<LicenseBean> licences = new ArrayList<>();
        licences.add(new LicenseBean("/img/licence.png", "营业执照"));
        // A minimal order with one detail line and its food, parsed by Gson so that the bean needs
        // no setters here.
        OrdersBean order = gson.fromJson("{\"orderCode\":\"1\",\"status\":\"1\",\"account\":\"18\",\"payAccount\":\"18\",\"deliveryMode\":\"1\","
                + "\"kitchen\":{\"id\":\"1\",\"kitchenName\":\"香菇厨房\"},\"details\":[{\"foodName\":\"香菇滑鸡饭\",\"number\":1,"
                + "\"food\":{\"foodName\":\"香菇滑鸡饭\",\"type\":\"2\"}}]}", OrdersBean.class);
        Map<String, Intent> extras = new HashMap<>();
        extras.put("view.imageview.ImagePagerActivity", new Intent().putExtra("image_urls", new String[]{"http://203.0.113.10:8080/group/img/1.png"}));
        extras.put("main.home.DocumentCollectionActivity", new Intent().putExtra("license", licences));
        extras.put("main.DocumentCollectionActivity", new Intent().putExtra("license", licences));
        extras.put("main.home.MapSelectionKitchenActivity", new Intent().putExtra("kitchens", kitchens));
        extras.put("main.LocationActivity", new Intent().putExtra("kitchens", kitchens));
        extras.put("main.home.MerchantsDetailActivity", new Intent().putExtra("id", "1"));
        extras.put("main.MerchantsDetailActivity", new Intent().putExtra("id", "1"));
        extras.put("main.home.WebViewVideoActivity", new Intent().putExtra("url", "file:///android_asset/RedEnvelopesRain.html"));
        // The cast picks the putExtra(String, Serializable) overload for the kitchen.
        extras.put("main.order.PlaceOrderActivity", new Intent().putExtra("kitchen", (Serializable) kitchen));
        extras.put("order.PlaceOrderActivity", new Intent().putExtra("kitchen", (Serializable) kitchen));
        extras.put("main.order.PlaceOrderRemarkActivity", new Intent().putExtra("remarks", "").putExtra("dinerNum", "1人"));
        extras.put("order.PlaceOrderRemarkActivity", new Intent().putExtra("remarks", "").putExtra("dinerNum", "1人"));
        // The two payment screens read the order under different keys, OrdersBean and ORDERBEAN.
        extras.put("main.order.PaymentOrderActivity", new Intent().putExtra("OrdersBean", order));
        extras.put("order.PaymentOrderActivity", new Intent().putExtra("ORDERBEAN", order));
        extras.put("main.order.UserOrderDetailsActivity", new Intent().putExtra("orderCode", "1"));
        extras.put("order.UserOrderDetailsActivity", new Intent().putExtra("orderCode", "1"));
        extras.put("main.mainActivity.SettingPasswordActivity", new Intent().putExtra("PHONE", "13800000000"));
        extras.put("main.mainActivity.ResetPasswordActivity", new Intent().putExtra("PHONE", "13800000000"));
        extras.put("main.personalCenter.setting.ChangeNickNameActivity", new Intent().putExtra("nickname", "香菇用户"));
        extras.put("main.my.setting.ChangeNickNameActivity", new Intent().putExtra("nickname", "香菇用户"));
        extras.put("setting.ChangeNickName", new Intent().putExtra("nickname", "香菇用户"));
        extras.put("main.personalCenter.MyCouponsActivity", new Intent().putExtra("FROM", "my"));
        extras.put("main.my.MyCouponsActivity", new Intent().putExtra("FROM", "my"));
        extras.put("setting.BindPhoneActivity", new Intent().putExtra("PHONE", "13800000000"));
        // The path points into the app's cache directory.
        extras.put("setting.UseCameraActivity", new Intent().putExtra("img_path", new File(app.getCacheDir(), "headicon.jpg").getPath()));
        return extras;
    }
}
