/*
 * Changes the account password. The confirm click reads the current, new and repeated passwords
 * and runs them through CheckUtils in a fixed order, stopping with the message of the first
 * failure. When every check passes, commit posts the phone from the cached profile together with
 * the old and new passwords. The reply then decides between two outcomes: the cached UserBean gets
 * the new password and the screen closes, or an error toast is shown and the screen stays.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;

import okhttp3.Call;

public class ChangePassActivity extends Activity implements View.OnClickListener{

    private AppCompatEditText currentpass;
    private AppCompatEditText newpass;
    private AppCompatEditText surepass;
    /**
     * Snapshot of the three fields taken on each confirm click; commit receives them as arguments.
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

    private void initView(){
        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView)findViewById(R.id.title)).setText("修改密码");
        currentpass= (AppCompatEditText) findViewById(R.id.currentpass);
        newpass= (AppCompatEditText) findViewById(R.id.newpass);
        surepass= (AppCompatEditText) findViewById(R.id.surepass);
        findViewById(R.id.sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                // The text is read fresh on every click, so edits made after a failed attempt are
                // picked up.
                currentpassStr=currentpass.getText().toString();
                newpassStr=newpass.getText().toString();
                surepassStr=surepass.getText().toString();
                //检测输入密码是否合法
                int rs = CheckUtils.checkPassword(currentpassStr);
                if (rs != -1) {
                    Toast.makeText(context, getString(rs), Toast.LENGTH_SHORT).show();
                    return;
                }

                //检测输入密码是否合法
                rs = CheckUtils.checkPassword(newpassStr);
                if (rs != -1) {
                    Toast.makeText(context, getString(rs), Toast.LENGTH_SHORT).show();
                    return;
                }

                //检测密码是否合法
                rs = CheckUtils.checkRepeatPassword(surepassStr);
                if (rs != -1) {
                    Toast.makeText(context, getString(rs), Toast.LENGTH_SHORT).show();
                    return;
                }

                //检测两次密码是否一致
                rs = CheckUtils.checkPasswordIsMatch(newpassStr, surepassStr);
                if (rs != -1) {
                    Toast.makeText(context, getString(rs), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The account is identified by the phone in the cached profile, because this
                // update URL carries no user id.
                commit(CommonUtil.getUserInfo(ChangePassActivity.this).getPhone(),currentpassStr,newpassStr);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    public void commit(String phone, String currentpassStr, String passStr) {
        String url= "http://"+ CommonUtil.getServerAddr()+"api/user/update_password";
        // Final copy so the anonymous callback can store the new password after a successful
        // reply.
        final String pass=passStr;

        OkHttpUtils.post().url(url).addParams("phone", phone).addParams("oldPwd", currentpassStr).addParams("loginPwd", passStr).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The parsed result is unused; a TongChengTianXiaException thrown here skips
                    // the cache update and the finish.
                    CommonUtil.getData(response);
                    Toast.makeText(context,"密码修改成功",Toast.LENGTH_SHORT).show();
                    UserBean bean=  CommonUtil.getUserInfo(ChangePassActivity.this);
                    // Keeps the cached profile's password in step with what was sent, so later
                    // reads of UserBean return the new value.
                    bean.setLoginPwd(pass);
                    CommonUtil.setUserInfo(ChangePassActivity.this,bean);
                    finish();
                } catch (TongChengTianXiaException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
