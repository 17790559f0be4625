/*
 * Lets the user type a coupon password and clears it with an icon that is visible only while the
 * field has text. When both the password and the kitchen id pass Tools.isNotNull, it sends them to
 * the server and then returns a result code to the caller and closes. The code is 9 when the JSON
 * result is "success". It is 16 for an "error" result, a network failure or a body that is not
 * JSON. Back and cancel close the screen without setting a result.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity;

import android.app.Activity;
import android.content.Context;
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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualCodingActivity extends Activity implements View.OnClickListener, TextWatcher {
    private EditText couponsPassEdt;
    private ImageView couponsPassImg;
    private Context context = ManualCodingActivity.this;
    /**
     * Kept so that each setResult hands back the same intent this activity was started with,
     * extras included.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_coding);
        intent = getIntent();
        couponsPassEdt = (EditText) findViewById(R.id.couponsPassEdt);
        couponsPassEdt.addTextChangedListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        couponsPassImg = (ImageView) findViewById(R.id.couponsPassImg);
        // Hidden at first; onTextChanged shows it once the field has text.
        couponsPassImg.setVisibility(View.GONE);
        couponsPassImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.couponsPassImg:
                // An empty field is not cleared again. Clearing fires onTextChanged, which hides
                // the icon.
                if (Tools.isNotNull(couponsPassEdt.getText().toString())) {
                    couponsPassEdt.setText("");
                }
                break;
            case R.id.back:
            case R.id.cancel:
                finish();
                break;
            case R.id.sure:
                enterCodeSubmit();
                break;
        }
    }

    /**
     * 手动输入同城券密码提交
     */
    private void enterCodeSubmit() {
        String couponsPassStr = couponsPassEdt.getText().toString();
        String kitchenId = "";
        // The checks run in order. An empty password shows the 请输入同城券密码 toast, and a missing
        // kitchen id shows the kitchen-id toast. Only when both are present is the GET sent, with
        // mealNumber and kitchenId as query parameters.
        if (Tools.isNotNull(couponsPassStr)) {
            if (Tools.isNotNull(kitchenId)) {
                String url = "http://203.0.113.10:8080/group/api/chef/enterCode";
                OkHttpUtils
                        .get()
                        .url(url)
                        .addParams("mealNumber", couponsPassStr)
                        .addParams("kitchenId", kitchenId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A network failure returns 16 and closes, so the caller learns
                                // that the submission did not go through.
                                setResult(16, intent);
                                Tools.showToast(context, e.toString());
                                finish();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Example: {"result":"success"} gives 9.
                                    // {"result":"error","errMsg":"x"} gives 16 and the toast x. A
                                    // missing result or any other value sets no result, so the
                                    // caller receives RESULT_CANCELED.
                                    if (!jsonObject.isNull("result")) {
                                        if (jsonObject.get("result").toString().equals("success")) {
                                            setResult(9, intent);
                                        } else if (jsonObject.get("result").toString().equals("error")) {
                                            setResult(16, intent);
                                            if (!jsonObject.isNull("errMsg")) {
                                                Tools.showToast(context, jsonObject.get("errMsg").toString());
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A body that is not valid JSON returns 16 and toasts the
                                    // parse error.
                                    setResult(16, intent);
                                    Tools.showToast(context, e.toString());
                                }
                                // Runs after every answer, whether it parsed or not, so the screen
                                // closes once the server replies.
                                finish();
                            }
                        });
            } else {
                Tools.showToast(this, "厨房id获取失败");
            }
        } else {
            Tools.showToast(this, "请输入同城券密码");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s; both hold the same text here. This keeps the clear icon's
        // visibility in step with whether the field is empty.
        if (Tools.isNotNull(couponsPassEdt.getText().toString())) {
            couponsPassImg.setVisibility(View.VISIBLE);
        } else {
            couponsPassImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
