package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.KitListBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.PurchaseOrder;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an HTTP response body into a KitListBean inside an okhttp callback. The body is read once
 * as a string, CommonUtil.getData turns it into a JSON object, and its foods, kitchens and orders
 * fields are each deserialized into the bean. Subclasses still supply the success and error
 * handlers.
 */
public abstract class KitListCallback extends Callback<KitListBean> {


	@Override
	public KitListBean parseNetworkResponse(Response response, int id)
			throws IOException, JSONException, TongChengTianXiaException {
	    KitListBean kitListBean=new KitListBean();

		// TypeTokens keep the generic element type, which a plain LinkedList.class would lose to
		// erasure.
		Type listType = new TypeToken<LinkedList<WmCurrentFood>>() {
		}.getType();
		Type orderListType = new TypeToken<LinkedList<PurchaseOrder>>() {
		}.getType();

		// A response body can be read only once, so everything below works on this string.
		String result = response.body().string();
        JSONObject json = CommonUtil.getData(result);

        // optString with a null fallback passes null on to JsonUtils when foods is missing.
        String foodsStr = json.optString("foods", null);
        List<WmCurrentFood> foods = JsonUtils.deserialize(foodsStr, listType);
        kitListBean.setFoods(foods);


        String kitchensStr = json.optString("kitchens", null);

        // kitchens is parsed as a single Kitchen object, not as a list.
        Kitchen kitchen = new Gson().fromJson(kitchensStr, Kitchen.class);
        kitListBean.setKitchens(kitchen);


        String ordersStr = json.optString("orders", null);
        List<PurchaseOrder> orders = JsonUtils.deserialize(ordersStr,
                orderListType);
        kitListBean.setOrders(orders);


        // kitchenStr is copied only when it is present and not JSON null; otherwise the bean field
        // stays unset.
        if(!json.isNull("kitchenStr"))
        {
        	kitListBean.setKitchenStr(json.get("kitchenStr").toString());
        }
		return kitListBean;
	}

}
