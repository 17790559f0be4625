/*
 * Reads the whole response body, passes it to CommonUtil.getData, and deserializes the "rows"
 * array of the resulting object into CityChangeBean items. Callers subclass it to supply handlers
 * for the parsed list.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.CityChangeBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CityChooseCallback extends Callback<List<CityChangeBean>>{
    @Override
    public List<CityChangeBean> parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {
        // 返回数
        List<CityChangeBean> lstCityChangeBean = new ArrayList<>();
        final Type type = new TypeToken<ArrayList<CityChangeBean>>(){}.getType();
        // OkHttp's string() consumes the body, so it is read once here and kept in result.
        String result = response.body().string();
        JSONObject json = CommonUtil.getData(result);
        // A missing "rows" key leaves the empty list, so the caller never receives null from this
        // branch.
        if (json.has("rows")){
            String rowsJson = json.optString("rows");
            lstCityChangeBean = JsonUtils.deserialize(rowsJson,type);
        }
        return  lstCityChangeBean;
    }
}
