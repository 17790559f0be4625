/*
 * Static helpers shared across screens: one reused toast, sizing a ListView to fit all its rows,
 * empty-string and empty-list checks, phone-number and network checks, and the registration
 * verification-code flow. The registration flow depends on call order. getJsessionId stores the
 * server session id in a static field and then loads the image captcha with it, and every later
 * URL carries that id. setIimer must create the countdown before getVerificationCode succeeds, or
 * no countdown starts. verificationPhoneAndCode reports success only by sending message 0 to the
 * caller's Handler. All state here is static, so every caller shares it.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
    /**
     * Created by setIimer, started after a code is sent, stopped by cancelTimer; only the most
     * recently created timer is held.
     */
    private static CountDownTimer timer;
    /**
     * Stays null until a session response contains "sessionid"; until then, string concatenation
     * puts the text "null" into the request URLs.
     */
    private static String jsessionId;
    /**
     * A single Toast is reused so that quick successive messages replace the shown text instead of
     * queueing one after another.
     */
    public static Toast mToast;
    /**
     * Cached on the first isNetWorkAlive call and reused afterwards; networkInfo only keeps the
     * latest lookup.
     */
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo networkInfo;

    public static void showToast(Context context, String msg) {
        if (mToast == null) {
            // The application context is used so the cached toast does not keep an Activity alive.
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    //动态设置listview的高度

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        //获取lisetview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the ListView's height is left unchanged.
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount(); //listAdapter.getCount()返回数据项的数目
            for (int i = 0; i < len; i++) {
                // Passing null as convertView inflates every row fresh, so the cost grows with the
                // number of items.
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子视图的宽高
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();  //统计所有行高
            }
            //listView.getDividerHeight()获取子项间分隔符的高度
            // params.height设置ListView完全显示需要的高度
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one; e.g. 3 rows of 100 px with a
            // 2 px divider give 300 + 2 × 2 = 304 px.
            params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }


    public static boolean isNotNull(String str) {
        // True only when the string has at least one non-whitespace character; e.g. "  " gives
        // false.
        return str != null && !TextUtils.isEmpty(str) && !("".equals(str.trim()));
    }

    //注册获取验证码
    public static void getJsessionId(final Context context, final AppCompatImageView view) {
        String url = "http://203.0.113.10:8080/group/api/user/sessionid";
        //使用网络框架获取验证码
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(context, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Errors reported by CommonUtil.getData and JSON read failures both end up in
                    // the toast below.
                    JSONObject jsonObject = CommonUtil.getData(response);
                    if (!jsonObject.isNull("sessionid")) {
                        jsessionId = jsonObject.getString("sessionid");
                    }
                    // The captcha is loaded even when "sessionid" is absent, using whatever id was
                    // stored before.
                    getImgCode(view, context);
                } catch (HouMeException e) {
                    showToast(context, e.toString());
                } catch (JSONException e) {
                    showToast(context, e.toString());
                }
            }
        });


    }

    public static void getImgCode(AppCompatImageView view, Context context) {
        // The session id goes in as a URL path parameter, so the captcha request and the later
        // code requests share one session.
        String imgUrl = "http://203.0.113.10:8080/group/api/user/reg/code;jsessionid=" + jsessionId;
        // skipMemoryCache matters because the URL stays the same for one session; without it a
        // refresh would show the cached old image. The logo is shown while loading and on error.
        Picasso.with(context)
                .load(imgUrl)
                .skipMemoryCache()
                .config(Bitmap.Config.RGB_565)
                .error(R.mipmap.logo)
                .placeholder(R.mipmap.logo)
                .fit()
                .into(view);

    }

    /**
     * Only builds the 60 s countdown with 1 s ticks; nothing runs until getVerificationCode starts
     * it.
     */
    public static void setIimer(final AppCompatButton button,
                                final AppCompatImageView img) {
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setClickable(false);
                button.getBackground().setAlpha(100);
                // Integer division turns milliseconds into whole seconds; e.g. 59500 ms shows
                // "59秒后可重发".
                button.setText((millisUntilFinished / 1000) + "秒后可重发");
                img.setClickable(false);
            }

            @Override
            public void onFinish() {
                // onTick dimmed the background drawable's alpha, so the selector resource is
                // reapplied here to restore its normal look.
                button.setEnabled(true);
                button.setClickable(true);
                button.setText("获取验证码");
                button.setBackgroundResource(R.drawable.login_selector_but);
                img.setClickable(true);
            }
        };
    }

    //销毁计时器
    public static void cancelTimer() {
        //如果计时器没有销毁，手动销毁
        if (timer != null) {
            // The reference is kept, so a later start() runs the countdown again from 60 s.
            timer.cancel();
        }
    }

    //获取验证码
    public static void getVerificationCode(final Context context, String phoneCode, String imgCode,
                                           final AppCompatImageView imageView) {
        // The phone number is checked before the image code, so only the first missing field is
        // reported.
        if (!isNotNull(phoneCode)) {
            showToast(context, "请先输入手机号！");
        } else if (!isNotNull(imgCode)) {
            showToast(context, "请先输入图片验证码！");
        } else {
            // The phone number is part of the path, and the captcha answer goes as the form field
            // "codeimag".
            String url = "http://203.0.113.10:8080/group/api/user/reg/phone/" + phoneCode + ";jsessionid=" + jsessionId;
            OkHttpUtils
                    .post()
                    .addParams("codeimag", imgCode)
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast(context, e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // The return value is ignored; the call serves only to throw when
                                // the response reports failure.
                                CommonUtil.getData(response);
                                showToast(context, "发送成功");
                                if (timer != null) {
                                    // The countdown starts only if setIimer ran earlier.
                                    timer.start();
                                }
                                // A new captcha is fetched after every successful send.
                                getImgCode(imageView, context);
                            } catch (HouMeException e) {
                                showToast(context, e.getMessage());
                            }

                        }
                    });
        }
    }


    //验证手机号和验证码是否正确
    public static void verificationPhoneAndCode(final Context context, String phone, String code,
                                                final Handler handler) {
        String url = "http://203.0.113.10:8080/group/api/user/reg/validate";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("phone", phone)
                .addParams("code", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            CommonUtil.getData(response);
                            // Success is reported only as an empty message with what = 0; on
                            // failure the handler gets nothing and only a toast appears.
                            handler.sendEmptyMessage(0);
                        } catch (HouMeException e) {
                            showToast(context, e.getMessage());
                        }
                    }
                });
    }


    //验证手机号码是否正确
    public static boolean isMobileNO(String mobiles) {
        // matches() needs the whole string to fit: e.g. "13812345678" passes, while "12812345678"
        // and a 12-digit number fail.
        String telRegex = "[1][34578]\\d{9}";//以1开头，第二位为3、4、5、7、8中的一个，后面是9位数字
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    //获取手机的IMEI
    public static String getImei(Context context) {
        //这里需要用到TeleponyManager，所以需要context
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Requires the phone-state permission.
        return tm.getDeviceId();
    }

    //判断网络是否可用
    public static boolean isNetWorkAlive(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all.
        return networkInfo != null && networkInfo.isAvailable();
    }


}
