/*
 * Maps numeric server return codes to localized text. Code 998 and code 9404 each have their own
 * string resource, and any other code falls back to an unknown-error string.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils;

import android.content.Context;

import java.util.HashMap;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;

public final class ServerConstant {
	
	public static class ReturnCode{
		
		public final static int SERVER_ERROR = 998;
		public final static int CLIENT_TIMEOUT=9404;
		private final static HashMap<Integer, Integer> messageMap = new HashMap<Integer, Integer>(31);
		static {
			messageMap.put(SERVER_ERROR, R.string.server_error);
			messageMap.put(CLIENT_TIMEOUT, R.string.connection_timeout);
		}
		
		/**
		 * A null returnCode also falls back, because HashMap permits null keys and none is stored.
		 */
		public final static  String getMsgByReturnCode(Integer returnCode,Context ctx) { 
			Integer res = messageMap.get(returnCode);
			if(res == null){
				res = R.string.rpc_result_unkonw_error;
			}
			return ctx.getString(res);
		}
	}
}
