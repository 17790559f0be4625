/*
 * Checked exception that carries an integer error code, a message, or both; neither value is
 * passed to the Exception constructor, so both live only in these fields.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception;

/**
 * 异常信息类
 */
public class HouMeException extends Exception {

	private static final long serialVersionUID = 9177178386316836095L;

	private int errCode;

	private String errMsg;

	public HouMeException(String errorMsg) {
		this.errMsg = errorMsg;
	}

	public HouMeException(int errorCode) {
		this.errCode = errorCode;
	}

	public HouMeException(int errorCode, String errorMsg) {
		this.errCode = errorCode;
		this.errMsg = errorMsg;
	}

	/**
	 * Reads errMsg directly, so it returns null when the code-only constructor was used.
	 */
	@Override
	public String getMessage() {
		return errMsg;
	}

	@Override
	public String toString() {
		return "errCode: " + errCode + super.toString();
	}
}
