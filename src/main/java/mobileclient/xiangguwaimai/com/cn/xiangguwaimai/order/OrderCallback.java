package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a paged order response into a list of OrdersBean for okhttp callbacks. The body string
 * goes through CommonUtil.getData, and its rows field is deserialized as a LinkedList. Subclasses,
 * such as the one in OrderListFragment, supply the UI handlers.
 */
public abstract class OrderCallback extends Callback<List<OrdersBean>>
{


    @Override
    public List<OrdersBean> parseNetworkResponse(Response response, int id) throws IOException, JSONException,TongChengTianXiaException
    {

        Type listType = new TypeToken<LinkedList<OrdersBean>>(){}.getType();
        String result=response.body().string();

        JSONObject object= CommonUtil.getData(result);
        // A missing rows field passes null to JsonUtils rather than an empty string.
        String rowsStr=object.optString("rows",null);
        List<OrdersBean> lstOrderBean= JsonUtils.deserialize(rowsStr,listType);
        return lstOrderBean;
    }
}
