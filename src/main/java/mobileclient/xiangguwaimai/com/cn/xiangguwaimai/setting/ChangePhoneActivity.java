/*
 * First step of rebinding a phone: proves control of the number stored in the cached profile
 * before a new number is entered. onGetVerificationCode asks the server to send a code to that
 * number. onNext checks the typed code locally, then posts the phone and code for validation. Only
 * a successful validation opens BindPhoneActivity with the current number under "PHONE" and closes
 * this screen. The clear icon beside the code field appears on any edit and hides when the field
 * is cleared.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;

import okhttp3.Call;

/**
 * Description :  验证当前绑定的手机号码
 */
public class ChangePhoneActivity extends Activity implements View.OnClickListener {

    private Context context = this;

    /**
     * Read once at the end of onCreate; both requests use it, so they target the number that was
     * stored when the screen opened.
     */
    private String phone;
    /**
     * Overwritten on each onNext with the field's current text.
     */
    private String verificationCode;

    private ImageView imgCodeDelete;
    private EditText edtVerificationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changephone);
        ((AppCompatTextView)findViewById(R.id.title)).setText("换绑手机");
        findViewById(R.id.back).setOnClickListener(this);



        imgCodeDelete = ((ImageView) findViewById(R.id.imgCodeDelete));

        edtVerificationCode = ((EditText) findViewById(R.id.edtVerificationCode));
        edtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including emptying the field, shows the clear icon; only the clear
                // click hides it.
                imgCodeDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imgCodeDelete.setOnClickListener(this);

        // The click handlers that read phone only run after onCreate returns, so it is set before
        // any request is built.
        phone= CommonUtil.getUserInfo(context).getPhone();
    }

    /**
     * 填写验证码控件--下一步--点击事件
     *
     * @param v
     */
    public void onNext(View v) {

        // v is never read; the View parameter only fits the click-handler signature.
        verificationCode = edtVerificationCode.getText().toString();

        //检测验证码码是否合法
        int rs = CheckUtils.checkValidationCode(verificationCode);
        if (rs != -1) {
            Toast.makeText(context, getString(rs), Toast.LENGTH_SHORT).show();
            return;
        }


        verification(phone, verificationCode);
    }

    public void onGetVerificationCode(View v) {
        // No input is read from the screen; the number comes from the cached profile.
        getVerificationCode(phone);
    }

    private void getVerificationCode(String phone) {
        // The number is part of the URL path rather than a form field, giving
        // .../api/user/reg/phone/<number> with an empty body.
        String url = "http://" + CommonUtil.getServerAddr() + "api/user/reg/phone/" + phone;
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A TongChengTianXiaException thrown here replaces the success toast with its
                    // own message.
                    CommonUtil.getData(response);
                    Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                } catch (TongChengTianXiaException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void verification(String phone, String code) {
        String url = "http://" + CommonUtil.getServerAddr() + "api/user/reg/validate";
        OkHttpUtils.post().url(url).addParams("phone", phone).addParams("code", code).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Concatenating with "" turns a null message into the text "null", so makeText
                // never receives null.
                Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The next screen is launched only when getData does not throw.
                    CommonUtil.getData(response);
                    Intent intent =new Intent();
                    Bundle bundle  =new Bundle();
                    // The key must match the one BindPhoneActivity reads in onCreate.
                    bundle.putString("PHONE",phone);
                    intent.putExtras(bundle);
                    intent.setClass(context,BindPhoneActivity.class);
                    startActivity(intent);
                    // Finishing after startActivity removes this screen, so leaving
                    // BindPhoneActivity does not return here.
                    finish();
                } catch (TongChengTianXiaException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCodeDelete:
                // Clearing fires the TextWatcher, which shows the icon again, so it is hidden only
                // after setText.
                edtVerificationCode.setText("");
                imgCodeDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
