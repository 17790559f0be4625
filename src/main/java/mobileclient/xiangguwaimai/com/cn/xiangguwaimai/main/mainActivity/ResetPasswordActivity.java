/*
 * Lets the user set a new password for the phone number received in the PHONE extra. Each of the
 * two password boxes has a clear icon and an eye icon. Typing shows both icons, the eye switches
 * the box between hidden and plain text, and the clear icon empties the box. onCommit validates
 * both entries and their equality, and commit then posts the phone and password as a form and
 * closes the screen once CommonUtil.getData accepts the reply.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {
    //密码清空
    private ImageView imgPwdDelete;
    //密码显示（是否明文）
    private ImageView imgPwdVisible;

    //确认密码清空
    private ImageView imgConfirmPwdDelete;
    //确认密码显示（是否明文）
    private ImageView imgConfirmPwdVisible;

    //是否显示密码明文
    private boolean isPwdVisible = false;
    //是否显示确认密码明文
    private boolean isConfirmPwdVisible = false;
    /**
     * Empty when the activity starts without extras; if extras exist but lack PHONE,
     * Bundle.getString returns null and replaces this default.
     */
    private String phone = "";

    private EditText edtPassword;

    private EditText edtConfirmPassword;

    /**
     * Filled by onCommit on each submit and read only there.
     */
    private String pwd, cpwd;

    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("PHONE");
        }

        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("重置密码");
        imgPwdDelete = (ImageView) findViewById(R.id.imgPwdDelete);
        imgPwdVisible = (ImageView) findViewById(R.id.imgPwdVisible);
        imgConfirmPwdDelete = (ImageView) findViewById(R.id.imgConfirmPwdDelete);
        imgConfirmPwdVisible = (ImageView) findViewById(R.id.imgConfirmPwdVisible);
        // The starting icons pair with isPwdVisible and isConfirmPwdVisible, which both begin
        // false.
        imgPwdVisible.setImageResource(R.mipmap.ic_biyan);
        imgConfirmPwdVisible.setImageResource(R.mipmap.ic_biyan);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change shows the clear and eye icons. Clearing the box fires this too,
                // which is why onClick hides the clear icon after setText.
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
        imgPwdDelete.setOnClickListener(this);
        imgConfirmPwdDelete.setOnClickListener(this);
        imgPwdVisible.setOnClickListener(this);
        imgConfirmPwdVisible.setOnClickListener(this);
    }

    /**
     * Validates in a fixed order and stops at the first problem: the password rules, then the
     * repeat's rules, then equality. CheckUtils returns -1 for a pass, or else a string resource
     * id to show. For example, if "abc123" and "abc124" both pass the rules, they reach the
     * equality test and get the mismatch toast without any request. The View parameter is unused.
     */
    public void onCommit(View v) {
        pwd = edtPassword.getText().toString();
        cpwd = edtConfirmPassword.getText().toString();
        int pwdResult = CheckUtils.checkPassword(pwd);
        if (pwdResult != -1) {
            Tools.showToast(context, getString(pwdResult));
        } else {
            int cpwdResult = CheckUtils.checkRepeatPassword(cpwd);
            if (cpwdResult != -1) {
                Tools.showToast(context, getString(cpwdResult));
            } else {
                if (!pwd.equals(cpwd)) {
                    Tools.showToast(context, "两次输入的密码不匹配！");
                } else {
                    commit(phone, pwd);
                }
            }
        }
    }

    private void commit(String phone, String password) {
        // Sends phone and loginPwd as POST form fields.
        String url = "http://203.0.113.1:8080/group/api/user/reset_password";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("phone", phone)
                .addParams("loginPwd", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the exception message and leaves the screen
                        // open for another try.
                        Tools.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Called only for its check: a reply that is not accepted makes it
                            // throw HouMeException, and its return value is discarded. On success
                            // the screen toasts and closes without setting a result.
                            CommonUtil.getData(response);
                            Tools.showToast(context, "密码重置成功");
                            finish();
                        } catch (HouMeException e) {
                            Tools.showToast(context, e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPwdDelete:
                // setText fires the watcher, which shows the icon again, so INVISIBLE has to
                // follow it. The eye icon stays visible on the empty box.
                edtPassword.setText("");
                imgPwdDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgPwdVisible:
                // The flag records the current state, so each tap flips it. Hidden text switches
                // to the visible-password variation with ic_zhengyan. Plain text switches back to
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
                // Same toggle as the first box, driven by its own flag, so the two boxes switch
                // independently.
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
            case R.id.back:
                // Closes without a result.
                finish();
                break;
            default:
                break;
        }
    }

}
