/*
 * Second step of rebinding the login phone: the user types a new number twice, both entries are
 * validated and compared, and the number is then posted to the user's update endpoint. onCreate
 * wires two text fields, and each has a clear icon that a TextWatcher reveals on any edit and
 * onClick hides after emptying the field. onCommit is public and takes a View, the shape
 * android:onClick expects, and it gates commit. commit's success callback writes the new number
 * into the locally stored UserBean and closes the screen, while a failure only shows a toast.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.setting;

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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

/**
 * @Description:修改登录手机号
 */
public class BindPhoneActivity extends Activity implements View.OnClickListener {
    /**
     * Each icon is shown by its field's TextWatcher and hidden again by onClick after that field
     * is emptied.
     */
    private ImageView imgPhoneDelete,imgConfirmPhoneDelete;
    private EditText edtPhone,edtConfirmPhone;
    /**
     * These are filled from the fields only in onCommit, so they hold the last submit attempt
     * rather than the live text.
     */
    private String phone,cpPhone;//手机号，确认手机号
    private Context context=this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        AppCompatTextView title=findViewById(R.id.title);
        title.setText("换绑手机");
        findViewById(R.id.back).setOnClickListener(this);

        imgPhoneDelete=findViewById(R.id.imgPhoneDelete);
        imgConfirmPhoneDelete=findViewById(R.id.imgConfirmPhoneDelete);
        edtPhone=findViewById(R.id.edtPhone);
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on every change, including deletion down to an empty field, so the
                // icon stays visible until the clear icon itself is tapped.
                imgPhoneDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtConfirmPhone=findViewById(R.id.edtConfirmPhone);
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
    //提交申请
    public void onCommit(View v){
        // The checks run in order: new number, confirmation, then equality. The first failure
        // toasts and returns, so at most one message shows per tap. CheckUtils returns -1 for a
        // valid value and otherwise a string resource id, which getString turns into the toast
        // text.
        phone=edtPhone.getText().toString();
        cpPhone=edtConfirmPhone.getText().toString();
        int phoneError= CheckUtils.checkPhone(phone);
        if (phoneError!=-1){
            Tools.showToast(context,getString(phoneError));
            return;
        }
        int confirmPhoneError=CheckUtils.checkPhone(cpPhone);
        if (confirmPhoneError!=-1){
            Tools.showToast(context,getString(confirmPhoneError));
            return;
        }
        // This is reached only when both entries pass checkPhone, and the comparison is an exact
        // string match.
        if (!phone.equals(cpPhone)){
            Tools.showToast(context,"两次输入的密码不匹配！");
            return;
        }

        // Both arguments hold the same string at this point.
        commit(phone,cpPhone);
    }

    private void commit(final String oldPhone, final String newPhone) {
        // The path embeds CommonApplication.userId, so that static must already be set when this
        // screen submits.
        String url="http://203.0.113.10:8080/group/api/user/"+
                CommonApplication.userId+ "/update_phone";
        // The request is asynchronous, so onCommit returns before either callback runs.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("phone",oldPhone)
                .addParams("loginPwd",newPhone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or HTTP failure only shows a toast, and the fields and stored
                        // user info stay as they were, so the user can retry.
                        Tools.showToast(context,e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // getData runs first, so a HouMeException from it skips the success
                            // toast, the local update and finish().
                            CommonUtil.getData(response);
                            Tools.showToast(context,"换绑手机号成功");
                            //修改本地保存的用户信息
                            UserBean userBean=CommonUtil.getUserInfo(context);
                            // This is a read-modify-write of the cached UserBean that keeps its
                            // other fields. ChangePhoneActivity reads getPhone from this same
                            // store.
                            userBean.setPhone(newPhone);
                            CommonUtil.setUserInfo(context,userBean);

                            finish();
                        } catch (HouMeException e) {
                            Tools.showToast(context,e.toString());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgPhoneDelete:
                // setText fires the TextWatcher, which makes the icon visible again, so hiding the
                // icon has to come after this line.
                edtPhone.setText("");
                imgPhoneDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgConfirmPhoneDelete:
                // The same ordering applies: the watcher re-shows the icon, and the next line must
                // hide it afterwards.
                edtConfirmPhone.setText("");
                imgConfirmPhoneDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
