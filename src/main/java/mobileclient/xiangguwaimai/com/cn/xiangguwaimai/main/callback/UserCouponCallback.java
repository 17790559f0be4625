/*
 * Reads a coupon response into a three-element String array instead of a bean, copying fields from
 * the object CommonUtil.getData returns.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取优惠券
 */

public abstract class UserCouponCallback extends Callback<String[]> {
    @Override
    public String[] parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {
        // The slots are fixed: 0 holds result, 1 holds errMsg and 2 holds msg, and any key that is
        // missing or JSON-null leaves its slot null. Callers index by position, so reordering
        // these assignments changes what they read.
        String result[] = new String[3];

        String body = response.body().string();
        // 提取解析json结果
        JSONObject jsonObject = CommonUtil.getData(body);
        if(!jsonObject.isNull("result")){
            result[0] = jsonObject.getString("result");
        }
        if(!jsonObject.isNull("errMsg")){
            result[1] = jsonObject.getString("errMsg");
        }
        if(!jsonObject.isNull("msg")){
            result[2] = jsonObject.getString("msg");
        }
        return  result;
    }
}
