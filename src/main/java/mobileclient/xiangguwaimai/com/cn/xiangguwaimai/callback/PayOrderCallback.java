/*
 * Parses a payment reply into an OrdersBean from the nested "order" object, then attaches the
 * "AlipayBody" string when the reply holds one.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayOrderCallback extends Callback<OrdersBean> {

    @Override
    public OrdersBean parseNetworkResponse(Response response, int id) throws IOException, JSONException, TongChengTianXiaException {
        String result = response.body().string();
        JSONObject json = CommonUtil.getData(result);

        // The nested "order" object is read as JSON text and parsed by Gson into the bean.
        String orderJson = json.optString("order", null);
        OrdersBean ordersBean = new Gson().fromJson(orderJson, OrdersBean.class);

        // isNull covers both a missing key and a JSON null, so the Alipay body is set only when
        // the reply carries a value; getString also turns a non-string value into its text.
        if (!json.isNull("AlipayBody")) {
            ordersBean.setAlipayBody(json.getString("AlipayBody").toString());

        }

        return ordersBean;
    }
}
