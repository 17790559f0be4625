/*
 * Final sign-up step: collects a password, its repeat and an optional referrer code for the phone
 * passed in as PHONE, and registers them with a device string. On Android 6.0 and up the device
 * string is read only once READ_PHONE_STATE is held, which may need a runtime request answered in
 * onRequestPermissionsResult; below that it is read at once. The screen is built straight after
 * and does not wait for that answer, so device may still be null at submit time and is then sent
 * as empty. When registration is accepted, the password goes on the launching intent with result
 * 21.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

/**
 * 功能：设置密码
 */
public class SettingPasswordActivity extends Activity implements View.OnClickListener {
    //确认密码输入框
    private EditText edtConfirmPassword;
    //密码清空
    private ImageView imgPwdDelete;
    //密码显示（是否明文）
    private ImageView imgPwdVisible;

    //密码输入框
    private EditText edtPassword;
    //确认密码清空
    private ImageView imgConfirmPwdDelete;
    //确认密码显示（是否明文）
    private ImageView imgConfirmPwdVisible;

    //是否显示密码明文
    private boolean isPwdVisible = false;
    //是否显示确认密码明文
    private boolean isConfirmPwdVisible = false;
    //已选推荐人
    private boolean isTuiJianRen = false;

    //推荐人
    private EditText edtTuiJianRen;
    //推荐人选中
    private ImageView imgTuiJianRen;
    //推荐人选择
    private LinearLayout linTuiJianRen;
    /**
     * Empty when started without extras; if extras exist without PHONE, Bundle.getString returns
     * null and replaces it.
     */
    private String phone = "";
    /**
     * Stays null until getDevice runs, which may be never if the permission is denied.
     */
    private String device;
    private Context mContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            phone = bundle.getString("PHONE");
        }

        // Runtime permissions exist from API 23. Earlier versions grant READ_PHONE_STATE at
        // install, so getDevice can be called directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//android 6.0以上
            showContacts();
        } else {//android 6.0以下
            getDevice();
        }
        // Runs right away because requestPermissions does not block; device is filled in later by
        // the permission callback.
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showContacts() {
        // If the permission is already held, the device is read immediately. Otherwise the system
        // dialog opens and its answer comes back under REQUEST_CONTACTS.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        } else {
           getDevice();
        }
    }

    /**
     * Request code that ties the request made in showContacts to its branch in
     * onRequestPermissionsResult. The requested array holds only READ_PHONE_STATE.
     */
    private static final int REQUEST_CONTACTS = 1000;
    private static final String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_PHONE_STATE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS:
                // An empty grantResults means the request was interrupted, and it counts as
                // denied. With a single permission requested, only index 0 matters. Denial leaves
                // device null.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    getDevice();
                } else {
                    Tools.showToast(mContext, "Permission Denied");
                }
                break;
            default:
                break;
        }
    }

    private void getDevice() {
        // The Tools.getImei result is stored as it is and read only by commit.
        device = Tools.getImei(this);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("设置密码");
        imgPwdDelete = (ImageView) findViewById(R.id.imgPwdDelete);
        imgPwdVisible = (ImageView) findViewById(R.id.imgPwdVisible);
        imgConfirmPwdDelete = (ImageView) findViewById(R.id.imgConfirmPwdDelete);
        imgConfirmPwdVisible = (ImageView) findViewById(R.id.imgConfirmPwdVisible);
        imgTuiJianRen = (ImageView) findViewById(R.id.imgTuiJianRen);
        linTuiJianRen = (LinearLayout) findViewById(R.id.linTuiJianRen);
        imgPwdVisible.setImageResource(R.mipmap.ic_biyan);
        imgConfirmPwdVisible.setImageResource(R.mipmap.ic_biyan);
        // The starting icons match isPwdVisible, isConfirmPwdVisible and isTuiJianRen, which all
        // begin false.
        imgTuiJianRen.setImageResource(R.mipmap.ic_weixuanze);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, including a clear to empty, shows both icons, so the clear handler
                // hides its icon after setText.
                imgPwdDelete.setVisibility(View.VISIBLE);
                imgPwdVisible.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        edtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgConfirmPwdDelete.setVisibility(View.VISIBLE);
                imgConfirmPwdVisible.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Read on every submit, whether or not the referrer row is open.
        edtTuiJianRen = (EditText) findViewById(R.id.edtTuiJianRen);
        imgPwdDelete.setOnClickListener(this);
        imgConfirmPwdDelete.setOnClickListener(this);
        imgPwdVisible.setOnClickListener(this);
        imgConfirmPwdVisible.setOnClickListener(this);
        linTuiJianRen.setOnClickListener(this);
    }

    /**
     * Checks stop at the first failure: the password rules, then the repeat rules, then equality.
     * -1 means pass, and anything else is a string resource id for the toast. The invite code is
     * not checked and is sent even when empty. The View parameter is unused.
     */
    public void onCommit(View v) {
        String pwd = edtPassword.getText().toString();
        String cpwd = edtConfirmPassword.getText().toString();
        String inviteCode = edtTuiJianRen.getText().toString();
        int pwdResult = CheckUtils.checkPassword(pwd);
        if (pwdResult != -1) {
            Tools.showToast(mContext, getString(pwdResult));
        } else {
            int cpwdResult = CheckUtils.checkRepeatPassword(cpwd);
            if (cpwdResult != -1) {
                Tools.showToast(mContext, getString(cpwdResult));
            } else {
                if (!pwd.equals(cpwd)) {
                    Tools.showToast(mContext, "两次输入的密码不匹配！");
                } else {
                    commit(phone, pwd, inviteCode);
                }
            }
        }
    }

    /**
     * password is final so the anonymous callback can read it for the result intent.
     */
    private void commit(String phone, final String password, String inviteCode) {
        // Posts phone, loginPwd, inviteCode and device as form fields. device falls back to an
        // empty string while it is still null.
        String url = "http://203.0.113.1:8080/group/api/user/reg";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("phone", phone)
                .addParams("loginPwd", password)
                .addParams("inviteCode", inviteCode)
                    .addParams("device", device == null ? "" : device)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the exception message and keeps the screen
                        // open with the entered values.
                        Tools.showToast(mContext, e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Used only as a check: a reply that is not accepted throws
                            // HouMeException, which is caught below, and the return value is
                            // discarded.
                            CommonUtil.getData(response);
                            Tools.showToast(mContext, "注册成功 ！");
                            // Result 21 with loginPassword on the launching intent is what
                            // RegisterActivity waits for under request 20; it adds the phone as
                            // loginName and passes both back to its own caller.
                            setResult(21, getIntent().putExtra("loginPassword", password));
                            finish();
                        } catch (HouMeException e) {
                            Tools.showToast(mContext, e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPwdDelete:
                // setText fires the watcher, which shows the icon, so hiding it has to follow.
                edtPassword.setText("");
                imgPwdDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgPwdVisible:
                // The flag holds the current state and each tap flips it. Hidden switches to the
                // visible-password variation with ic_zhengyan, and visible switches back to
                // TYPE_CLASS_TEXT with the password variation and ic_biyan.
                if (isPwdVisible) {
                    imgPwdVisible.setImageResource(R.mipmap.ic_biyan);
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isPwdVisible = false;
                } else {
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    imgPwdVisible.setImageResource(R.mipmap.ic_zhengyan);
                    isPwdVisible = true;
                }
                break;
            case R.id.imgConfirmPwdDelete:
                edtConfirmPassword.setText("");
                imgConfirmPwdDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgConfirmPwdVisible:
                // Same toggle for the confirm box with its own flag, independent of the first box.
                if (isConfirmPwdVisible) {
                    imgConfirmPwdVisible.setImageResource(R.mipmap.ic_biyan);
                    edtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isConfirmPwdVisible = false;
                } else {
                    edtConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    imgConfirmPwdVisible.setImageResource(R.mipmap.ic_zhengyan);
                    isConfirmPwdVisible = true;
                }
                break;
            case R.id.linTuiJianRen:
                // The row that is shown or hidden is R.id.ll. linTuiJianRen only receives the
                // click, and imgTuiJianRen shows the state.
                View tuiJianRenRow = findViewById(R.id.ll);
                // measure(0, 0) passes an unspecified spec in both directions, so
                // getMeasuredHeight gives the row's natural height even while it is GONE.
                tuiJianRenRow.measure(0, 0);
                if (isTuiJianRen) {
                    imgTuiJianRen.setImageResource(R.mipmap.ic_weixuanze);
                    isTuiJianRen = false;
                    android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) tuiJianRenRow.getLayoutParams();
                    // Hiding pulls the following content up by the row's full height: a measured
                    // height of 120 px gives a bottomMargin of -120. The cast requires the row's
                    // parent to be a LinearLayout.
                    layoutParams.bottomMargin = tuiJianRenRow.getMeasuredHeight()*-1;
                    tuiJianRenRow.setVisibility(View.GONE);
                } else {
                    imgTuiJianRen.setImageResource(R.mipmap.ic_xuanze);
                    isTuiJianRen = true;
                    android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) tuiJianRenRow.getLayoutParams();
                    // Showing resets the margin to 0 so the row takes its normal space again, and
                    // setVisibility then triggers the new layout.
                    layoutParams.bottomMargin = 0;
                    tuiJianRenRow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.back:
                // Closes without setting a result, so RegisterActivity gets no data and stays
                // open.
                finish();
                break;
            default:
                break;
        }
    }
}
