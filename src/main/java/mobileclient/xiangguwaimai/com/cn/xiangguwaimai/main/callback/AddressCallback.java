/*
 * Turns a response body into a list of AddressBean: the text goes through CommonUtil.getData, and
 * its "rows" entry is deserialized as an array. The class is left abstract so callers write their
 * own success and error handlers.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.AddressBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.JsonUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AddressCallback extends Callback<List<AddressBean>> {

    @Override
    public List<AddressBean> parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {
        // 返回数
        List<AddressBean> lstAddressBean = new ArrayList<>();
        // A TypeToken subclass keeps the generic element type available at runtime for
        // deserialization.
        final Type type = new TypeToken<ArrayList<AddressBean>>(){}.getType();
        String result = response.body().string();
        JSONObject json = CommonUtil.getData(result);
        // With no "rows" key, the empty list created above is returned instead of null.
        if (json.has("rows")){
            String rowsJson = json.optString("rows");
            lstAddressBean = JsonUtils.deserialize(rowsJson,type);
        }
        return  lstAddressBean;
    }
}
