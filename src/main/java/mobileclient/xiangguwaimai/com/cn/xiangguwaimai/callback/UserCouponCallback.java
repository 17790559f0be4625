/*
 * Reduces a reply to a two-element string array for this abstract OkHttp callback's subclasses:
 * index 0 holds "result" and index 1 holds "errMsg".
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserCouponCallback extends Callback<String[]> {

    @Override
    public String[] parseNetworkResponse(Response response, int id) throws IOException, JSONException, TongChengTianXiaException {
        // Both slots start as null and stay null when their key is missing or holds JSON null, so
        // handlers must check each slot.
        String[] strings = new String[2];
        String result = response.body().string();
        JSONObject jsonObject = CommonUtil.getData(result);
        if (!jsonObject.isNull("result")) {
            strings[0] = jsonObject.getString("result");
        }
        if (!jsonObject.isNull("errMsg")) {
            strings[1] = jsonObject.getString("errMsg");
        }
        return strings;
    }
}
