/*
 * Runs the launch screen: it makes the system bars translucent, starts location through
 * CommonApplication once the needed permissions are in place, and asks the server whether this
 * version must be updated. Every outcome of the version check except a required update ends in
 * sendHandlerMessage, which queues a delayed message for the handler. The handler then opens the
 * main screen or the guide screen and finishes this one. When the update dialog is shown, no
 * navigation message is queued here, so moving on depends on UpdateManager.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.GuidePageActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.MainActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.UpdateManager;

import okhttp3.Call;

import org.json.JSONObject;

public class WelcomeActivity extends Activity {

    /**
     * Lets onRequestPermissionsResult pick out the answer to the request made in showContacts.
     */
    private static final int REQUEST_CONTACTS = 1000; //权限请求码

    //所需的所有权限信息
    private static final String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Context mContext = this;

    private String apkUrl;
    private UpdateManager mUpdateManager;

    // 延时跳转的消息处理
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The values 1 and 2 come from sendHandlerMessage. Calling finish() after each start
            // removes the launch screen, so Back does not return to it.
            if(msg.what == 1){
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }else if(msg.what == 2){
                startActivity(new Intent(mContext,GuidePageActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //透明的状态栏和导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_welcome);

        // On API 23 and above, these permissions must be requested at runtime. Older versions
        // grant them at install, so location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //运行时权限(动态权限)--6.0以上
            showContacts();
        }else{
            CommonApplication.requestLoc();
        }

        // 从服务器进行版本的检测
        checkVersion();
    }

    /**
     * 检查所需权限，未全部授予时进行申请，否则开始定位
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showContacts() {
        int permissionCheck1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck4 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck5 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        // If any one of the five permissions is missing, the whole array is requested. Location
        // starts here only when all five are already granted.
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED ||
                permissionCheck3 != PackageManager.PERMISSION_GRANTED || permissionCheck4 != PackageManager.PERMISSION_GRANTED ||
                permissionCheck5 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        } else {
            CommonApplication.requestLoc();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the second result decides whether location starts; by the order of
        // PERMISSIONS_CONTACT, that is ACCESS_COARSE_LOCATION. The length check covers an
        // interrupted request, which returns empty arrays.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            CommonApplication.requestLoc();
        }
    }

    private void checkVersion(){
        if(Tools.isNetWorkAlive(mContext)){
            String url = "http://203.0.113.10:8080/group/api/versions/obtain?versionCode=2.1.0";
            // The connect timeout is 2000 ms. On any error, onError shows the message as a toast
            // and still schedules the next screen.
            OkHttpUtils.post().url(url).build().connTimeOut(2000).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Tools.showToast(mContext,e.getMessage());
                    sendHandlerMessage();
                }

                @Override
                public void onResponse(String response, int id) {
                    if(Tools.isNotNull(response)){
                        JSONObject json = null;
                        try {
                            // If parsing throws, json stays null, and the null check below moves
                            // on as if no update were needed.
                            json = CommonUtil.getData(response);
                        } catch (HouMeException e) {
                            e.getMessage();
                        }
                        if(json == null){
                            sendHandlerMessage();
                            return;
                        }
                        // A missing isUpdate key counts as true and takes the path with no dialog.
                        // Only an explicit false opens the update dialog with downUrl, which is
                        // null when absent.
                        boolean isUpdate = json.optBoolean("isUpdate", true);
                        if(!isUpdate){
                            //需要更新版本
                            apkUrl = json.optString("downUrl",null);
                            mUpdateManager = new UpdateManager(mContext, apkUrl);
                            mUpdateManager.showNoticeDialog();
                        }else{
                            sendHandlerMessage();
                        }
                    }else{
                        sendHandlerMessage();
                    }
                }
            });
        }else{
            // Without a network, the check is skipped and the next screen is still scheduled.
            Tools.showToast(mContext,"网络连接失败，请检查网络！");
            sendHandlerMessage();
        }
    }

    /**
     * 判断用户是否是第一次使用该APP
     */
    private void sendHandlerMessage() {
        SharedPreferences preferences = getSharedPreferences("isGuide",MODE_PRIVATE);
        // The flag defaults to false, so a device that never stored it counts as a first run and
        // gets message 2, the guide. Either way, the switch happens 3000 ms later.
        boolean isGuide = preferences.getBoolean("isGuide",false);
        if(isGuide){
            //不是第一次
            handler.sendEmptyMessageDelayed(1,3000);
        }else{
            //是第一次
            handler.sendEmptyMessageDelayed(2,3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message, so a delayed switch cannot start a screen after this activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
