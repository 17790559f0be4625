/*
 * Lets the user edit their display name and saves it to the server. onCreate fills the field from
 * the "nickname" intent extra when one is given, and the submit click validates the text before
 * changeNickName posts it as loginName. The name must start with a CJK ideograph in U+4E00–U+9FA5
 * or an ASCII letter and have a weighted length of 4 to 16. On a successful reply the cached
 * UserBean's login name is replaced and the screen closes; a failure only shows a toast and keeps
 * the screen open.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

public class ChangeNickName extends Activity implements View.OnClickListener{

    private AppCompatEditText nicknameedt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        initView();
        // The extra is absent when the caller passes none, so the field is only prefilled when
        // Tools.isNotNull accepts the value.
        String nickname=getIntent().getStringExtra("nickname");
        if (Tools.isNotNull(nickname)){
            nicknameedt.setText(nickname);
        }
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        nicknameedt= (AppCompatEditText) findViewById(R.id.nicknameedt);
        findViewById(R.id.submit).setOnClickListener(this);
        ((AppCompatTextView)findViewById(R.id.title)).setText("修改昵称");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete:
                nicknameedt.setText("");
                break;
            case R.id.submit:
                String nickname=nicknameedt.getText().toString();
                Pattern p = Pattern.compile("([\u4e00-\u9fa5])|([a-zA-Z])");
                // Only the first character is matched; an empty name tests the empty string, which
                // fails the pattern and yields the must-start-with message.
                Matcher m = p.matcher(nickname.isEmpty() ? "" : nickname.substring(0,1));
                // Weighted length: every character outside \x00–\xff becomes two asterisks, so
                // "张三ab" becomes "****ab" and counts 6, while an ASCII name counts one per
                // character.
                int count=nickname.replaceAll("[^\\x00-\\xff]", "**").length();
                if (m.matches()){
                    // Bounds are inclusive: two Chinese characters (count 4) pass, one (count 2)
                    // fails, and nine (count 18) fail.
                    if (count<4||count>16){
                        Tools.showToast(ChangeNickName.this,"请输入4-16个字符，一个汉字为2个字符");
                        return;
                    }
                }else {
                    Tools.showToast(ChangeNickName.this,"请以中文或英文字母开头");
                    return;
                }
                // The text is sent exactly as typed, with no trimming, after both checks pass.
                changeNickName(nickname);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    public void changeNickName(String loginName)
    {
        // The update goes to the signed-in user's update_info path, built from the user id in the
        // cached profile.
        String url="http://"+ CommonUtil.getServerAddr()+"api/user/"+ CommonUtil.getUserInfo(this).getUserId()+"/update_info";
        final String newNickName= loginName;
        OkHttpUtils.post().url(url).addParams("loginName",loginName).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ChangeNickName.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The parsed result is unused; a TongChengTianXiaException thrown here skips
                    // the cache update and lands in the catch.
                    CommonUtil.getData(response);
                    Toast.makeText(ChangeNickName.this,"昵称修改成功",Toast.LENGTH_SHORT).show();
                    UserBean bean=  CommonUtil.getUserInfo(ChangeNickName.this);
                    // The cached profile takes the value that was sent, not anything read from the
                    // reply.
                    bean.setLoginName(newNickName);
                    CommonUtil.setUserInfo(ChangeNickName.this,bean);
                    finish();
                } catch (TongChengTianXiaException e) {
                    Toast.makeText(ChangeNickName.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
