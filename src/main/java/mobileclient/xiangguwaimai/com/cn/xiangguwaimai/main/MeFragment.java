/*
 * Personal-centre screen that shows the user's login name and avatar, with entries to addresses,
 * coupons and settings. Each onResume checks the login state through CommonUtil. When the user is
 * logged in, it fetches the profile and fills in the name and avatar; otherwise it resets the
 * avatar and shows the sign-in prompt. Tapping the avatar or the name opens the login screen only
 * when the user is logged out. The address, coupon and settings entries open their screens only
 * when the user is logged in; otherwise a toast asks the user to log in.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback.UserCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LoginInfoBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.user.MyAddressActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.user.MyCouponsActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.UserLoginActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.setting.SettingActivity;

import okhttp3.Call;

public class MeFragment extends Fragment implements View.OnClickListener{

    private LinearLayout myaddress;
    private LinearLayout mycoupon;
    private LinearLayout setting;
    private CircleImageView me_logo_img;
    private AppCompatTextView me_registertxt;

    //用户头像地址
    private String pic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View ret = inflater.inflate(R.layout.fragment_me, container, false);
        initView(ret);
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is refreshed each time the fragment resumes, so a login or logout done in
        // another screen shows up on return.
        if (CommonUtil.isLogin(getActivity())) {
            GetLoginInfo();
        } else {
            me_logo_img.setImageResource(R.mipmap.my_logo);
            me_registertxt.setText("登录/注册");
        }
    }

    private void initView(View ret) {
        setting = (LinearLayout) ret.findViewById(R.id.setting);
        setting.setOnClickListener(this);
        myaddress = (LinearLayout) ret.findViewById(R.id.myaddress);
        mycoupon = (LinearLayout) ret.findViewById(R.id.mycoupon);
        me_logo_img = (CircleImageView) ret.findViewById(R.id.me_logo_img);
        me_logo_img.setOnClickListener(this);
        me_registertxt = (AppCompatTextView) ret.findViewById(R.id.me_registertxt);
        me_registertxt.setOnClickListener(this);
        myaddress.setOnClickListener(this);
        mycoupon.setOnClickListener(this);
    }

    //获取个人信息
    public void GetLoginInfo() {
        // The user id comes from the stored login info, so this must be called only while
        // CommonUtil.isLogin is true, as onResume ensures.
        String url = "http://" + CommonUtil.getServerAddr() + "api/user/" + CommonUtil.getUserInfo(getActivity()).getUserId() + "/info";
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can arrive after the fragment has been detached;
                        // getActivity() is then null and the result is dropped.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(LoginInfoBean response, int id) {
                        if (getActivity() == null) return;
                        // The login check runs again because the user may have logged out while
                        // the request was in flight.
                        if (CommonUtil.isLogin(getActivity())) {
                            if (response != null) {
                                // Once the response is non-null, getUser() is expected to be
                                // present as well.
                                me_registertxt.setText(response.getUser().getLoginName());
                            }
                            // The avatar is loaded only when the returned path is non-empty;
                            // otherwise the image already shown stays.
                            if (response != null && Tools.isNotNull(response.getUser().getPic())) {
                                //在个人中心设置用户头像
                                pic = "http://203.0.113.1:8080/group" + response.getUser().getPic();
                                // Picasso shows the default logo while loading and when loading
                                // fails. fit() waits for the view's size and scales the image to
                                // it, and RGB_565 uses two bytes per pixel with no alpha.
                                Picasso.with(getActivity()).load(pic).error(R.mipmap.my_logo).placeholder(R.mipmap.my_logo).fit().config(Bitmap.Config.RGB_565).into(me_logo_img);
                            }
                        } else {
                            me_registertxt.setText("登录/注册");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_logo_img:
            case R.id.me_registertxt:
                // Tapping the avatar or the name does nothing while the user is logged in.
                if (!CommonUtil.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
                break;
            case R.id.myaddress:
                if (CommonUtil.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyAddressActivity.class));
                } else {
                    Tools.showToast(getActivity(), "您还没有登录，请先登录");
                }
                break;
            case R.id.mycoupon:
                if (CommonUtil.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyCouponsActivity.class));
                } else {
                    Tools.showToast(getActivity(), "您还没有登录，请先登录");
                }
                break;
            case R.id.setting:
                if (CommonUtil.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                } else {
                    Tools.showToast(getActivity(), "您还没有登录，请先登录");
                }
                break;
        }
    }
}
