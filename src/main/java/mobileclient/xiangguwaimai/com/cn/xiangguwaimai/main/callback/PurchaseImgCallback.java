/*
 * Unwraps the response with CommonUtil.getData and deserializes its "data" entry into a single
 * PurchaseOrderResult via JsonUtils. Callers subclass it to handle that result.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.PurchaseOrderResult;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONException;

public abstract class PurchaseImgCallback extends Callback<PurchaseOrderResult> {

    @Override
    public PurchaseOrderResult parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {

        String result = response.body().string();
        // No fallback is given, so a missing "data" key passes an empty string to
        // JsonUtils.deserialize, not null as the list-of-dishes callback does.
        String dataJson = CommonUtil.getData(result).optString("data");

        PurchaseOrderResult purchaseOrderResult = JsonUtils.deserialize(dataJson,PurchaseOrderResult.class);

        return purchaseOrderResult;
    }

}
