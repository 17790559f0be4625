/*
 * Lets the user edit an order remark and pick a diner count, then returns both to the calling
 * screen. The incoming "remarks" and "dinerNum" extras seed the StringBuilder msg and countMsg.
 * msg mirrors the EditText: typing updates it through the TextWatcher, and ticking a CheckBox adds
 * or removes that box's text plus a comma through setText. The diner count comes from a lazily
 * built action sheet. onCommit writes msg and countMsg back onto the launching Intent as the
 * result.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.ActionSheetDialog;

public class PlaceOrderRemarkActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ActionSheetDialog.OnSheetItemClickListener {

    private TextView txtCount;
    private EditText edtMsg;
    private CheckBox txtBuFangLa, txtWeiLa, txtLa, txtChaoJiLa;
    private CheckBox txtBuFangCong, txtBuFangSuan, txtBuFangXiangCai;
    private StringBuilder msg;
    private LinearLayout linUserCount;
    private TextView txtUserCount;
    private String countMsg = "1";
    private ActionSheetDialog actionSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.placeorder_remark);
        initView();
        // A remark equal to "无" is treated as no remark, so the field starts empty instead of
        // showing it.
        String remarks = getIntent().getExtras().getString("remarks");
        // Setting the text fires afterTextChanged, which rebuilds msg with the same contents, so
        // msg and the field still match afterwards.
        if(Tools.isNotNull(remarks)&&!remarks.equals("无")){
            msg = new StringBuilder(remarks);
            edtMsg.setText(msg);
        }
        // This overwrites the default "1". txtUserCount is left unchanged until the user picks
        // from the sheet.
        countMsg = getIntent().getStringExtra("dinerNum");
    }

    private void initView() {
        // initView runs before onCreate reads the remarks, so msg is always null here. It starts
        // empty and is replaced only when a remark was passed in.
        if (msg == null) {
            msg = new StringBuilder();
        }
        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("附加信息");
        edtMsg = (EditText) findViewById(R.id.edtMsg);
        edtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                // Keep msg in sync with the edit text: append what was typed, otherwise replace it
                if (str.startsWith(msg.toString()) && !str.equals(msg.toString())) {
                    str = str.substring(msg.length(), str.length());
                    msg.append(str);
                } else {
                    msg = new StringBuilder();
                    msg.append(str);
                }
                // This only shows the current length against 30. No limit is enforced in this
                // method.
                txtCount.setText(s.length() + "/30");
            }
        });
        txtBuFangLa = (CheckBox) findViewById(R.id.txtBuFangLa);
        txtWeiLa = (CheckBox) findViewById(R.id.txtWeiLa);
        txtLa = (CheckBox) findViewById(R.id.txtLa);
        txtChaoJiLa = (CheckBox) findViewById(R.id.txtChaoJiLa);
        txtBuFangCong = (CheckBox) findViewById(R.id.txtBuFangCong);
        txtBuFangSuan = (CheckBox) findViewById(R.id.txtBuFangSuan);
        txtBuFangXiangCai = (CheckBox) findViewById(R.id.txtBuFangXiangCai);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtUserCount = (TextView) findViewById(R.id.txtUserCount);
        linUserCount = (LinearLayout) findViewById(R.id.linUserCount);

        txtBuFangLa.setOnCheckedChangeListener(this);
        txtWeiLa.setOnCheckedChangeListener(this);
        txtLa.setOnCheckedChangeListener(this);
        txtChaoJiLa.setOnCheckedChangeListener(this);
        txtBuFangCong.setOnCheckedChangeListener(this);
        txtBuFangSuan.setOnCheckedChangeListener(this);
        txtBuFangXiangCai.setOnCheckedChangeListener(this);
        linUserCount.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.linUserCount:
                openBottomSheet();
                break;
        }
    }

    /**
     * The sheet is built once and reused. Later calls just show it again.
     */
    public void openBottomSheet() {
        if (actionSheetDialog == null) {
            actionSheetDialog = new ActionSheetDialog(this).builder();
            actionSheetDialog.addSheetItem("1人", ActionSheetDialog.SheetItemColor.Black, this);
            actionSheetDialog.addSheetItem("2人", ActionSheetDialog.SheetItemColor.Black, this);
            actionSheetDialog.addSheetItem("3人", ActionSheetDialog.SheetItemColor.Black, this);
            actionSheetDialog.addSheetItem("4人", ActionSheetDialog.SheetItemColor.Black, this);
            actionSheetDialog.setSheetItems();
        }
        actionSheetDialog.show();
    }

    /**
     * The remark and count go back on the Intent that started this Activity, under the same keys
     * they were read from, with the result code RESULT_REMARK.
     */
    public void onCommit(View v) {
        setResult(XGWMUtils.RESULT_REMARK, getIntent().putExtra("remarks", msg.toString())
                .putExtra("dinerNum", countMsg));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box passes its own label plus a trailing comma, so the tokens in msg stay
        // comma-separated.
        switch (buttonView.getId()) {
            case R.id.txtBuFangLa:
                setText(txtBuFangLa.getText().toString() + ",", isChecked);
                break;
            case R.id.txtWeiLa:
                setText(txtWeiLa.getText().toString() + ",", isChecked);
                break;
            case R.id.txtLa:
                setText(txtLa.getText().toString() + ",", isChecked);
                break;
            case R.id.txtChaoJiLa:
                setText(txtChaoJiLa.getText().toString() + ",", isChecked);
                break;
            case R.id.txtBuFangCong:
                setText(txtBuFangCong.getText().toString() + ",", isChecked);
                break;
            case R.id.txtBuFangSuan:
                setText(txtBuFangSuan.getText().toString() + ",", isChecked);
                break;
            case R.id.txtBuFangXiangCai:
                setText(txtBuFangXiangCai.getText().toString() + ",", isChecked);
                break;
        }
    }

    /**
     * When a box is checked, its token is appended only if it is absent, so the same token is
     * never added twice. When it is unchecked, only the first occurrence is removed. For example,
     * msg "X,Y," with token "X," becomes "Y,". Either way the field is refreshed from msg, which
     * fires afterTextChanged and resets msg to the shown text.
     */
    private void setText(String str, boolean isChecked) {
        if (isChecked) {
            if (msg.indexOf(str) == -1) {
                msg.append(str);
            }
            edtMsg.setText(msg);
        } else {
            if (msg.indexOf(str) != -1) {
                msg.delete(msg.indexOf(str), msg.indexOf(str) + str.length());
            }
            edtMsg.setText(msg);

        }
    }

    @Override
    public void onClick(int which) {
        // Cases 1 to 4 match the four sheet items in the order they were added. Any other value
        // keeps the previous count, but the label below is still refreshed with it.
        switch (which) {
            case 1:
                countMsg = 1 + "";
                break;
            case 2:
                countMsg = 2 + "";
                break;
            case 3:
                countMsg = 3 + "";
                break;
            case 4:
                countMsg = 4 + "";
                break;
        }
        txtUserCount.setText(countMsg + "人");
    }
}
