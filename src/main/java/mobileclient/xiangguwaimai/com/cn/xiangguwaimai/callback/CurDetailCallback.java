/*
 * Parses an HTTP response into a single WmCurrentFood, read from the "rows" entry of the object
 * CommonUtil.getData returns.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;

import okhttp3.Response;

import org.json.JSONException;

public abstract class CurDetailCallback extends Callback<WmCurrentFood> {

    @Override
    public WmCurrentFood parseNetworkResponse(Response response, int id) throws IOException, JSONException, TongChengTianXiaException {
        String result = response.body().string();
        // The null fallback makes a missing "rows" key give null.
        String wmCurrentFoodJson = CommonUtil.getData(result).optString("rows", null);
        // Gson returns null for a null string, so a missing "rows" reaches the handler as null,
        // not as an empty bean.
        WmCurrentFood wmCurrentFood = new Gson().fromJson(wmCurrentFoodJson, WmCurrentFood.class);
        return wmCurrentFood;
    }
}
