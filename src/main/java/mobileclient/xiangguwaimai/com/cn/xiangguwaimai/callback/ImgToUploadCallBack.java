/*
 * Builds a NickNameBean from an HTTP response by copying the "result" and "errMsg" strings and
 * parsing a nested "user" object. Each part is read on its own, so any of them may be absent while
 * the others are still set.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.NickNameBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImgToUploadCallBack extends Callback<NickNameBean> {

    @Override
    public NickNameBean parseNetworkResponse(Response response, int id) throws IOException, JSONException, TongChengTianXiaException {
        // The bean is created first, so fields whose keys are missing keep their default values.
        NickNameBean nickNameBean = new NickNameBean();
        String result = response.body().string();
        JSONObject jsonObject = CommonUtil.getData(result);
        // isNull is true both for a missing key and for an explicit JSON null, so getString only
        // runs when a real value is present.
        if (!jsonObject.isNull("result")) {
            nickNameBean.setResult(jsonObject.getString("result"));
        }
        if (!jsonObject.isNull("errMsg")) {
            nickNameBean.setMsg(jsonObject.getString("errMsg"));
        }
        // With the null fallback, a missing "user" gives null and Gson then yields a null user.
        String userJson = jsonObject.optString("user", null);
        nickNameBean.setUser(new Gson().fromJson(userJson, UserBean.class));
        return nickNameBean;
    }
}
