/*
 * Opens the scanner screen for a result as soon as it is created. It then shows a verification
 * message with an icon, chosen by the result code the scanner returns. The layout holds a back
 * button, a title and a result text. The text stays empty until the scanner replies, and any reply
 * other than the two known codes closes this screen.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.widget.zxing.android.CaptureActivity;

/**
 * 二维码扫秒界面
 */

public class MipcaActivityCapture extends Activity{
    private TextView resultTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erweima_activity_main);
        //返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AppCompatTextView mTitle = (AppCompatTextView) findViewById(R.id.title);
        mTitle.setText("验证结果");
        resultTv = (TextView) findViewById(R.id.resultTv);
        // 跳转到扫描界面
        Intent intent = new Intent(MipcaActivityCapture.this, CaptureActivity.class);
        // Started from onCreate, so the scanner appears at once; its reply arrives in
        // onActivityResult under this request code.
        startActivityForResult(intent, XGWMUtils.REQUEST_CODE_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == XGWMUtils.REQUEST_CODE_SCAN && resultCode == XGWMUtils.RESULT_SCAN_SUCCESS ) {
            resultTv.setText("验证成功");
            Drawable resultIcon = ContextCompat.getDrawable(this,R.mipmap.chenggong);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon has empty bounds and is not drawn.
            resultIcon.setBounds(0, 0, resultIcon.getMinimumWidth(), resultIcon.getMinimumHeight());
            resultTv.setCompoundDrawables(resultIcon, null, null, null);
        } else if(requestCode == XGWMUtils.REQUEST_CODE_SCAN && resultCode == XGWMUtils.RESULT_SCAN_fAIL){
            resultTv.setText("验证失败");
            Drawable resultIcon = ContextCompat.getDrawable(this,R.mipmap.shipai);
            resultIcon.setBounds(0, 0, resultIcon.getMinimumWidth(), resultIcon.getMinimumHeight());
            resultTv.setCompoundDrawables(resultIcon, null, null, null);
        }else{
            finish();
        }
    }
}
