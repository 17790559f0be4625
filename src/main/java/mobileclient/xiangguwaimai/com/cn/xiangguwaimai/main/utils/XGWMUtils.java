/*
 * Holds app-wide constants: the server and image base URLs, request and result codes paired for
 * activity results, and cache directories under external storage.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils;

import android.os.Environment;

/**
 * 常量
 */
public class XGWMUtils {
	
	//服务器的根地址
	public static final String SERVER_IP =
			"http://203.0.113.10:8080/group";
	public static final String IMG_IP =
			"http://203.0.113.10:8080/group";
	
	
	/**开启外部调用的没有返回值界面requestCode*/
	public static final int REQUEST_PAY = 1;
	/**
	 * Codes come in request/result pairs (1/2, 3/4, 5/6, 7/8), so a result handler can tell which
	 * screen answered.
	 */
	public static final int PAY_OK = 2;
	public static final int REQUEST_ADRESS = 3;
	public static final int RESULT_ADRESS =4;
	public static final int REQUEST_REMARK = 5;
	public static final int RESULT_REMARK =6;
	public static final int REQUEST_COUPONS =7;
	public static final int RESULT_COUPONS =8;
	/**开启二维码扫描*/
	public static final  int REQUEST_CODE_SCAN = 9;
	/**扫描成功*/
	public static final  int RESULT_SCAN_SUCCESS = 16;
	public static final  int RESULT_SCAN_fAIL = 17;
	
	
	/**
	 * The path is computed once when the class loads. Its trailing slash lets the cache
	 * subdirectories below be appended directly.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/XGWM/";
	/** 图片缓存路径 **/
	public static final String IMAGE_CACHE_DIR = ROOT_DIR + "imageCache/";
	/** 文件缓存路径 **/
	public static final String FILE_CACHE_DIR = ROOT_DIR + "fileCache/";
}
