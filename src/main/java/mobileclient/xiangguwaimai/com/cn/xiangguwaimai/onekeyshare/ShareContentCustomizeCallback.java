package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 编辑内容 */
public interface ShareContentCustomizeCallback {

	/**
	 * 编辑指定分享平台的分享内容
	 * <p>
	 * <b>调用时机：</b>在用户点击某个平台后，即将开始分享内容前
	 *
	 * @param plat   分享的平台，若有针对平台定义的返回结果，可以使用此属性来区分处理
	 * @param paramsToShare    即将分享的内容容器
	 */
	void onShare(Platform plat, Platform.ShareParams paramsToShare);

}
