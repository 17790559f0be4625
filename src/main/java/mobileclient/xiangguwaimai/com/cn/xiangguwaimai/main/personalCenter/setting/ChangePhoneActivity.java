/*
 * First step of rebinding the phone: the user confirms the currently stored number with an image
 * code and a verification code before BindPhoneActivity opens. onCreate builds the views, reads
 * the phone from the cached UserBean, and hands the image view to Tools.setIimer and
 * Tools.getJsessionId. Tapping the image reloads it, and the get-code button sends the typed image
 * code with the phone. Next validates the code format and asks Tools.verificationPhoneAndCode to
 * check it. A Handler message whose what is 0 replaces this screen with BindPhoneActivity, and
 * onStop calls Tools.cancelTimer.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.setting;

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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

/**
 * @Description:修改登录手机号
 */
public class ChangePhoneActivity extends Activity implements View.OnClickListener {
    private String phone;//手机号
    private AppCompatEditText imgCodeEdt;
    private String imgCodeStr;//图形码
    private String verificationCode;//验证码
    private AppCompatEditText edtVerificationCode;
    private ImageView imgCodeDelete;
    private AppCompatImageView imgViewCode;
    private Context context=this;
    private AppCompatButton btn_getcode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        initView();

        Tools.getJsessionId(this,imgViewCode);
    }

    private void initView() {
        AppCompatTextView title=findViewById(R.id.title);
        title.setText("换绑手机");
        findViewById(R.id.back).setOnClickListener(this);
        btn_getcode=findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
        imgCodeDelete=findViewById(R.id.imgCodeDelete);
        imgCodeEdt=findViewById(R.id.imgCodeEdt);
        imgViewCode=findViewById(R.id.imgViewCode);
        imgViewCode.setOnClickListener(this);
        edtVerificationCode=findViewById(R.id.edtVerificationCode);
        edtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on any change, including deletion down to an empty field, so the icon
                // stays visible until it is tapped.
                imgCodeDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgCodeDelete.setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        // The phone is read once at setup and is never typed here. Both the code request and the
        // verification use this value.
        phone=CommonUtil.getUserInfo(context).getPhone();


        // The get-code button and the image view go to Tools.setIimer, and onStop calls
        // Tools.cancelTimer each time the screen stops.
        Tools.setIimer(btn_getcode,imgViewCode);
    }
    //提交申请
    public void onNext(){
        verificationCode=edtVerificationCode.getText().toString();
        // A format failure only shows a toast, and no verification request is made.
        int codeError=CheckUtils.checkValidationCode(verificationCode);
        if(codeError!=-1){
            Tools.showToast(context,getString(codeError));
        }else{
            // The result arrives asynchronously as a Message. Only what == 0 moves on, and this
            // handler ignores any other value.
            Tools.verificationPhoneAndCode(context,phone,verificationCode,new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(msg.what==0) {
                            startActivity(new Intent(context,BindPhoneActivity.class));
                            // Calling finish() after starting BindPhoneActivity removes this step
                            // from the back stack, so pressing Back on the next screen does not
                            // return here.
                            finish();
                        }
                    }
                });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgViewCode:
                Tools.getImgCode(imgViewCode,context);
                break;
            case R.id.imgCodeDelete:
                // setText fires the TextWatcher, which re-shows the icon, so hiding the icon has
                // to follow this line.
                edtVerificationCode.setText("");
                imgCodeDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_getcode:
                imgCodeStr=imgCodeEdt.getText().toString();
                // The image code is passed exactly as typed, even when empty, and any checking of
                // it happens inside Tools.getVerificationCode.
                Tools.getVerificationCode(context,phone,imgCodeStr,imgViewCode);
                break;
            case R.id.btnNext:
                onNext();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs on every stop, including when BindPhoneActivity covers this screen just before
        // it finishes.
        Tools.cancelTimer();
    }
}
