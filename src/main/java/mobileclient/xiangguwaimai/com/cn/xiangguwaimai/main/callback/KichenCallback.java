/*
 * Extracts the "kitchens" entry from the object given by CommonUtil.getData and deserializes it as
 * a list of Kitchen, using a TypeToken-captured ArrayList type.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONException;

public abstract class KichenCallback extends Callback<List<Kitchen>> {

    @Override
    public List<Kitchen> parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {
        final Type type = new TypeToken<ArrayList<Kitchen>>(){}.getType();
        String result = response.body().string();
        // optString without a default yields an empty string when "kitchens" is missing, so
        // whatever JsonUtils.deserialize returns for that text is passed on unchanged.
        String kitchensJson = CommonUtil.getData(result).optString("kitchens");
        // 返回预处理数据
        List<Kitchen> lstKitchen = JsonUtils.deserialize(kitchensJson,type);

        return  lstKitchen;
    }
}
