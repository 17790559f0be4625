/*
 * Drives the Me tab of MainActivity end to end under Robolectric. Each test starts the app against
 * the server helpers statically imported from AppRun, usually registers a fresh phone number, and
 * then walks from screen to screen by tapping views and passing results between
 * ActivityControllers. The helpers at the bottom model how a device behaves: open starts the next
 * screen and stops the one below it, back delivers a finished child's result to its caller, close
 * restarts and resumes a screen, and until fails the test when a condition does not hold in time.
 * The field main holds the MainActivity controller, so startMain must run before register, login
 * or any open from main.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;

import javax.imageio.ImageIO;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.MainActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home.WebViewVideoActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.onekeyshare.OnekeyShare;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.PullToRefreshListView;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static mobileclient.xiangguwaimai.com.cn.xiangguwaimai.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the Me tab's jobs (coupons, addresses, settings, sharing), from MainActivity through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * Field order is the order refuses fills them. PASSWORDS holds the current, new and confirm
     * password fields. PHONES holds the new phone and its confirmation. Case arrays used with
     * either have one extra slot, after the field values, for the expected toast.
     */
    private static final int[] PASSWORDS = {R.id.currentpass, R.id.newpass, R.id.surepass}, PHONES = {R.id.edtPhone, R.id.edtConfirmPhone};
    /**
     * Set anew by startMain in every test. register, login and the tests' own open and close calls
     * all work from it.
     */
    private ActivityController<MainActivity> main;

    /** FileProvider caches its roots statically, but each Robolectric test has new temp folders. */
    @Before
    public void newDevice() throws Exception {
        // Runs before any test body, so the avatar and update tests build FileProvider uris
        // against the current test's folders.
        forgetFileProviderRoots();
    }

    /**
     * Checks the empty coupon page first. Then it wins one coupon in the red-envelope web page and
     * one shop red packet on the home tab, and expects exactly those two rows in the list.
     */
    @Test
    public void couponsWonInTheRedEnvelopeDrawAreListed() {
        MainActivity m = startMain();
        register("13900000301");
        var empty = open(main, R.id.layout_my_coupon);
        // A new account has no coupons, so the coupon screen shows its no-data layout once its
        // request answers.
        until(() -> shown(empty.get(), R.id.include_no_date_page));
        assertTrue(all(empty.get()).contains("暂无可用的优惠券"));
        // Back finishes the coupon screen. close then resumes MainActivity, which open had
        // stopped.
        click(empty.get(), R.id.back);
        close(main);
        tap(m.findViewById(R.id.main_home));
        // The red-packet view can be absent right after the home tab is tapped, so the test waits
        // until findViewById finds it.
        until(() -> m.findViewById(R.id.iv_red_packet) != null);
        var web = open(main, R.id.iv_red_packet);
        // the page's script calls android.setMoney(amount) when the user wins
        var bridge = (WebViewVideoActivity.JSBridge) shadowOf((WebView) web.get().findViewById(R.id.webViewVideo)).getJavascriptInterface("android");
        bridge.setMoney("5");
        toasted("优惠券5元");
        bridge.setMoney("8");   // a second draw the same day is refused
        // The refusal appears as a dialog, not a toast, so the test reads the texts of the latest
        // dialog.
        until(() -> all(ShadowDialog.getLatestDialog()).contains("亲，每天只能抽一次呦~~~"));
        close(main);
        // Kept so the next wait can tell the shop red packet's dialog apart from this refusal.
        Dialog refused = ShadowDialog.getLatestDialog();
        tap(m.findViewById(R.id.sdv_shop_packet));   // one more coupon: the kitchen's shop red packet
        until(() -> ShadowDialog.getLatestDialog() != refused && all(ShadowDialog.getLatestDialog()).contains("店铺红包"));
        tap(m.findViewById(R.id.main_me));
        var list = open(main, R.id.layout_my_coupon);
        ListView lv = list.get().findViewById(R.id.coupons_lv);
        until(() -> lv.getAdapter() != null);
        // The two rows are the 5 won in the draw and the shop packet. The shop packet's amount is
        // not fixed here, so its row is only checked for the currency sign.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("¥5|红包|下单时抵扣", all(row(lv, 0)));
        assertTrue(all(row(lv, 1)).startsWith("¥"));
        assertEquals(View.GONE, list.get().findViewById(R.id.include_no_date_page).getVisibility());
    }

    /**
     * Covers the add form's checks, two saved addresses, editing the older one and deleting both,
     * ending at the empty page.
     */
    @Test
    public void deliveryAddressesAreAddedEditedAndDeleted() {
        MainActivity m = startMain();
        String p = "13900000310";
        register(p);
        var list = open(main, R.id.layout_my_address);
        // The new account has no addresses, so the list starts on its no-data layout.
        until(() -> shown(list.get(), R.id.linNoData));
        var add = open(list, R.id.linAdd);
        Activity a = add.get();
        // Each case is name, phone and expected toast. Each case breaks one more rule than the
        // previous one passed, ending with a valid name and phone but no area, so the area check
        // is reached last. The phone in the third case has only ten digits.
        String[][] cases = {{"", p, "请输入收货人姓名"}, {"张 三", p, "收货人姓名不能包含空格"}, {"张三", "1390000031", "手机号格式不正确"}, {"张三", p, "请选择所在地区"}};
        refuses(a, R.id.btn_save_address, new int[] {R.id.et_address_name, R.id.et_address_phone}, cases);
        // Searches 西湖 and taps result 1; the name of that result becomes the area text.
        pickStreet(add, "西湖", 1);
        assertEquals("西湖风景名胜区", text(a, R.id.tv_address_area));
        // The third detail is 51 copies of '1', made by replacing the NUL characters of a fresh
        // char array. That is one more than the 50 the expected toast names.
        String[][] details = {{"", "请输入详细地址"}, {"3号 楼", "详细地址不能包含空格"}, {new String(new char[51]).replace('\0', '1'), "详细地址不能超过50个字"}};
        refuses(a, R.id.btn_save_address, new int[] {R.id.et_address_detail}, details);
        // keyword null keeps the area already picked on this form, and poi is then unused.
        saveAddress(list, add, "张三", p, null, 0, "3号楼101");
        saveAddress(list, open(list, R.id.linAdd), "李四", "13900000311", "武林", 0, "5幢");
        ListView lv = list.get().findViewById(R.id.lstAddress);
        // The address saved last is listed first, so 李四 is row 0.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // A row joins the area prefixed with 杭州市 and the detail, then the name, the sex label (男士
        // when none was chosen) and the phone.
        assertEquals("杭州市武林广场 5幢|李四|男士|13900000311", all(row(lv, 0)));
        assertEquals("杭州市西湖风景名胜区 3号楼101|张三|男士|" + p, all(row(lv, 1)));
        String edited = "杭州市西湖风景名胜区 3号楼101|张三丰|女士|" + p;

        // Tapping row 1's edit icon opens the same form, prefilled with that address.
        var edit = open(list, row(lv, 1).findViewById(R.id.iv_edit));
        Activity e = edit.get();
        assertEquals("张三|西湖风景名胜区|3号楼101", text(e, R.id.et_address_name) + "|" + text(e, R.id.tv_address_area) + "|" + text(e, R.id.et_address_detail));
        set(e, R.id.et_address_name, "张三丰");
        click(e, R.id.rb_address_sex_woman);
        click(e, R.id.btn_save_address);
        until(e::isFinishing);
        close(list);
        // After saving, the edited address moves to row 0 and the count stays 2, so editing did
        // not add a copy.
        until(() -> all(row(lv, 0)).equals(edited));
        assertEquals(2, lv.getAdapter().getCount());

        click(list.get(), R.id.rightTxt);   // 编辑: the rows get delete buttons
        assertEquals("完成", text(list.get(), R.id.rightTxt));
        // Row 1 is now 李四, so deleting it leaves only the edited address.
        row(lv, 1).findViewById(R.id.iv_delete).performClick();
        until(() -> lv.getAdapter().getCount() == 1);
        assertEquals("删除地址成功", toast());
        assertEquals(edited, all(row(lv, 0)));
        row(lv, 0).findViewById(R.id.iv_delete).performClick();
        // Deleting the last address brings the no-data layout back.
        until(() -> shown(list.get(), R.id.linNoData));
    }

    /**
     * Checks the nickname rules on the edit screen, then expects the accepted name in both the
     * settings screen and the Me tab header.
     */
    @Test
    public void newNicknameShowsInSettingsAndTheMeTab() {
        MainActivity m = startMain();
        register("13900000320");
        var settings = open(main, R.id.lyout_setting);
        // The default nickname is 香菇 followed by the phone's last four digits: 13900000320 gives
        // 香菇0320.
        assertEquals("香菇0320", text(settings.get(), R.id.nickname));
        var nick = open(settings, R.id.nicknameli);
        assertEquals("香菇0320", text(nick.get(), R.id.nicknameedt));
        String length = "请输入4-16个字符，一个汉字为2个字符";
        // The cases are: a name starting with a digit; "abc", three characters, under the minimum
        // of 4; and nine Chinese characters, which count 18, over 16.
        String[][] cases = {{"1abc", "请以中文或英文字母开头"}, {"abc", length}, {"小王小王小王小王小", length}};
        refuses(nick.get(), R.id.submit, new int[] {R.id.nicknameedt}, cases);
        set(nick.get(), R.id.nicknameedt, "小王abc");
        click(nick.get(), R.id.submit);
        until(nick.get()::isFinishing);
        assertEquals("昵称修改成功", toast());
        close(settings);
        assertEquals("小王abc", text(settings.get(), R.id.nickname));
        click(settings.get(), R.id.back);
        close(main);
        until(() -> "小王abc".equals(text(m, R.id.tv_logo_or_register)));
    }

    /**
     * Checks the change-password form, then logs out and back in to show the new password replaced
     * abc123, the password register sets.
     */
    @Test
    public void changedPasswordIsCheckedAndLogsIn() {
        MainActivity m = startMain();
        register("13900000330");
        var settings = open(main, R.id.lyout_setting);
        var pass = open(settings, R.id.changepass);
        String format = "密码为6-20位字母或数字";
        // Each row is current password, new password, confirmation and expected toast. These are
        // all refused on the form before any server answer is checked.
        String[][] cases = {{"", "abc456", "abc456", "请设置密码"}, {"abc123", "abc 456", "abc 456", "密码不能包含空格"},
                {"abc123", "abc45", "abc45", format}, {"abc123", "abc_456", "abc_456", format},
                {"abc123", "abc456", "", "请再次输入密码"}, {"abc123", "abc456", "abc457", "两次输入的密码不匹配！"}};
        refuses(pass.get(), R.id.sure, PASSWORDS, cases);
        // The expected slot is null, so refuses does not assert. The wrong current password is
        // reported by a toast that may come later, so the test waits for it.
        refuses(pass.get(), R.id.sure, PASSWORDS, new String[] {"wrong12", "abc456", "abc456", null});
        until(() -> String.valueOf(toast()).contains("原密码错误"));
        // The server refusal keeps the screen open, so the same activity takes the next attempt.
        assertFalse(pass.get().isFinishing());   // the form stays to be corrected
        refuses(pass.get(), R.id.sure, PASSWORDS, new String[] {"abc123", "abc456", "abc456", null});
        toasted("密码修改成功");
        until(pass.get()::isFinishing);
        close(settings);
        click(settings.get(), R.id.exitlogin);
        close(main);
        // login returns the toast text, so the old password is refused and the new one accepted.
        assertEquals("用户名或密码错误", login("13900000330", "abc123"));
        assertEquals("登录成功 ！", login("13900000330", "abc456"));
        // After login the header shows the default nickname again, 香菇 followed by the last four
        // digits.
        until(() -> "香菇0330".equals(text(m, R.id.tv_logo_or_register)));
    }

    /**
     * Steps through the rebind flow: image captcha, SMS code, then the new number. It ends by
     * logging in with the new number and the unchanged password.
     */
    @Test
    public void boundPhoneIsChangedBySmsCodeAndLogsIn() {
        MainActivity m = startMain();
        register("13900000340");
        var settings = open(main, R.id.lyout_setting);
        // Read before the screen opens, so the wait below can notice the fresh captcha that the
        // screen requests.
        String before = server.latestCaptchaCode();
        var change = open(settings, R.id.bindphoneli);
        Activity c = change.get();
        until(() -> !Objects.equals(server.latestCaptchaCode(), before));
        // With an empty image code the screen refuses at once, so the toast is read without
        // waiting.
        click(c, R.id.btn_getcode);
        assertEquals("请先输入图片验证码！", toast());
        set(c, R.id.imgCodeEdt, "0000");
        click(c, R.id.btn_getcode);
        toasted("图片验证码错误");
        set(c, R.id.imgCodeEdt, server.latestCaptchaCode());
        click(c, R.id.btn_getcode);
        toasted("发送成功");
        click(c, R.id.btnNext);
        assertEquals("请输入验证码", toast());
        set(c, R.id.edtVerificationCode, "000000".equals(server.lastSmsCode("13900000340")) ? "111111" : "000000");
        click(c, R.id.btnNext);
        toasted("验证码错误");
        set(c, R.id.edtVerificationCode, server.lastSmsCode("13900000340"));
        // With the right code entered, Next opens the screen that takes the new number.
        var bind = open(change, R.id.btnNext);
        String[][] cases = {{"", "", "请输入手机号"}, {"1390000034", "1390000034", "手机号格式不正确"}, {"13900000341", "13900000342", "两次输入的密码不匹配！"}};
        // Button 0 makes refuses tap the view labelled 确定, because this screen's button is found
        // by its text.
        refuses(bind.get(), 0, PHONES, cases);
        refuses(bind.get(), 0, PHONES, new String[] {"13900000341", "13900000341", null});
        toasted("换绑手机号成功");
        assertTrue(bind.get().isFinishing());
        close(settings);
        // Settings masks the number, keeping the first three and last four digits: 13900000341
        // shows as 139****0341.
        assertEquals("139****0341", text(settings.get(), R.id.phonecode));
        click(settings.get(), R.id.exitlogin);
        close(main);
        assertEquals("用户名或密码错误", login("13900000340", "abc123"));
        assertEquals("登录成功 ！", login("13900000341", "abc123"));
    }

    /**
     * Uploads a camera photo and then a gallery picture, each through the crop step, and checks
     * that the pictures appear in settings and on the Me tab.
     */
    @Test
    public void avatarFromCameraOrGalleryIsUploadedAndShown() throws Exception {
        MainActivity m = startMain();
        register("13900000350");
        ImageView logo = m.findViewById(R.id.circleIv_logo);
        // Before any upload the logo's drawable is not a Picasso one.
        assertFalse(loaded(logo));   // no picture yet: the app's own logo
        Activity s = open(main, R.id.lyout_setting).get();
        // With storage removed, choosing the camera only toasts and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        sheetItem(s, "拍照");
        assertEquals("设备没有SD卡！", toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        sheetItem(s, "拍照");
        IntentForResult camera = shadowOf(s).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // the camera writes the photo behind this uri
        // The uri's path is /external/ followed by a path relative to external storage. Stripping
        // that prefix gives the file the camera is expected to fill.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", ""));
        jpeg(photo, 640, 480, 0x3366cc);
        // Answers OK with no data intent, since the photo was already written behind EXTRA_OUTPUT.
        shadowOf(s).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(s, photo);
        toasted("图片上传成功");
        ImageView head = s.findViewById(R.id.iv_head_icon);
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        // A width of 240 shows the head holds the cropped picture, not the 640-wide photo.
        assertEquals(240, shown.getWidth());

        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        jpeg(picked, 300, 300, 0xcc3333);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Static, because Robolectric creates the provider instance itself.
        MediaProvider.path = picked.getPath();
        sheetItem(s, "从手机相册选择");
        IntentForResult gallery = shadowOf(s).getNextStartedActivityForResult();
        // MediaProvider ignores the uri and answers every query with the same row, so the id in
        // the uri does not matter.
        shadowOf(s).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(s, picked);
        // Clears the first upload's toast so that toast cannot satisfy the next wait.
        ShadowToast.reset();
        toasted("图片上传成功");
        // The head now holds a different bitmap object than after the camera upload.
        assertNotSame(shown, ((BitmapDrawable) head.getDrawable()).getBitmap());
        click(s, R.id.back);
        close(main);
        // Back on the Me tab, the logo is loaded from the server once the new avatar is saved.
        until(() -> loaded(logo));
        Activity again = open(main, R.id.lyout_setting).get();
        until(() -> loaded(again.findViewById(R.id.iv_head_icon)));
    }

    /**
     * Fills the internal and external cache folders, checks the summed size in settings, and
     * checks that wiping empties both.
     */
    @Test
    public void clearingTheCacheEmptiesTheCacheFolders() throws Exception {
        MainActivity m = startMain();
        register("13900000360");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File inner = new File(m.getCacheDir(), "pics/a.bin");
        inner.getParentFile().mkdirs();
        Files.write(inner.toPath(), new byte[300 * 1024]);
        // 300 KB inside the app's cache plus 212 KB in the external cache give 512 KB. The screen
        // therefore sums both folders to get 512.00KB.
        Files.write(new File(m.getExternalCacheDir(), "b.bin").toPath(), new byte[212 * 1024]);
        Activity s = open(main, R.id.lyout_setting).get();
        assertEquals("512.00KB", text(s, R.id.cachesize));
        click(s, R.id.wipecacheli);
        // Wiping updates the label at once, with no wait.
        assertEquals("0K", text(s, R.id.cachesize));
        assertFalse(inner.exists());
        assertEquals(0, m.getExternalCacheDir().listFiles().length);
    }

    /**
     * Offers a newer version through a system property, declines it once, then accepts. It follows
     * the download dialog through to the install intent and the downloaded file.
     */
    @Test
    public void checkForUpdatesDownloadsTheOfferedVersionAndInstallsIt() throws Exception {
        startMain();
        register("13900000370");
        Activity s = open(main, R.id.lyout_setting).get();
        click(s, R.id.checkforupdateli);
        // Without the property the server offers nothing newer.
        toasted("已经是最新版本了");
        System.setProperty("server.latestVersion", "2.3.0");   // the server now offers a newer version
        // The finally block clears the property so later tests see no update offered.
        try {
            AlertDialog notice = checkForUpdate(s);
            notice.getButton(BUTTON_NEGATIVE).performClick();
            settle();
            assertFalse(notice.isShowing());
            // Declining dismisses the notice without opening another dialog.
            assertSame(notice, ShadowDialog.getLatestDialog());
            notice = checkForUpdate(s);
            // tap drains earlier started activities, so the next one seen is the installer.
            tap(notice.getButton(BUTTON_POSITIVE));
            AlertDialog download = waitDialog(notice);
            assertTrue(all(download).contains("正在下载新版本"));
            // Waits up to 10000 for the install activity, longer than until's usual 5000, because
            // the download takes longer.
            assertTrue(waitFor(() -> shadowOf(s).peekNextStartedActivity() != null, 10000));
            Intent install = shadowOf(s).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The dialog's progress bar is found by type, not by text, and reads 100 when the
            // installer starts.
            assertEquals(100, ((ProgressBar) find(decor(download), ProgressBar.class, null)).getProgress());
            assertFalse(download.isShowing());
            // The install uri's path starts with /cache/, followed by a path inside the app's
            // cache folder.
            File apk = new File(s.getCacheDir(), install.getData().getPath().replaceFirst("^/cache/", ""));
            // The downloaded file holds exactly the text the test expects for version 2.3.0.
            assertEquals("stand-in apk 2.3.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionName = "2.3.0";   // installed
            // Clears the earlier up-to-date toast so the final check needs a new one.
            ShadowToast.reset();
            click(s, R.id.checkforupdateli);
            toasted("已经是最新版本了");
        } finally {
            System.clearProperty("server.latestVersion");
        }
    }

    /**
     * Opens the QR dialog from the home page, presses share, and checks what OnekeyShare received.
     */
    @Test
    public void shareTheAppGoesToShareSdk() {
        MainActivity m = startMain();
        View code = m.findViewById(R.id.iv_download_code);
        // The QR view stays hidden until its data arrives, so the test waits for it to become
        // visible.
        until(() -> code.getVisibility() == View.VISIBLE);
        assertTrue(all(m).contains("点击二维码分享给好友，分享赚钱"));
        tap(code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("扫码下载香菇外卖|分享给好友", all(dialog));
        until(() -> loaded(dialog.findViewById(R.id.codeImg)));  // the server's QR picture
        dialog.findViewById(R.id.share).performClick();
        // The test reads the share object that was shown last.
        OnekeyShare share = OnekeyShare.lastShown();
        assertEquals("香菇外卖", share.getTitle());
        assertTrue(share.getUrl().endsWith("/group/download/xiangguwaimai-2.2.0.apk"));
        // The text is a fixed sentence with the download url appended.
        assertEquals("香菇外卖：身边的放心厨房，扫码下载领红包" + share.getUrl(), share.getText());
        // The share flow ends with the cancel toast in this environment.
        toasted("用户取消分享！");
    }

    /**
     * Starts the server and grants permissions before building MainActivity; setup takes it
     * through create, start and resume. It then switches to the Me tab and stores the controller
     * in main for the other helpers.
     */
    private MainActivity startMain() {
        startServer();
        grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get().findViewById(R.id.main_me));
        // Returns only after the Me tab's header view exists, because register and login open from
        // it.
        until(() -> main.get().findViewById(R.id.tv_logo_or_register) != null);
        return main.get();
    }

    /** Registers (password abc123) from the login screen's 注册: captcha, SMS code, password; the app then logs in. */
    private void register(String phone) {
        // Each step opens a screen from the one before, so the screens stack up as login, then
        // registration, then password.
        var login = open(main, R.id.tv_logo_or_register);
        // Kept so the wait below can tell when the registration screen has fetched its own
        // captcha.
        String before = server.latestCaptchaCode();
        var reg = open(login, R.id.regist_btn);
        until(() -> !Objects.equals(server.latestCaptchaCode(), before));
        set(reg.get(), R.id.edtPhone, phone);
        set(reg.get(), R.id.imgCodeEdt, server.latestCaptchaCode());
        click(reg.get(), R.id.btn_get_code);
        // The SMS code exists only after the server handles the get-code tap.
        until(() -> server.lastSmsCode(phone) != null);
        set(reg.get(), R.id.edtCode, server.lastSmsCode(phone));
        var pass = open(reg, R.id.btn_register);
        set(pass.get(), R.id.edtPassword, "abc123");
        set(pass.get(), R.id.edtConfirmPassword, "abc123");
        clickText(pass.get(), "完成注册");
        until(pass.get()::isFinishing);
        // Results return from the innermost screen first: the password screen to registration,
        // then registration to login. That order lets each caller react before it finishes.
        back(reg, pass.get());
        back(login, reg.get());
        until(login.get()::isFinishing);
        close(main);
        // substring(7) of an 11-digit number keeps its last four digits: 13900000301 gives 0301,
        // so the header reads 香菇0301.
        until(() -> ("香菇" + phone.substring(7)).equals(text(main.get(), R.id.tv_logo_or_register)));
    }

    /** Logs in on the login screen from the Me tab; returns the toast it answers with. */
    private String login(String phone, String pwd) {
        var login = open(main, R.id.tv_logo_or_register);
        set(login.get(), R.id.edtUserPhone, phone);
        set(login.get(), R.id.edtUserPwd, pwd);
        // Resetting means the wait below sees only this login's toast.
        ShadowToast.reset();
        click(login.get(), R.id.login_btn);
        until(() -> toast() != null);
        // Only a successful login finishes its screen and resumes MainActivity. A failed one
        // leaves the login screen open, and the next call opens a new login screen from main.
        if (login.get().isFinishing()) close(main);
        return toast();
    }

    /**
     * Fills the form and saves it. It expects the form to finish with the success toast, then
     * resumes the list screen, which open had stopped.
     */
    private void saveAddress(ActivityController<Activity> list, ActivityController<Activity> add, String name, String phone, String keyword, int poi, String detail) {
        set(add.get(), R.id.et_address_name, name);
        set(add.get(), R.id.et_address_phone, phone);
        if (keyword != null) pickStreet(add, keyword, poi);
        set(add.get(), R.id.et_address_detail, detail);
        click(add.get(), R.id.btn_save_address);
        until(add.get()::isFinishing);
        assertEquals("保存地址成功", toast());
        close(list);
    }

    /** 所在地区 -> StreetSearchActivity: types the keyword, taps the poi-th result (result 17 poiInfo). */
    private void pickStreet(ActivityController<Activity> add, String keyword, int poi) {
        var street = open(add, R.id.layout_address_area);
        set(street.get(), R.id.search_input_edt, keyword);
        // The list is wrapped in a PullToRefreshListView, and the items live in its inner list
        // view.
        ListView lv = ((PullToRefreshListView) street.get().findViewById(R.id.location_list)).getRefreshableView();
        // Waits until there are at least poi+1 results, so row(lv, poi) exists.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > poi);
        // Passes poi as both position and id.
        lv.performItemClick(row(lv, poi), poi, poi);
        assertEquals(17, shadowOf(street.get()).getResultCode());
        // Hands the street screen's result and data back to the add form and resumes it.
        back(add, street.get());
    }

    /** Each case fills the fields, taps the button (0: the one labelled 确定) and, unless its last value is null, expects that toast. */
    private static void refuses(Activity a, int button, int[] fields, String[]... cases) {
        for (String[] c : cases) {
            // Resets before each case so a toast from an earlier case cannot match this one.
            ShadowToast.reset();
            // c[i] fills fields[i], and c[fields.length] is the expected toast.
            for (int i = 0; i < fields.length; i++) set(a, fields[i], c[i]);
            if (button == 0) clickText(a, "确定"); else click(a, button);
            // The case's first value labels a failed assertion.
            if (c[fields.length] != null) assertEquals(c[0], c[fields.length], toast());
        }
    }

    /**
     * Tapping the head-icon row shows a choice dialog, and the item is clicked by its exact text
     * in that dialog.
     */
    private static void sheetItem(Activity settings, String item) {
        tap(settings.findViewById(R.id.lv_head_icon));
        clickText(ShadowDialog.getLatestDialog(), item);
    }

    /** What the crop app does: reads the picture, writes a 240x240 one where it was told, answers OK. */
    private static void crop(Activity settings, File source) throws Exception {
        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        // Checks the app asked for a crop of the same file that the previous step produced.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertTrue(crop.intent.getData().getPath().endsWith(source.getName()));
        BufferedImage out = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        out.createGraphics().drawImage(ImageIO.read(source), 0, 0, 240, 240, null);
        // The path of the EXTRA_OUTPUT uri is used directly as a file path.
        ImageIO.write(out, "jpg", new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /**
     * Remembers the latest dialog before clicking, so the wait returns only a newly shown notice.
     * It then checks the notice's title, message and both button labels.
     */
    private static AlertDialog checkForUpdate(Activity settings) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(settings, R.id.checkforupdateli);
        AlertDialog notice = waitDialog(before);
        assertEquals("发现新版本|检测到新版本，是否立即更新？|以后再说|立即更新", all(notice));
        return notice;
    }

    private static AlertDialog waitDialog(Dialog before) {
        // Compares dialogs by identity, so reusing the old notice does not end the wait. The cast
        // below fails if the new dialog is not an AlertDialog.
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static ActivityController<Activity> open(ActivityController<? extends Activity> from, int id) {
        // Looks up the view in the current activity of from.
        return open(from, from.get().findViewById(id));
    }

    /** Taps a view that starts a screen; the screen under it stops, as on a device. */
    private static ActivityController<Activity> open(ActivityController<? extends Activity> from, View v) {
        tap(v);
        // Waits for the start request, since the click may start the next screen later.
        until(() -> shadowOf(from.get()).peekNextStartedActivity() != null);
        var next = follow(from.get());
        // Pauses and then stops the screen left below, in lifecycle order, as a device would when
        // the new screen covers it.
        from.pause().stop();
        return next;
    }

    private static void close(ActivityController<? extends Activity> to) {
        // Restarts and then resumes the screen, and settle runs pending work before the caller
        // checks anything.
        to.restart().resume();
        settle();
    }

    /** The finished child's result goes to its caller, which comes back. */
    private static void back(ActivityController<? extends Activity> caller, Activity child) {
        // Passes the child's own starting intent, which Robolectric matches to the caller's start
        // request to find the request code.
        shadowOf(caller.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        close(caller);
    }

    private static void until(java.util.function.BooleanSupplier condition) {
        // Gives waitFor a budget of 5000 and fails the test if it returns false.
        assertTrue(waitFor(condition, 5000));
    }

    private static boolean shown(Activity a, int id) {
        // Fails with a NullPointerException when the id is not in the activity.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void tap(View v) {
        // The empty loops drain both started-activity queues, so a later peek sees only what this
        // click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult() != null) { }
        v.performClick();
    }

    private static void set(Activity a, int id, String t) {
        ((EditText) a.findViewById(id)).setText(t);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toasted(String text) {
        until(() -> text.equals(toast()));
    }

    private static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    private static View decor(Object o) {
        // Activities and dialogs become their window's decor view. Anything else is cast to View,
        // so other types throw ClassCastException.
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : o instanceof Dialog ? ((Dialog) o).getWindow().getDecorView() : (View) o;
    }

    /** The texts shown by an activity, a dialog or a view, joined by "|". */
    private static String all(Object o) {
        // Null becomes an empty string, so passing getLatestDialog() before any dialog exists
        // gives an empty string instead of throwing.
        return o == null ? "" : String.join("|", texts(decor(o)));
    }

    private static void clickText(Object o, String text) {
        // Throws a NullPointerException, failing the test, when no TextView has exactly that text.
        find(decor(o), TextView.class, text).performClick();
    }

    /** A list row as shown (the screen laid out at 720x1280). */
    private static View row(ListView lv, int position) {
        View root = lv.getRootView();
        // Measuring and laying out the root makes the ListView create its visible rows. Rows that
        // fall below 1280 pixels have no child view.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Children are indexed from the first visible position: position 1 with first visible
        // position 0 returns child 1.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static View find(View v, Class<?> type, String text) {
        // A null text matches any view of the type. Otherwise the view's text must equal it
        // exactly.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        // Searches depth first and returns the first match in pre-order, or null if none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static void jpeg(File file, int w, int h, int rgb) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The int is read as 0xRRGGBB with alpha ignored, so 0x3366cc fills the picture with a
        // single blue shade.
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        ImageIO.write(img, "jpg", file);
    }

    /** The view shows a picture Picasso loaded from the server (not its placeholder or error picture), after frames let it fit. */
    private static boolean loaded(ImageView v) {
        sleepFor(20);
        // Compared by simple class name, so any drawable class with that name counts as loaded.
        return v.getDrawable() != null && v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** The device's media store, as the gallery's answer names it: the picture's file path (_data). */
    public static class MediaProvider extends ContentProvider {
        static String path;

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, projection, selection and sort order. Every query returns one row
            // with a single _data column holding path.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        /**
         * Returning true marks the provider ready. The write operations below change nothing and
         * report zero rows or null.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
