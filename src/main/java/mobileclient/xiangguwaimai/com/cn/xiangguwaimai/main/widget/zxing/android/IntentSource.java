/*
 * Enumerates four intent-source constants, including NONE, for other code to compare against.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.widget.zxing.android;

public enum IntentSource {
    
    NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
    
}
