/*
 * Parses the current ordering detail: the body text goes through CommonUtil.getData and its "data"
 * entry is mapped onto one WmCurrentFood with Gson.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前点餐详情
 */
public abstract class CurDetailCallback extends Callback<WmCurrentFood> {

    @Override
    public WmCurrentFood parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {
        String result = response.body().string();
        JSONObject json = CommonUtil.getData(result);
        // The null fallback applies when "data" is absent. Gson returns null for a null string, so
        // the parsed value handed on may be null.
        String dataJson = json.optString("data",null);

        Gson gson = new Gson();
        WmCurrentFood wmCurrentFood = gson.fromJson(dataJson,WmCurrentFood.class);

        return wmCurrentFood;
    }
}
