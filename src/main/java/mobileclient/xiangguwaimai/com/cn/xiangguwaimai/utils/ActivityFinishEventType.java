/*
 * Lazily created shared singleton with no state of its own; getInstance creates it on the first
 * call and returns that object afterwards.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

public class ActivityFinishEventType {
	private static ActivityFinishEventType instance;


	public static ActivityFinishEventType getInstance() {
		if (instance == null) {
			instance = new ActivityFinishEventType();
		}
		return instance;
	}

	private ActivityFinishEventType() { }


}
