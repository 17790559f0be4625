/*
 * Changes the login password. The current, new and repeated passwords are validated in that order,
 * and the first failure shows its message and stops. The new and repeated entries must then match
 * exactly. The phone from the cached UserBean, the old password and the new password are then
 * posted to update_password. On success the cached bean's password is replaced and the screen
 * closes.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

public class ChangePassActivity extends Activity implements View.OnClickListener {

    private AppCompatEditText currentpass;
    private AppCompatEditText newpass;
    private AppCompatEditText surepass;
    /**
     * Snapshot of the three fields, assigned each time the confirm button is pressed.
     */
    private String currentpassStr;
    private String newpassStr;
    private String surepassStr;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("修改密码");
        currentpass = (AppCompatEditText) findViewById(R.id.currentpass);
        newpass = (AppCompatEditText) findViewById(R.id.newpass);
        surepass = (AppCompatEditText) findViewById(R.id.surepass);
        findViewById(R.id.sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                currentpassStr = currentpass.getText().toString();
                newpassStr = newpass.getText().toString();
                surepassStr = surepass.getText().toString();
                // Each check returns -1 for acceptable input, or a string resource id whose text
                // is shown. No later check runs after a failure.
                int currentCheck = CheckUtils.checkPassword(currentpassStr);
                if (currentCheck != -1) {
                    Tools.showToast(context, getString(currentCheck));
                } else {
                    int newCheck = CheckUtils.checkPassword(newpassStr);
                    if (newCheck != -1) {
                        Tools.showToast(context, getString(newCheck));
                    } else {
                        // The repeated entry goes through checkRepeatPassword, not checkPassword,
                        // before it is compared for equality.
                        int repeatCheck = CheckUtils.checkRepeatPassword(surepassStr);
                        if (repeatCheck != -1) {
                            Tools.showToast(context, getString(repeatCheck));
                        } else {
                            if (!newpassStr.equals(surepassStr)) {
                                Tools.showToast(context, "两次输入的密码不匹配！");
                            } else {
                                // The account is identified by the phone in the cached UserBean,
                                // not by anything typed on this screen.
                                commit(CommonUtil.getUserInfo(context)
                                        .getPhone(), currentpassStr, newpassStr);
                            }
                        }
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Sends three form parameters: "phone", "oldPwd" with the current password, and "loginPwd"
     * with the new one.
     */
    public void commit(String phone, String currentpassStr, final String passStr) {
        String url = "http://203.0.113.1:8080/group/api/user/update_password";
        OkHttpUtils.post().url(url)
                .addParams("phone", phone)
                .addParams("oldPwd", currentpassStr)
                .addParams("loginPwd", passStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The screen stays open after a network or HTTP error, so the user can
                        // resubmit.
                        Tools.showToast(context, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A HouMeException here means the server refused, so control skips to
                            // the catch block and the cached password stays unchanged.
                            CommonUtil.getData(response);
                            Tools.showToast(context, "密码修改成功");
                            UserBean bean = CommonUtil.getUserInfo(context);
                            // The new password is written to the cache only after the server's
                            // success response.
                            bean.setLoginPwd(passStr);
                            CommonUtil.setUserInfo(context,bean );
                            finish();
                        } catch (HouMeException e) {
                            Tools.showToast(context, e.toString());
                        }
                    }
                });
    }

}
