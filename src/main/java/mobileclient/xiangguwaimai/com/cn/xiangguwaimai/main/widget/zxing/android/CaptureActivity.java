// Stand-in for the zxing camera scanner: the camera is stood in by a text field holding the code it would read.
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.widget.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

/**
 * 二维码扫描：读到的取餐码交给服务器验证，返回 RESULT_SCAN_SUCCESS 或 RESULT_SCAN_fAIL
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
    /**
     * Its text is sent to the server as the meal number when scanBtn is tapped.
     */
    private EditText scanCodeEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        scanCodeEdt = (EditText) findViewById(R.id.scanCodeEdt);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.scanBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED rather than either scan code.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.scanBtn:
                checkCode(scanCodeEdt.getText().toString());
                break;
        }
    }

    //把扫描到的码交给服务器验证
    private void checkCode(String code) {
        // The checks run in order: the code first, then the kitchen id. When Tools.isNotNull
        // rejects either, a toast is shown and the activity stays open with no result set.
        String kitchenId = CommonUtil.getKitchenId(this);
        if (!Tools.isNotNull(code)) {
            Tools.showToast(this, "未扫描到二维码");
        } else if (!Tools.isNotNull(kitchenId)) {
            Tools.showToast(this, "厨房id获取失败");
        } else {
            // GET request with mealNumber and kitchenId as query parameters; its outcome always
            // ends the activity through one of the two callbacks.
            OkHttpUtils.get()
                    .url("http://203.0.113.1:8080/group/api/chef/enterCode")
                    .addParams("mealNumber", code)
                    .addParams("kitchenId", kitchenId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport or HTTP error ends with RESULT_SCAN_fAIL and shows no
                            // toast.
                            setResult(XGWMUtils.RESULT_SCAN_fAIL);
                            finish();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Starts as failure, so only a body whose result equals "success"
                            // reports success; a missing result gives "" from optString and fails
                            // the comparison.
                            int result = XGWMUtils.RESULT_SCAN_fAIL;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if ("success".equals(jsonObject.optString("result"))) {
                                    result = XGWMUtils.RESULT_SCAN_SUCCESS;
                                } else if (!jsonObject.isNull("errMsg")) {
                                    // errMsg is shown only when it is present and not JSON null;
                                    // otherwise the failure is silent.
                                    Tools.showToast(CaptureActivity.this, jsonObject.getString("errMsg"));
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON shows the exception text and keeps the
                                // failure result.
                                Tools.showToast(CaptureActivity.this, e.toString());
                            }
                            // Runs for every parsed or unparsed response, so the screen closes
                            // after a single server attempt.
                            setResult(result);
                            finish();
                        }
                    });
        }
    }
}
