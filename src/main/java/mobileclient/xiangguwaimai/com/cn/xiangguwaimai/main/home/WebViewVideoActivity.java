/*
 * Shows a web page, taken from the intent extra "url", in a WebView and gives it a JavaScript
 * bridge named "android" so the page can report a prize amount, close the activity or read the
 * current user id. When the page calls setMoney, the bridge first asks the server whether the user
 * already holds a coupon. Only a "false" answer leads to a second request that saves the coupon
 * with the given amount. A "true" answer shows a once-a-day notice dialog. The activity forwards
 * pause and resume to the WebView by reflection and reloads the page when it stops.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home;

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

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.UserCouponCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.AlertDialog;

import okhttp3.Call;

/**
 * 网页视频
 */

public class WebViewVideoActivity extends Activity {
    /**
     * Assigned in initView, which onCreate calls, so every lifecycle method below relies on
     * onCreate having run first.
     */
    private WebView mVideoWebView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_video);
        // Passed unchanged to loadUrl at the end of initView.
        url = getIntent().getStringExtra("url");
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reloading when the activity stops restarts the page from its URL, so whatever the page
        // was doing starts over when the user comes back.
        mVideoWebView.reload();
    }

    private void initView() {
        mVideoWebView = (WebView) findViewById(R.id.webViewVideo);

        // Colour 0 is fully transparent, so the layout behind the WebView shows through until the
        // page paints.
        mVideoWebView.setBackgroundColor(0);
        WebSettings webSettings = mVideoWebView.getSettings();
        //可执行JavaScript
        webSettings.setJavaScriptEnabled(true);
        //js与本地交互
        mVideoWebView.addJavascriptInterface(new JSBridge(), "android");
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        //允许加载本地文件html文件
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setSupportZoom(true);

        // Together with the wide viewport, this lays the page out zoomed out so that its full
        // width fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        //不使用缓存，只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Every navigation the page starts is loaded in this same WebView, and returning true
        // tells the WebView the request was handled here.
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                mVideoWebView.loadUrl(request.getUrl().toString());
                return true;
            }
        };
        mVideoWebView.setWebViewClient(wvc);
        // The custom-view callbacks are empty, so a page's request to show video in its own
        // full-screen view is not acted on.
        mVideoWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView() {
            }

            // Used while a video buffers: a blank frame that fills its parent stands in for the
            // default loading view.
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(WebViewVideoActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
        });
        mVideoWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView.onResume is looked up and invoked by reflection. If that fails, the exception is
        // only printed and the activity still resumes.
        try {
            mVideoWebView.getClass()
                    .getMethod("onResume")
                    .invoke(mVideoWebView, (Object[]) null);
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
        // Lets the WebView pause its processing while the activity is hidden. As in onResume, a
        // reflection failure is only printed.
        try {
            mVideoWebView.getClass()
                    .getMethod("onPause")
                    .invoke(mVideoWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so its methods can call the activity's finish and use it as a context.
     * Bridge methods are called from a WebView thread, not the main thread.
     */
    public class JSBridge {
        /**
         * Built on the first "true" answer and kept, so later "true" answers show the same dialog
         * again instead of building a new one.
         */
        AlertDialog alertDialog;

        @JavascriptInterface
        public void setMoney(String money) {
            saveCoupon(money);
        }

        @JavascriptInterface
        public void setFinish() {
            finish();
        }

        @JavascriptInterface
        public String getUserId() {
            return CommonApplication.userId;
        }

        /**
         * 领取优惠券(点击抽奖按钮)
         */
        private void saveCoupon(final String money) {
            // The first request is a check. The user id is put into the path as is, and the
            // answer's first element decides the next step.
            String whetherUrl = "http://203.0.113.10:8080/group/api/user/" + CommonApplication.userId + "/userCoupon/whether";
            OkHttpUtils
                    .get()
                    .url(whetherUrl)
                    .build()
                    .execute(new UserCouponCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // If the check fails, the error message is toasted and the activity
                            // closes, so the page gets no chance to retry.
                            e.printStackTrace();
                            Tools.showToast(WebViewVideoActivity.this, e.getMessage());
                            finish();
                        }

                        @Override
                        public void onResponse(String[] response, int id) {
                            // The first element is compared as text: "false" leads to the save
                            // request and "true" to the dialog. Any other value does nothing.
                            if (response[0].equals("false")) {
                                // This local url hides the activity's url field. The amount from
                                // the page is sent as the "amount" query parameter of the GET.
                                String url = "http://203.0.113.10:8080/group/api/user/" + CommonApplication.userId + "/userCoupon/save";
                                OkHttpUtils
                                        .get()
                                        .url(url)
                                        .addParams("amount", money)
                                        .build()
                                        .execute(new UserCouponCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                // Unlike the check step, a failed save is only
                                                // toasted, not printed, before the activity closes.
                                                Tools.showToast(WebViewVideoActivity.this, e.getMessage());
                                                finish();
                                            }

                                            @Override
                                            public void onResponse(String[] response, int id) {
                                                // On "success" the amount the page supplied is
                                                // echoed back; for example, money "5" gives the
                                                // toast 优惠券5元. Otherwise the server's message in
                                                // response[1] is shown when Tools.isNotNull accepts
                                                // it.
                                                if (response != null) {
                                                    if (response[0].equals("success")) {
                                                        Tools.showToast(WebViewVideoActivity.this, "优惠券" + money + "元");
                                                    } else {
                                                        if (Tools.isNotNull(response[1])) {
                                                            Tools.showToast(WebViewVideoActivity.this, response[1]);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                            } else if (response[0].equals("true")) {
                                if (alertDialog == null) {
                                    alertDialog = new AlertDialog(WebViewVideoActivity.this).builder();
                                    alertDialog.setMsg("亲，每天只能抽一次呦~~~");
                                    // Confirming the dialog closes the activity, which ends the
                                    // lottery flow for this visit.
                                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                                }
                                alertDialog.show();
                            }
                        }
                    });
        }
    }
}
