package mobileclient.xiangguwaimai.com.cn.xiangguwaimai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.MainActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home.MerchantsDetailActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.WelcomeActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order.PaymentOrderActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order.PlaceOrderActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order.UserOrderDetailsActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order.OrderFragment;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.PullToRefreshListView;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.wxapi.WXPayEntryActivity;

import static mobileclient.xiangguwaimai.com.cn.xiangguwaimai.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs 1-7: the cart, placing an order, paying, the orders tab and an order's details, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private boolean paused;

    @Test
    public void addToCartFollowsInTheBarAndStopsAtTheStock() {
        startApp();
        tapAdd("香菇滑鸡饭", 1);
        assertEquals("1 ¥18.00", bar());
        int stock = stock("紫菜蛋花汤");
        tapAdd("紫菜蛋花汤", stock + 1);
        assertEquals("超出库存量", ShadowToast.getTextOfLatestToast());
        assertEquals((1 + stock) + " ¥" + money(18 + 5 * stock), bar());
        row("番茄炒蛋饭").performClick();  // the dish's own page
        Activity detail = open(main);
        assertTrue(detail instanceof MerchantsDetailActivity);
        waitFor(() -> "番茄炒蛋饭".equals(text(detail, R.id.tv_foodName)), 5000);
        click(detail, R.id.tv_add);
        assertEquals((2 + stock) + "", text(detail, R.id.tv_num));
        assertEquals("¥" + money(30 + 5 * stock), text(detail, R.id.tv_totalPrice));
        assertEquals((2 + stock) + " ¥" + money(30 + 5 * stock), bar());
    }

    @Test
    public void editTheCartInItsPopup() {
        startApp();
        tapAdd("香菇滑鸡饭", 1);
        tapAdd("番茄炒蛋饭", 1);
        View cart = openCart();
        ListView lines = cart.findViewById(R.id.shoppingcartListView);
        lines.getChildAt(0).findViewById(R.id.add).performClick();
        settle();
        assertEquals("3 ¥48.00", bar());
        assertTrue(texts(lines.getChildAt(0)).containsAll(List.of("香菇滑鸡饭", "￥36.00", "2")));
        lines.getChildAt(1).findViewById(R.id.reduce).performClick();  // a line at one goes away
        settle();
        layout(cart);
        assertEquals(1, lines.getChildCount());
        assertEquals("2 ¥36.00", bar());
        cart.findViewById(R.id.clearCart).performClick();
        settle();
        assertEquals("0 ¥0.00", bar());
        assertFalse(latestPopup().isShowing());
        click(main, R.id.layout_shopping_cart);  // an empty cart opens nothing
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void theCartSurvivesARestart() throws Exception {
        startApp();
        tapAdd("香菇滑鸡饭", 2);
        tapAdd("番茄炒蛋饭", 1);
        mainCtl.pause().stop().destroy();
        paused = false;
        Field single = ShoppingCartEventType.class.getDeclaredField("shoppingCartEventType");
        single.setAccessible(true);
        single.set(null, null);  // the process is gone: only what was saved is left
        startApp();
        assertEquals("3 ¥48.00", bar());
        View cart = openCart();
        assertTrue(texts(cart).containsAll(List.of("香菇滑鸡饭", "￥36.00", "番茄炒蛋饭", "￥12.00")));
    }

    @Test
    public void placeAnOrderWithAddressCouponRemarksAndRice() {
        startApp();
        login("13900000201");
        addAddress("张三", "13900000201", "武林");
        addAddress("李四", "13900000202", "西湖");
        winCoupon("5");
        tapAdd("香菇滑鸡饭", 1);
        tapAdd("番茄炒蛋饭", 2);
        Activity order = settleCart();
        assertEquals("李四", text(order, R.id.txtUserName));  // the default: the last saved
        assertEquals("¥48.00", text(order, R.id.txtPayPrice));  // 18+24 dishes, 3 boxes, 3 delivery
        click(order, R.id.layout_choose_address);
        Activity addresses = open(order);
        settle();
        ((ListView) addresses.findViewById(R.id.lstAddress)).performItemClick(null, 1, 1);
        back(addresses, order);
        assertEquals("张三", text(order, R.id.txtUserName));
        chooseCoupon(order, false);
        assertEquals("-¥5.0", text(order, R.id.txtYouHuiJuan));
        assertEquals("¥43.00", text(order, R.id.txtPayPrice));
        chooseCoupon(order, true);  // 不使用优惠券
        assertEquals("¥48.00", text(order, R.id.txtPayPrice));
        chooseCoupon(order, false);
        click(order, R.id.imgJia);
        click(order, R.id.imgJia);
        click(order, R.id.imgJian);
        assertEquals("总计 ¥50.00", text(order, R.id.txtTotalPrice));
        assertEquals("¥45.00", text(order, R.id.txtPayPrice));
        click(order, R.id.layout_remark);
        Activity remark = open(order);
        click(remark, R.id.txtWeiLa);
        ((EditText) remark.findViewById(R.id.edtMsg)).append("多放香菇");
        click(remark, R.id.linUserCount);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3人");
        assertEquals("3人", text(remark, R.id.txtUserCount));
        tap(remark.getWindow().getDecorView(), "确定");
        back(remark, order);
        assertEquals("微辣,多放香菇", text(order, R.id.txtRemarks));
        Activity pay = submit(order);
        assertEquals("提交订单成功 ！", ShadowToast.getTextOfLatestToast());
        assertTrue(pay instanceof PaymentOrderActivity);
        assertEquals("确认支付45.00元", text(pay, R.id.btnSubmit));
        assertEquals("0 ¥0.00", bar());  // the cart is emptied
        Activity details = openDetails(0, 0);  // what the server keeps
        List<String> seen = texts(details.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.containsAll(List.of("张三 13900000201", "微辣,多放香菇", "3", "外加米饭", "X1", "¥2",
                "总付50.00  优惠5.00", "¥45.00", "骑手配送")));
    }

    @Test
    public void placingAnOrderRefusesWhatItMust() {
        startApp();
        click(main, R.id.tv_settle);
        assertEquals("您还没有登录，请先登录 ！", ShadowToast.getTextOfLatestToast());
        login("13900000203");
        click(main, R.id.tv_settle);
        assertEquals("您还未选择商品 ！", ShadowToast.getTextOfLatestToast());
        tapAdd("招牌牛腩饭", 3);
        Activity order = settleCart();
        click(order, R.id.layout_coupon);
        assertEquals("抢购菜品不参与优惠 ！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).peekNextStartedActivity());
        click(order, R.id.btn_place_order);  // rider delivery, no address yet
        assertEquals("您还没有收货地址，请添加 ！", ShadowToast.getTextOfLatestToast());
        click(order, R.id.txtZiZhuPeiSong);
        click(order, R.id.btn_place_order);  // the server: at most 2 a order
        waitFor(() -> "招牌牛腩饭限购2份".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("招牌牛腩饭限购2份", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).peekNextStartedActivity());
    }

    @Test
    public void payByAlipayUnpaidThenPaidAndWeChatFindsNoWeChat() {
        Activity order = selfPickupOfOneDish("13900000204");
        Activity pay = payScreen(order);
        click(pay, R.id.btnSubmit);
        waitFor(() -> "您已取消了本次订单的支付 ！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("您已取消了本次订单的支付 ！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        click(pay, R.id.layout_weChat);
        ShadowToast.reset();
        click(pay, R.id.btnSubmit);
        waitFor(() -> false, 1500);
        assertNull(ShadowToast.getTextOfLatestToast());  // the SDK finds no WeChat: nothing happens
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).peekNextStartedActivity());
        click(pay, R.id.layout_aliPay);
        PayTask.answerPaidForTest(true);
        try {
            click(pay, R.id.btnSubmit);
            waitFor(pay::isFinishing, 5000);
        } finally {
            PayTask.answerPaidForTest(false);
        }
        assertEquals("支付宝支付成功 ！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(pay).getResultCode());
        back(pay, order);
        assertTrue(order.isFinishing());
        resumeMain();  // the server waits for its notification
        click(main, R.id.main_order);
        waitFor(() -> texts(page(1)).contains("香菇滑鸡饭"), 5000);
        assertTrue(texts(page(1)).contains("待支付"));
    }

    @Test
    public void weChatPaysAnswerComesBackThroughItsEntryScreen() {
        Activity order = selfPickupOfOneDish("13900000207");
        Activity pay = payScreen(order);
        click(pay, R.id.layout_weChat);
        click(pay, R.id.btnSubmit);
        waitFor(() -> false, 1000);
        weChatAnswers(-2);
        assertEquals("您已取消了本次订单的支付 ！", ShadowToast.getTextOfLatestToast());
        weChatAnswers(-1);
        assertEquals("微信支付失败 ！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        weChatAnswers(0);
        assertTrue(pay.isFinishing());
        assertEquals(2, shadowOf(pay).getResultCode());
        back(pay, order);
        assertTrue(order.isFinishing());
    }

    @Test
    public void theOrdersTabListsEachStatus() {
        startApp();
        click(main, R.id.main_order);
        settle();
        assertEquals(List.of("您还没有登录，登录后可查看订单"), texts(page(0)));
        login("13900000205");
        tapAdd("香菇滑鸡饭", 1);
        Activity first = settleCart();
        click(first, R.id.txtZiZhuPeiSong);
        submit(first);
        addAddress("周七", "13900000205", "武林");
        tapAdd("番茄炒蛋饭", 2);
        String paid = text(submit(settleCart()), R.id.orderNumber);
        click(main, R.id.main_order);
        waitFor(() -> texts(page(0)).contains("共2件商品") && texts(page(1)).contains("共2件商品")
                && List.of(2, 3, 4).stream().allMatch(p -> texts(page(p)).contains("暂无订单，点击上方图标刷新")), 5000);
        assertTrue(texts(page(0)).containsAll(List.of("共1件商品", "共2件商品")));
        assertTrue(texts(page(1)).containsAll(List.of("待支付", "共1件商品", "共2件商品")));
        for (int status : new int[]{3, 4, 2}) assertEquals(List.of("暂无订单，点击上方图标刷新"), texts(page(status)));
        assertTrue(server.markPaid(paid));  // the payment notification
        page(3).findViewById(R.id.iv_refresh).performClick();
        waitFor(() -> texts(page(3)).contains("配送中"), 5000);
        List<String> going = texts(page(3));
        assertTrue(going.toString(), going.contains("番茄炒蛋饭") && !going.contains("香菇滑鸡饭"));
        assertTrue(going.stream().anyMatch(t -> t.startsWith("预计送达时间：")));
        Activity details = openDetails(3, 0);
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(List.of("骑手配送", "周七 13900000205", paid)));
        assertEquals(View.GONE, details.findViewById(R.id.layout_unpaid).getVisibility());
    }

    @Test
    public void orderDetailsShowMealCodePayAgainAndCancel() {
        startApp();
        login("13900000206");
        tapAdd("招牌牛腩饭", 1);
        Activity order = settleCart();
        click(order, R.id.txtZiZhuPeiSong);
        String code = text(submit(order), R.id.orderNumber);
        Activity details = openDetails(1, 0);
        List<String> seen = texts(details.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.containsAll(List.of("香菇厨房·武林店", "招牌牛腩饭", "X1", "¥9.9", "饭盒费", "¥1",
                "总付13.90  优惠0.00", "¥13.90", "自主取餐", "杭州市下城区武林路88号", "无", code, "取消订单", "去支付")));
        String mealNumber = text(details, R.id.mealNumber);
        assertTrue(mealNumber, mealNumber.matches("\\d{6}"));
        assertNotEquals(mealNumber, text(details, R.id.tv_order_time));
        click(details, R.id.layout_meal_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = dialog.findViewById(R.id.codeImg);
        assertTrue(dialog.isShowing());
        waitFor(() -> { sleepFor(50); return picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); }, 5000);
        assertEquals("PicassoDrawable", picture.getDrawable().getClass().getSimpleName());  // the served picture, not the placeholder
        dialog.findViewById(R.id.close).performClick();
        click(details, R.id.tv_goto_pay);
        Activity pay = open(details);
        assertEquals(code, text(pay, R.id.orderNumber));
        click(pay, R.id.back);
        back(pay, details);
        click(details, R.id.tv_order_cancel);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定取消订单?"));
        confirm.findViewById(R.id.btn_pos).performClick();
        waitFor(details::isFinishing, 5000);
        assertEquals("取消订单成功 ！", ShadowToast.getTextOfLatestToast());
        resumeMain();
        waitFor(() -> texts(page(2)).contains("已取消") && texts(page(0)).contains("已取消")
                && !texts(page(1)).contains("招牌牛腩饭"), 5000);  // each page reloads on its own
        assertTrue(texts(page(0)).contains("已取消"));
        assertEquals(List.of("暂无订单，点击上方图标刷新"), texts(page(1)));
    }

    @Test
    public void aCouponOverTheDishesPaysDeliveryAndBoxesAndTheOrderKeepsWhatWasShown() {
        startApp();
        login("13900000208");
        addAddress("王五", "13900000208", "武林");
        winCoupon("20");
        tapAdd("紫菜蛋花汤", 1);  // 5 and 3 delivery, no box
        Activity order = settleCart();
        chooseCoupon(order, false);
        assertEquals("¥3.0", text(order, R.id.txtPayPrice));
        click(order, R.id.txtZiZhuPeiSong);
        click(order, R.id.tv_rider_distribution);  // the address shown stays the order's
        click(order, R.id.layout_remark);
        Activity remark = open(order);
        EditText msg = remark.findViewById(R.id.edtMsg);
        msg.append("多放葱");
        msg.getText().insert(0, "少盐,");  // typed before the text
        tap(remark.getWindow().getDecorView(), "确定");
        back(remark, order);
        assertEquals("少盐,多放葱", text(order, R.id.txtRemarks));
        assertEquals("确认支付3.00元", text(submit(order), R.id.btnSubmit));
        click(main, R.id.main_order);
        waitFor(() -> ((RecyclerView) page(1).findViewById(R.id.recycle_view)).getChildCount() > 0, 5000);
        ((RecyclerView) page(1).findViewById(R.id.recycle_view)).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(UserOrderDetailsActivity.class, next).create().start().resume().get();
        click(details, R.id.telimg);  // before the order's reply
        assertEquals("暂无数据 ！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(details, R.id.layout_meal_code);
        assertEquals("暂无数据 ！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("王五 13900000208"), 5000);
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(List.of("骑手配送", "少盐,多放葱", "¥3.00")));
    }

    // steps a user takes

    /** The launcher, its delay, the guide on a first run, then the home tab with the nearest kitchen's dishes. */
    private void startApp() {
        startServer();
        grantPermissions();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> { sleepFor(1000); return shadowOf(welcome).peekNextStartedActivity() != null; }, 10000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            Activity guide = Robolectric.buildActivity(classOf(next), next).setup().get();
            click(guide, R.id.jump);
            next = shadowOf(guide).getNextStartedActivity();
        }
        mainCtl = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainCtl.get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("香菇滑鸡饭"), 10000);
        settle();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent next) {
        try {
            return (Class<Activity>) Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers the phone through 我的 → 登录/注册 → 注册 (captcha, SMS code, password), which logs in. */
    private void login(String phone) {
        click(main, R.id.main_me);
        settle();
        click(main, R.id.tv_logo_or_register);
        Activity login = open(main);
        click(login, R.id.regist_btn);
        Activity reg = open(login);
        waitFor(() -> server.latestCaptchaCode() != null, 5000);
        type(reg, R.id.edtPhone, phone);
        type(reg, R.id.imgCodeEdt, server.latestCaptchaCode());
        click(reg, R.id.btn_get_code);
        waitFor(() -> server.lastSmsCode(phone) != null, 5000);
        type(reg, R.id.edtCode, server.lastSmsCode(phone));
        click(reg, R.id.btn_register);
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null, 5000);
        Activity password = open(reg);
        type(password, R.id.edtPassword, "abc123");
        type(password, R.id.edtConfirmPassword, "abc123");
        tap(password.getWindow().getDecorView(), "完成注册");
        waitFor(password::isFinishing, 5000);
        back(password, reg);
        back(reg, login);
        waitFor(login::isFinishing, 5000);
        assertEquals("登录成功 ！", ShadowToast.getTextOfLatestToast());
        home();
    }

    /** 我的 → 我的收货地址 → 新增: name, phone, a street found by keyword, a detail. */
    private void addAddress(String name, String phone, String keyword) {
        click(main, R.id.main_me);
        settle();
        click(main, R.id.layout_my_address);
        Activity list = open(main);
        click(list, R.id.linAdd);
        Activity add = open(list);
        type(add, R.id.et_address_name, name);
        type(add, R.id.et_address_phone, phone);
        type(add, R.id.et_address_detail, "3号楼201");
        click(add, R.id.layout_address_area);
        Activity street = open(add);
        type(street, R.id.search_input_edt, keyword);
        settle();
        ((PullToRefreshListView) street.findViewById(R.id.location_list)).getRefreshableView().performItemClick(null, 0, 0);
        back(street, add);
        click(add, R.id.btn_save_address);
        waitFor(add::isFinishing, 5000);
        assertEquals("保存地址成功", ShadowToast.getTextOfLatestToast());
        home();
    }

    /** The red-envelope rain page: its script hands the amount won to the app's bridge. */
    private void winCoupon(String amount) {
        row("红包雨 点我抢红包").findViewById(R.id.iv_red_packet).performClick();
        Activity rain = open(main);
        Object bridge = shadowOf((WebView) rain.findViewById(R.id.webViewVideo)).getJavascriptInterface("android");
        try {
            bridge.getClass().getMethod("setMoney", String.class).invoke(bridge, amount);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        waitFor(() -> ("优惠券" + amount + "元").equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("优惠券" + amount + "元", ShadowToast.getTextOfLatestToast());
        resumeMain();
    }

    private void chooseCoupon(Activity order, boolean none) {
        click(order, R.id.layout_coupon);
        Activity coupons = open(order);
        ListView list = coupons.findViewById(R.id.coupons_lv);
        waitFor(() -> list.getAdapter() != null, 5000);
        if (none) click(coupons, R.id.btn_cancel_coupons);
        else list.performItemClick(null, 0, 0);
        back(coupons, order);
    }

    /** A new user's order screen for one 香菇滑鸡饭, picked up in person. */
    private Activity selfPickupOfOneDish(String phone) {
        startApp();
        login(phone);
        tapAdd("香菇滑鸡饭", 1);
        Activity order = settleCart();
        click(order, R.id.txtZiZhuPeiSong);
        return order;
    }

    private Activity settleCart() {
        click(main, R.id.tv_settle);
        Activity order = open(main);
        assertTrue(order instanceof PlaceOrderActivity);
        waitFor(() -> false, 1000);  // the default address
        return order;
    }

    /** 去支付 on the order screen: the payment screen of the new order. */
    private Activity payScreen(Activity order) {
        click(order, R.id.btn_place_order);
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null, 5000);
        return open(order);
    }

    /** The order placed, not paid now: back to the home tab. */
    private Activity submit(Activity order) {
        Activity pay = payScreen(order);
        click(pay, R.id.back);
        back(pay, order);
        click(order, R.id.back);
        resumeMain();
        settle();
        return pay;
    }

    /** 订单 tab, the page of a status, its n-th order. */
    private Activity openDetails(int status, int n) {
        resumeMain();
        click(main, R.id.main_order);
        waitFor(() -> ((RecyclerView) page(status).findViewById(R.id.recycle_view)).getChildCount() > n, 5000);
        ((RecyclerView) page(status).findViewById(R.id.recycle_view)).getChildAt(n).performClick();
        Activity details = open(main);
        assertTrue(details instanceof UserOrderDetailsActivity);
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("订单编号"), 5000);
        waitFor(() -> false, 500);
        return details;
    }

    /** WeChat's part: it starts the app's pay entry screen, whose SDK hands the payment's answer to onResp. */
    private static void weChatAnswers(int errCode) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    private void resumeMain() {
        if (paused) { mainCtl.resume(); paused = false; }
    }

    private void home() {
        resumeMain();
        click(main, R.id.main_home);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("香菇滑鸡饭"), 5000);
        settle();
    }

    /** Starts the activity that the last one asked for, as Android would; the caller goes to the background. */
    private Activity open(Activity from) {
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), intent);
        if (from == main && !paused) { mainCtl.pause(); paused = true; }
        Activity next = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        if (forResult != null) requestCodes.put(next, forResult.requestCode);
        settle();
        return next;
    }

    /** The finished screen hands its result to the one that asked for it. */
    private void back(Activity child, Activity caller) {
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(caller).callOnActivityResult(requestCodes.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    private View row(String text) {
        RecyclerView list = main.findViewById(R.id.rv_variety_of_dishes);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            layout(main.getWindow().getDecorView());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private void tapAdd(String dish, int times) {
        for (int i = 0; i < times; i++) row(dish).findViewById(R.id.add).performClick();
        settle();
    }

    private int stock(String dish) {
        for (String t : texts(row(dish))) if (t.startsWith("库存量")) return Integer.parseInt(t.substring(3));
        throw new AssertionError("no stock for " + dish);
    }

    private String bar() {
        return text(main, R.id.tv_shopping_cart_number) + " " + text(main, R.id.tv_shopping_cart_total_price);
    }

    private View openCart() {
        click(main, R.id.layout_shopping_cart);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        layout(popup.getContentView());
        return popup.getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private View page(int status) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p.getArguments().getInt("position") == status) return p.getView();
                }
            }
        }
        throw new AssertionError("no page of status " + status);
    }

    private static void tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View c = ((ViewGroup) root).getChildAt(i);
                if (texts(c).contains(text)) { tap(c, text); return; }
            }
        }
        throw new AssertionError("nothing to tap: " + text);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 720, v.getMeasuredHeight());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String money(double v) {
        return new java.text.DecimalFormat("0.00").format(v);
    }
}
