/*
 * Drives the home tab of the app through its real screens, as a user would, and checks what
 * appears on screen, in toasts, in dialogs and in started intents. Each test calls startMain,
 * which goes from the welcome screen through the guide to MainActivity with a kitchen loaded. The
 * helpers find views: dish and header scroll the home RecyclerView, whose position 0 is the header
 * and whose dish i sits at position i + 1. signIn registers and logs in through the app's own
 * screens, reading the captcha and SMS codes from the server object. Screens started for a result
 * get that result back through receiveResult.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home.CityChooseActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home.DocumentCollectionActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home.MapSelectionKitchenActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home.MerchantsDetailActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home.WebViewVideoActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.RegisterActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.SettingPasswordActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.UserLoginActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.WelcomeActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.imageview.ImagePagerActivity;

import static mobileclient.xiangguwaimai.com.cn.xiangguwaimai.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's jobs (issue 6), run from the app's start through its own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * System properties are shared by the whole JVM, so the location set by browseNearestKitchen
     * would otherwise carry into later tests.
     */
    @After
    public void resetLocation() {
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
        System.clearProperty("location.city");
    }

    /** 1. Nearest kitchen to the reported position, its dishes with labels and stock, the list's add limit, pull to refresh. */
    @Test
    public void browseNearestKitchen() {
        // The three location properties must be set before startMain, because the home tab picks
        // its nearest kitchen while it first loads.
        System.setProperty("location.lat", "31.2330");
        System.setProperty("location.lng", "121.4760");
        System.setProperty("location.city", "上海市");
        FragmentActivity main = startMain();
        List<String> t = withDishes(main);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("上海市", "香菇厨房·人民广场店", "香菇厨房·人民广场店联系电话:021-63001004",
                "本帮红烧肉饭", "¥25.0", "库存量30", "(折扣)", "¥15.0", "(团购)", "3份起团", "腌笃鲜", "(抢购)", "每单:限购1份", "¥19.9", "¥32.0", "库存量8")));
        // The inline player is showing a video of the nearest kitchen, not the 1-1 video that
        // videos() expects for the default kitchen.
        assertEquals("http://203.0.113.10:8080/group/video/4-1.mp4", shadowOf((WebView) header(main, R.id.webVi_video)).getLastLoadedUrl());

        // Index 3 is the rush-sale dish: its price is 19.9 and its stock is 8.
        View add = dish(main, 3).findViewById(R.id.add);  // 腌笃鲜, stock 8
        // Nine taps against a stock of 8: the ninth is refused with the stock toast, so the cart
        // holds 8 × 19.9 = 159.20.
        for (int i = 0; i < 9; i++) add.performClick();
        assertEquals("超出库存量", ShadowToast.getTextOfLatestToast());
        assertCart(main, "8", "¥159.20");

        // The phone text is cleared so that only a fresh reload can fill it again; the wait below
        // tells a real refresh from stale text.
        TextView tel = header(main, R.id.tv_kitchen_tel);
        tel.setText("");
        View rv = main.findViewById(R.id.rv_variety_of_dishes);
        long now = SystemClock.uptimeMillis();
        // A 600 px downward drag on the list, from y 100 to y 700, is the pull gesture that starts
        // the refresh.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue("pull to refresh reloads the kitchen", waitFor(() -> tel.getText().length() > 0, 5000));
        assertEquals("香菇厨房·人民广场店联系电话:021-63001004", tel.getText().toString());
    }

    /** 2. Another city from the city list: its nearest kitchen and dishes; the cart of the old kitchen is emptied. */
    @Test
    public void switchCity() {
        FragmentActivity main = startMain();
        // Dish 0 costs 18, so one tap gives the 1 / ¥18.00 cart. The switch below must empty it.
        dish(main, 0).findViewById(R.id.add).performClick();
        assertCart(main, "1", "¥18.00");
        ((View) main.findViewById(R.id.tv_city_name_show)).performClick();
        // The request intent must be peeked before follow, because follow takes it off the
        // started-activity queue and it is needed again for receiveResult.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        CityChooseActivity city = (CityChooseActivity) follow(main).get();
        ListView cities = city.findViewById(R.id.lv_city);
        assertTrue(waitFor(() -> cities.getAdapter() != null, 5000));
        assertEquals(Arrays.asList("返回", "选择城市", "杭州市", "上海市", "北京市"), texts(city.getWindow().getDecorView()));
        // Picking position 2 must select the city whose kitchen is checked below.
        cities.performItemClick(null, 2, 2);
        assertTrue(city.isFinishing());
        // Robolectric does not pass results between activities built on their own, so the city
        // screen's result code and intent are handed to main by hand.
        shadowOf(main).receiveResult(asked, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertTrue(waitFor(() -> tel(main).equals("香菇厨房·王府井店联系电话:010-65001006"), 5000));
        assertTrue(withDishes(main).containsAll(Arrays.asList("北京市", "京酱肉丝饭", "炸酱面", "(团购)", "4份起团", "宫廷烤鸭卷", "每单:限购2份", "¥48.0", "库存量6")));
        // A dish of the old kitchen must no longer be listed, which shows the whole list was
        // replaced and not appended to.
        assertFalse(withDishes(main).contains("香菇滑鸡饭"));
        assertCart(main, "0", "¥0.00");
    }

    /** 3. A kitchen from the dropdown (a closed one: its state on a dish tap) and from the map; switching empties the cart. */
    @Test
    public void chooseKitchenFromDropdownAndMap() {
        FragmentActivity main = startMain();
        // Dish 1 costs 22, giving the 1 / ¥22.00 cart that switching kitchen must clear.
        dish(main, 1).findViewById(R.id.add).performClick();
        assertCart(main, "1", "¥22.00");
        header(main, R.id.layout_kitchen_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView kitchens = popup.getContentView().findViewById(R.id.kitchenList);
        assertEquals(3, kitchens.getAdapter().getCount());
        // Position 2 of the three kitchens in the dropdown is the closed one.
        kitchens.performItemClick(null, 2, 2);  // 滨江店, closed
        assertTrue(waitFor(() -> tel(main).equals("香菇厨房·滨江店联系电话:0571-88001003"), 5000));
        assertTrue(withDishes(main).containsAll(Arrays.asList("黄焖鸡米饭", "休息中")));
        assertCart(main, "0", "¥0.00");
        // In a closed kitchen the add button is ignored, so the cart stays at 0.
        dish(main, 0).findViewById(R.id.add).performClick();
        assertCart(main, "0", "¥0.00");
        dish(main, 0).performClick();
        assertEquals("休息中", ShadowToast.getTextOfLatestToast());
        // Tapping a dish of a closed kitchen shows only the closed toast and opens no detail
        // screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((View) main.findViewById(R.id.layout_location_kitchen)).performClick();
        // As with the city list, the request is kept before follow consumes it.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        MapSelectionKitchenActivity map = (MapSelectionKitchenActivity) follow(main).get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // A null id selects the marker whose extra info has loc set, the user's own position.
        // Tapping it opens an info window with the address and keeps the map open.
        baiduMap.performMarkerClick(marker(baiduMap, null));  // my own position: its address
        assertTrue(texts(baiduMap.getInfoWindowView()).contains("在西湖文化广场附近"));
        assertFalse(map.isFinishing());
        // Tapping a kitchen marker ends the map screen with result code 23 and the kitchen in its
        // result intent.
        baiduMap.performMarkerClick(marker(baiduMap, "2"));
        assertEquals(23, shadowOf(map).getResultCode());
        shadowOf(main).receiveResult(asked, 23, shadowOf(map).getResultIntent());
        assertTrue(waitFor(() -> tel(main).equals("香菇厨房·西溪店联系电话:0571-88001002"), 5000));
        assertTrue(withDishes(main).containsAll(Arrays.asList("宫保鸡丁饭", "鱼香肉丝饭", "库存量40")));
    }

    /** 4. A dish's details; adding from there up to its stock, which the home cart shows too. */
    @Test
    public void dishDetailsAndAdd() {
        FragmentActivity main = startMain();
        dish(main, 3).performClick();  // 招牌牛腩饭
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(MerchantsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the dish's id as the string extra id.
        assertEquals("104", next.getStringExtra("id"));
        MerchantsDetailActivity detail = (MerchantsDetailActivity) follow(main).get();
        assertTrue(waitFor(() -> screen(detail).contains("招牌牛腩饭"), 5000));
        assertTrue(screen(detail).containsAll(Arrays.asList("(抢购)", "每单:限购2份", "¥9.9", "¥26.0", "库存量10",
                "王师傅", "香菇厨房·武林店", "杭州市下城区武林路88号", "每天限量供应")));
        // Eleven taps against a stock of 10 cap the cart at 10 × 9.9 = 99.00. The detail screen's
        // refusal toast ends with an exclamation mark, unlike the home list's.
        for (int i = 0; i < 11; i++) detail.findViewById(R.id.tv_add).performClick();
        assertEquals("超出库存量!", ShadowToast.getTextOfLatestToast());
        assertCart(detail, "10", "¥99.00");
        // The home cart shows the same count and total, so both screens read one shared cart.
        assertCart(main, "10", "¥99.00");
    }

    /** 5. Licences and purchase records, each opening the image pager at the tapped image. */
    @Test
    public void licencesAndPurchaseRecords() {
        FragmentActivity main = startMain();
        header(main, R.id.collectcontainer).performClick();
        DocumentCollectionActivity docs = (DocumentCollectionActivity) follow(main).get();
        assertEquals(Arrays.asList("返回", "证件采集", "营业执照", "卫生许可证图片", "健康证", "健康证"), screen(docs));
        ((GridView) docs.findViewById(R.id.collectionGridView)).performItemClick(null, 2, 2);
        Intent pager = shadowOf(docs).peekNextStartedActivity();
        // The pager gets every URL of the grid, with the tapped one at index 2.
        assertEquals("http://203.0.113.10:8080/group/img/kitchen/1/health-1.png", pager.getStringArrayExtra("image_urls")[2]);
        assertEquals(2, pager.getIntExtra("image_index", -1));
        ImagePagerActivity images = (ImagePagerActivity) follow(docs).get();
        // The pager counts from 1: index 2 of four images shows 3/4.
        assertEquals(Arrays.asList("3/4"), screen(images));

        header(main, R.id.layout_buying_center).performClick();
        DocumentCollectionActivity records = (DocumentCollectionActivity) follow(main).get();
        assertEquals(Arrays.asList("返回", "证件采集", "2017-06-01", "2017-06-02"), screen(records));
        ((GridView) records.findViewById(R.id.collectionGridView)).performItemClick(null, 1, 1);
        // Index 1 of the two purchase records shows 2/2.
        assertEquals(Arrays.asList("2/2"), screen(follow(records).get()));
    }

    /** 6. The kitchen's videos play inline; a link opens the video page. */
    @Test
    public void videos() {
        FragmentActivity main = startMain();
        WebView inline = header(main, R.id.webVi_video);
        assertEquals("http://203.0.113.10:8080/group/video/1-1.mp4", shadowOf(inline).getLastLoadedUrl());
        // The fourth thumbnail replaces the inline video with that kitchen's fourth video.
        header(main, R.id.iv_webVi_bg4).performClick();
        assertEquals("http://203.0.113.10:8080/group/video/1-4.mp4", shadowOf(inline).getLastLoadedUrl());
        String link = "http://203.0.113.10:8080/group/video/1-2.mp4";
        // The String overload returns true, so the WebView does not load the link itself; the app
        // opens it in WebViewVideoActivity, which follow starts here.
        assertTrue(shadowOf(inline).getWebViewClient().shouldOverrideUrlLoading(inline, link));
        WebViewVideoActivity page = (WebViewVideoActivity) follow(main).get();
        WebView pageView = page.findViewById(R.id.webViewVideo);
        assertEquals(link, shadowOf(pageView).getLastLoadedUrl());
        String inner = "http://203.0.113.10:8080/group/video/1-3.mp4";  // a link tapped inside the page opens there
        // On the video page the WebResourceRequest overload is used. The anonymous request
        // supplies only what a main-frame GET tap reports, and the link is loaded in the same
        // view.
        assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(inner); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
        assertEquals(inner, shadowOf(pageView).getLastLoadedUrl());
    }

    /** 7. Red-envelope rain: logged out asks to log in; the first draw of the day saves a coupon, the second is refused. */
    @Test
    public void redEnvelopeRain() throws Exception {
        FragmentActivity main = startMain();
        header(main, R.id.iv_red_packet).performClick();
        // While logged out the tap gives only the login toast and starts nothing.
        assertEquals("您还没有登录，请先登录 ！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        signIn("13900000107");
        header(main, R.id.iv_red_packet).performClick();
        WebViewVideoActivity rain = (WebViewVideoActivity) follow(main).get();
        WebView page = rain.findViewById(R.id.webViewVideo);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/RedEnvelopesRain.html", url);
        try (InputStream in = rain.getAssets().open(url.substring("file:///android_asset/".length()))) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page's script must call the two bridge methods this test calls directly below.
            assertTrue(html.contains("android.setMoney(") && html.contains("android.setFinish()"));
        }
        // getJavascriptInterface returns the object that the page registered under the name
        // android, so the test can act as the page's script.
        WebViewVideoActivity.JSBridge bridge = (WebViewVideoActivity.JSBridge) shadowOf(page).getJavascriptInterface("android");
        bridge.setMoney("6");
        assertTrue(waitFor(() -> "优惠券6元".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A second draw on the same day brings up the once-a-day dialog in place of a coupon
        // toast.
        bridge.setMoney("9");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog once = ShadowDialog.getLatestDialog();
        assertTrue(texts(once.getWindow().getDecorView()).contains("亲，每天只能抽一次呦~~~"));
        // Confirming the dialog closes the rain page.
        once.findViewById(R.id.btn_pos).performClick();
        assertTrue(rain.isFinishing());

        ((View) main.findViewById(R.id.main_me)).performClick();
        settle();
        ((View) main.findViewById(R.id.layout_my_coupon)).performClick();
        Activity coupons = follow(main).get();
        assertTrue(waitFor(() -> ((ListView) coupons.findViewById(R.id.coupons_lv)).getAdapter() != null, 5000));
        ListView list = coupons.findViewById(R.id.coupons_lv);
        // Only the first draw's coupon was saved: one entry, of 6.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(screen(coupons).toString(), screen(coupons).contains("¥6"));
    }

    /** 8. Shop red packet: logged out asks to log in; granted once with the server's message, a second claim refused. */
    @Test
    public void shopRedPacket() throws Exception {
        FragmentActivity main = startMain();
        try (InputStream gif = main.getAssets().open("shopMoney.gif")) {  // the packet's picture
            // The first three bytes of a GIF file are its signature, the ASCII letters GIF.
            assertEquals("GIF", new String(gif.readNBytes(3), StandardCharsets.US_ASCII));
        }
        header(main, R.id.sdv_shop_packet).performClick();
        assertEquals("您还没有登录，请先登录 ！", ShadowToast.getTextOfLatestToast());

        signIn("13900000108");
        header(main, R.id.sdv_shop_packet).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog granted = ShadowDialog.getLatestDialog();
        assertTrue(texts(granted.getWindow().getDecorView()).containsAll(Arrays.asList("店铺红包", "恭喜您获得香菇厨房·武林店店铺红包3.00元，下单时可用")));
        // The dialog is dismissed before the second tap, so the next result shows as a toast for
        // the claim already made.
        granted.findViewById(R.id.btn_pos).performClick();
        header(main, R.id.sdv_shop_packet).performClick();
        assertTrue(waitFor(() -> "您已领取过本店红包".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** 9. Calling the kitchen: confirm in the dialog, then a call to the kitchen's phone. */
    @Test
    public void callKitchen() {
        FragmentActivity main = startMain();
        header(main, R.id.tv_kitchen_tel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog shows the question, the kitchen's number and its two buttons, in that order.
        assertEquals(Arrays.asList("是否拨打客服电话?", "0571-88001001", "取消", "确定"), texts(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.btn_pos).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // Confirming sends ACTION_CALL with a tel: URI, which relies on the CALL_PHONE permission
        // granted in startMain.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88001001", call.getDataString());
    }

    /** 10. A dish's details that could not be loaded (the network is gone): add and settle leave the cart as it is. */
    @Test
    public void dishDetailsNotLoaded() {
        FragmentActivity main = startMain();
        signIn("13900000109");
        // Before the network is cut, the cart holds dish 0 at 18. Tapping dish 3 leaves its detail
        // intent waiting for follow.
        dish(main, 0).findViewById(R.id.add).performClick();
        dish(main, 3).performClick();
        String port = System.getProperty("http.proxyPort");
        // Port 9 makes the app's new proxied requests fail. Pooled connections are evicted so
        // OkHttp cannot reuse one already open to the working proxy.
        System.setProperty("http.proxyPort", "9");
        OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
        MerchantsDetailActivity detail;
        try {
            int toasts = ShadowToast.shownToastCount();
            detail = (MerchantsDetailActivity) follow(main).get();
            // A new toast, counted against the earlier total, is the app's report that loading
            // failed.
            assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts, 5000));
        } finally {
            // The working port is restored even if the wait fails, so later tests in the same JVM
            // reach the server again.
            System.setProperty("http.proxyPort", port);
        }
        detail.findViewById(R.id.tv_add).performClick();
        // Add on a dish that never loaded changes nothing: the cart is still 1 / ¥18.00.
        assertCart(detail, "1", "¥18.00");
        detail.findViewById(R.id.tv_settle).performClick();
        // Settle starts no screen, so follow finds no intent and returns null.
        assertNull(follow(detail));
    }

    // ------------------------------------------------------------------ helpers

    /** The app's start: welcome, guide (first run), then the home tab with its kitchen loaded. */
    private static FragmentActivity startMain() {
        startServer();
        grantPermissions();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the main thread for 800 ms so the version check's reply is handled. sleepFor then
        // moves the clock 3000 ms past the welcome delay.
        waitFor(() -> false, 800);
        sleepFor(3000);
        Activity guide = follow(welcome).get();
        guide.findViewById(R.id.jump).performClick();
        FragmentActivity main = (FragmentActivity) follow(guide).get();
        TextView kitchen = main.findViewById(R.id.tv_current_kitchen_location);
        // A non-empty kitchen name means the home data has arrived. Up to 8 s are allowed because
        // location, kitchen and dishes come in turn.
        assertTrue("home loads its kitchen", waitFor(() -> kitchen.getText().length() > 0, 8000));
        waitFor(() -> false, 500);  // its licences and purchase records
        return main;
    }

    /** The texts on the screen once it has been laid out. */
    private static List<String> screen(Activity activity) {
        // Moving the clock 50 ms lets pending layout and posted work run before the texts are
        // read.
        sleepFor(50);
        return texts(activity.getWindow().getDecorView());
    }

    /** The screen's texts and those of every dish row, as the user scrolls down the list. */
    private static List<String> withDishes(FragmentActivity main) {
        List<String> all = new java.util.ArrayList<>(screen(main));
        RecyclerView rv = main.findViewById(R.id.rv_variety_of_dishes);
        // The count minus one covers all dish rows: row 0 is the header, so dish i is read at
        // position i + 1.
        for (int i = 0; i < rv.getAdapter().getItemCount() - 1; i++) all.addAll(texts(dish(main, i)));
        return all;
    }

    /** The row of the i-th dish of the home list, scrolled into view. */
    private static View dish(FragmentActivity main, int i) {
        RecyclerView rv = main.findViewById(R.id.rv_variety_of_dishes);
        // Position i + 1 skips the header row.
        rv.scrollToPosition(i + 1);
        sleepFor(100);
        // After the 100 ms the row is laid out, so findViewHolderForAdapterPosition can find its
        // holder.
        return rv.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    /** A view of the list's header, scrolled into view. */
    private static <T extends View> T header(FragmentActivity main, int id) {
        RecyclerView rv = main.findViewById(R.id.rv_variety_of_dishes);
        // Header views exist only while row 0 is attached, so the list is scrolled to the top
        // before findViewById.
        rv.scrollToPosition(0);
        sleepFor(100);
        return main.findViewById(id);
    }

    private static String tel(FragmentActivity main) {
        // Scrolls to the header on each call, so it can be polled inside waitFor after the list
        // has moved.
        return ((TextView) header(main, R.id.tv_kitchen_tel)).getText().toString();
    }

    private static void assertCart(Activity a, String num, String total) {
        // Only the home screen has tv_shopping_cart_number; other screens, such as the dish
        // details, use tv_num and tv_totalPrice.
        boolean home = a.findViewById(R.id.tv_shopping_cart_number) != null;
        assertEquals(num, ((TextView) a.findViewById(home ? R.id.tv_shopping_cart_number : R.id.tv_num)).getText().toString());
        assertEquals(total, ((TextView) a.findViewById(home ? R.id.tv_shopping_cart_total_price : R.id.tv_totalPrice)).getText().toString());
    }

    /** The marker of a kitchen, or (null) the user's own. */
    private static Marker marker(BaiduMap map, String kitchenId) {
        // Returns the first marker that matches and throws AssertionError when no overlay does.
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && (kitchenId == null ? o.getExtraInfo().getBoolean("loc")
                    : kitchenId.equals(o.getExtraInfo().getString("kitchenId")))) return (Marker) o;
        }
        throw new AssertionError("no marker " + kitchenId);
    }

    /** Registers the phone (captcha, SMS code, password) and logs in on the login screen. */
    private static void signIn(String phone) {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register screen asks for a captcha when it opens; the code is read from the server
        // once it has been issued.
        assertTrue(waitFor(() -> server.latestCaptchaCode() != null, 5000));
        ((EditText) reg.findViewById(R.id.edtPhone)).setText(phone);
        ((EditText) reg.findViewById(R.id.imgCodeEdt)).setText(server.latestCaptchaCode());
        // Requesting the SMS code needs the phone and the captcha filled in first.
        reg.findViewById(R.id.btn_get_code).performClick();
        assertTrue(waitFor(() -> server.lastSmsCode(phone) != null, 5000));
        ((EditText) reg.findViewById(R.id.edtCode)).setText(server.lastSmsCode(phone));
        reg.findViewById(R.id.btn_register).performClick();
        // Registration succeeds when the screen starts the next activity, the password screen.
        assertTrue(waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null, 5000));
        SettingPasswordActivity pwd = (SettingPasswordActivity) follow(reg).get();
        ((EditText) pwd.findViewById(R.id.edtPassword)).setText("home123");
        ((EditText) pwd.findViewById(R.id.edtConfirmPassword)).setText("home123");
        // onCommit is called directly, with a null view, instead of tapping a button.
        pwd.onCommit(null);
        assertTrue(waitFor(pwd::isFinishing, 5000));
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUserPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.edtUserPwd)).setText("home123");
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes on success, so the caller is then logged in.
        assertTrue(waitFor(login::isFinishing, 5000));
    }
}
