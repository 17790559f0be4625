/*
 * Robolectric tests that drive the account flows through the app's own screens. They cover the
 * first-run welcome and guide, the update notice, login, registration with captcha and SMS code,
 * password reset, the Me tab, logout, permissions and stored data. Each test clicks views and
 * types text, then follows each started intent with open(), which builds the next activity from
 * that intent as the system would. Replies arrive asynchronously, so most steps record the toast
 * count, act, and poll with waitFor until a new toast or started activity appears. The main field,
 * set by openLogin, carries MainActivity across helpers such as meName, so those helpers need
 * openLogin first.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.MainActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home.HomeFragment;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.ForgotPasswordActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.GuidePageActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.RegisterActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.ResetPasswordActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.SettingPasswordActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.UserLoginActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.WelcomeActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.setting.SettingActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;

import static mobileclient.xiangguwaimai.com.cn.xiangguwaimai.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5's account jobs (welcome, guide, log in, register, reset a password, the Me tab, log out), through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Credentials that the login test expects to succeed as user id 1, named 香菇用户.
     */
    private static final String DEMO = "13800000000", DEMO_PWD = "123456";
    /**
     * Controller for the MainActivity that openLogin builds; tests pause it before opening a
     * screen over it, and meName resumes it.
     */
    private ActivityController<MainActivity> main;

    /** Jobs 1-2 and issue 3's start: first run welcome → guide → MainActivity (home tab); a later run skips the guide. */
    @Before
    public void newDevice() throws Exception {
        forgetFileProviderRoots();
    }

    @Test
    public void firstRunGoesThroughGuideToHomeAndLaterRunGoesStraightToMain() {
        startServer();
        grantPermissions();
        // an install upgraded from an older version (stored versionCode 210) with a stored login
        CommonUtil.setLogin(true, app());
        CommonUtil.setUserInfo(app(), user("1", DEMO));
        app().getSharedPreferences("versionCode", 0).edit().putString("versionCode", "210").commit();

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(texts(welcome.getWindow().getDecorView()).contains("香菇外卖"));
        // afterDelay waits until the welcome screen starts its next screen and then opens that
        // screen.
        Activity guide = afterDelay(welcome);
        assertTrue(guide instanceof GuidePageActivity);
        assertNull("no update offered", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(welcome.isFinishing());
        // The stored versionCode differs, so the login and user are cleared and "220" is stored.
        assertFalse("another version clears the login", CommonUtil.isLogin(app()));
        assertEquals("", CommonUtil.getUserInfo(app()).getPhone());
        assertEquals("220", CommonUtil.getVersionCode(app()));

        ViewPager pager = guide.findViewById(R.id.guideViewPager);
        // The guide has exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());
        currentPage(pager).findViewById(R.id.guide_img).performClick();
        // Tapping the first page's picture must start nothing.
        assertNull("only the last page's picture leaves", shadowOf(guide).peekNextStartedActivity());
        pager.setCurrentItem(1, false);
        // Lets the pager settle between jumps so that currentPage reads the right child.
        settle();
        pager.setCurrentItem(2, false);
        currentPage(pager).findViewById(R.id.guide_img).performClick();
        assertTrue(guide.isFinishing());
        // Finishing the guide stores the isGuide flag that lets a later run skip it.
        assertTrue(app().getSharedPreferences("isGuide", 0).getBoolean("isGuide", false));
        MainActivity home = (MainActivity) open(guide);
        // Waits up to 8000 for the home tab's text, which appears once its data loads.
        assertTrue(waitFor(() -> texts(home.getWindow().getDecorView()).contains("今日菜品"), 8000));
        assertTrue(((RadioButton) home.findViewById(R.id.main_home)).isChecked());
        HomeFragment tab = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(tab.isVisible());

        // a later run (same version 220): the stored login stays, no guide
        CommonUtil.setLogin(true, app());
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(afterDelay(again) instanceof MainActivity);
        assertTrue(CommonUtil.isLogin(app()));
    }

    /** Job 1: the server offers a newer version: UpdateManager's notice; 以后再说 goes on to the guide, whose 跳过 opens MainActivity. */
    @Test
    public void newerVersionOnServerShowsUpdateNotice() {
        startServer();
        grantPermissions();
        // The property is cleared in the finally block so it cannot leak into other tests.
        System.setProperty("server.latestVersion", "2.3.0");
        try {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
            android.app.AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本", shadowOf(notice).getTitle().toString());
            assertEquals("检测到新版本，是否立即更新？", shadowOf(notice).getMessage().toString());
            // Waits past the welcome delay to show that nothing starts while the notice is open.
            sleepFor(3000);
            assertNull("no move while the notice is up", shadowOf(welcome).peekNextStartedActivity());
            // Dismissing the notice lets the welcome screen carry on to the guide.
            notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();
            Activity guide = open(welcome);
            assertTrue(guide instanceof GuidePageActivity);
            assertTrue(welcome.isFinishing());
            guide.findViewById(R.id.jump).performClick();
            assertTrue(open(guide) instanceof MainActivity);
        } finally {
            System.clearProperty("server.latestVersion");
        }
    }

    /** Job 3 (and issue 4's refused login): the checks in order, the server's errMsg for a wrong password, a good login. */
    @Test
    public void loginChecksWrongPasswordAndGoodLogin() {
        Activity login = openLogin();
        // Each tap returns the answering toast's text. The checks come in order: phone present,
        // password present, password length, phone format, then the server.
        assertEquals("请输入手机号 ！", tap(login, R.id.login_btn));
        type(login, R.id.edtUserPhone, DEMO);
        assertEquals("请输入密码", tap(login, R.id.login_btn));
        type(login, R.id.edtUserPwd, "12345");
        assertEquals("请输入至少六位密码 ！", tap(login, R.id.login_btn));
        type(login, R.id.edtUserPhone, "12800000000");
        type(login, R.id.edtUserPwd, DEMO_PWD);
        // A phone number starting with 12 fails the format check even with a valid password.
        assertEquals("手机号格式不正确 ！", tap(login, R.id.login_btn));
        type(login, R.id.edtUserPhone, DEMO);
        type(login, R.id.edtUserPwd, "654321");
        // A wrong password brings the server's message; the screen stays open and no login is
        // stored.
        assertEquals("用户名或密码错误", tap(login, R.id.login_btn));
        assertFalse(login.isFinishing());
        assertFalse(CommonUtil.isLogin(app()));

        type(login, R.id.edtUserPwd, DEMO_PWD);
        assertEquals("登录成功 ！", tap(login, R.id.login_btn));
        assertTrue(login.isFinishing());
        assertTrue(CommonUtil.isLogin(app()));
        UserBean u = CommonUtil.getUserInfo(app());
        assertEquals(DEMO, u.getPhone());
        assertEquals("香菇用户", u.getLoginName());
        assertEquals("1", u.getUserId());
        // The logged-in id is also held in a static field on the application class.
        assertEquals("1", CommonApplication.userId);
    }

    /** Job 4 (and issue 4's refused SMS code): captcha, SMS code with countdown, wrong code, password rules; from 注册新账号 the new user is logged in. */
    @Test
    public void registerFromLoginScreenLogsTheNewUserIn() {
        String phone = "13900000001";
        Activity login = openLogin();
        login.findViewById(R.id.regist_btn).performClick();
        Activity reg = open(login);
        assertTrue(reg instanceof RegisterActivity);
        ImageView captcha = reg.findViewById(R.id.imgViewCode);
        // The captcha picture must come from the network before the SMS steps.
        assertTrue("the captcha picture loads", loaded(captcha));

        assertEquals("请先输入手机号！", tap(reg, R.id.btn_get_code));
        type(reg, R.id.edtPhone, phone);
        assertEquals("请先输入图片验证码！", tap(reg, R.id.btn_get_code));
        type(reg, R.id.imgCodeEdt, "Z1Z1");
        assertEquals("图片验证码错误", tap(reg, R.id.btn_get_code));
        // A rejected captcha sends no SMS code for the number.
        assertNull(server.lastSmsCode(phone));
        sendSms(reg, phone);
        sleepFor(2000);
        TextView getCode = reg.findViewById(R.id.btn_get_code);
        // Two seconds into the countdown the button reads 5x秒后可重发 and cannot be clicked.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("5\\d秒后可重发"));
        assertFalse(getCode.isClickable());
        // After one more minute the countdown has ended and the button works again.
        sleepFor(60000);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        String code = server.lastSmsCode(phone);
        // Changes only the sixth character, adding 1 and wrapping 9 to 0, so 123459 becomes 123450
        // and the code is sure to be wrong. This needs a code of at least six characters with a
        // digit in sixth place.
        type(reg, R.id.edtCode, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        assertEquals("验证码错误", tap(reg, R.id.btn_register));
        // A wrong code starts no password screen.
        assertNull(shadowOf(reg).peekNextStartedActivityForResult());
        type(reg, R.id.edtCode, code);
        Activity set = nextFor(reg, R.id.btn_register);
        assertTrue(set instanceof SettingPasswordActivity);

        // The password checks come in this order: empty, contains spaces, 6-20 letters or digits,
        // confirmation empty, mismatch.
        assertEquals("请设置密码", commit(set, "", ""));
        assertEquals("密码不能包含空格", commit(set, "abc 123", "abc 123"));
        assertEquals("密码为6-20位字母或数字", commit(set, "abc12", "abc12"));
        assertEquals("密码为6-20位字母或数字", commit(set, "abc_123", "abc_123"));
        assertEquals("请再次输入密码", commit(set, "abc123", ""));
        assertEquals("两次输入的密码不匹配！", commit(set, "abc123", "abc124"));
        assertEquals("注册成功 ！", commit(set, "abc123", "abc123"));
        handBack(set, reg);
        assertTrue(reg.isFinishing());
        // Result code 21 is handed back to the login screen, which then logs the new user in.
        assertEquals(21, shadowOf(reg).getResultCode());
        handBack(reg, login);
        // The login screen logs in with the new account and closes.
        assertTrue(waitFor(login::isFinishing, 8000));
        assertEquals("登录成功 ！", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, CommonUtil.getUserInfo(app()).getPhone());
        assertEquals(CommonUtil.getUserInfo(app()).getUserId(), CommonApplication.userId);
        // In both tests that check it, the default name ends with the phone's last four digits:
        // 13900000001 gives 香菇0001.
        assertEquals("香菇0001", meName());
    }

    /** Job 5: a user registered through the 注册 link (not logged in by it) resets the password by SMS; only the new one logs in. */
    @Test
    public void forgotPasswordSetsNewPasswordAndOldOneFails() {
        String phone = "13900000002";
        Activity login = openLogin();
        login.findViewById(R.id.txtRegister).performClick();
        // The registration runs to completion from the 注册 link, but this path does not log the
        // user in.
        register(open(login), phone, "abc123");
        assertFalse("the 注册 link does not log in", CommonUtil.isLogin(app()));

        login.findViewById(R.id.txtForgetPassword).performClick();
        Activity forgot = open(login);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        assertTrue(loaded(forgot.findViewById(R.id.imgViewCode)));
        type(forgot, R.id.edtUserPhone, phone);
        type(forgot, R.id.imgCodeEdt, server.latestCaptchaCode());
        assertEquals("发送成功", tap(forgot, R.id.btn_getcode));
        // A seven-digit code is refused.
        type(forgot, R.id.edtVerificationCode, "0000000");
        assertEquals("验证码错误", tap(forgot, R.id.btnNext));
        type(forgot, R.id.edtVerificationCode, server.lastSmsCode(phone));
        forgot.findViewById(R.id.btnNext).performClick();
        // A correct code closes the forgot screen, which has started the reset screen.
        assertTrue(waitFor(forgot::isFinishing, 8000));
        Activity reset = open(forgot);
        assertTrue(reset instanceof ResetPasswordActivity);
        assertEquals("两次输入的密码不匹配！", commit(reset, "xyz789", "xyz780"));
        assertEquals("密码重置成功", commit(reset, "xyz789", "xyz789"));
        assertTrue(reset.isFinishing());

        type(login, R.id.edtUserPhone, phone);
        type(login, R.id.edtUserPwd, "abc123");
        // The old password no longer logs in.
        assertEquals("用户名或密码错误", tap(login, R.id.login_btn));
        type(login, R.id.edtUserPwd, "xyz789");
        assertEquals("登录成功 ！", tap(login, R.id.login_btn));
        assertEquals(phone, CommonUtil.getUserInfo(app()).getPhone());
    }

    /** Job 6: logged out 登录/注册; logged in the name and picture from info; the download code; the hotline call dialog. */
    @Test
    public void meTabShowsUserFromInfoDownloadCodeAndHotline() throws Exception {
        String phone = "13900000003";
        Activity login = openLogin();
        // Before any login, the Me tab's label reads 登录/注册.
        assertEquals("登录/注册", ((TextView) main.get().findViewById(R.id.tv_logo_or_register)).getText().toString());
        login.findViewById(R.id.regist_btn).performClick();
        Activity reg = open(login);
        register(reg, phone, "abc123");
        handBack(reg, login);
        assertTrue(waitFor(login::isFinishing, 8000));

        // a picture: 设置 → 头像 → 拍照 → crop → upload
        assertEquals("香菇0003", meName());
        MainActivity m = main.get();
        m.findViewById(R.id.lyout_setting).performClick();
        // Paused as the system would pause it when the setting screen covers it.
        main.pause();
        Activity setting = open(m);
        // With storage mounted, the photo menu can offer the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone has an SD card
        setting.findViewById(R.id.lv_head_icon).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent camera = started(setting);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data; the app goes on to start the crop screen.
        shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started(setting);
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 240×240 red JPEG written to the crop output path gives the upload a file to read.
        Bitmap red = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // Counted before the crop result is delivered, so only the upload's toast counts.
        int n = ShadowToast.shownToastCount();
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > n, 8000));
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.back).performClick();

        assertEquals("香菇0003", meName());
        ImageView avatar = m.findViewById(R.id.circleIv_logo);
        // Back on the Me tab, the avatar must come from the network.
        assertTrue("the picture from info", loaded(avatar));
        View code = m.findViewById(R.id.iv_download_code);
        assertTrue(loaded((ImageView) code));
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_download_share).getVisibility());
        // Tapping the download code opens the share dialog.
        code.performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(texts(share.getWindow().getDecorView()).contains("扫码下载香菇外卖"));
        share.dismiss();

        m.findViewById(R.id.tv_service_tel).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(texts(call.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("是否拨打客服电话?", "400-000-0000")));
        // btn_pos is the positive button of the app's AlertDialog; it must start a call intent and
        // dismiss the dialog.
        call.findViewById(R.id.btn_pos).performClick();
        Intent dial = started(m);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());
        assertFalse(call.isShowing());
    }

    /** Job 7: 设置 → 退出登录 clears the login and the stored user; the Me and order tabs show their logged-out state. */
    @Test
    public void logoutClearsLoginAndTabsShowLoggedOut() {
        Activity login = openLogin();
        type(login, R.id.edtUserPhone, DEMO);
        type(login, R.id.edtUserPwd, DEMO_PWD);
        assertEquals("登录成功 ！", tap(login, R.id.login_btn));
        assertEquals("香菇用户", meName());
        MainActivity m = main.get();
        m.findViewById(R.id.main_order).performClick();
        settle();
        View notLogin = m.findViewById(R.id.layout_not_Login);
        // While logged in, the order tab's not-logged-in layout must stop being visible within 3
        // seconds.
        assertTrue(waitFor(() -> notLogin.getVisibility() != View.VISIBLE, 3000));

        m.findViewById(R.id.main_me).performClick();
        settle();
        m.findViewById(R.id.lyout_setting).performClick();
        main.pause();
        Activity setting = open(m);
        assertTrue(setting instanceof SettingActivity);
        // Logging out shows this toast, closes the setting screen and resets the stored user to
        // phone "" and id "0".
        assertEquals("已退出登录", tap(setting, R.id.exitlogin));
        assertTrue(setting.isFinishing());
        assertFalse(CommonUtil.isLogin(app()));
        assertEquals("", CommonUtil.getUserInfo(app()).getPhone());
        assertEquals("0", CommonUtil.getUserInfo(app()).getUserId());

        assertEquals("登录/注册", meName());
        m.findViewById(R.id.main_order).performClick();
        // isShown also needs every ancestor to be visible, so the order tab itself must be on
        // screen.
        assertTrue(waitFor(() -> notLogin.isShown(), 3000));
        assertTrue(texts(m.getWindow().getDecorView()).contains("您还没有登录，登录后可查看订单"));
        m.findViewById(R.id.main_me).performClick();
        settle();
        // When logged out, the setting entry only shows a toast.
        assertEquals("您还没有登录，请先登录 ！", tap(m, R.id.lyout_setting));
    }

    /** Issue 17: a first run without the permissions; the user grants them in the welcome screen's dialog (and its older copy's): the location starts. */
    @Test
    public void grantingTheAskedPermissionsStartsTheLocation() {
        startServer();
        // The same flow is checked on both WelcomeActivity classes, one from each package.
        for (Class<? extends Activity> c : java.util.Arrays.asList(WelcomeActivity.class,
                mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.user.WelcomeActivity.class)) {
            // Denied again on each pass because grantPermissions ran on the previous pass.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            // Stopped so that isStarted reflects only this pass.
            CommonApplication.mLocationClient.stop();
            Activity a = Robolectric.buildActivity(c).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            // Without the permission, the location client stays stopped.
            assertFalse(CommonApplication.mLocationClient.isStarted());
            grantPermissions();
            // Replays the screen's own request, with a results array as long as its permission
            // list.
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);   // all PERMISSION_GRANTED
            assertTrue(c.getName(), CommonApplication.mLocationClient.isStarted());
        }
    }

    /** Issue 17: the user leaves the welcome screen by 返回 during its delay: no screen opens after it. */
    @Test
    public void backDuringTheWelcomeDelayOpensNothing() {
        startServer();
        grantPermissions();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The condition is never true, so this waits the full 1500 and its result is ignored.
        waitFor(() -> false, 1500);   // the version check's reply
        welcome.get().onBackPressed();
        assertTrue(welcome.get().isFinishing());
        // Destroyed before the delay ends; three seconds later no screen may have been started.
        welcome.pause().stop().destroy();
        sleepFor(3000);
        assertNull(shadowOf(welcome.get()).peekNextStartedActivity());
    }

    // ---------------------------------------------------------------- steps

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static UserBean user(String id, String phone) {
        UserBean u = new UserBean();
        u.setUserId(id);
        u.setPhone(phone);
        u.setLoginName("香菇用户");
        return u;
    }

    /** The welcome screen's version check and delay, until it starts the next screen. */
    private static Activity afterDelay(Activity welcome) {
        // Polls once a second, for up to 8000, until the welcome screen has started something.
        assertTrue(waitFor(() -> {
            sleepFor(1000);
            return shadowOf(welcome).peekNextStartedActivity() != null;
        }, 8000));
        return open(welcome);
    }

    /** The page the guide shows now (the child laid out at the pager's scroll position). */
    private static View currentPage(ViewPager pager) {
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The visible page's left edge equals the pager's scroll offset; other cached pages
            // sit beside it.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /** MainActivity → 我的 → 登录/注册: the login screen (MainActivity paused behind it). */
    private Activity openLogin() {
        startServer();
        grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        m.findViewById(R.id.main_me).performClick();
        settle();
        m.findViewById(R.id.tv_logo_or_register).performClick();
        // Paused because the login screen now covers it.
        main.pause();
        Activity login = open(m);
        assertTrue(login instanceof UserLoginActivity);
        return login;
    }

    /** Back on MainActivity's 我的 tab: the name it shows once info has answered. */
    private String meName() {
        // Resumed so the Me tab refreshes its name, as it would on returning to it.
        main.resume();
        TextView name = main.get().findViewById(R.id.tv_logo_or_register);
        // Waits until the label is non-empty and, while logged in, is no longer the logged-out
        // text. If 5000 passes first, it returns whatever is shown.
        waitFor(() -> name.getText().length() > 0 && !(CommonUtil.isLogin(app()) && "登录/注册".contentEquals(name.getText())), 5000);
        return name.getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a view and waits for the toast that answers. */
    private static String tap(Activity a, int id) {
        // Counting before the click means an older toast cannot pass as the answer to this tap.
        int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        assertTrue("a toast", waitFor(() -> ShadowToast.shownToastCount() > n, 8000));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a view that starts a screen for a result once the server answers, and opens that screen. */
    private static Activity nextFor(Activity a, int id) {
        a.findViewById(id).performClick();
        // peek does not consume the recorded start; open() then takes it.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 8000));
        return open(a);
    }

    /** The password screens' two fields and their 完成注册/确定 button (onCommit in the layout). */
    private static String commit(Activity a, String pwd, String confirm) {
        type(a, R.id.edtPassword, pwd);
        type(a, R.id.edtConfirmPassword, confirm);
        int n = ShadowToast.shownToastCount();
        // The button text differs between SettingPasswordActivity and the reset screen, so the
        // text is chosen by screen type.
        clickText(a.getWindow().getDecorView(), a instanceof SettingPasswordActivity ? "完成注册" : "确定");
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > n, 8000));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the captcha the picture shows and asks for the SMS code. */
    private static void sendSms(Activity reg, String phone) {
        type(reg, R.id.edtPhone, phone);
        // The captcha answer comes from the server helper, so the typed code matches the picture.
        type(reg, R.id.imgCodeEdt, server.latestCaptchaCode());
        assertEquals("发送成功", tap(reg, R.id.btn_get_code));
        assertNotNull(server.lastSmsCode(phone));
    }

    /** The whole registration on an open RegisterActivity; it finishes with result 21 as the user's screen would see. */
    private static void register(Activity reg, String phone, String pwd) {
        assertTrue(loaded(reg.findViewById(R.id.imgViewCode)));
        sendSms(reg, phone);
        type(reg, R.id.edtCode, server.lastSmsCode(phone));
        Activity set = nextFor(reg, R.id.btn_register);
        assertEquals("注册成功 ！", commit(set, pwd, pwd));
        handBack(set, reg);
        assertTrue(reg.isFinishing());
    }

    /** A finished screen's result, delivered to the screen that started it. */
    private static void handBack(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // Delivers from's result code and result data to the screen that started it, as if from
        // had returned.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The intent the screen started last (Robolectric keeps each start in two lists: both are taken). */
    private static Intent started(Activity from) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("a screen was started", r);
        // Each start is recorded in both queues; taking from both keeps them in step for the next
        // call.
        assertSame(r.intent, shadowOf(from).getNextStartedActivity());
        return r.intent;
    }

    /** Opens the screen that the last one started, as Android would. */
    private static Activity open(Activity from) {
        Intent next = started(from);
        try {
            // setup() creates, starts and resumes the activity, and passing the started intent
            // lets its extras reach it.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the picture came from the network (Picasso's own drawable), not the placeholder; Picasso batches its replies on the clock. */
    private static boolean loaded(ImageView v) {
        return waitFor(() -> {
            sleepFor(250);
            // Checks the drawable by its simple class name.
            return v.getDrawable() != null && v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        }, 8000);
    }

    /**
     * Searches depth-first and clicks every TextView whose text equals the given text, asserting
     * that each click reached a listener.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            assertTrue(root.performClick());
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Issue 20: the login stores no password (neither store does); a closed MainActivity leaves the application's list of screens. */
    @Test
    public void loginStoresNoPasswordAndClosedScreenIsLetGo() throws Exception {
        Activity login = openLogin();
        type(login, R.id.edtUserPhone, DEMO);
        type(login, R.id.edtUserPwd, DEMO_PWD);
        assertEquals("登录成功 ！", tap(login, R.id.login_btn));
        // No value stored in the userBean preferences may equal the password.
        assertFalse(app().getSharedPreferences("userBean", 0).getAll().containsValue(DEMO_PWD));
        UserBean u = user("1", DEMO);
        u.setLoginPwd(DEMO_PWD);
        // Writes a user that carries a password through the other CommonUtil class.
        mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil.setUserInfo(app(), u);
        assertFalse(app().getSharedPreferences("userBean", 0).getAll().containsValue(DEMO_PWD));
        assertEquals(DEMO, CommonUtil.getUserInfo(app()).getPhone());

        MainActivity m = main.get();
        // Stopping and destroying MainActivity must remove it from the application's list, which
        // the assert below checks.
        main.stop().destroy();
        // The list is a private field, so it is read by reflection from the application instance.
        java.lang.reflect.Field list = CommonApplication.class.getDeclaredField("activityList");
        list.setAccessible(true);
        assertFalse(((java.util.List<?>) list.get(CommonApplication.getInstance())).contains(m));
    }
}
