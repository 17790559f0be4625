/*
 * Drives the first sign-up step. The user enters a phone number, types the characters from an
 * image code to ask Tools for an SMS code, and then submits the phone and that code. onCreate
 * builds the views before it hands imgViewCode to Tools, and every click goes through onClick,
 * which either calls Tools or runs onNext. When Tools answers through a Handler message with what
 * 0, SettingPasswordActivity opens for a result with the phone as the PHONE extra. Its result 21
 * is copied onto this activity's own intent, with the phone added as loginName, and returned to
 * the caller.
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

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

/**
 * 功能：注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    //手机号输入框
    private AppCompatEditText edtPhone;
    //手机号清空
    private AppCompatImageView imgPhoneDelete;
    private AppCompatButton getCodeBtn;

    //验证码输入框
    private AppCompatEditText edtCode;
    //验证码清空
    private AppCompatImageView imgCodeDelete;

    //图形验证码输入框
    private AppCompatEditText imgCodeEdt;

    //图形图片验证码
    private AppCompatImageView imgViewCode;

    /**
     * Held as a field so the anonymous Handler and the Tools calls can use the activity as a
     * Context without writing RegisterActivity.this.
     */
    private Context mContext = this;

    /**
     * Text of the image code box, captured only when the get-code button is clicked.
     */
    private String imgCodeStr;

    /**
     * Last phone number read from the input, written by onNext and by the get-code click;
     * onActivityResult returns it as loginName.
     */
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        // initView must run first because it assigns imgViewCode, which would otherwise still be
        // null when it is passed here.
        initView();
        Tools.getJsessionId(this, imgViewCode);
    }

    private void initView() {
        ((AppCompatTextView) findViewById(R.id.title)).setText("注册");
        findViewById(R.id.back).setOnClickListener(this);
        imgPhoneDelete = (AppCompatImageView) findViewById(R.id.imgPhoneDelete);
        imgCodeDelete = (AppCompatImageView) findViewById(R.id.imgCodeDelete);
        getCodeBtn = (AppCompatButton) findViewById(R.id.btn_get_code);
        getCodeBtn.setOnClickListener(this);
        edtPhone = (AppCompatEditText) findViewById(R.id.edtPhone);
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the clear icon, including a change to an empty string, so the
                // clear handler has to hide it again afterwards.
                imgPhoneDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtCode = (AppCompatEditText) findViewById(R.id.edtCode);
        edtCode.addTextChangedListener(new TextWatcher() {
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

        imgCodeEdt = (AppCompatEditText) findViewById(R.id.imgCodeEdt);

        imgViewCode = (AppCompatImageView) findViewById(R.id.imgViewCode);
        imgViewCode.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        Tools.setIimer(getCodeBtn, imgViewCode);
    }

    /**
     * 下一步,验证验证码是否正确
     */
    public void onNext() {
        // Checks stop at the first failure. Each CheckUtils call returns -1 when the value passes
        // and otherwise a string resource id, which is shown as a toast. Only when both pass is
        // the pair sent to Tools.
        phoneNumber = edtPhone.getText().toString();
        int phoneResult = CheckUtils.checkPhone(phoneNumber);
        if (phoneResult != -1) {
            Tools.showToast(mContext, getString(phoneResult));
        } else {
            String code = edtCode.getText().toString();
            int codeResult = CheckUtils.checkValidationCode(code);
            if (codeResult != -1) {
                Tools.showToast(mContext, getString(codeResult));
            } else {
                // The Handler is created here on the main thread, because onNext runs from a
                // click, so handleMessage also runs there and can start an activity.
                Tools.verificationPhoneAndCode(mContext, phoneNumber, code, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Only what 0 moves on, and any other message is ignored. phoneNumber is
                        // read from the field as it stands when the message arrives, and 20 is the
                        // request code that onActivityResult matches.
                        if(msg.what == 0){
                            startActivityForResult(new Intent(mContext, SettingPasswordActivity.class).putExtra("PHONE", phoneNumber), 20);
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
                // setText fires the watcher, which shows the icon, so hiding it has to come after.
                edtPhone.setText("");
                imgPhoneDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgViewCode:
                Tools.getImgCode(imgViewCode, mContext);
                break;
            case R.id.imgCodeDelete:
                edtCode.setText("");
                imgCodeDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_get_code:
                // Both inputs are read fresh at click time, and nothing is validated before the
                // Tools call.
                phoneNumber = edtPhone.getText().toString();
                imgCodeStr = imgCodeEdt.getText().toString();
                Tools.getVerificationCode(mContext,phoneNumber,imgCodeStr,imgViewCode);
                break;
            case R.id.btn_register:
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
        Tools.cancelTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 20 with result 21, which SettingPasswordActivity sets after a
        // successful registration. A back press there brings no data and is ignored. The password
        // and the phone are put on this activity's own launching intent, returned with the same
        // result code 21, and the screen closes.
        if(data != null && requestCode == 20 && resultCode == 21){
            Intent intent = getIntent();
            intent.putExtra("loginPassword", data.getStringExtra("loginPassword"));
            intent.putExtra("loginName", phoneNumber);
            setResult(resultCode, intent);
            finish();
        }
    }
}
