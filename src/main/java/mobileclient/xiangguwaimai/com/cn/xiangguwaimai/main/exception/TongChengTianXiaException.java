package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception;

import android.content.Context;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.ServerConstant;

/**
 * 业务层异常
 *
 */
public class TongChengTianXiaException extends Exception {

	private static final long serialVersionUID = 9177178386316836095L;
	private int errCode;
	private String errMsg;

	/**
	 * 根据指定的错误信息创建
	 *
	 * @param errorMsg
	 *            错误信息
	 */	
	public TongChengTianXiaException(String errorMsg) {
		// errCode stays 0 when only a message is given.
		errMsg = errorMsg;
	}

	/**
	 * 根据指定的Code创建
	 *
	 * @param errorCode
	 *            错误码
	 */
	public TongChengTianXiaException(int errorCode) {
		// errMsg stays null here, so getMessage returns null for a code-only exception.
		errCode = errorCode;
	}

	/**
	 * 根据指定的Code创建
	 *
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 *            错误消息
	 */
	public TongChengTianXiaException(int errorCode, String errorMsg) {
		this.errCode = errorCode;
		this.errMsg = errorMsg;
	}

	/**
	 * 设置错误码
	 *
	 * @param errCode
	 *            错误码
	 */
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	/**
	 * 获取错误码
	 *
	 * @return 返回错误码
	 */
	public int getErrCode() {
		return errCode;
	}

	/**
	 * 获取错误消息
	 *
	 * @return 返回错误消息
	 */
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * 设置错误消息
	 *
	 * @param exp
	 *            错误消息
	 */
	public void setErrMsg(String exp) {
		errMsg = exp;
	}

	/**
	 * The message comes from errMsg only; nothing is passed to the Throwable constructor.
	 */
	@Override
	public String getMessage() {
		return errMsg;
	}

	@Override
	public String toString() {
		// super.toString reads getMessage, so it shows errMsg after the code.
		return "errCode: " + errCode + super.toString();
	}

	/**
	 * 获取错误消息
	 *
	 * @param ctx
	 *            Context对象
	 * @return 返回错误码对应的消息
	 */
	public String getErrorMessage(Context ctx) {
		// A null context gives null instead of the message looked up for the code.
		return null == ctx ? null : ServerConstant.ReturnCode.getMsgByReturnCode(errCode, ctx);
	}

	public String getErrorMessage(){
		return errMsg;
	}

}
