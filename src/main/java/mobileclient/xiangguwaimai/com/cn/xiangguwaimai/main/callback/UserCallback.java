/*
 * Assembles a LoginInfoBean from the object CommonUtil.getData returns. The "user" and "kitchen"
 * entries are each mapped with Gson when present, and "type" is copied as a string. Any field
 * whose key is absent stays at the bean's default, so callers must check each part separately.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LoginInfoBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserCallback extends Callback<LoginInfoBean> {

    @Override
    public LoginInfoBean parseNetworkResponse(Response response, int id) throws IOException, HouMeException, JSONException {
        LoginInfoBean loginInfoBean = new LoginInfoBean();

        String result = response.body().string();
        // 提取解析json结果
        JSONObject jsonObject = CommonUtil.getData(result);
        String userJson = jsonObject.optString("user",null);
        // Gson runs only when Tools.isNotNull accepts the string; otherwise setUser is never
        // called.
        if(Tools.isNotNull(userJson)){
            Gson gson = new Gson();
            UserBean userBean = gson.fromJson(userJson,UserBean.class);
            loginInfoBean.setUser(userBean);
        }
        String kitchenJson = jsonObject.optString("kitchen",null);
        // The kitchen is parsed the same way, independently of whether a user was found.
        if(Tools.isNotNull(kitchenJson)) {
            Gson gson = new Gson();
            Kitchen kitchen = gson.fromJson(kitchenJson, Kitchen.class);
            loginInfoBean.setKitchen(kitchen);
        }
        // isNull skips both a missing and a JSON-null "type", leaving it unset.
        if(!jsonObject.isNull("type")){
            loginInfoBean.setType(jsonObject.getString("type").toString());
        }
        return  loginInfoBean;
    }
}
