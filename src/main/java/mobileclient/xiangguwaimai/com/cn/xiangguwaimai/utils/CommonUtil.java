/*
 * Persists login state, a version string and the current user in separate private
 * SharedPreferences files, and turns server response text into a JSONObject or a HouMeException.
 * Writes use commit(), so they are synchronous and seen by the next read. setUserInfo writes the
 * user record, getUserInfo reads it back with defaults, and setNullUserInfo wipes it.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**************************************
     *************登录状态工具***************
     **************************************/
    public static boolean isLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written, for example on first launch.
        boolean isLogin = sp.getBoolean("isLogin", false);
        return isLogin;
    }

    public static void setLogin(boolean isLogin, Context context) {
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }

    /**************************************
     **************版本号工具****************
     **************************************/
    //版本号不带点
    public static String getVersionCode(Context context) {
        SharedPreferences spu = context.getSharedPreferences("versionCode", Context.MODE_PRIVATE);
        // Returns the stored string, or the fixed default when setVersionCode has never run.
        String versionCode = spu.getString("versionCode", "0012345");

        return versionCode;
    }
    //版本号不带点
    public static void setVersionCode(Context context) {
        SharedPreferences spu = context.getSharedPreferences("versionCode", Context.MODE_PRIVATE);
        // The stored value is a literal in code, not read from the package, so every call writes
        // the same string and getVersionCode returns it afterwards.
        spu.edit().putString("versionCode", "220").commit();


    }

    /**************************************
     *************用户信息工具***************
     **************************************/

    public static UserBean getUserInfo(Context context) {
        SharedPreferences spu = context.getSharedPreferences("userBean", Context.MODE_PRIVATE);
        // Each missing key falls back to a default: "0" for the id and password, "" for name and
        // phone, and null for the picture.
        UserBean userBean = new UserBean();
        userBean.setUserId(spu.getString("USER_ID", "0"));
        userBean.setLoginName(spu.getString("NAME",""));
        userBean.setLoginPwd(spu.getString("PWD", "0"));
        userBean.setPhone(spu.getString("PHONE", ""));
        userBean.setPic(spu.getString("PIC", null));
        return userBean;
    }


    public static void setUserInfo(Context context, UserBean userBean) {
        SharedPreferences spu = context.getSharedPreferences("userBean", Context.MODE_PRIVATE);
        // The password key is removed rather than written, so a later getUserInfo reports "0" as
        // the password. On Android, putString with a null value removes the key, so a null getter
        // value later reads back as that key's default.
        spu.edit().putString("USER_ID", userBean.getUserId())
                .putString("NAME", userBean.getLoginName())
                .remove("PWD")
                .putString("PHONE", userBean.getPhone())
                .putString("PIC", userBean.getPic()).commit();
    }

    public static void setNullUserInfo(Context context) {
        SharedPreferences spu = context.getSharedPreferences("userBean", Context.MODE_PRIVATE);
        // Clears every key in the userBean file, so getUserInfo afterwards returns all defaults;
        // the login flag lives in the separate "login" file and is untouched.
        spu.edit().clear().commit();
    }

    /**************************************
     **************数据解析工具***************
     **************************************/
    public static JSONObject getData(String response) throws HouMeException {
        // There are three outcomes. Null or non-JSON text throws server_error. A "result" equal to
        // "error" throws with errMsg, or "" when errMsg is absent. Anything else, including a body
        // without "result", returns the parsed object.
        if (response == null) {
            throw new HouMeException(R.string.server_error);
        }
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) { // 非json格式异常
            // A parse failure only leaves json null, and the null check below turns it into
            // server_error.
            e.getMessage();
        }
        if (json == null) {
            throw new HouMeException(R.string.server_error);
        }
        String result = "";
        // When "result" is missing it stays "", which is not "error", so the object is returned as
        // a success.
        if (json.has("result")) {
            result = json.optString("result");
        }
        if (result == null) {
            throw new HouMeException(R.string.server_error);
        } else {
            String msg = "";
            if ("error".equals(result)) {
                if (json.has("errMsg")) {
                    msg = json.optString("errMsg");
                }
                throw new HouMeException(msg);
            }
        }

        return json;
    }

}
