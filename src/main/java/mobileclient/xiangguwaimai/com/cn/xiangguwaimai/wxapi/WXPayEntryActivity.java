/*
 * Receives WeChat Pay results. The SDK handler is created on each launch and fed the starting
 * intent, or a later one through onNewIntent. onResp posts an event bus message on success and
 * shows a toast for a cancel or any other outcome. The activity finishes after every response.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ActivityFinishEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调 界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent() matches the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 微信支付结果: 0 成功, -2 用户取消, 其他 失败
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Success shows nothing here; it posts the shared ActivityFinishEventType instance on
            // the default EventBus for its subscribers.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                //支付成功，关闭支付界面
                EventBus.getDefault().post(ActivityFinishEventType.getInstance());
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Tools.showToast(this, "您已取消了本次订单的支付 ！");
            } else {
                Tools.showToast(this, "微信支付失败 ！");
            }
        }
        // Finishes for every response, including responses that are not payments.
        finish();
    }
}
