/*
 * Builds the "my" page, which shows either the user's name and avatar or a login prompt, plus a
 * service phone line and a download QR code with share data. Whenever the fragment resumes or is
 * shown again, it checks the network and then sends two separate async requests. Their callbacks
 * write straight into the views bound by initView. All taps go through one onClick switch: entries
 * that need a login open their activities only when CommonUtil.isLogin holds, and the phone and QR
 * dialogs are created lazily and then reused.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LoginInfoBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.UserCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.setting.SettingActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.UserLoginActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.AlertDialog;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.DownloadCodeDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MeFragment extends Fragment implements
        View.OnClickListener {
    private LinearLayout setting;// 设置
    private LinearLayout myAddress;// 我的收货地址
    private LinearLayout myCoupon;// 我的优惠券
    private AppCompatTextView logoOrRegister;//用户名或登录/注册
    private AppCompatTextView serviceTel;// 客服电话拨打
    private CircleImageView circleIvLogo;// 用户头像
    private AppCompatImageView downloadCode;
    private AppCompatTextView downloadShare;
    /**
     * Set in onAttach, or from getActivity in onCreateView if still null; every request callback,
     * toast, dialog and image load uses it.
     */
    private Context mContext;
    /**
     * Read from a string resource in initView and used for the hotline label, the dialog message
     * and the tel: URI.
     */
    private String phoneCode;
    private AlertDialog alertDialog;
    /**
     * Call intent built on the first confirm and reused for later calls.
     */
    private Intent intent;
    private String pic;

    private DownloadCodeDialog downloadCodeDialog;
    /**
     * Filled by getQrCode from the download response. A field whose key is absent or JSON null
     * keeps its earlier value.
     */
    private String qrCode, dowCode, shareTitle, shareText, logoUrl;

    public MeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context for use by requests and dialogs.
        mContext = context;
    }

    /**
     * api 23以前使用传入的activity作为上下文
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Context overload has already stored a context. Below API 23 this replaces it with
        // the activity.
        if (Build.VERSION.SDK_INT < 23) {
            mContext = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Fallback so initView and the callbacks have a context even if neither onAttach overload
        // set one.
        if (mContext == null) {
            mContext = getActivity();
        }
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only runs when the fragment becomes visible again. Show/hide switches do not call
        // onResume, so this is the refresh path for them.
        if (!hidden) {
            if (Tools.isNetWorkAlive(mContext)) {
                getLoginInfo();
                getDownloadCode();
            } else {
                Tools.showToast(mContext, "网络连接失败，请检查网络！");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first display. The two requests run in parallel and neither depends on the
        // other's result.
        if (Tools.isNetWorkAlive(mContext)) {
            getLoginInfo();
            getDownloadCode();
        } else {
            Tools.showToast(mContext, "网络连接失败，请检查网络！");
        }
    }

    private void getDownloadCode() {
        String url = "http://203.0.113.10:8080/group/api/user/getAppManager";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure, shows the exception text and hides both the QR image and the
                        // share label.
                        Tools.showToast(mContext, e.toString());
                        setDownloadShareVisible(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A non-null body goes to getQrCode for parsing; a null body just hides
                        // the share views.
                        if (response != null) {
                            getQrCode(response);
                        } else {
                            setDownloadShareVisible(false);
                        }
                    }
                });
    }

    /**
     * Keeps the QR image and share label in step: both visible or both gone.
     */
    private void setDownloadShareVisible(boolean shareVisible) {
        if (shareVisible) {
            downloadCode.setVisibility(View.VISIBLE);
            downloadShare.setVisibility(View.VISIBLE);
        } else {
            downloadCode.setVisibility(View.GONE);
            downloadShare.setVisibility(View.GONE);
        }
    }

    private void getQrCode(String response) {
        try {
            // Shows the views before parsing. If parsing throws, the catch block hides them again.
            setDownloadShareVisible(true);
            JSONObject json = new JSONObject(response);
            // isNull is true for both a missing key and a JSON null, so each field is only
            // overwritten when the server sent a value.
            if (!json.isNull("qrCode")) {
                qrCode = json.getString("qrCode").toString();
                // Loads without the memory cache, showing my_logo while loading and on error.
                Picasso.with(mContext)
                        .load(qrCode)
                        .error(R.mipmap.my_logo)
                        .placeholder(R.mipmap.my_logo)
                        .fit()
                        .skipMemoryCache()
                        .config(Bitmap.Config.RGB_565)
                        .into(downloadCode);
            }
            if (!json.isNull("dowCode")) {
                dowCode = json.getString("dowCode").toString();
            }
            if (!json.isNull("title")) {
                shareTitle = json.getString("title").toString();
            }
            if (!json.isNull("text")) {
                shareText = json.getString("text").toString();
            }
            if (!json.isNull("logoUrl")) {
                logoUrl = json.getString("logoUrl").toString();
            }
            // Dropping the cached dialog makes the next QR tap build a new DownloadCodeDialog from
            // the values just parsed. Without this, the first dialog's share data would stick.
            downloadCodeDialog = null;
        } catch (JSONException e) {
            setDownloadShareVisible(false);
            Tools.showToast(mContext, e.toString());
            e.getMessage();
        }
    }

    private void initView(View view) {
        // Must be read before the hotline label below is built from it.
        phoneCode = mContext.getResources().getString(R.string.servicetel);
        // 设置
        setting = view.findViewById(R.id.liv_setting);
        setting.setOnClickListener(this);
        // 我的收货地址
        myAddress = view.findViewById(R.id.liv_myAddress);
        myAddress.setOnClickListener(this);
        // 我的优惠券
        myCoupon = view.findViewById(R.id.liv_myCoupon);
        myCoupon.setOnClickListener(this);
        // 用户头像
        circleIvLogo = view.findViewById(R.id.circleIv_logo);
        circleIvLogo.setOnClickListener(this);
        // 用户名或登录/注册
        logoOrRegister = view.findViewById(R.id.tv_logoOrRegister);
        logoOrRegister.setOnClickListener(this);
        // 服务电话
        serviceTel = view.findViewById(R.id.tv_serviceTel);
        serviceTel.setText("全国咨询服务热线：" + phoneCode);
        serviceTel.setOnClickListener(this);
        downloadCode = view.findViewById(R.id.iv_download_code);
        downloadCode.setOnClickListener(this);
        // The share label gets no click listener; only its visibility is changed.
        downloadShare = view.findViewById(R.id.tv_download_share);
    }

    /**
     * 获取个人用户信息
     */
    public void getLoginInfo() {
        // When logged out, no request is sent; the avatar and label are reset locally, so a logout
        // shows the prompt on the next resume.
        if (CommonUtil.isLogin(mContext)) {
            // The path is built from the stored user id.
            String url = "http://203.0.113.10:8080/group/api/user/" + CommonUtil.getUserInfo(mContext).getUserId() + "/info";
            OkHttpUtils.post()
                    .url(url)
                    .build()
                    .execute(new UserCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Tools.showToast(mContext, e.getMessage());
                        }

                        @Override
                        public void onResponse(LoginInfoBean response, int id) {
                            // A null response leaves the previous name and avatar in place.
                            if (response != null) {
                                logoOrRegister.setText(response.getUser().getLoginName());
                                // The avatar changes only when pic passes Tools.isNotNull. The
                                // relative pic path is appended to the server's group prefix to
                                // form the image URL.
                                if (Tools.isNotNull(response.getUser().getPic())) {
                                    pic = "http://203.0.113.10:8080/group" + response.getUser().getPic();
                                    Picasso.with(mContext)
                                            .load(pic)
                                            .error(R.mipmap.my_logo)
                                            .placeholder(R.mipmap.my_logo)
                                            .fit()
                                            .config(Bitmap.Config.RGB_565)
                                            .into(circleIvLogo);
                                }
                            }
                        }
                    });
        } else {
            circleIvLogo.setImageResource(R.mipmap.my_logo);
            logoOrRegister.setText("登录/注册");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar and name share one handler. A logged-in user's tap does nothing.
            case R.id.circleIv_logo:
            case R.id.tv_logoOrRegister:
                if (!CommonUtil.isLogin(mContext)) {
                    startActivity(new Intent(mContext,
                            UserLoginActivity.class));
                }
                break;
            case R.id.liv_setting:// 设置
                if (CommonUtil.isLogin(mContext)) {
                    startActivity(new Intent(mContext, SettingActivity.class));
                } else {
                    Tools.showToast(mContext, "您还没有登录，请先登录");
                }
                break;
            case R.id.liv_myAddress:// 我的收货地址
                if (CommonUtil.isLogin(mContext)) {
                    startActivity(new Intent(mContext, MyAddressActivity.class));
                } else {
                    Tools.showToast(mContext, "您还没有登录，请先登录");
                }
                break;
            case R.id.liv_myCoupon:// 我的优惠券
                if (CommonUtil.isLogin(mContext)) {
                    // FROM "my" tells MyCouponsActivity to hide its cancel button and send an
                    // empty kitId.
                    startActivity(new Intent(mContext, MyCouponsActivity.class).putExtra("FROM", "my"));
                } else {
                    Tools.showToast(mContext, "您还没有登录，请先登录");
                }
                break;
            case R.id.tv_serviceTel:
                // Built once. Both buttons are given this fragment as listener, so their clicks
                // come back into this switch by view id.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog(mContext).builder();
                    alertDialog.setTitle("是否拨打客服电话");
                    alertDialog.setMsg(phoneCode);
                    alertDialog.setPositiveButton("确定", this);
                    alertDialog.setNegativeButton("取消", this);
                }
                alertDialog.show();
                break;
            case R.id.iv_download_code:
                // Null after each getQrCode, so the first tap after a refresh builds a dialog with
                // the new dowCode, qrCode, title, text and logoUrl.
                if (downloadCodeDialog == null) {
                    downloadCodeDialog = new DownloadCodeDialog(mContext, dowCode, qrCode, shareTitle, shareText, logoUrl).builder();
                }
                downloadCodeDialog.show();
                break;

            case R.id.btn_pos:
                // The tel: URI is built from phoneCode once and kept.
                if (intent == null) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phoneCode));
                }
                // Calls only when CALL_PHONE is already granted; otherwise the tap does nothing.
                if (ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(intent);
                }
                break;
        }
    }
}
