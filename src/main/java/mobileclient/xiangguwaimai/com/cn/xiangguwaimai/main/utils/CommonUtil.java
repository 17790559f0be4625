/*
 * Static helpers for an Android client: null-safe emptiness tests for lists and strings, a
 * double-tap guard, ListView sizing, dp conversion, layout inflation, and lazy loading of the
 * server address from a classpath properties file. Session data is kept in separate
 * SharedPreferences files: "loginType", "login", "userBean" and "kitchenId". getData turns a raw
 * server reply into a JSONObject, or into a TongChengTianXiaException carrying either a string
 * resource or the server's own error message.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;

import org.json.JSONException;
import org.json.JSONObject;

public  class CommonUtil {
	/**
	 * This caches the address that getServerAddr builds, so the properties file is read once per
	 * process.
	 */
	private static String SERVER_ADDR = null;
    /**
     * One timestamp is shared by every caller, so taps on two different buttons within 500 ms also
     * count as a double click.
     */
    public static long mLastClickTime;
    public static Map<String, Long> map;

	public static boolean isEmpty(List list) {
		return (null == list || list.isEmpty());
	}

	public static boolean notEmpty(List list) {
		return !(isEmpty(list));
	}

	/**
	 * Returns true only when every list is null or empty. Called with no arguments, booleanList
	 * stays empty and the result is false.
	 */
	public static boolean isAllEmpty(List... lists) {
		List<Boolean> booleanList = new ArrayList<Boolean>();
		for (List list : lists) {
			if (isEmpty(list)) {
				booleanList.add(true);
			}
		}
		if (notEmpty(booleanList) && booleanList.size() == lists.length) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true as soon as one list is null or empty. With no arguments it returns false.
	 */
	public static boolean isOneEmpty(List... list) {
		for (List l : list) {
			if (isEmpty(l)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No trimming happens here, so "  " is not empty.
	 */
	public static boolean isEmpty(String str) {
		return (null == str || TextUtils.isEmpty(str));
	}

	/**
	 * notEmpty trims and isEmpty does not, so for "  " both isEmpty and notEmpty return false.
	 */
	public static boolean notEmpty(String str) {
		return !(null == str || isEmpty(str.trim()));
	}

	/**
	 * Returns true only if every string is null or "". With no arguments it returns false.
	 */
	public static boolean isAllEmpty(String... strs) {
		List<Boolean> booleanList = new ArrayList<Boolean>();
		for (String str : strs) {
			booleanList.add(isEmpty(str));
		}
		if (notEmpty(booleanList) && !booleanList.contains(false)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isOneEmpty(String... strs) {
		for (String str : strs) {
			if (isEmpty(str)) {
				return true;
			}
		}
		return false;
	}

    /**
     * A tap counts as fast when it comes within 500 ms of the last accepted tap. The timestamp
     * only moves on accepted taps, so with taps at 0, 300 and 600 ms, the one at 300 is blocked
     * and the one at 600 is accepted. A gap of 0 ms is not treated as fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listView的适配器
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// getView receives a null convertView, so every row is built fresh just to measure it.
		// measure(0, 0) passes UNSPECIFIED specs, which gives each row its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// The ListView must already have layout params, which it has once it sits in a layout.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Only the gaps between rows get a divider, which is count - 1 of them. For example, three
		// rows of 100 px with 2 px dividers give 300 + 2*2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	public static int dp(Context context,int dp) {
	       // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 3 dp
	       // becomes 4.5 + 0.5, which gives 5.
	       return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
	}

    public static View infalte(Context context,@LayoutRes int layoutId, ViewGroup parent){
		// With attachToRoot false, the parent only supplies layout params, and the caller must add
		// the view itself.
		return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
	
	/**
	 * 获取服务器地址
	 * 
	 * @return
	 */
	public static String getServerAddr() {
		// The address is loaded lazily on first use. It reads SERVER_IP from server_ip.properties
		// on the classpath and appends "/" so callers can concatenate paths. An IOException is
		// rethrown unchecked.
		if (SERVER_ADDR == null) {
			InputStream is = CommonUtil.class.getClassLoader()
					.getResourceAsStream("server_ip.properties");
			Properties prop = new Properties();
			try {
				prop.load(is);
				SERVER_ADDR = prop.getProperty("SERVER_IP");
				SERVER_ADDR += "/";
				is.close();
			} catch (IOException e) {
				throw new RuntimeException("获取服务器地址失败！", e);
			}
		}

		return SERVER_ADDR;
	}

    //获取时间
    public static String getFormatDate(String date) {
        // The input must follow "yyyy-MM-dd HH:mm:ss". On a parse failure the calendar keeps the
        // current time, so today's month and day are returned.
        SimpleDateFormat dmf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = GregorianCalendar.getInstance();
        try {
            c.setTime(dmf.parse(date));
        } catch (ParseException e) {
            System.out.println(e);
        }
        // Calendar months start at 0, hence the +1. Values are not zero-padded, so month 3, day 5
        // gives "3月5日".
        String mouth=String.valueOf(c.get(Calendar.MONTH)+1);
        String day=String.valueOf(c.get(Calendar.DATE));
        return mouth+"月"+day+"日";
    }

    /**
     * 记录登陆类型
     * @param context
     * @param type
     */
    public static void setLoginType(Context context, String type){
        // commit() writes synchronously, so getLoginType reads the new value right away.
        SharedPreferences loginType = context.getSharedPreferences("loginType", Context.MODE_PRIVATE);
        SharedPreferences.Editor LoginTypeEditor = loginType.edit();
        LoginTypeEditor.putString("type", type);
        LoginTypeEditor.commit();
    }
    public static String getLoginType(Context context){
        SharedPreferences loginType = context.getSharedPreferences("loginType", Context.MODE_PRIVATE);
        return loginType.getString("type", null);
    }
    /**
     * Returns false when the flag has never been written.
     */
    public static boolean isLogin(Context context){
        boolean isLogin=false;
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        isLogin=login.getBoolean("isLogin",false);
        return isLogin;
    }
    public static void setLogin(boolean islogin,Context context){
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=login.edit();
        editor.putBoolean("isLogin",islogin);
        editor.commit();
    }

    /**
     * 获取用户信息
     * @return 用户信息
     */
    public static UserBean getUserInfo(Context context){
        // When a key is missing, the defaults are "0" for id, password and invite code, "" for
        // name and phone, and null for the picture.
        SharedPreferences userInfo = context.getSharedPreferences("userBean", Context.MODE_PRIVATE);
        UserBean userBean=new UserBean();
        userBean.setUserId(userInfo.getString("USER_ID","0"));
        userBean.setLoginName(userInfo.getString("NAME",""));
        userBean.setLoginPwd(userInfo.getString("PWD","0"));
        userBean.setPhone(userInfo.getString("PHONE",""));
        userBean.setInviteCode(userInfo.getString("INVITECODE","0"));
        userBean.setPic(userInfo.getString("PIC",null));
        return userBean;
    }
    public static void setUserInfo(Context context,UserBean userBean){
        SharedPreferences userInfo = context.getSharedPreferences("userBean", Context.MODE_PRIVATE);
        // All fields are written in one commit. PWD is removed rather than stored, so getUserInfo
        // then reports the password as "0".
        userInfo.edit().putString("USER_ID",userBean.getUserId())
                .putString("NAME",userBean.getLoginName())
                .remove("PWD")
                .putString("PHONE",userBean.getPhone())
                .putString("INVITECODE",userBean.getInviteCode())
                .putString("PIC",userBean.getPic())
                .commit();
    }
    public static void setNullUserInfo(Context context){
        SharedPreferences userInfo = context.getSharedPreferences("userBean", Context.MODE_PRIVATE);
        // Only the "userBean" file is cleared. The login flag, login type and kitchen id live in
        // other files and are left as they were.
        userInfo.edit().clear().commit();
    }


    public static void setKitchenId(Context context,String storeId){
        SharedPreferences kitchenId = context.getSharedPreferences("kitchenId", Context.MODE_PRIVATE);
        kitchenId.edit().putString("kitchenId",storeId).commit();
    }

    /**
     * Returns null when no id has been stored.
     */
    public static String getKitchenId(Context context){
        SharedPreferences kitchenId = context.getSharedPreferences("kitchenId", Context.MODE_PRIVATE);
        return kitchenId.getString("kitchenId",null);
    }

    /**
     * 将服务器返回的数据构建json
     * @param result
     * @return
     */
    public static JSONObject getData(String result) throws TongChengTianXiaException{
        // A null reply and unparseable JSON both raise the same server_error exception.
        if (result == null) {
            throw new TongChengTianXiaException(R.string.server_error);
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            throw new TongChengTianXiaException(R.string.server_error);
        }

        // A missing "result" key leaves this as "", which is treated as success.
        String resultState = "";
        if (json.has("result")) {
            resultState = json.optString("result");
        }

        if (resultState == null) {
            throw new TongChengTianXiaException(R.string.server_error);
        }

        String message = "";
        // Only the exact value "error" fails. The exception carries errMsg, or "" when that key is
        // absent. Any other result value returns the parsed object.
        if ("error".equals(resultState)) {
            if (json.has("errMsg")) {
                message = json.optString("errMsg");
            }
            throw new TongChengTianXiaException(message);
        }

        return json;
    }

}
