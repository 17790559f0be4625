/*
 * Collects a new phone number twice, validates both entries, and posts them to the current user's
 * update_phone endpoint. On success, the phone stored in the cached UserBean is updated and the
 * screen closes. Each field has a delete icon. Typing shows the icon, and tapping it clears the
 * field and hides the icon again.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

public class BindPhoneActivity extends Activity implements View.OnClickListener {
    private EditText edtPhone;
    private ImageView imgPhoneDelete;
    private EditText edtConfirmPhone;
    private ImageView imgConfirmPhoneDelete;
    /**
     * Last submitted entries, assigned in onCommit just before validation.
     */
    private String phone;
    private String cpPhone;
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ((AppCompatTextView) findViewById(R.id.title)).setText("换绑手机");
        findViewById(R.id.back).setOnClickListener(this);
        imgPhoneDelete = (ImageView) findViewById(R.id.imgPhoneDelete);
        imgConfirmPhoneDelete = (ImageView) findViewById(R.id.imgConfirmPhoneDelete);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown on any change, even one that leaves the field empty. Only the delete click
                // hides it.
                imgPhoneDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtConfirmPhone = (EditText) findViewById(R.id.edtConfirmPhone);
        edtConfirmPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgConfirmPhoneDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgPhoneDelete.setOnClickListener(this);
        imgConfirmPhoneDelete.setOnClickListener(this);

    }

    /**
     * Its View parameter suits an XML onClick handler. Nothing in this class registers it.
     */
    public void onCommit(View v) {
        phone = edtPhone.getText().toString();
        cpPhone = edtConfirmPhone.getText().toString();
        // CheckUtils.checkPhone returns -1 for valid input, and otherwise a string resource id,
        // which is shown as a toast.
        int phoneCheck = CheckUtils.checkPhone(phone);
        if (phoneCheck != -1) {
            Tools.showToast(context, getString(phoneCheck));
        } else {
            int confirmCheck = CheckUtils.checkPhone(cpPhone);
            if (confirmCheck != -1) {
                Tools.showToast(context, getString(confirmCheck));
            } else {
                // The two entries are compared exactly, and only after both have passed the format
                // check.
                if (!phone.equals(cpPhone)) {
                    Tools.showToast(context, "两次输入的密码不匹配！");
                } else {
                    // The two arguments hold identical text at this point.
                    commit(phone, cpPhone);
                }
            }
        }
    }

    /**
     * Posts oldPhone as the "phone" parameter and newPhone as "loginPwd". The URL path is built
     * from the user id in the cached UserBean.
     */
    private void commit(String oldPhone, final String newPhone) {
        String id = CommonUtil.getUserInfo(context).getUserId();
        String url = "http://203.0.113.1:8080/group/api/user/" + id + "/update_phone";
        OkHttpUtils.post().url(url)
                .addParams("phone", oldPhone)
                .addParams("loginPwd", newPhone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network or HTTP error, the exception text is shown and the screen
                        // stays open for another try.
                        Tools.showToast(context, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Called only for its check. A HouMeException jumps to the catch
                            // block, skipping the cache update and finish.
                            CommonUtil.getData(response);
                            Tools.showToast(context, "换绑手机号成功");
                            UserBean bean = CommonUtil.getUserInfo(context);
                            // The local copy changes only after the server has accepted the
                            // request, so the cache does not get ahead of the server.
                            bean.setPhone(newPhone);
                            CommonUtil.setUserInfo(context,bean );
                            finish();
                        } catch (HouMeException e) {
                            Tools.showToast(context, e.toString());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPhoneDelete:
                edtPhone.setText("");
                // Must come after setText, because setText fires the watcher, which makes the icon
                // visible again.
                imgPhoneDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgConfirmPhoneDelete:
                edtConfirmPhone.setText("");
                imgConfirmPhoneDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
