/*
 * Unwraps the response with CommonUtil.getData and deserializes its "data" entry as one
 * ListOfDishesBean for the caller's handlers.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.ListOfDishesBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONException;

public abstract class KitchenListCallback extends Callback<ListOfDishesBean>{


    @Override
    public ListOfDishesBean parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {
        String result = response.body().string();
        // Unlike a plain optString, the null fallback means a missing "data" key hands null to
        // JsonUtils.deserialize rather than an empty string.
        String dataJson = CommonUtil.getData(result).optString("data",null);
        ListOfDishesBean listOfDishesBean = JsonUtils.deserialize(dataJson,ListOfDishesBean.class);
        return listOfDishesBean;
    }
}
