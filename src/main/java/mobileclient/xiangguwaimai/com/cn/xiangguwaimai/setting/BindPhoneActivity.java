/*
 * Collects a new phone number twice, checks each entry and checks that the two agree, then posts
 * the update and caches it locally. onCreate wires both input fields so that typing shows that
 * field's clear icon, and onClick clears the field and hides the icon again. onCommit is the
 * submit path: it validates, then calls commit, whose asynchronous callback shows the server's
 * verdict. On success the callback writes the number into the stored UserBean and closes the
 * screen. ChangePhoneActivity opens this screen after verifying a code and passes the current
 * number under the "PHONE" extra.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.setting;

import android.app.Activity;
import android.content.Context;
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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;

import okhttp3.Call;

/**
 * Description :  填写绑定手机号码
 */
public class BindPhoneActivity extends Activity implements View.OnClickListener {

    /**
     * Refers to this activity; the validation toasts and the network callbacks use it as their
     * Context.
     */
    private Context context = this;

    /**
     * Last entries read by onCommit, overwritten on each attempt; commit receives them as
     * arguments rather than reading these fields.
     */
    private String phone;
    private String cphone;

    private ImageView imgConfirmPhoneDelete;
    private ImageView imgPhoneDelete;
    private EditText edtConfirmPhone;
    private EditText edtPhone;
    /**
     * Stays empty when the intent has no extras; a bundle without a "PHONE" key sets it to null
     * instead.
     */
    private String oldPhone = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindphone);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
            oldPhone=bundle.getString("PHONE");

          ((AppCompatTextView)findViewById(R.id.title)).setText("换绑手机");
        findViewById(R.id.back).setOnClickListener(this);

        imgPhoneDelete = (ImageView) findViewById(R.id.imgPhoneDelete);
        imgConfirmPhoneDelete = (ImageView) findViewById(R.id.imgConfirmPhoneDelete);

        edtPhone = ((EditText) findViewById(R.id.edtPhone));
        // Any edit, including one that empties the field, makes the clear icon visible; only the
        // clear click in onClick hides it.
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        // Both clear icons route to onClick, which tells them apart by view id.
        imgPhoneDelete.setOnClickListener(this);
        imgConfirmPhoneDelete.setOnClickListener(this);
    }

    /**
     * 填写手机号码控件--下一步--点击事件
     *
     * @param v
     */
    public void onCommit(View v) {
        // v is never read; the View parameter only fits the click-handler signature.
        phone = edtPhone.getText().toString();
        cphone = edtConfirmPhone.getText().toString();

        //检测电话号码是否合法
        int rs = CheckUtils.checkPhone(phone);
        // Each check returns -1 when it accepts the input, otherwise a string resource id that
        // becomes the toast text; the first failing check stops submission.
        if (rs != -1) {
            Toast.makeText(context, getString(rs), Toast.LENGTH_SHORT).show();
            return;
        }
        //检测电话号码是否合法
        rs = CheckUtils.checkPhone(cphone);
        if (rs != -1) {
            Toast.makeText(context, getString(rs), Toast.LENGTH_SHORT).show();
            return;
        }
        //检测电话号码是否一致
        rs = CheckUtils.checkPasswordIsMatch(phone, cphone);
        // Both entries must agree, so a typo in either field is caught before any request is sent.
        if (rs != -1) {
            Toast.makeText(context, getString(rs), Toast.LENGTH_SHORT).show();
            return;
        }
        //提交新手机号码
        commit(phone,cphone);
    }

    private void commit(String phone, String cphone) {
        // The user id comes from the cached profile, so the path targets the signed-in account;
        // user id 42 gives .../api/user/42/update_phone.
        String url= "http://"+ CommonUtil.getServerAddr()+"api/user/"+ CommonUtil.getUserInfo(context).getUserId()+"/update_phone";
        // Final copy so the anonymous callback can store it; this point is reached only after the
        // agreement check in onCommit has passed.
        final String newPhone=cphone;

        OkHttpUtils.post().url(url).addParams("phone", phone).addParams("loginPwd", cphone).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The parsed result is unused; if this throws TongChengTianXiaException, the
                    // cache update and finish are skipped and the exception message is toasted.
                    CommonUtil.getData(response);
                    Toast.makeText(context, "换绑手机号成功", Toast.LENGTH_SHORT).show();
                    // Read-modify-write of the stored profile: only the phone changes, and every
                    // other field is written back as it was read.
                    UserBean bean=  CommonUtil.getUserInfo(context);
                    bean.setPhone(newPhone);
                    CommonUtil.setUserInfo(context,bean);
                    finish();
                } catch (TongChengTianXiaException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing a field fires its TextWatcher, which shows the icon again, so hiding it has to
        // come after setText.
        switch (v.getId()) {
            case R.id.imgPhoneDelete:
                edtPhone.setText("");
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
