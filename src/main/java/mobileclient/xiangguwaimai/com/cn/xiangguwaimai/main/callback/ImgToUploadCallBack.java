/*
 * Builds a NickNameBean from a response: the result and errMsg strings are copied when present,
 * and the "user" object is mapped to a UserBean with Gson.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.NickNameBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImgToUploadCallBack extends  Callback<NickNameBean> {

    @Override
    public NickNameBean parseNetworkResponse(Response response, int id) throws IOException, JSONException, HouMeException {
        NickNameBean nickNameBean = new NickNameBean();
        String result = response.body().string();
        // 提取解析json结果
        JSONObject jsonObject = CommonUtil.getData(result);
        // isNull is true for both a missing key and a JSON null, so absent fields leave the bean's
        // setters uncalled.
        if(!jsonObject.isNull("result")){
            nickNameBean.setResult(jsonObject.getString("result"));
        }
        if(!jsonObject.isNull("errMsg")){
            nickNameBean.setMsg(jsonObject.getString("errMsg"));
        }
        // A missing "user" gives a null string, which Gson turns into a null UserBean that is
        // still set on the bean.
        String userJson = jsonObject.optString("user",null);
        Gson gson = new Gson();
        UserBean userBean = gson.fromJson(userJson,UserBean.class);
        nickNameBean.setUser(userBean);
        return nickNameBean;
    }
}
