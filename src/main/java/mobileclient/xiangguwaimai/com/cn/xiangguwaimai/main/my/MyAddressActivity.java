/*
 * Lists the user's delivery addresses, switches between edit and done modes, deletes entries, and,
 * when opened from order placement, returns the tapped address to the caller. The list is fetched
 * on every onResume and whenever mHandler receives a message. Each fetch, delete or mode change
 * rebuilds AddressAdapter from the shared lstAddressBean, using the current isEdit flag and the
 * handler. The row actions OnItemEditClick and OnItemDeleteClick read the clicked view's tag: a
 * position for edit, a delivery id for delete.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my;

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

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.AddAddressActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.AddressAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.AddressBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.AddressCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

public class MyAddressActivity extends Activity implements View.OnClickListener {
    private AppCompatTextView rightTxt;
    private LinearLayout linAdd, linNoData;
    private ListView lstAddress;
    private List<AddressBean> lstAddressBean;
    /**
     * Initialized with the activity itself, so it is usable from field initializers and callbacks
     * alike.
     */
    private Context mContext = MyAddressActivity.this;
    /**
     * True means the header reads "编辑" and the add row is visible. The flag is passed to every new
     * AddressAdapter.
     */
    private boolean isEdit = true;
    private AddressAdapter adapter;
    /**
     * From the TYPE extra. Only "PlaceOrderActivity" gives list taps a behaviour.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaddress);
        AppCompatTextView txt = findViewById(R.id.title);
        txt.setText("我的收货地址");
        findViewById(R.id.back).setOnClickListener(this);
        rightTxt = findViewById(R.id.rightTxt);
        rightTxt.setText("编辑");
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(this);
        linAdd = findViewById(R.id.linAdd);
        linAdd.setOnClickListener(this);
        lstAddress = findViewById(R.id.lstAddress);
        linNoData = findViewById(R.id.linNoData);

        if (getIntent() != null) {
            type = getIntent().getStringExtra("TYPE");
        }

        /**
         * 点击item 执行相应逻辑
         */
        lstAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 如果是确认订单页面进入的，则把地址信息传至其页面
                 */
                if ("PlaceOrderActivity".equals(type)) {
                    AddressBean bean = (AddressBean) adapter.getItem(position);
                    Intent intent = new Intent(mContext, MyAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("addressBean", bean);
                    intent.putExtras(bundle);
                    // Returns the chosen address under key "addressBean" with result code
                    // RESULT_ADRESS, then closes.
                    setResult(XGWMUtils.RESULT_ADRESS, intent);
                    finish();
                }
            }
        });
    }

    // 列表中删除地址后刷新
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getAddressList();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so addresses added or edited in AddAddressActivity appear on
        // return.
        getAddressList();
    }

    /**
     * 获得收货地址列表
     */
    private void getAddressList() {
        // Needs stored user info for the user id in the path.
        String url = "http://203.0.113.10:8080/group/api/user/" + CommonUtil.getUserInfo(mContext).getUserId() + "/delivery";
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new AddressCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On error only a toast is shown; the current list and views are left
                        // unchanged.
                        Tools.showToast(mContext, "暂无数据");
                    }

                    @Override
                    public void onResponse(List<AddressBean> response, int id) {
                        // Created once, then cleared and refilled, so the same list instance backs
                        // every adapter.
                        if (lstAddressBean == null) {
                            lstAddressBean = new ArrayList<>();
                        }
                        lstAddressBean.clear();
                        lstAddressBean.addAll(response);
                        // An empty result hides the list and shows the no-data view. Otherwise a
                        // new adapter is set.
                        if (lstAddressBean.size() <= 0) {
                            lstAddress.setVisibility(View.GONE);
                            linNoData.setVisibility(View.VISIBLE);
                        } else {
                            linNoData.setVisibility(View.GONE);
                            lstAddress.setVisibility(View.VISIBLE);
                            adapter = new AddressAdapter(mContext, lstAddressBean, isEdit, mHandler);
                            lstAddress.setAdapter(adapter);
                        }
                    }
                });

    }

    /**
     * 点击编辑执行相应逻辑
     */
    public void onEdit(View view) {
        // Flips the mode. INVISIBLE keeps the add row's space in the layout while it is hidden.
        if (isEdit) {
            rightTxt.setText("完成");
            isEdit = false;
            linAdd.setVisibility(View.INVISIBLE);
        } else {
            rightTxt.setText("编辑");
            isEdit = true;
            linAdd.setVisibility(View.VISIBLE);
        }
        // Rebuilt so the rows redraw for the new isEdit value.
        adapter = new AddressAdapter(mContext, lstAddressBean, isEdit, mHandler);
        lstAddress.setAdapter(adapter);

    }

    /**
     * 点击编辑
     */
    public void OnItemEditClick(View v) {
        // The tag holds the row position as an Integer, which is used to fetch the bean from the
        // adapter.
        final AddressBean bean = (AddressBean) adapter.getItem((int) v.getTag());
        Intent intent = new Intent(mContext, AddAddressActivity.class);
        Bundle bundle = new Bundle();
        // Passes the bean under ADDRESSBEAN for editing. The add row opens the same activity with
        // no extras.
        bundle.putSerializable("ADDRESSBEAN", bean);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * 点击删除
     */
    public void OnItemDeleteClick(View v) {
        // The tag holds the delivery id, turned into a String for the request parameter.
        deleteAddress(String.valueOf(v.getTag()));
    }


    /**
     * 删除地址
     */
    private void deleteAddress(final String deliveryId) {
        String url = "http://203.0.113.10:8080/group/api/user/" + CommonUtil.getUserInfo(mContext).getUserId() + "/delivery/delete";
        OkHttpUtils.post()
                .url(url)
                .addParams("deliveryId", deliveryId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors with a null message produce no toast.
                        if (e.getMessage() != null) {
                            Tools.showToast(mContext, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Throws HouMeException when the response reports failure. The catch
                            // then shows its message and leaves the list untouched.
                            CommonUtil.getData(response);
                            Tools.showToast(mContext, "删除地址成功");
                            // Removes the deleted address locally, matched by delivery id, instead
                            // of fetching the list again.
                            for (int i = 0; i < lstAddressBean.size(); i++) {
                                AddressBean bean = lstAddressBean.get(i);
                                if (bean.getDeliveryId().equals(deliveryId)) {
                                    lstAddressBean.remove(bean);
                                }

                            }
                            // Rebuilds the adapter if any addresses remain; otherwise shows the
                            // no-data view.
                            if (lstAddressBean.size() > 0) {
                                adapter = new AddressAdapter(mContext, lstAddressBean, isEdit, mHandler);
                                lstAddress.setAdapter(adapter);
                                lstAddress.setVisibility(View.VISIBLE);
                                linNoData.setVisibility(View.GONE);
                            } else {
                                lstAddress.setVisibility(View.GONE);
                                linNoData.setVisibility(View.VISIBLE);
                            }
                        } catch (HouMeException e) {
                            Tools.showToast(mContext, e.getMessage());
                        }

                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.rightTxt:// 编辑
                // The header's right text toggles edit mode.
                onEdit(view);
                break;
            case R.id.linAdd:// 新增
                startActivity(new Intent(mContext, AddAddressActivity.class));
                break;
        }

    }
}
