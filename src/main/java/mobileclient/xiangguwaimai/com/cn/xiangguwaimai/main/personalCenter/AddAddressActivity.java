/*
 * Screen for adding or editing one delivery address. initData fills the form from an AddressBean
 * extra when one is present, the area row opens StreetSearchActivity to pick a place, and the save
 * button validates the fields and then posts them to the user's delivery save endpoint. The steps
 * share mDeliveryId (empty for a new address), mCity, and the picked place's mLat and mLng, which
 * stay empty strings unless a place is picked on this screen. A successful save clears
 * CommonApplication.isNoAddress, returns RESULT_OK and finishes; any other reply shows the
 * server's errMsg.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.AddressBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LocationBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

/**
 * 新增/编辑收货地址
 * 编辑时由 extra "ADDRESSBEAN"(地址列表) 或 "AddressBean"(地址适配器) 传入地址;
 * 所在地区由 StreetSearchActivity 选择(resultCode 17, extra "poiInfo");
 * 保存的 address 为 "所在地区 详细地址"(详细地址不含空格, 编辑时按最后一个空格拆开)
 */
public class AddAddressActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the street picker; onActivityResult accepts only a reply that carries both
     * this code and RESULT_STREET.
     */
    private static final int REQUEST_STREET = 16;
    private static final int RESULT_STREET = 17;

    private Context mContext = this;
    private EditText mNameEt;
    private RadioButton mSexManRb;
    private RadioButton mSexWomanRb;
    private EditText mPhoneEt;
    private TextView mAreaTv;
    private EditText mDetailEt;
    private Button mSaveBtn;

    /**
     * An empty string marks a new address; editing replaces it with the stored id, and the value
     * is always sent as the deliveryId parameter.
     */
    private String mDeliveryId = "";
    /**
     * Starts as the located city, is replaced by the edited address's city, and after a new pick
     * becomes the located city again.
     */
    private String mCity;
    /**
     * The coordinates start empty, so saving an edit without picking a new area sends empty lat
     * and lng.
     */
    private String mLat = "";
    private String mLng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.layout_address_area).setOnClickListener(this);
        mNameEt = (EditText) findViewById(R.id.et_address_name);
        mSexManRb = (RadioButton) findViewById(R.id.rb_address_sex_man);
        mSexWomanRb = (RadioButton) findViewById(R.id.rb_address_sex_woman);
        mPhoneEt = (EditText) findViewById(R.id.et_address_phone);
        mAreaTv = (TextView) findViewById(R.id.tv_address_area);
        mDetailEt = (EditText) findViewById(R.id.et_address_detail);
        mSaveBtn = (Button) findViewById(R.id.btn_save_address);
        mSaveBtn.setOnClickListener(this);
    }

    /**
     * 编辑时填入原地址
     */
    private void initData() {
        // The default city for a new address comes from the latest location result and stays null
        // if none has arrived; saveAddress sends null as an empty string.
        mCity = CommonApplication.CITY_NAME;
        AddressBean addressBean = (AddressBean) getIntent().getSerializableExtra("ADDRESSBEAN");
        if (addressBean == null) {
            // The address list's key is checked first; the address adapter's key is used only when
            // the first is absent.
            addressBean = (AddressBean) getIntent().getSerializableExtra("AddressBean");
        }
        if (addressBean == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_add_address_title)).setText("编辑收货地址");
        mDeliveryId = addressBean.getDeliveryId() == null ? "" : addressBean.getDeliveryId();
        mCity = addressBean.getCity();
        mNameEt.setText(addressBean.getName());
        // Only "1" selects the female option; "0", null or any other value selects the male one.
        if ("1".equals(addressBean.getSex())) {
            mSexWomanRb.setChecked(true);
        } else {
            mSexManRb.setChecked(true);
        }
        mPhoneEt.setText(addressBean.getPhone());
        String address = addressBean.getAddress();
        if (Tools.isNotNull(address)) {
            // Splits on the last space, so "Area Name 3-201" gives the area "Area Name" and the
            // detail "3-201". With no space, or only a leading one, the whole text goes to the
            // area and the detail stays empty.
            int index = address.lastIndexOf(' ');
            if (index > 0) {
                mAreaTv.setText(address.substring(0, index));
                mDetailEt.setText(address.substring(index + 1));
            } else {
                mAreaTv.setText(address);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_address_area://选择街道
                startActivityForResult(new Intent(mContext, StreetSearchActivity.class), REQUEST_STREET);
                break;
            case R.id.btn_save_address:
                saveAddress();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result leaves the form unchanged.
        if (requestCode == REQUEST_STREET && resultCode == RESULT_STREET && data != null) {
            LocationBean locationBean = (LocationBean) data.getSerializableExtra("poiInfo");
            if (locationBean != null) {
                // Prefers the place name and falls back to its address when the name is empty.
                mAreaTv.setText(Tools.isNotNull(locationBean.getName())
                        ? locationBean.getName() : locationBean.getAddress());
                mLat = String.valueOf(locationBean.getLat());
                mLng = String.valueOf(locationBean.getLng());
                // The city is taken from the current location result, not from the picked place.
                mCity = CommonApplication.CITY_NAME;
            }
        }
    }

    /**
     * 校验并保存地址
     */
    private void saveAddress() {
        String name = mNameEt.getText().toString().trim();
        String phone = mPhoneEt.getText().toString().trim();
        String area = mAreaTv.getText().toString();
        String detail = mDetailEt.getText().toString().trim();

        // Checks run in the order name, phone, area, detail; -1 means valid, and the first other
        // value is a string resource id shown as a toast, so only the first failing field is
        // reported.
        int rid = CheckUtils.checkAddressName(name);
        if (rid == -1) {
            rid = CheckUtils.checkPhone(phone);
        }
        if (rid == -1) {
            rid = CheckUtils.checkAddressArea(area);
        }
        if (rid == -1) {
            rid = CheckUtils.checkAddressDetail(detail);
        }
        if (rid != -1) {
            Tools.showToast(this, getString(rid));
            return;
        }

        // The path embeds the user id held in CommonApplication.
        String url = "http://203.0.113.10:8080/group/api/user/" + CommonApplication.userId + "/delivery/save";
        // Disabled during the request to block duplicate submits; both callbacks enable it again.
        mSaveBtn.setEnabled(false);
        // Area and detail are joined with one space, which matches the last-space split in
        // initData; sex is sent as "1" when the female option is checked and "0" otherwise.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("deliveryId", mDeliveryId)
                .addParams("name", name)
                .addParams("sex", mSexWomanRb.isChecked() ? "1" : "0")
                .addParams("phone", phone)
                .addParams("city", mCity == null ? "" : mCity)
                .addParams("address", area + " " + detail)
                .addParams("lat", mLat)
                .addParams("lng", mLng)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mSaveBtn.setEnabled(true);
                        // A network failure shows the exception message and keeps the screen open
                        // so the user can retry.
                        Tools.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mSaveBtn.setEnabled(true);
                        try {
                            JSONObject json = new JSONObject(response);
                            // optString returns an empty string for a missing key, so a reply
                            // without result counts as a failure.
                            if ("success".equals(json.optString("result"))) {
                                // Clears the shared no-address flag so that other screens see an
                                // address now exists.
                                CommonApplication.isNoAddress = false;
                                Tools.showToast(mContext, "保存地址成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Tools.showToast(mContext, json.optString("errMsg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON shows the generic server error text.
                            Tools.showToast(mContext, getString(R.string.server_error));
                        }
                    }
                });
    }
}
