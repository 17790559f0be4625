package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 用户自定义的快捷分享列表项 */
public class CustomerLogo {
	/** 列表项的标签资源 */
	public String label;
	/** 列表项的图标资源 */
	public Bitmap logo;
	/** 列表项的点击事件监听 */
	public View.OnClickListener listener;
}
