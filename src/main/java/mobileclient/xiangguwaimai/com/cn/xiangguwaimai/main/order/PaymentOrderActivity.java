/*
 * Payment screen for one order, which is passed in as a serialized OrdersBean extra. The user
 * picks Alipay or WeChat Pay, and that choice is held in the payment string. That string picks
 * both the server endpoint in confirmPay and the handler that reads the response. For Alipay,
 * payV2 runs on a worker thread and posts its result to mHandler on the main thread; on success
 * the handler sets PAY_OK and finishes. For WeChat, a PayReq built from the server's reply is sent
 * through IWXAPI. An ActivityFinishEventType posted on EventBus also ends the screen with PAY_OK,
 * and the subscription lasts from onCreate to onDestroy.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.Map;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.alipay.PayResult;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrderDetail;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WeChatBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ActivityFinishEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.JsonUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单 界面
 */
@SuppressWarnings("unused")
public class PaymentOrderActivity extends Activity implements View.OnClickListener {

    /**
     * Refers to this activity instance, so it is valid for the activity's whole life.
     */
    private Context mContext = this;

    private ImageView mAliPaySelectIv; //支付宝图标
    private ImageView mWeChatSelectIv; //微信 图标

    /**
     * Alipay is the default. onClick switches it, and confirmPay and onResponse read it.
     */
    private String payment = "0"; //支付方式:0 支付宝， 1 微信
    /**
     * Taken from the intent's bean and sent as the only request parameter.
     */
    private String mOrderCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order);
        // Must be paired with the unregister in onDestroy. Until it runs, onEventMainThread
        // receives nothing.
        EventBus.getDefault().register(this);

        // Callers must supply the "OrdersBean" extra; nothing here handles its absence.
        OrdersBean bean = (OrdersBean) getIntent().getSerializableExtra("OrdersBean");
        mOrderCode = bean.getOrderCode();

        initView(bean);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(OrdersBean bean) {
        TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
        orderNumber.setText(bean.getOrderCode());

        mAliPaySelectIv = (ImageView) findViewById(R.id.iv_alipay_select);
        mAliPaySelectIv.setOnClickListener(this);
        mWeChatSelectIv = (ImageView) findViewById(R.id.iv_wechat_select);
        mWeChatSelectIv.setOnClickListener(this);


        findViewById(R.id.layout_weChat).setOnClickListener(this);

        findViewById(R.id.layout_aliPay).setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("付款详情");

        ImageView foodPicturesIv = (ImageView) findViewById(R.id.iv_food_pictures);

        // The kitchen's logo path is appended to the server base path to form the image URL.
        String imgUrl = "http://203.0.113.1:8080/group" + bean.getKitchen().getLogoPic();

        AppCompatTextView lastPayTimeTv = (AppCompatTextView) findViewById(R.id.tv_last_pay_time);

        // Only the first order detail is inspected, and get(0) requires at least one detail.
        if(bean.getDetails().get(0) != null){
            OrderDetail orderDetail = bean.getDetails().get(0);
            if(orderDetail.getFood() != null){
                WmFood wmFood = orderDetail.getFood();
                // The payment deadline is shown only when that first item's food type is "3" and a
                // last-pay time exists.
                if(Tools.isNotNull(wmFood.getType()) && wmFood.getType().equals("3")){
                    if(Tools.isNotNull(bean.getLastPayTime())){
                        // Drops the first 11 characters. For a yyyy-MM-dd HH:mm:ss value, this
                        // leaves only HH:mm:ss.
                        String lastPayTime = bean.getLastPayTime().substring(11);
                        lastPayTimeTv.setText("请在" + lastPayTime + "前完成支付");
                    }
                }
            }
        }


        // RGB_565 decodes without alpha at half the memory of ARGB_8888. The same kitchen drawable
        // covers both loading and errors.
        Picasso
                .with(mContext)
                .load(imgUrl)
                .fit()
                .config(Bitmap.Config.RGB_565)
                .error(R.mipmap.ic_kitchen_picture)
                .placeholder(R.mipmap.ic_kitchen_picture)
                .into(foodPicturesIv);
        TextView txtAvailable = (TextView) findViewById(R.id.txtAvailable);

        // Parses the amount string and formats it to two decimals, so "12.5" becomes "12.50". A
        // non-numeric value throws NumberFormatException.
        String account = new DecimalFormat("0.00").format(Double.parseDouble(bean.getPayAccount()));
        txtAvailable.setText("¥" + account);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setText("确认支付" + account + "元");
        TextView foodAddressTv = (TextView) findViewById(R.id.tv_food_address);
        foodAddressTv.setText(bean.getKitchen().getAddress());

    }

    @Override
    public void onClick(View v) {
        // Both the whole row and its check icon select a method. Only one icon is left visible.
        switch (v.getId()) {
            case R.id.layout_aliPay:
            case R.id.iv_alipay_select:
                payment = "0";
                mAliPaySelectIv.setVisibility(View.VISIBLE);
                mWeChatSelectIv.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_weChat:
            case R.id.iv_wechat_select:
                mAliPaySelectIv.setVisibility(View.INVISIBLE);
                mWeChatSelectIv.setVisibility(View.VISIBLE);
                payment = "1";
                break;
            case R.id.btnSubmit:
                //点击支付按钮
                confirmPay();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 确认支付
     */
    private void confirmPay() {
        // Server base path; the endpoint is appended according to the current payment value.
        String url = "http://203.0.113.1:8080/group";
        if (payment.equals("0")) {
            url += "/api/order/createAliPay";
        } else if (payment.equals("1")) {
            url += "/api/order/createWXPay";
        }
        OkHttpUtils
                .post()
                .url(url)
                .addParams("orderCode", mOrderCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // If getData throws HouMeException, its message is toasted and jsonObject
                        // stays null, so no payment starts.
                        if (response != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = CommonUtil.getData(response);
                            } catch (HouMeException e) {
                                Tools.showToast(mContext,e.getMessage());
                            }
                            if (jsonObject != null) {
                                // payment is read again here when the response arrives; it is not
                                // captured when the request was sent.
                                if (payment.equals("0")) { //支付宝支付
                                    alipayPayment(jsonObject);
                                } else if (payment.equals("1")) {
                                    weChatPayment(jsonObject);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 微信支付
     */
    private void weChatPayment(JSONObject jsonObject) {
        WeChatBean wechatBean = null;
        // The WeChat fields arrive as a JSON string under "data". Without that key, wechatBean
        // stays null and nothing is sent.
        if (jsonObject.has("data")) {
            String data = jsonObject.optString("data");
            wechatBean = JsonUtils.deserialize(data, WeChatBean.class);
        }
        if(wechatBean != null){
            final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            final WeChatBean finalWeChatBean = wechatBean;
            // sendReq runs on a new thread rather than the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PayReq req = new PayReq();
                    req.appId = finalWeChatBean.getAppid();
                    req.partnerId = finalWeChatBean.getPartnerid();
                    req.prepayId = finalWeChatBean.getPrepayid();
                    req.nonceStr = finalWeChatBean.getNoncestr();
                    req.timeStamp = finalWeChatBean.getTimestamp();
                    // packageValue is fixed; every other request field except extData is copied
                    // from the server's WeChatBean.
                    req.packageValue = "Sign=WXPay";
                    req.sign = finalWeChatBean.getSign();
                    req.extData = "app data";
                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    api.sendReq(req);
                }
            }).start();
        }
    }

    /**
     * The message what value the Alipay worker thread uses to deliver its result.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2 on the worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。
                     同步返回的结果必须放置到服务端进行验证，建议商户依赖异步通知
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status picks the toast: "9000" success, "4000" and "6001" their own
                    // messages, any other value a generic failure.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        Log.v("resultStatus:", resultStatus);
                        Log.v("resultInfo:", resultInfo);
                        Tools.showToast(mContext,"支付宝支付成功 ！");
                        // This success branch is the only Alipay path that closes the screen with
                        // PAY_OK.
                        setResult();
                    } else if(TextUtils.equals(resultStatus, "4000")){
                        Tools.showToast(mContext,"系统异常 ！");
                    } else if(TextUtils.equals(resultStatus, "6001")){
                        Tools.showToast(mContext,"您已取消了本次订单的支付 ！");
                    }else {

                        Tools.showToast(mContext,"支付宝支付失败 ！");
                    }
                    break;
                }
            }
        }
    };

    /**
     * 支付宝支付
     */
    private void alipayPayment(JSONObject jsonObject) {

        String info = null;
        // isNull is true for a missing key or a JSON null. Unlike WeChat, the order string is read
        // from the top-level object, not from "data".
        if (!jsonObject.isNull("AlipayBody")) {
            try {
                info = jsonObject.getString("AlipayBody");
            } catch (JSONException e) {
                Tools.showToast(mContext,e.toString());
                e.printStackTrace();
            }
        }
        if(info != null){
            final String finalInfo = info;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask aliPay = new PayTask(PaymentOrderActivity.this);
                    // payV2 blocks until the user finishes or leaves the payment flow, which is
                    // why it runs off the main thread.
                    Map<String, String> result = aliPay.payV2(finalInfo, true);
                    Log.i("msp", result.toString());

                    // The worker can't touch views, so the result is handed to mHandler.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Returns PAY_OK with the original intent, then closes the screen.
     */
    private void setResult() {
        setResult(XGWMUtils.PAY_OK, getIntent());
        finish();
    }

    @Subscribe
    public void onEventMainThread(ActivityFinishEventType event) {
        // An EventBus event takes the same exit as a successful Alipay payment.
        setResult();
    }



}
