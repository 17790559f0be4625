/*
 * Collects a phone number and password, checks them locally, then posts them to the login
 * endpoint. On a non-null reply it marks the user logged in, stores the returned user and closes.
 * onCreate routes every clickable view to the single onClick switch, and the login button goes
 * through commit, which fills loginName and loginPassword before login reads them. A result from
 * the registration screen (request 20, result 21) supplies those two fields directly and calls
 * login, bypassing commit's checks. The isVisible flag records whether the password field
 * currently shows plain text.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LoginInfoBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.UserCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

public class UserLoginActivity extends Activity implements View.OnClickListener {
    private Context mContext = this;
    private ImageView imgPhoneDelete, imgPwdDelete, imgPwdVisible;
    private EditText edtUserPhone, edtUserPwd;
    private TextView txtRegister, forgetPassword;
    private TextView txtBack;
    /**
     * Shared between commit, onActivityResult and login: login sends whatever these hold when it
     * is called, so they must be set first.
     */
    private String loginName, loginPassword;
    /**
     * False while the password is masked; onClick flips it together with the eye icon and the
     * input type.
     */
    private boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        imgPhoneDelete = (ImageView) findViewById(R.id.imgPhoneDelete);
        imgPwdDelete = (ImageView) findViewById(R.id.imgPwdDelete);
        imgPwdVisible = (ImageView) findViewById(R.id.imgPwdVisible);
        // Starts on the icon used for the masked state, matching isVisible being false.
        imgPwdVisible.setImageResource(R.mipmap.ic_biyan);
        txtRegister = (TextView) findViewById(R.id.txtRegister);
        txtBack = (TextView) findViewById(R.id.txtBack);
        forgetPassword = (TextView) findViewById(R.id.txtForgetPassword);
        forgetPassword.setOnClickListener(this);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
        // switched back on in the next line.
        forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPassword.getPaint().setAntiAlias(true);

        edtUserPhone = (EditText) findViewById(R.id.edtUserPhone);
        edtUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on any edit, including one that empties the field, so only the clear
                // button's own click hides it again.
                imgPhoneDelete.setVisibility(View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtUserPwd = (EditText) findViewById(R.id.edtUserPwd);
        edtUserPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any password edit reveals both the clear and the visibility buttons; nothing
                // here hides the visibility button later.
                imgPwdDelete.setVisibility(View.VISIBLE);
                imgPwdVisible.setVisibility(View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgPhoneDelete.setOnClickListener(this);
        imgPwdDelete.setOnClickListener(this);
        imgPwdVisible.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        findViewById(R.id.regist_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }


    /**
     * Posts the current loginName and loginPassword as form parameters; UserCallback turns the
     * reply into the LoginInfoBean seen in onResponse.
     */
    private void login() {
        String url = "http://203.0.113.10:8080/group/api/user/login";
        OkHttpUtils.post().url(url)
                .addParams("phone", loginName)
                .addParams("loginPwd", loginPassword)
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the exception message and leaves the screen open so the user can
                        // try again.
                        Tools.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(LoginInfoBean response, int id) {
                        // A null reply does nothing at all: no toast, the login flag is unchanged
                        // and the activity stays open.
                        if (response != null) {
                            // The login flag is set even when the reply carries no user, in which
                            // case the stored user info and CommonApplication.userId are left as
                            // they were.
                            CommonUtil.setLogin(true, mContext);
                            UserBean userBean = response.getUser();
                            if (userBean != null) {
                                CommonUtil.setUserInfo(mContext, userBean);
                                CommonApplication.userId = userBean.getUserId();
                            }
                            Tools.showToast(mContext, "登录成功 ！");
                            finish();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtRegister:
                Intent intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.txtBack:
                finish();
                break;
            case R.id.imgPhoneDelete:
                edtUserPhone.setText("");
                // Hidden after setText because setText fires the watcher, which makes the button
                // visible again; reversing these two lines would leave it showing.
                imgPhoneDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgPwdDelete:
                edtUserPwd.setText("");
                // Same ordering as the phone clear button, for the same reason.
                imgPwdDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgPwdVisible:
                // Masking needs TYPE_CLASS_TEXT combined with the password variation, while the
                // visible branch sets only the visible-password variation.
                if (isVisible) {
                    imgPwdVisible.setImageResource(R.mipmap.ic_biyan);
                    edtUserPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isVisible = false;
                } else {
                    edtUserPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    imgPwdVisible.setImageResource(R.mipmap.ic_zhengyan);
                    isVisible = true;
                }
                break;
            case R.id.login_btn:
                commit();
                break;
            // Uses request code 20 so onActivityResult can pick up the new credentials;
            // txtRegister opens the same screen without asking for a result.
            case R.id.regist_btn:
                // 进入注册界面
                startActivityForResult(new Intent(
                        mContext, RegisterActivity.class), 20);
                break;
            case R.id.txtForgetPassword:
                // 进入忘记密码界面
                startActivity(new Intent(
                        mContext, ForgotPasswordActivity.class));
                break;
        }
    }

    /**
     * Checks in a fixed order: phone empty, password empty, password shorter than 6, then phone
     * format; the first failure shows its toast and stops. Both values are trimmed first, so
     * "12345 " with a trailing space counts as 5 characters and is rejected.
     */
    private void commit() {
        loginName = edtUserPhone.getText().toString().trim();
        loginPassword = edtUserPwd.getText().toString().trim();
        if (!Tools.isNotNull(loginName)) {
            Tools.showToast(mContext, "请输入手机号 ！");
        } else if (!Tools.isNotNull(loginPassword)) {
            Tools.showToast(mContext, "请输入密码");
        } else if (loginPassword.length() < 6) {
            Tools.showToast(mContext, "请输入至少六位密码 ！");
        } else if (!Tools.isMobileNO(loginName)) {
            Tools.showToast(mContext, "手机号格式不正确 ！");
        } else {
            login();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no Intent are ignored, so a registration screen closed without data
        // changes nothing.
        if (null != data) {
            // Only request 20 with result 21 triggers an automatic login, and the extras are sent
            // as received, without commit's length or format checks.
            if (requestCode == 20 && resultCode == 21) {
                //注册返回
                loginName = data.getStringExtra("loginName");
                loginPassword = data.getStringExtra("loginPassword");
                login();
            }
        }
    }
}
