/*
 * Parses a login reply into a LoginInfoBean holding the user, the kitchen and a type string. Each
 * of the three parts is read on its own and set only when present, so the handler can get a bean
 * with any mix of them filled.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LoginInfoBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserCallback extends Callback<LoginInfoBean> {

    @Override
    public LoginInfoBean parseNetworkResponse(Response response, int id) throws IOException, TongChengTianXiaException, JSONException {
        // Fields whose keys are missing keep the defaults of this freshly built bean.
        LoginInfoBean loginInfoBean = new LoginInfoBean();
        String result = response.body().string();
        JSONObject json = CommonUtil.getData(result);
        // The null fallback lets Tools.isNotNull skip parsing when "user" is absent.
        String userResult = json.optString("user", null);
        if (Tools.isNotNull(userResult))
            loginInfoBean.setUser(new Gson().fromJson(userResult, UserBean.class));
        // The same check guards the "kitchen" entry, which Gson parses into a Kitchen.
        String kitchenResult = json.optString("kitchen", null);
        if (Tools.isNotNull(kitchenResult))
            loginInfoBean.setKitchen(new Gson().fromJson(kitchenResult, Kitchen.class));
        // isNull is true for a missing key or a JSON null, so "type" is copied only when it holds
        // a value.
        if (!json.isNull("type")) {
            loginInfoBean.setType(json.getString("type").toString());
        }
        return loginInfoBean;
    }
}
