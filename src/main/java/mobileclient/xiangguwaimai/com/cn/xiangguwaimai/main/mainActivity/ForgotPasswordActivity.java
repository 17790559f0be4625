/*
 * First step of password recovery: the user enters a phone number, the code from a tappable image
 * and an SMS code. The Tools helpers load the image, send the code request and check phone and
 * code with the server. Pressing next first validates phone and code locally with CheckUtils. Then
 * a Handler message with what 0 opens ResetPasswordActivity with the phone number and closes this
 * screen. initView passes the send-code button and the image to Tools.setIimer, and onDestroy
 * calls Tools.cancelTimer.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

/**
 * 忘记登录密码
 */

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {
    private AppCompatEditText edtUserPhone, imgCodeEdt, edtVerificationCode;
    /**
     * Set when the activity is constructed and points at the activity itself; it is the context
     * for toasts, Tools calls and the next-screen intent.
     */
    private Context mContext = ForgotPasswordActivity.this;
    private ImageView imgPhoneDelete, imgCodeDelete;
    private AppCompatButton getCodeBtn;
    private AppCompatImageView imgViewCode;
    /**
     * phoneNumber is re-read from the field each time it is used, so onNext sends whatever is in
     * the box at that moment, not the number used for the code request.
     */
    private String imgCodeStr, phoneNumber, verificationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        // Must come after initView, because imgViewCode is null until initView assigns it.
        Tools.getJsessionId(this, imgViewCode);
    }

    private void initView() {
        AppCompatTextView title = (AppCompatTextView) findViewById(R.id.title);
        title.setText("找回登录密码");
        findViewById(R.id.back).setOnClickListener(this);
        imgPhoneDelete = (ImageView) findViewById(R.id.imgPhoneDelete);
        imgCodeDelete = (ImageView) findViewById(R.id.imgCodeDelete);
        imgViewCode = (AppCompatImageView) findViewById(R.id.imgViewCode);
        imgViewCode.setOnClickListener(this);
        imgCodeEdt = (AppCompatEditText) findViewById(R.id.imgCodeEdt);
        getCodeBtn = (AppCompatButton) findViewById(R.id.btn_getcode);
        getCodeBtn.setOnClickListener(this);
        edtUserPhone = (AppCompatEditText) findViewById(R.id.edtUserPhone);
        edtUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, deletions included, so the clear icon stays visible even if
                // the field is emptied by typing. Only a click on the icon hides it again.
                imgPhoneDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtVerificationCode = (AppCompatEditText) findViewById(R.id.edtVerificationCode);
        edtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgCodeDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgPhoneDelete.setOnClickListener(this);
        imgCodeDelete.setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        // Gives the send-code button and the image view to Tools; Tools.cancelTimer is called from
        // onDestroy.
        Tools.setIimer(getCodeBtn, imgViewCode);
    }

    /**
     * 下一步
     */
    public void onNext() {
        phoneNumber = edtUserPhone.getText().toString();
        // CheckUtils returns -1 when the number passes; any other value is a string resource id,
        // shown as the toast text.
        int phoneCheck = CheckUtils.checkPhone(phoneNumber);
        if (phoneCheck != -1) {
            Tools.showToast(mContext, getString(phoneCheck));
        } else {
            verificationCode = edtVerificationCode.getText().toString();
            // Same convention as the phone check: -1 means the code is acceptable, anything else
            // is a message resource id.
            int codeCheck = CheckUtils.checkValidationCode(verificationCode);
            if (codeCheck != -1) {
                Tools.showToast(mContext, getString(codeCheck));
            } else {
                // The Handler is created on the main thread, so handleMessage runs there and can
                // start the next activity. Any what other than 0 leaves the user on this screen
                // with nothing done here.
                Tools.verificationPhoneAndCode(mContext, phoneNumber, verificationCode, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 0) {
                            // The phone number travels under the extra key "PHONE". Finishing
                            // takes this screen off the back stack, so back from the reset screen
                            // does not return here.
                            startActivity(new Intent(mContext, ResetPasswordActivity.class).putExtra("PHONE", phoneNumber));
                            finish();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPhoneDelete:
                // setText("") fires onTextChanged, which makes the icon visible again, so hiding
                // it has to come after the clear.
                edtUserPhone.setText("");
                imgPhoneDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgViewCode://点击图片获取验证码
                Tools.getImgCode(imgViewCode, mContext);
                break;
            case R.id.imgCodeDelete:
                // Same order as the phone field: clear first, then hide, because clearing shows
                // the icon again.
                edtVerificationCode.setText("");
                imgCodeDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_getcode:
                phoneNumber = edtUserPhone.getText().toString();
                imgCodeStr = imgCodeEdt.getText().toString();
                // The current phone text and image-code text go to Tools without any local check
                // here, together with imgViewCode.
                Tools.getVerificationCode(mContext, phoneNumber, imgCodeStr, imgViewCode);
                break;
            case R.id.btnNext:
                onNext();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tools.cancelTimer runs after the activity is destroyed, on every exit path, including
        // back and moving on to the reset screen.
        Tools.cancelTimer();
    }
}
