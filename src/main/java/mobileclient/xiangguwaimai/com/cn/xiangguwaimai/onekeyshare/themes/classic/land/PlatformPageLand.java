/*
 * Landscape variant of the classic platform-selection page. It requests landscape orientation
 * before the base page's onCreate runs. It also overrides the newAdapter factory, so the base
 * class builds its multi-page layout with a landscape adapter.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.onekeyshare.themes.classic.land;

import java.util.ArrayList;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.onekeyshare.OnekeyShareThemeImpl;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.onekeyshare.themes.classic.PlatformPage;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.onekeyshare.themes.classic.PlatformPageAdapter;

/**
 * 
 * 平台页(横屏)<br>
 * 支持在横屏的状态下仍旧可以显示多页的平台选择布局
 */
public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		// The orientation request comes before super.onCreate, so it is already issued when the
		// base page's own creation steps run.
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> pages) {
		return new PlatformPageAdapterLand(this, pages);
	}

}
