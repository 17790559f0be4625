/*
 * Builds the personal center tab: an account header, links to address, coupons and settings, a
 * service hotline that can dial out, and a download QR code with share details. Each time the tab
 * resumes or is shown again, it checks the network and then runs two independent requests.
 * getLoginInfo fills in the name and avatar. getDownloadCode fetches app details that getQrCode
 * parses into fields, which are later passed to the share dialog. All clicks, including those from
 * the hotline dialog's buttons, go through one onClick switch, and most entries require
 * CommonUtil.isLogin to pass. The context is captured in onAttach or, failing that, in
 * onCreateView, before initView uses it.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my.MyAddressActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LoginInfoBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.UserCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.UserLoginActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.setting.SettingActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.AlertDialog;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.DownloadCodeDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 个人中心
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    private LinearLayout mLLayoutSetting; // 设置
    private LinearLayout mLLayoutMyAddress; // 我的收货地址
    private LinearLayout mLLayoutMyCoupon; // 我的优惠券

    private CircleImageView mCircleIvLogo; // logo头像
    private AppCompatTextView mLogoOrRegisterTv; // 登录或注册
    private AppCompatTextView mServiceTelTv; // 客服电话
    private AppCompatImageView mDownloadCodeIv; // 二维码下載
    private AppCompatTextView mDownloadShareTv; // 提示文字分享赚钱

    private DownloadCodeDialog mDownloadCodeDialog;
    private AlertDialog mAlertDialog;

    private Context mContext;
    /**
     * Built on the first confirmed call and then reused, so the dialled number is fixed at that
     * point.
     */
    private Intent mIntent;  // 隐式意图

    /**
     * Read from the string resources in initView and used for the label, the dialog message and
     * the tel: URI.
     */
    private String mPhoneCode; // 电话号码
    private String mQrCode; // 二维码
    /**
     * These three fields, together with mQrCode and mLogoUrl, are filled by getQrCode and only
     * read when the share dialog is built.
     */
    private String mDowCode;
    private String mShareTitle;
    private String mShareText;
    private String mLogoUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 6.0以下在此保存上下文
        if (Build.VERSION.SDK_INT < 23) {
            mContext = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Fallback so initView never reads a null context, even if neither onAttach path stored
        // one.
        if (mContext == null)
            mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not trigger onResume, so the same refresh is repeated
        // here when the tab becomes visible again.
        if (!hidden) {
            if (Tools.isNetWorkAlive(mContext)) {
                getLoginInfo();
                getDownloadCode();
            } else {
                Tools.showToast(mContext, "网络连接失败，请检查网络 ！");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from login or settings refreshes the header and the
        // QR details.
        if (Tools.isNetWorkAlive(mContext)) {
            getLoginInfo();
            getDownloadCode();
        } else {
            Tools.showToast(mContext, "网络连接失败，请检查网络 ！");
        }
    }

    // 获取下载二维码相關信息
    private void getDownloadCode() {

        String url = "http://203.0.113.1:8080/group/api/user/getAppManager";
        OkHttpUtils.get().
                url(url).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.showToast(mContext,e.toString());
                        // A request error hides the QR image and the share hint until a later
                        // refresh succeeds.
                        setDownloadShareVisible(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            getQrCode(response);
                        } else {
                            setDownloadShareVisible(false);
                        }
                    }
                });
    }

    // 设置控件是否可见
    private void setDownloadShareVisible(boolean shareVisible) {

        if (shareVisible) {
            mDownloadCodeIv.setVisibility(View.VISIBLE);
            mDownloadShareTv.setVisibility(View.VISIBLE);
        } else {
            mDownloadCodeIv.setVisibility(View.GONE);
            mDownloadShareTv.setVisibility(View.GONE);
        }

    }

    /**
     * Makes the QR views visible first, then copies each optional key from the JSON reply into its
     * field. A key that is missing or JSON null leaves the earlier value in place. For example, a
     * reply holding only "qrCode" and "title" updates those two fields and keeps any previous
     * dowCode, text and logoUrl. A reply that is not valid JSON hides the views again and shows
     * the parser's message.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private  void getQrCode(String response) {
        try {
            setDownloadShareVisible(true);

            JSONObject jsonObject = new JSONObject(response);
            if(!jsonObject.isNull("qrCode")){
                mQrCode = jsonObject.getString("qrCode").toString();
                // Loads the QR image with the app logo as both placeholder and error image, scaled
                // to fit the view. It skips Picasso's memory cache and decodes as RGB_565, which
                // uses two bytes per pixel instead of four.
                Picasso.with(mContext).
                        load(mQrCode).
                        error(R.mipmap.my_logo).
                        placeholder(R.mipmap.my_logo).
                        fit().skipMemoryCache().
                        config(Bitmap.Config.RGB_565).
                        into(mDownloadCodeIv);
            }

           if(!jsonObject.isNull("dowCode")){
               mDowCode = jsonObject.getString("dowCode").toString();
            }
           if(!jsonObject.isNull("title")){
               mShareTitle = jsonObject.getString("title").toString();
            }
           if(!jsonObject.isNull("text")){
               mShareText = jsonObject.getString("text").toString();
            }
           if(!jsonObject.isNull("logoUrl")){
               mLogoUrl = jsonObject.getString("logoUrl").toString();
            }
            // Dropping the cached dialog makes the next tap on the QR image rebuild it from the
            // values just parsed.
            mDownloadCodeDialog = null;

        } catch (JSONException e) {
            setDownloadShareVisible(false);
            Tools.showToast(mContext,e.getMessage());
        }
    }

    // 初始化控件
    private void initView(View view) {

        mPhoneCode = mContext.getResources().getString(R.string.service_tel);

        // 设置
        mLLayoutSetting = (LinearLayout) view.findViewById(R.id.lyout_setting);
        mLLayoutSetting.setOnClickListener(this);

        // 我的收货地址
        mLLayoutMyAddress = (LinearLayout) view.findViewById(R.id.layout_my_address);
        mLLayoutMyAddress.setOnClickListener(this);

        // 我的优惠券
        mLLayoutMyCoupon = (LinearLayout) view.findViewById(R.id.layout_my_coupon);
        mLLayoutMyCoupon.setOnClickListener(this);

        // 用户头像
        mCircleIvLogo = (CircleImageView) view.findViewById(R.id.circleIv_logo);
        mCircleIvLogo.setOnClickListener(this);

        // 登陆，注册
        mLogoOrRegisterTv = (AppCompatTextView) view.findViewById(R.id.tv_logo_or_register);
        mLogoOrRegisterTv.setOnClickListener(this);

        // 全国咨询服务热线
        mServiceTelTv = (AppCompatTextView) view.findViewById(R.id.tv_service_tel);
        mServiceTelTv.setText("全国咨询服务热线：" + mPhoneCode);
        mServiceTelTv.setOnClickListener(this);

        // 二维码下載
        mDownloadCodeIv = (AppCompatImageView) view.findViewById(R.id.iv_download_code);
        mDownloadCodeIv.setOnClickListener(this);

        // 提示文字分享赚钱
        mDownloadShareTv = (AppCompatTextView) view.findViewById(R.id.tv_download_share);
    }

    /**
     * Refreshes the header. When logged in, it posts to the per-user info endpoint built from
     * CommonApplication.userId. When logged out, it restores the default avatar and the login
     * prompt at once, without a request.
     */
    public void getLoginInfo() {
        if (CommonUtil.isLogin(mContext)) {
            String url = "http://203.0.113.1:8080/group/api/user/" + CommonApplication.userId + "/info";
            OkHttpUtils.post().
                    url(url).
                    build().
                    execute(new UserCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Tools.showToast(mContext, e.getMessage());
                        }

                        @Override
                        public void onResponse(LoginInfoBean response, int id) {
                            if (response != null) {
                                mLogoOrRegisterTv.setText(response.getUser().getLoginName());
                                // The avatar changes only when the server returns a picture path,
                                // which is appended to the server's group base URL. With no path,
                                // the view keeps its current image.
                                if (Tools.isNotNull(response.getUser().getPic())) {
                                    String pic = "http://203.0.113.1:8080/group" + response.getUser().getPic();
                                    Picasso.with(mContext).
                                            load(pic).
                                            error(R.mipmap.my_logo).
                                            placeholder(R.mipmap.my_logo).
                                            fit().config(Bitmap.Config.RGB_565).
                                            into(mCircleIvLogo);
                                }
                            }
                        }
                    });
        } else {
            mCircleIvLogo.setImageResource(R.mipmap.my_logo);
            mLogoOrRegisterTv.setText("登录/注册");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the name open the login page only when logged out. Once logged in,
            // these taps do nothing.
            case R.id.circleIv_logo:
            case R.id.tv_logo_or_register:
                if (!CommonUtil.isLogin(mContext)) {
                    startActivity(new Intent(mContext, UserLoginActivity.class));
                }
                break;

            // 我的收货地址
            case R.id.layout_my_address:

                if (CommonUtil.isLogin(mContext)) {
                    startActivity(new Intent(mContext, MyAddressActivity.class));
                } else {
                    Tools.showToast(mContext,"您还没有登录，请先登录 ！");
                }
                break;

            // 我的优惠券
            case R.id.layout_my_coupon:

                if (CommonUtil.isLogin(mContext)) {
                    // Passing "FROM" as "my" makes MyCouponsActivity send an empty kitchen id and
                    // ignore item taps.
                    startActivity(new Intent(mContext, MyCouponsActivity.class).putExtra("FROM","my"));
                } else {
                    Tools.showToast(mContext,"您还没有登录，请先登录 ！");
                }
                break;

            // 设置
            case R.id.lyout_setting:

                if (CommonUtil.isLogin(mContext)) {
                    startActivity(new Intent(mContext, SettingActivity.class));
                } else {
                    Tools.showToast(mContext,"您还没有登录，请先登录 ！");
                }
                break;

            // 拨打电話
            case R.id.tv_service_tel:
                // The dialog is built once, with the hotline number and this fragment as the
                // listener for both buttons, so their clicks come back into this switch.
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog(mContext).builder();
                    mAlertDialog.setTitle("是否拨打客服电话?");
                    mAlertDialog.setMsg(mPhoneCode);
                    mAlertDialog.setPositiveButton("确定", this);
                    mAlertDialog.setNegativeButton("取消", this);
                }
                mAlertDialog.show();
                break;

            // 二维码下載
            case R.id.iv_download_code:

                // Reuses the dialog until getQrCode clears it after a successful parse.
                if(mDownloadCodeDialog == null){
                    mDownloadCodeDialog = new DownloadCodeDialog(mContext,mDowCode,mQrCode,mShareTitle,mShareText,mLogoUrl).builder();
                }
                mDownloadCodeDialog.show();
                break;

            // Reached when the dialog button given this listener reports the btn_pos id. It builds
            // the ACTION_CALL intent once and dials the hotline.
            case R.id.btn_pos:

                if (mIntent == null) {
                    // 创建Intent对象
                    mIntent = new Intent(Intent.ACTION_CALL);
                    // 设置要拨打的电话
                    mIntent.setData(Uri.parse("tel:" + mPhoneCode));
                }

                // 有拨号权限时才拨打
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // Without the CALL_PHONE permission granted, the click does nothing and no
                    // permission request is made.
                    mContext.startActivity(mIntent);
                }

                break;

            default:
                break;
        }
    }

}
