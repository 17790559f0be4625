/*
 * Parses an order payment response into an OrdersBean from the "order" entry and, when present,
 * copies the AlipayBody string onto it.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *订单支付
 */
public abstract class PayOrderCallback extends Callback<OrdersBean> {

    @Override
    public OrdersBean parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {

        String result = response.body().string();
        JSONObject json = CommonUtil.getData(result);
        String orderJson = json.optString("order",null);
        Gson gson = new Gson();
        OrdersBean ordersBean = gson.fromJson(orderJson,OrdersBean.class);
        // The AlipayBody step runs on the parsed order, so it relies on the response carrying
        // "order". A missing or JSON-null AlipayBody leaves the field unset.
        if(!json.isNull("AlipayBody")){
            ordersBean.setAlipayBody(json.getString("AlipayBody").toString());
        }
        return ordersBean;
    }
}
