/*
 * Lists the signed-in user's delivery addresses, fetched from the server on every onResume, and
 * shows an empty-state layout when there are none. When the screen is opened with TYPE
 * "PLACEORDER", a tapped address is sent back with result code RESULT_ADRESS and the screen
 * closes. The "编辑" toggle flips isEdit and rebuilds AddressAdapter with it. The adapter also
 * receives mHandler, whose messages trigger a fresh load. Adding and editing both open
 * AddAddressActivity, and the list refreshes through onResume on return, while deleting posts to
 * the server and then trims the local list.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.AddAddressActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback.AddressCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.AddressAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.AddressBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.exception.TongChengTianXiaException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;

import okhttp3.Call;

/**
 * 我的收货地址
 *
 */
public class MyAddressActivity extends Activity implements View.OnClickListener {

    private Context context = MyAddressActivity.this;
    private LinearLayout linAdd;
    private ListView lstAddress;
    private LinearLayout linNoData;
    private AddressAdapter adapter;
    private AppCompatTextView rightTxt;
    /**
     * The TYPE extra; only "PLACEORDER" makes item taps return a result.
     */
    private String type;

    /**
     * Handed to every new AddressAdapter. It starts true and is flipped only by onEdit.
     */
    private boolean isEdit = true;
    /**
     * The same list instance is reused across loads and handed to each adapter built here.
     */
    private List<AddressBean> lstAddressBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaddress);
        ((AppCompatTextView) findViewById(R.id.title)).setText("我的收货地址");
        findViewById(R.id.back).setOnClickListener(this);

        rightTxt = (AppCompatTextView) findViewById(R.id.rightTxt);
        rightTxt.setText("编辑");
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(this);
        linAdd = (LinearLayout) findViewById(R.id.linAdd);
        linAdd.setOnClickListener(this);
        lstAddress = (ListView) findViewById(R.id.lstAddress);
        linNoData = (LinearLayout) findViewById(R.id.linNoData);
        // getStringExtra returns null when TYPE is absent, so type stays null and item taps do
        // nothing.
        if (getIntent()!=null){
            type = getIntent().getStringExtra("TYPE");
        }
        lstAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("PLACEORDER".equals(type)) {
                    AddressBean bean = (AddressBean)adapter.getItem(position);
                    // This intent only carries the result bundle back to the caller, and
                    // MyAddressActivity is not started from it.
                    Intent intent = new Intent(context, MyAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ADDRESSBEAN", bean);
                    intent.putExtras(bundle);
                    setResult(XGWMUtils.RESULT_ADRESS, intent);
                    finish();
                }
            }
        });
    }

    // 列表中删除地址后刷新
    private Handler mHandler = new Handler() {
        // Any message, whatever its content, reloads the whole list from the server.
        @Override
        public void handleMessage(Message msg) {
            getAddressList();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, for example from AddAddressActivity, so new
        // or edited addresses appear without a manual refresh.
        getAddressList();
    }

    /**
     * 获取用户收货地址
     */
    private void getAddressList() {
        // The user id comes from CommonUtil.getUserInfo, and the list request is a POST with no
        // parameters.
        String url = "http://" + CommonUtil.getServerAddr() + "api/user/" + CommonUtil.getUserInfo(context).getUserId() + "/delivery";
        OkHttpUtils.post().url(url).build().execute(new AddressCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {
                                                            // Every failure shows the same "暂无数据" toast and
                                                            // leaves the current list as it was.
                                                            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onResponse(List<AddressBean> response, int id) {
                                                            if (lstAddressBean == null) {
                                                                lstAddressBean = new ArrayList<AddressBean>();
                                                            }
                                                            // Clears and refills the list instead of replacing
                                                            // it, so the object passed to adapters stays the
                                                            // same.
                                                            lstAddressBean.clear();
                                                            lstAddressBean.addAll(response);
                                                            if (lstAddressBean.size() <= 0) {
                                                                lstAddress.setVisibility(View.GONE);
                                                                linNoData.setVisibility(View.VISIBLE);
                                                            } else {
                                                                linNoData.setVisibility(View.GONE);
                                                                lstAddress.setVisibility(View.VISIBLE);
                                                                // A new adapter is built on every successful load,
                                                                // carrying the current isEdit flag and mHandler.
                                                                adapter = new AddressAdapter(context, lstAddressBean, isEdit, mHandler);
                                                                lstAddress.setAdapter(adapter);
                                                            }
                                                        }
                                                    }

        );
    }

    public void onEdit(View view) {
        // The first tap, with isEdit true, shows "完成", sets isEdit to false and hides the add row.
        // The next tap restores "编辑", true and the add row.
        if (isEdit==true) {
            rightTxt.setText("完成");
            isEdit = false;
            linAdd.setVisibility(View.INVISIBLE);
        } else{
            rightTxt.setText("编辑");
            isEdit = true;
            linAdd.setVisibility(View.VISIBLE);
        }
        // The adapter is rebuilt so that it picks up the new isEdit value.
        adapter = new AddressAdapter(context, lstAddressBean, isEdit, mHandler);
        lstAddress.setAdapter(adapter);
    }

    public void OnItemEditClick(View v) {
        // The clicked view's tag must be the Integer row position, because it is cast directly and
        // used as the adapter index.
        AddressBean bean = (AddressBean) adapter.getItem((Integer)v.getTag());
        Intent intent = new Intent(context, AddAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ADDRESSBEAN", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void OnItemDeleteClick(View v) {
        // Here the tag is read as the delivery id and turned into a String with String.valueOf.
        deleteAddress(String.valueOf(v.getTag()));
    }

    /**
     * deliveryId is final so the anonymous callback can match it against rows after the request
     * returns.
     */
    private void deleteAddress(final String deliveryId) {
        String url = "http://" + CommonUtil.getServerAddr() + "api/user/" + CommonUtil.getUserInfo(context).getUserId() + "/delivery/delete";
        OkHttpUtils.post().url(url).addParams("deliveryId",deliveryId).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A toast appears only when the exception carries a message.
                        if(e.getMessage()!=null){
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // getData can throw TongChengTianXiaException, which skips the success
                            // toast and list update; the catch below shows the exception's message
                            // instead.
                            CommonUtil.getData(response);
                            Toast.makeText(context, "删除地址成功", Toast.LENGTH_SHORT).show();
                            // Drops the deleted address from the local list instead of reloading
                            // the list from the server.
                            for (int i = 0; i < lstAddressBean.size(); i++) {
                                AddressBean bean = lstAddressBean.get(i);
                                if (bean.getDeliveryId().equals(deliveryId)) {
                                    lstAddressBean.remove(bean);
                                }
                            }
                            // Same visibility rule as loading: rows are shown when any remain,
                            // otherwise the empty layout.
                            if(lstAddressBean.size()>0){
                                adapter = new AddressAdapter(context, lstAddressBean, isEdit, mHandler);
                                lstAddress.setAdapter(adapter);
                                lstAddress.setVisibility(View.VISIBLE);
                                linNoData.setVisibility(View.GONE);
                            }else{
                                lstAddress.setVisibility(View.GONE);
                                linNoData.setVisibility(View.VISIBLE);
                            }

                        } catch (TongChengTianXiaException e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linAdd:
                startActivity(new Intent(context, AddAddressActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            // The right-hand "编辑"/"完成" text switches edit mode.
            case R.id.rightTxt:
                onEdit(v);
                break;
        }
    }
}
