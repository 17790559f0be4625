/*
 * Shows the welcome screen, asks for storage, location and phone-state permissions where runtime
 * permissions exist, starts location requests, and asks the server for a version check. Every path
 * that does not open the update dialog ends in sendHandlerMessage, which after 3 seconds posts 24
 * or 25 depending on the saved isGuide preference. The handler turns 24 into MainActivity and 25
 * into GuidePageActivity. Before either, it resets the login state and the stored user info when
 * the saved version code differs from 220. onDestroy drops pending messages so a delayed one
 * cannot start an activity after this one is gone.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.MainActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.UpdateManager;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 项目功能： 欢迎界面
 **/
public class WelcomeActivity extends Activity {
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int REQUEST_CONTACTS = 1000;
    private Context mContext = this;
    /**
     * showContacts reads these five entries by index 0 through 4, so adding or reordering entries
     * means updating that check.
     */
    private static final String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private String apkUrl;
    private UpdateManager mUpdateManager;
    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * main thread's looper and its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /**
             * 版本号变更时清除登录状态和用户信息
             */
            if (!String.valueOf(220).equals(CommonUtil.getVersionCode(mContext))) {
                CommonUtil.setLogin(false, mContext);
                CommonUtil.setUserInfo(mContext, new UserBean());
                CommonUtil.setVersionCode(mContext);
            }
            // 24 means the guide was already seen (see sendHandlerMessage); a value other than 24
            // or 25 starts nothing.
            if (msg.what == 24) {
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            } else if (msg.what == 25) {
                startActivity(new Intent(mContext, GuidePageActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_welcome);
        // 请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, location starts only once the permissions are granted, either
            // right here or in onRequestPermissionsResult.
            showContacts();
        } else {
            // 定位
            CommonApplication.requestLoc();
        }
        // The version check starts immediately and does not wait for the permission dialog to be
        // answered.
        checkVersion();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showContacts() {
        // All five permissions must be granted; if any one is missing, all five are requested
        // together.
        if (ActivityCompat.checkSelfPermission(this, PERMISSIONS_CONTACT[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, PERMISSIONS_CONTACT[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, PERMISSIONS_CONTACT[2]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, PERMISSIONS_CONTACT[3]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, PERMISSIONS_CONTACT[4]) == PackageManager.PERMISSION_GRANTED
                ) {
            // 定位
            CommonApplication.requestLoc();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The length check guards the read of index 1 when the array comes back empty or short;
        // location starts when that entry, coarse location, is granted.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // 定位
            CommonApplication.requestLoc();
        }
    }

    /**
     * 版本检查更新
     */
    private void checkVersion() {
        // Without a network the check is skipped and navigation still follows after the usual
        // delay.
        if (Tools.isNetWorkAlive(mContext)) {
            String url = "http://203.0.113.10:8080/group/api/versions/obtain?versionCode=2.2.0";
            OkHttpUtils
                    .post()
                    .url(url)
                    .build()
                    .connTimeOut(2000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Tools.showToast(mContext, e.getMessage());
                            sendHandlerMessage();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (Tools.isNotNull(response)) {
                                JSONObject json = null;
                                try {
                                    json = CommonUtil.getData(response);
                                } catch (HouMeException e) {
                                    // A parse failure leaves json null; the exception message is
                                    // read but not shown.
                                    e.getMessage();
                                }
                                // A null json or a missing isUpdate key counts as true, which also
                                // keeps the next branch from touching a null json. Example: a
                                // reply holding isUpdate false opens the update dialog, while an
                                // empty object goes straight to navigation.
                                boolean isUpdate = json == null || json.optBoolean("isUpdate", true);
                                if (!isUpdate) {
                                    // downUrl defaults to null when absent and is passed to
                                    // UpdateManager unchanged; this branch posts no navigation
                                    // message.
                                    apkUrl = json.optString("downUrl", null);
                                    //调用新版本更新界面
                                    mUpdateManager = new UpdateManager(mContext, apkUrl);
                                    mUpdateManager.showNoticeDialog();
                                } else {
                                    sendHandlerMessage();
                                }

                            } else {
                                sendHandlerMessage();
                            }
                        }
                    });
        } else {
            Tools.showToast(mContext, "网络连接失败，请检查网络 ！");
            sendHandlerMessage();
        }
    }

    /**
     * 跳转页面
     */
    private void sendHandlerMessage() {
        // The isGuide flag lives in a preferences file of the same name and defaults to false, so
        // a first launch goes to the guide page.
        boolean isGuide = getSharedPreferences("isGuide", MODE_PRIVATE).getBoolean("isGuide", false);
        if (isGuide) {
            // The 3000 ms delay counts from when the reply, error or network failure is handled,
            // not from onCreate.
            handler.sendEmptyMessageDelayed(24, 3000);
        } else {
            handler.sendEmptyMessageDelayed(25, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so a delayed 24 or 25 never
        // fires after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
