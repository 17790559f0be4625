/*
 * Parses order history: the response body is unwrapped by CommonUtil.getData and its "rows" entry
 * is deserialized into a list of OrdersBean.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONException;

/**
 * 订单历史
 */
public abstract class OrderCallback extends Callback<List<OrdersBean>> {

    @Override
    public List<OrdersBean> parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {
        // The TypeToken captures LinkedList<OrdersBean>, unlike the ArrayList used by the other
        // list callbacks here, so that is the collection type requested from JsonUtils.
        final Type type = new TypeToken<LinkedList<OrdersBean>>(){}.getType();
        String result = response.body().string();
        // A missing "rows" key gives null, so there is no empty-list default here.
        String rowsJson = CommonUtil.getData(result).optString("rows",null);
        // 返回预处理数据
        List<OrdersBean> lstOrderBean = JsonUtils.deserialize(rowsJson, type);
        return  lstOrderBean;
    }
}
