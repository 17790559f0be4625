/*
 * Shows and edits the signed-in user's settings: avatar, masked phone number, login name, cache
 * size and app version, with rows that open other screens, clear the cache or log out. onResume
 * rereads the stored user each time the screen returns, so edits saved by the child screens appear
 * on return. Changing the avatar runs as a chain. The action sheet calls onClick(int), which
 * starts the camera screen or an image picker. onActivityResult passes the chosen file to
 * cropImageUri, which records the crop output in mUritempFile. The crop result then triggers
 * getImgToUpload, which posts that file and, on success, hands the decoded bitmap to
 * setHeadImgHandler and saves the returned user.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback.ImgToUploadCallBack;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.NickNameBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.DataCleanManager;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.PhotoUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ImageUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order.OrderListFragment;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.ActionSheetDialog;

import okhttp3.Call;

/**
 * 配置
 */
public class SettingActivity extends Activity implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {
    private CircleImageView headcionimg;
    private AppCompatTextView nickname, phonecode, cachesize, versionnumber;
    /**
     * File path handed to the camera screen as the img_path extra; after a gallery choice it is
     * reassigned to the picked file's path.
     */
    private String picPath = XGWMUtils.IMAGE_CACHE_DIR + "headicon.jpg";
    private ActionSheetDialog actionSheetDialog; //对话框
    //拍照回调
    private static final int TAKE_PHOTO_REQUEST = 3;
    //打开文件回调
    private static final int CHOOSE_PHOTO_REQUEST = 4;
    /**
     * Output URI of the most recent crop request. It is set in cropImageUri and read by
     * getImgToUpload and its success callback, and it stays null until a crop has been started, so
     * the upload step depends on that order.
     */
    private Uri mUritempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registers this screen in the application-wide activity list; onDestroy removes it again,
        // so the two calls must stay paired.
        CommonApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values are read in onResume rather than onCreate so that changes saved by the nickname,
        // phone and avatar screens show when this screen comes back into view.
        String name = CommonUtil.getUserInfo(SettingActivity.this).getLoginName();
        nickname.setText(name);
        String phone = CommonUtil.getUserInfo(SettingActivity.this).getPhone();
        // Masks the middle four digits: an 11-digit number such as 13812345678 becomes
        // 138****5678. substring(7, 11) needs at least 11 characters, or String throws
        // StringIndexOutOfBoundsException.
        phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        phonecode.setText(phone);
        //刷新头像
        UserBean userBean = CommonUtil.getUserInfo(SettingActivity.this);
        // Loads only when a picture path is stored, appending it to the server base URL; Picasso
        // shows my_logo while loading and on failure, and decodes as RGB_565, which uses 2 bytes
        // per pixel instead of 4.
        if (Tools.isNotNull(userBean.getPic())) {
            String pic = "http://203.0.113.1:8080/group" + userBean.getPic();
            Picasso.with(SettingActivity.this).load(pic).error(R.mipmap.my_logo)
                    .placeholder(R.mipmap.my_logo).fit().config(Bitmap.Config.RGB_565).into(headcionimg);
        }
        //显示清除的缓存文件
        try {
            // getTotalCacheSize declares a checked exception; a failure only logs it and leaves
            // the previous text in place.
            cachesize.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.headcionli).setOnClickListener(this);
        headcionimg = (CircleImageView) findViewById(R.id.headcionimg);
        findViewById(R.id.nicknameli).setOnClickListener(this);
        nickname = (AppCompatTextView) findViewById(R.id.nickname);
        nickname.setOnClickListener(this);
        findViewById(R.id.wipecacheli).setOnClickListener(this);
        findViewById(R.id.bindphoneli).setOnClickListener(this);
        phonecode = (AppCompatTextView) findViewById(R.id.phonecode);
        cachesize = (AppCompatTextView) findViewById(R.id.cachesize);
        findViewById(R.id.checkforupdateli).setOnClickListener(this);
        versionnumber = (AppCompatTextView) findViewById(R.id.versionnumber);
        // If getVersionName returns an empty string, only the prefix is shown.
        versionnumber.setText("版本号v" + getVersionName());
        findViewById(R.id.changepass).setOnClickListener(this);
        findViewById(R.id.exitlogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headcionli: {
                // The sheet is built on the first avatar tap and then reused, so its two items are
                // added only once.
                if (null == actionSheetDialog) {
                    actionSheetDialog = new ActionSheetDialog(this).builder();
                    actionSheetDialog.addSheetItem("拍照",
                            ActionSheetDialog.SheetItemColor.Black, this);
                    actionSheetDialog.addSheetItem("从手机相册选择",
                            ActionSheetDialog.SheetItemColor.Black, this);
                    actionSheetDialog.setSheetItems();
                }
                actionSheetDialog.show();
            }
            break;
            case R.id.nicknameli: {
                // Passes the displayed name under the key nickname so the edit screen can prefill
                // it.
                startActivity(new Intent(SettingActivity.this, ChangeNickName.class)
                        .putExtra("nickname", nickname.getText().toString()));
            }
            break;
            case R.id.changepass: {
                startActivity(new Intent(SettingActivity.this, ChangePassActivity.class));
            }
            break;
            case R.id.bindphoneli: {
                startActivity(new Intent(SettingActivity.this, ChangePhoneActivity.class));

            }
            break;
            case R.id.wipecacheli: {
                // Recomputes the size right after clearing so the row shows what remains.
                DataCleanManager.clearAllCache(this);
                //显示清除的缓存文件
                try {
                    cachesize.setText(DataCleanManager.getTotalCacheSize(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.exitlogin: {
                // Clears the login flag and the stored user, and resets the static
                // OrderListFragment.isFirstResume to true, before closing this screen.
                CommonUtil.setLogin(false, SettingActivity.this);
                CommonUtil.setNullUserInfo(SettingActivity.this);
                OrderListFragment.isFirstResume = true;
                Tools.showToast(SettingActivity.this, "已退出登录");
                finish();
            }
            break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(int which) {
        // Handles the action sheet choice. Value 1 launches UseCameraActivity with picPath as
        // img_path and request code 0x10. Value 2 opens a system picker limited to image/jpeg
        // under CHOOSE_PHOTO_REQUEST.
        switch (which) {
            case 1: {
                Intent takePhotoIntent = new Intent(this, UseCameraActivity.class);
                //将图片存放在这个位置
                takePhotoIntent.putExtra("img_path", picPath);
                startActivityForResult(takePhotoIntent, 0x10);
                break;
            }
            case 2: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/jpeg");
                startActivityForResult(intent, CHOOSE_PHOTO_REQUEST);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera screen's return is matched on resultCode 0x10 rather than on the request
        // code, and its data must carry image_path; that file is cropped to 240x240 under
        // TAKE_PHOTO_REQUEST.
        switch (resultCode) {
            case 0x10:
                Uri imageUri;
                String path=data.getStringExtra("image_path");
                imageUri = Uri.fromFile(new File(path));
                cropImageUri(imageUri, 240, 240, TAKE_PHOTO_REQUEST);
                break;
            default:
                break;
        }

        // A picked image is resolved to a file path by PhotoUtil.getPath and cropped the same way;
        // a cancelled pick returns null data and is ignored.
        if (requestCode == CHOOSE_PHOTO_REQUEST) {
            if (data != null) {
                Uri imageUri = data.getData();
                String path = PhotoUtil.getPath(this, imageUri);
                picPath = path;
                Uri newUri = Uri.fromFile(new File(path));
                cropImageUri(newUri, 240, 240, TAKE_PHOTO_REQUEST);
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST && resultCode == RESULT_OK) {
            getImgToUpload();
        }
    }

    /**
     * Receives the new avatar as message what 1 with the Bitmap in obj, and sets a rounded copy
     * into headcionimg; a null bitmap leaves the current image.
     */
    private Handler setHeadImgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap smallImg = (Bitmap) msg.obj;
                    if (smallImg != null) {
                        ImageUtil.getInstance().getSmallBitMapFromBmp(smallImg);
                        headcionimg.setImageBitmap(ImageUtil.getInstance().toRoundBitmap(smallImg));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上传用户头像
     */
    private void getImgToUpload() {
        // Uses the crop output path recorded by cropImageUri; a missing file is reported with a
        // toast and nothing is sent.
        String filePath = mUritempFile.getPath();
        if (filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT)
                        .show();
            } else {
                String id = CommonUtil.getUserInfo(SettingActivity.this).getUserId();
                String url = "http://203.0.113.1:8080/group/api/user/" + id + "/update_pic";
                // Sends a multipart POST to the user-specific update_pic URL, with the file under
                // the form field pics and the file name small.jpg; ImgToUploadCallBack supplies
                // the parsed NickNameBean.
                OkHttpUtils.post().url(url).addFile("pics", "small.jpg", file)
                        .build().execute(new ImgToUploadCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(final NickNameBean response, int id) {
                        // Only the result string success counts. On success the cropped file is
                        // decoded again for display, and the user from the response replaces the
                        // stored one that onResume reads. Any other result shows the server
                        // message when there is one.
                        if (response.getResult().equals("success")) {
                            Tools.showToast(SettingActivity.this, "图片上传成功");
                            Bitmap bitmap = ImageUtil.getInstance().getImageByPath(mUritempFile.getPath());
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = bitmap;
                            setHeadImgHandler.sendMessage(msg);
                            UserBean user = response.getUser();
                            CommonUtil.setUserInfo(SettingActivity.this, user);
                        } else {
                            if (response.getMsg() != null) {
                                Tools.showToast(SettingActivity.this, response.getMsg());
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     * @param outputX
     * @param outputY
     * @param requestCode
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks a crop activity for a square JPEG (aspectX and aspectY both 1) of outputX by
        // outputY pixels, written to small.jpg on external storage. The result arrives in
        // onActivityResult under the given requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        mUritempFile = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath()
                + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 返回版本名称
     */
    public String getVersionName() {
        // Returns the empty string when the package lookup fails; the error is only logged.
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NameNotFoundException", e.getMessage());
        }
        return versionName;
    }

}
