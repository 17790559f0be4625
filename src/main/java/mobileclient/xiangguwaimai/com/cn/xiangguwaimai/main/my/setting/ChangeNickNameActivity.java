/*
 * Edits the user's nickname. The field is prefilled from the "nickname" intent extra. On submit,
 * the first character and the weighted length are checked. The name is then posted as "loginName"
 * to update_info, and on success it is written into the cached UserBean before the screen closes.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my.setting;

import android.app.Activity;
import android.content.Context;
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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

public class ChangeNickNameActivity extends Activity implements View.OnClickListener {


    private AppCompatEditText nickNameEdt;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        initView();
        String nickname = getIntent().getStringExtra("nickname");
        // The field is prefilled only when Tools.isNotNull accepts the extra. Otherwise it stays
        // as the layout defines it.
        if (Tools.isNotNull(nickname))
            nickNameEdt.setText(nickname);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        nickNameEdt = (AppCompatEditText) findViewById(R.id.nicknameedt);
        findViewById(R.id.submit).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("修改昵称");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                nickNameEdt.setText("");
                break;
            case R.id.submit:
                String nickname = nickNameEdt.getText().toString();
                //正则表达式：验证汉字和英文字母
                Pattern pattern = Pattern.compile("([\u4e00-\u9fa5])|([a-zA-Z])");
                // Only the first character is tested. Empty input becomes "", which cannot match a
                // one-character pattern, so it gets the "must start with" toast.
                Matcher matcher = pattern.matcher(nickname.isEmpty() ? "" : nickname.substring(0, 1));
                // Each character outside 0x00-0xff becomes two asterisks, so Chinese characters
                // count twice. Example: "张三ab" gives 2+2+1+1 = 6, which is accepted, while "ab"
                // gives 2, which is rejected.
                int count = nickname.replaceAll("[^\\x00-\\xff]", "**").length();
                if (matcher.matches()) {
                    // The bounds are inclusive. Eight Chinese characters count 16 and pass, while
                    // nine count 18 and fail.
                    if (count >= 4 && count <= 16) {
                        changeNickName(nickname);
                    } else
                        Tools.showToast(this, "请输入4-16个字符，一个汉字为2个字符");
                } else {
                    Tools.showToast(this, "请以中文或英文字母开头");
                }
                break;
            case R.id.back:
                // Back is the last case, so the missing break has no effect.
                finish();
        }
    }

    /**
     * The request path uses the user id from the cached UserBean. The name travels as the
     * "loginName" parameter.
     */
    public void changeNickName(final String loginName) {
        UserBean userBean = CommonUtil.getUserInfo(context);
        String url = "http://203.0.113.1:8080/group/api/user/" + userBean.getUserId() + "/update_info";
        OkHttpUtils.post().url(url).addParams("loginName", loginName)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A HouMeException from this check skips the success toast and the cache
                    // update.
                    CommonUtil.getData(response);
                    Toast.makeText(context, "昵称修改成功", Toast.LENGTH_SHORT).show();
                    UserBean userBean = CommonUtil.getUserInfo(context);
                    // The cached name is updated only after the server accepts it. The bean is
                    // re-read here rather than reusing the outer one.
                    userBean.setLoginName(loginName);
                    CommonUtil.setUserInfo(context, userBean);
                    finish();
                } catch (HouMeException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
