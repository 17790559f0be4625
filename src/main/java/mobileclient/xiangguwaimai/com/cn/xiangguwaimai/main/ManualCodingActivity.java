/*
 * Lets the user type a coupon code by hand and submits it with the current kitchen id to the
 * server, then returns success or failure to the caller as the activity result. The clear icon
 * beside the input is visible only while the field has text, which onTextChanged keeps up to date,
 * and tapping the icon empties the field. enterCodeSubmit checks both values locally and then
 * sends a GET request. Its callback sets the result, shows any message and finishes the activity.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualCodingActivity extends Activity implements View.OnClickListener,TextWatcher{
    private EditText couponsPassEdt;
    private ImageView couponsPassImg;
    /**
     * The launching intent, sent back unchanged as the result data.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_coding);
        intent = getIntent();
        couponsPassEdt = findViewById(R.id.couponsPassEdt);
        couponsPassEdt.addTextChangedListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        couponsPassImg = findViewById(R.id.couponsPassImg);
        // The clear icon starts hidden and appears only after the user types something.
        couponsPassImg.setVisibility(View.GONE);
        couponsPassImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
            case R.id.cancel:
                finish();
                break;
            case R.id.sure:
                enterCodeSubmit();
                break;
            case R.id.couponsPassImg:
                // Setting empty text triggers onTextChanged, which hides the icon again.
                if(Tools.isNotNull(couponsPassEdt.getText().toString())){
                    couponsPassEdt.setText("");
                }
                break;
        }
    }
    //链接远程服务器，输入验证码
    private void enterCodeSubmit() {
        String couponsPassStr = couponsPassEdt.getText().toString();
        // If either the code or the kitchen id is empty, only a toast is shown and no request is
        // made.
        String kitchenId = CommonUtil.getKitchenId(this);
        if(Tools.isNotNull(couponsPassStr)) {
            if(Tools.isNotNull(kitchenId)){
                String url = "http://203.0.113.1:8080/group/api/chef/enterCode";
                OkHttpUtils.get()
                        .url(url)
                        .addParams("mealNumber", couponsPassStr)
                        .addParams("kitchenId",kitchenId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network or HTTP error, the failure code is returned with
                                // the exception text shown as a toast.
                                setResult(XGWMUtils.RESULT_SCAN_fAIL, intent);
                                Tools.showToast(ManualCodingActivity.this,e.toString());
                                finish();
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A "success" result maps to the success code and an "error"
                                    // result maps to the failure code plus the optional errMsg
                                    // toast. Any other value, or a missing "result" key, sets no
                                    // result, so the caller gets Android's default
                                    // RESULT_CANCELED.
                                    if (!jsonObject.isNull("result")) {
                                        if (jsonObject.get("result").toString().equals("success")) {
                                            setResult(XGWMUtils.RESULT_SCAN_SUCCESS, intent);
                                        } else if (jsonObject.get("result").toString().equals("error")){
                                            setResult(XGWMUtils.RESULT_SCAN_fAIL,intent);
                                            if(!jsonObject.isNull("errMsg")){
                                                Tools.showToast(ManualCodingActivity.this,jsonObject.get("errMsg").toString());
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A body that is not valid JSON is treated as a failed
                                    // submission.
                                    setResult(XGWMUtils.RESULT_SCAN_fAIL, intent);
                                    Tools.showToast(ManualCodingActivity.this,e.toString());
                                }
                                // The activity finishes in every response path, including a parse
                                // failure.
                                finish();
                            }
                        });
            }else{
                Tools.showToast(this,"厨房id获取失败");
            }
        }else{
            Tools.showToast(this,"请输入同城券密码");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The current field text is checked on every edit, so the icon follows the text, including
        // pasted or deleted text.
        if(Tools.isNotNull(couponsPassEdt.getText().toString())){
            couponsPassImg.setVisibility(View.VISIBLE);
        }else{
            couponsPassImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
