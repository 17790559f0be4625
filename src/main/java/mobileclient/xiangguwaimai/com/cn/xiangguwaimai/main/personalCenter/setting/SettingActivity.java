/*
 * Backs the personal settings screen. It shows the stored user's nickname, masked phone, avatar,
 * cache size and app version, and routes taps to edit screens, cache clearing, logout or an update
 * check. A new avatar goes from the action sheet through a permission check, then the camera or
 * gallery, then a crop step, and finally a multipart upload. onActivityResult chains these stages
 * by request code. The camera and crop stages share the imageUri and cropImageUri fields, so each
 * stage relies on the previous one having set them in the same instance.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.NickNameBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.ImgToUploadCallBack;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.DataCleanManager;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ImageUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.PhotoUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.UpdateManager;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.ActionSheetDialog;

import okhttp3.Call;

import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {

    /**
     * Request codes for onRequestPermissionsResult. They only need to differ from each other,
     * since that method switches on them.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 6;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 5;
    private AppCompatTextView phoneCode;
    private AppCompatTextView nickname;
    private CircleImageView headIconIv;
    private AppCompatTextView cacheSizeTv;
    private AppCompatTextView versionCodeTv;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Despite the names, TAKE_PHOTO_RESULT is the request code for the camera capture, while
     * TAKE_PHOTO_REQUEST is the code passed with the crop request and later routed to
     * getImgToUpload.
     */
    public static final int TAKE_PHOTO_RESULT = 16;//拍照获取图片
    private static final int CHOOSE_PHOTO_REQUEST = 4;//选择照片
    private static final int TAKE_PHOTO_REQUEST = 3;//裁剪图片
    /**
     * Fixed file in the external storage root that the camera writes into. Every capture reuses
     * and overwrites it.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private Uri imageUri;
    /**
     * Fixed target of the crop step and the file later uploaded. Like the capture file, it is
     * overwritten on each edit.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private Uri cropImageUri;
    /**
     * Held so that anonymous network callbacks can show toasts and build the update dialog without
     * qualifying this.
     */
    private Context context = this;
    private UpdateManager mUpdateManager;
    private String apkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Wires click handling for every row to this activity's onClick(View). The version label is
     * filled once here because it cannot change while the app runs, whereas user data is refreshed
     * in onResume.
     */
    private void initView() {

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.lv_head_icon).setOnClickListener(this);
        headIconIv = (CircleImageView) findViewById(R.id.iv_head_icon);
        findViewById(R.id.nicknameli).setOnClickListener(this);
        nickname = (AppCompatTextView) findViewById(R.id.nickname);
        nickname.setOnClickListener(this);
        findViewById(R.id.wipecacheli).setOnClickListener(this);
        findViewById(R.id.bindphoneli).setOnClickListener(this);
        phoneCode = (AppCompatTextView) findViewById(R.id.phonecode);
        cacheSizeTv = (AppCompatTextView) findViewById(R.id.cachesize);
        findViewById(R.id.checkforupdateli).setOnClickListener(this);
        versionCodeTv = (AppCompatTextView) findViewById(R.id.tv_version_code);
        versionCodeTv.setText("当前版本号v" + getVersionName());
        findViewById(R.id.changepass).setOnClickListener(this);
        findViewById(R.id.exitlogin).setOnClickListener(this);
    }

    /**
     * Reloading user data on every resume makes values stored while another screen (nickname,
     * phone) was open show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUserInfo();
    }


    /**
     * 设置数据
     */
    private void setUserInfo() {

        // Each block below updates its view only when the stored value is non-null, so missing
        // fields keep whatever the layout or a previous load put there.
        UserBean userBean = CommonUtil.getUserInfo(context);

        if (Tools.isNotNull(userBean.getLoginName())) {//昵称
            nickname.setText(userBean.getLoginName());
        }

        if (Tools.isNotNull(userBean.getPhone())) {//手机号
            String phone = userBean.getPhone();
            // Masks the middle digits, e.g. "13812345678" becomes "138****5678". It assumes at
            // least 11 characters; a shorter value makes substring throw.
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            phoneCode.setText(phone);
        }

        if (Tools.isNotNull(userBean.getPic())) {//头像
            // The stored pic value is a server-relative path appended to the host. The logo is
            // shown while loading and on failure, and RGB_565 halves memory per pixel versus
            // ARGB_8888.
            String pic = "http://203.0.113.10:8080/group" + userBean.getPic();
            Picasso.with(this)
                    .load(pic)
                    .error(R.mipmap.my_logo)
                    .placeholder(R.mipmap.my_logo)
                    .fit()
                    .config(Bitmap.Config.RGB_565)
                    .into(headIconIv);
        }

        // Cache size reading can throw, so the error text is shown instead of crashing the screen.
        try {//缓存
            cacheSizeTv.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            Tools.showToast(context, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lv_head_icon:
                // The sheet is built lazily on first tap and reused afterwards, so its two items
                // are added only once.
                if (actionSheetDialog == null) {
                    actionSheetDialog = new ActionSheetDialog(this).builder();
                    actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, this);
                    actionSheetDialog.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black, this);
                    actionSheetDialog.setSheetItems();
                }
                actionSheetDialog.show();
                break;
            case R.id.nicknameli:
                // Passes the currently displayed nickname so the edit screen can prefill it.
                startActivity(new Intent(this, ChangeNickNameActivity.class).putExtra("nickname", nickname.getText().toString()));
                break;
            case R.id.changepass:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.bindphoneli:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.wipecacheli:
                // Size is recomputed right after clearing so the label reflects what is left. A
                // failure here is only logged.
                DataCleanManager.clearAllCache(this);//清除缓存
                try {
                    cacheSizeTv.setText(DataCleanManager.getTotalCacheSize(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.checkforupdateli:
                checkVersion(getVersionName());
                break;
            // Logging out clears the login flag and the stored user before closing, so the next
            // screen to read CommonUtil sees no user.
            case R.id.exitlogin:
                CommonUtil.setLogin(false, this);
                CommonUtil.setNullUserInfo(this);
                Tools.showToast(context, "已退出登录");
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Callback from the action sheet. The cases pair 1 with the camera item and 2 with the album
     * item, in the order they were added in onClick(View).
     */
    @Override
    public void onClick(int which) {
        switch (which) {
            case 1:// 拍照
                autoObtainCameraPermission();
                break;
            case 2://从手机相册选择
                autoObtainStoragePermission();
                break;
        }
    }

    //自动测试SD卡的访问权限
    private void autoObtainStoragePermission() {
        // Only read access is needed to pick an existing image. If already granted, the gallery
        // opens at once; otherwise the gallery opens later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            //打开相册
            PhotoUtil.openPic(this, CHOOSE_PHOTO_REQUEST);
        }
    }

    //自动测试相机的访问权限
    private void autoObtainCameraPermission() {
        // The camera path needs both camera and storage read access. Missing either one triggers a
        // request for both, and the result comes back under CAMERA_PERMISSIONS_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                ) {
            //打开相机
            startCamera();
        } else {

            // True only after the user has denied the camera once without choosing
            // never-ask-again. In that case a hint is shown, but the request is still made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.CAMERA)) {
                // 之前拒绝过相机权限时给出提示
                Tools.showToast(this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(
                    this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    CAMERA_PERMISSIONS_REQUEST_CODE);
        }

    }

    /**
     * 判断是否已插入 SD 卡
     * return true 可以使用
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as usable, so read-only or removed storage returns false.
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // For the camera request only the first entry (the camera grant) is checked, even
                // though storage was requested alongside it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    Tools.showToast(this, "请允许打开相机！！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //打开相册
                    PhotoUtil.openPic(this, CHOOSE_PHOTO_REQUEST);
                } else {
                    Tools.showToast(this, "请允许操作SDCard！！");
                }
                break;
        }
    }

    /**
     * Requires external storage because the capture target lives there. If the file cannot be
     * created, the IOException is only logged and the camera is still started.
     */
    public void startCamera() {
        //判断是否插入了SD卡
        if (hasSdcard()) {
            if (!fileUri.exists()) {          //判断文件是否存在，不存在则创建文件
                try {
                    fileUri.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            imageUri = Uri.fromFile(fileUri);
            //兼容版本
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(this,
                        "mobileclient.xiangguwaimai.com.cn.xiangguwaimai.fileProvider", fileUri);
            }

            PhotoUtil.takePicture(this, imageUri, TAKE_PHOTO_RESULT);
        } else {
            Tools.showToast(this, "设备没有SD卡！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored at every stage, so backing out of the camera,
        // gallery or crop leaves the avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The crop step has finished writing fileCropUri, so its contents are uploaded.
                case TAKE_PHOTO_REQUEST:
                    getImgToUpload();//获取图片并上传
                    break;
                case TAKE_PHOTO_RESULT:
                    // The capture has finished writing to the file behind imageUri. That file is
                    // cropped into fileCropUri, and the result returns under TAKE_PHOTO_REQUEST.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    PhotoUtil.cropImageUri(this, imageUri, cropImageUri, 1, 1,
                            240, 240, TAKE_PHOTO_REQUEST);
                    break;
                case CHOOSE_PHOTO_REQUEST:
                    // A gallery pick may return no data. In that case nothing happens.
                    if (data != null) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // The picked content URI is turned into a file path by PhotoUtil.getPath
                        // and re-parsed, so it can be wrapped by FileProvider on API 24+ the same
                        // way the camera file is.
                        Uri newUri = Uri.parse(PhotoUtil.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(this,
                                    "mobileclient.xiangguwaimai.com.cn.xiangguwaimai.fileProvider",
                                    new File(newUri.getPath()));
                        }
                        PhotoUtil.cropImageUri(this, newUri, cropImageUri, 1, 1,
                                240, 240, TAKE_PHOTO_REQUEST);
                    }
                    break;
            }
        }
    }

    /**
     * 显示头像
     */
    private Handler setHeadImgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap smallImg = (Bitmap) msg.obj;
                    if (smallImg != null) {
                        ImageUtil.getInstance().getSmallBitMapFromBmp(smallImg);
                        // The view shows a rounded copy of the bitmap produced by ImageUtil.
                        headIconIv.setImageBitmap(ImageUtil.getInstance().toRoundBitmap(smallImg));
                    }
                    break;
            }
        }
    };


    /**
     * 上传裁剪后的头像
     */
    private void getImgToUpload() {
        // cropImageUri was set in onActivityResult before the crop was launched. Its path points
        // at the crop output file.
        String filePath = cropImageUri.getPath();
        if (filePath != null) {
            final File file = new File(filePath);
            if (!file.exists()) {
                Tools.showToast(context, "文件不存在，请修改文件路径");
            } else {
                // The upload endpoint embeds CommonApplication.userId, so it targets the currently
                // logged-in user. The file is sent as multipart field "pics" named "small.jpg".
                final String url = "http://203.0.113.10:8080/group" + "/api/user/" + CommonApplication.userId + "/update_pic";
                OkHttpUtils
                        .post()
                        .url(url)
                        .addFile("pics", "small.jpg", file)
                        .build()
                        .execute(new ImgToUploadCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Tools.showToast(context, e.getMessage());
                            }

                            @Override
                            public void onResponse(NickNameBean response, int id) {
                                // On "success" the local crop file is decoded and handed to
                                // setHeadImgHandler rather than set directly. The user returned by
                                // the server then replaces the stored one, so the next setUserInfo
                                // sees the new pic path.
                                if (response.getResult().equals("success")) {
                                    Tools.showToast(context, "图片上传成功");
                                    Bitmap bitmap = PhotoUtil.getBitmapFromUri(cropImageUri, context);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = bitmap;
                                    setHeadImgHandler.sendMessage(msg);
                                    UserBean user = response.getUser();
                                    CommonUtil.setUserInfo(context, user);
                                } else {
                                    // On failure, a server message is shown only if one was sent.
                                    // Otherwise the failure is silent.
                                    if (response.getMsg() != null) {
                                        Tools.showToast(context, response.getMsg());
                                    }
                                }

                            }

                        });

            }
        }
    }

    /**
     * Reads versionName from this package's own PackageInfo. It returns an empty string if the
     * lookup fails, which then shows as a bare "v" label and is sent as-is to the update check.
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NameNotFoundException", e.getMessage());
        }
        return version;
    }

    private void checkVersion(String versionName) {
        // The version name goes into the versionCode query parameter of the update endpoint.
        String url = "http://203.0.113.10:8080/group" + "/api/versions/obtain?versionCode=" + versionName;
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .connTimeOut(2000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, "检测版本更新失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject json = null;
                        try {
                            // CommonUtil.getData can throw HouMeException. That is swallowed so
                            // that json stays null and the failure toast below is shown.
                            json = CommonUtil.getData(response);
                        } catch (HouMeException e) {
                            e.getMessage();
                        }
                        if (json == null) {
                            Toast.makeText(context, "检测版本更新失败！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //判断是否需要更新
                        boolean isUpdate = json.optBoolean("isUpdate", true);
                        if (!isUpdate) {
                            apkUrl = json.optString("downUrl", null);
                            mUpdateManager = new UpdateManager(context, apkUrl, false);
                            mUpdateManager.showNoticeDialog();//弹框显示检测更新
                        } else {
                            Toast.makeText(context, "已经是最新版本了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
