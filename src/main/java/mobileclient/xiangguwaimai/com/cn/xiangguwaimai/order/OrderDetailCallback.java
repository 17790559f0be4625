package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a single order from a response: CommonUtil.getData extracts the JSON object, and Gson
 * maps its order field onto an OrdersBean.
 */
public abstract class OrderDetailCallback extends Callback<OrdersBean>
{


    @Override
    public OrdersBean parseNetworkResponse(Response response, int id) throws IOException, JSONException,TongChengTianXiaException
    {

        String result=response.body().string();

        JSONObject object= CommonUtil.getData(result);
        String orderStr=object.optString("order",null);
        // Gson returns null for a null string, so a response without order yields a null bean.
        OrdersBean ordersBean= new Gson().fromJson(orderStr, OrdersBean.class);
        return ordersBean;
    }
}
