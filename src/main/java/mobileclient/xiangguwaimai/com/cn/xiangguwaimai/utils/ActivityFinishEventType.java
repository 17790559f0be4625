package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

public class ActivityFinishEventType {
	private static ActivityFinishEventType shoppingCartEventType;


	public static ActivityFinishEventType getInstance() {
		if (shoppingCartEventType == null) {
			shoppingCartEventType = new ActivityFinishEventType();
		}
		return shoppingCartEventType;
	}

	private ActivityFinishEventType() { }


}
