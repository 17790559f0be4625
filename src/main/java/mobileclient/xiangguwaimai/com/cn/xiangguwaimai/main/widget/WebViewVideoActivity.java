/*
 * Shows a web page, given by the "url" intent extra, in a WebView with JavaScript enabled, and
 * lets the page report a coupon amount back to native code. When the page calls setMoney on the
 * bridge registered as "android", the bridge asks the server whether the current user already has
 * a coupon. If not, it saves one for that amount; otherwise it shows a once-per-day dialog. Server
 * errors, save replies and the dialog's button all close the activity. The lifecycle methods
 * forward pause and resume to the WebView, and stopping reloads the page.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback.UserCouponCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.AlertDialog;

import okhttp3.Call;

public class WebViewVideoActivity extends Activity {
    private WebView webViewVideo;
    /**
     * Page address taken from the launching intent; onCreate reads it before initView, which loads
     * it.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_video);
        url = getIntent().getStringExtra("url");
        initView();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reloads the page each time the activity is no longer visible, so the user sees it start
        // over on return.
        webViewVideo.reload();
    }

    private void initView() {
        webViewVideo = (WebView) findViewById(R.id.webViewVideo);
        // A color value of 0 is fully transparent, so the layout behind shows until the page
        // paints.
        webViewVideo.setBackgroundColor(0);
        WebChromeClient wvcc = new WebChromeClient();
        WebSettings webSettings = webViewVideo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes a JSBridge instance to page scripts as the global object android; only its
        // methods marked @JavascriptInterface can be called from script.
        webViewVideo.addJavascriptInterface(new JSBridge(), "android");
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewVideo.setWebChromeClient(wvcc);
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loads every link inside this WebView instead of handing it to another app;
                // returning true tells WebView the navigation is already handled.
                webViewVideo.loadUrl(request.getUrl().toString());
                return true;
            }
        };
        webViewVideo.setWebViewClient(wvc);
        webViewVideo.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(WebViewVideoActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
        });
        webViewVideo.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // WebView.onResume is looked up and invoked through reflection; any lookup or
            // invocation failure is only logged and the activity carries on.
            Method method = webViewVideo.getClass().getMethod("onResume");
            method.invoke(webViewVideo, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses the WebView the same way whenever the activity pauses.
            Method method = webViewVideo.getClass().getMethod("onPause");
            method.invoke(webViewVideo, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public class JSBridge {
        /**
         * Built on the first "already has a coupon" reply and reused afterwards, so repeated calls
         * from the page show the same dialog.
         */
        AlertDialog alertDialog;

        @JavascriptInterface
        public void setMoney(final String money) {
            saveCoupon(money);
        }

        private void saveCoupon(final String money) {
            // The user id is placed in the path of both the check request and the save request.
            final String userId = CommonUtil.getUserInfo(WebViewVideoActivity.this).getUserId();

            String whetherUrl = "http://203.0.113.10:8080/group/api/user/" + userId + "/userCoupon/whether";
            OkHttpUtils.get().url(whetherUrl).build().execute(new UserCouponCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    Tools.showToast(WebViewVideoActivity.this,e.toString());
                    WebViewVideoActivity.this.finish();
                }

                @Override
                public void onResponse(final String[] response, int id) {
                    // response[0] holds the server's answer: "false" means no coupon yet and
                    // "true" means one exists; any other value leaves the page open with no
                    // action.
                    if (response[0].equals("false")){
                        String url = "http://203.0.113.10:8080/group/api/user/" + userId + "/userCoupon/save";
                        // Sends the page's amount as the amount query parameter; for example,
                        // setMoney("5") saves amount=5 and, on success, toasts a message
                        // containing 5.
                        OkHttpUtils.get().url(url).addParams("amount",money).build().execute(new UserCouponCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Tools.showToast(WebViewVideoActivity.this,e.toString());
                                WebViewVideoActivity.this.finish();
                            }

                            @Override
                            public void onResponse(String[] response, int id) {
                                // On success the amount is toasted; otherwise response[1] is shown
                                // if Tools.isNotNull accepts it. The activity finishes in every
                                // case after this reply.
                                if (response!=null ){
                                    if (response[0].equals("success")){
                                        Tools.showToast(WebViewVideoActivity.this, "优惠券"+money+"元");
                                    }else if(Tools.isNotNull(response[1])){
                                        Tools.showToast(WebViewVideoActivity.this,response[1]);
                                    }
                                }
                                WebViewVideoActivity.this.finish();
                            }
                        });
                    }else if(response[0].equals("true")){
                        if (alertDialog==null){
                            alertDialog=new AlertDialog(WebViewVideoActivity.this).builder();
                            alertDialog.setMsg("亲，每天只能抽一次呦~~~请明天");
                            alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebViewVideoActivity.this.finish();
                                }
                            });
                        }
                        // Shown each time the page reports an amount while a coupon exists; its
                        // confirm button closes the activity.
                        alertDialog.show();
                    }
                }
            });
        }
    }
}
