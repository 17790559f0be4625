/*
 * Shows one placed order fetched from the server by the orderCode passed in the launching intent.
 * onCreate binds the views and starts the request. When the response arrives, the order, its
 * detail lines, kitchen and delivery record are stored in fields and rendered, first the item list
 * and then the summary fields. The layout switches by the order's delivery mode between a pickup
 * view (meal number, kitchen address, QR code row) and a delivery view (delivery time, recipient
 * details). The meal-code row and the phone icon read the stored order and kitchen, so before a
 * response arrives they only show a failure toast.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Delivery;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrderDetail;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.AlertDialog;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.MealCodeDialog;

import okhttp3.Call;

/**
 * 用户订单详情界面
 */
public class UserOrderDetailsActivity extends Activity implements View.OnClickListener {

    private ListView shoppinginfo_container;
    private AppCompatTextView kitchenName, account, deliveryMode, address, deliveryTime, addresstxt, dispatchinfo,
            dispatchAdr, remarks, mealnum, mealNumber, orderCodetxt, orderTime, payAccount, preferentialAccount;
    private View deliveryTimeXian;
    private LinearLayout deliveryTimeli, dispatch, mealcodeli,mealNumberLi;
    private ShoppinginfoAdapter adapter;
    /**
     * Order key from the launching intent; it is null when the extra is absent, and it is sent
     * as-is as the request parameter.
     */
    private String orderCode;
    private OrdersBean ordersBean;
    /**
     * Detail lines from the response; the adapter reads this list directly, so it must be set
     * before the adapter is created.
     */
    private List<OrderDetail> detailses;
    private Kitchen kitchen;
    private Delivery deliverys;
    /**
     * Built on the first tap and reused for later taps.
     */
    private MealCodeDialog mealCodeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        orderCode = getIntent().getExtras().getString("orderCode", null);

        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("订单详情");
        AppCompatImageView telimg = (AppCompatImageView) findViewById(R.id.telimg);
        telimg.setVisibility(View.VISIBLE);
        telimg.setOnClickListener(this);

        shoppinginfo_container = (ListView) findViewById(R.id.shoppinginfo_container);
        kitchenName = (AppCompatTextView) findViewById(R.id.kitchenName);
        payAccount = (AppCompatTextView) findViewById(R.id.payAccount);
        account = (AppCompatTextView) findViewById(R.id.account);
        deliveryMode = (AppCompatTextView) findViewById(R.id.deliveryMode);
        address = (AppCompatTextView) findViewById(R.id.address);
        deliveryTimeli = (LinearLayout) findViewById(R.id.deliveryTimeli);
        deliveryTime = (AppCompatTextView) findViewById(R.id.deliveryTime);
        addresstxt = (AppCompatTextView) findViewById(R.id.addresstxt);
        dispatch = (LinearLayout) findViewById(R.id.dispatch);
        dispatchinfo = (AppCompatTextView) findViewById(R.id.dispatchinfo);
        dispatchAdr = (AppCompatTextView) findViewById(R.id.dispatchAdr);
        remarks = (AppCompatTextView) findViewById(R.id.remarks);
        mealcodeli = (LinearLayout) findViewById(R.id.mealcodeli);
        mealNumberLi = (LinearLayout) findViewById(R.id.mealNumberLi);
        mealcodeli.setOnClickListener(this);

        mealnum = (AppCompatTextView) findViewById(R.id.mealnum);
        mealNumber = (AppCompatTextView) findViewById(R.id.mealNumber);
        orderCodetxt = (AppCompatTextView) findViewById(R.id.orderCode);
        orderTime = (AppCompatTextView) findViewById(R.id.orderTime);
        deliveryTimeXian = findViewById(R.id.deliveryTimeXian);
        preferentialAccount = (AppCompatTextView) findViewById(R.id.preferentialAccount);
        // Starts the network request as the final step of view setup, so every view field is bound
        // before any callback can fill it.
        loadOrder();

    }

    private void loadOrder() {
        String url = "http://203.0.113.10:8080/group/api/user/orderDes";
        // POSTs orderCode as a form parameter; OrderDetailCallback turns the reply into an
        // OrdersBean, and the callbacks below update the views.
        OkHttpUtils.post()
                .url(url)
                .addParams("orderCode", orderCode)
                .build()
                .execute(new OrderDetailCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // A failure only reports the exception message; the screen keeps its empty
                        // layout and there is no retry.
                        Tools.showToast(UserOrderDetailsActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(OrdersBean response, int id) {

                        // A null result leaves every field unset, so the screen stays blank and
                        // the tap handlers keep showing their failure toasts.
                        if (response != null) {

                            if (ordersBean == null)
                                ordersBean = new OrdersBean();

                            if (detailses == null)
                                detailses = new ArrayList<>();

                            ordersBean = response;
                            detailses = ordersBean.getDetails();
                            kitchen = ordersBean.getKitchen();
                            deliverys = ordersBean.getDelivery();

                            // The list is filled first because setShoppingInfo creates the adapter
                            // over detailses; the text fields follow.
                            setShoppingInfo();
                            setOrderDetailInfo();
                        }
                    }
                });
    }

    private void setOrderDetailInfo() {
        kitchenName.setText(kitchen.getKitchenName());
        // When the server gives no discount, "￥0" is shown both in the summary line and in the
        // discount row.
        String preferentialAccountStr = "￥0";
        if (Tools.isNotNull(ordersBean.getPreferentialAccount())) {
            preferentialAccountStr = ordersBean.getPreferentialAccount();
        }
        // For example, account "30" with no discount gives "总付30  优惠￥0" here and "-￥0" in the
        // discount row.
        account.setText("总付" + ordersBean.getAccount() + "  优惠" + preferentialAccountStr);
        preferentialAccount.setText("-" + preferentialAccountStr);
        payAccount.setText("￥" + ordersBean.getPayAccount());

        // Delivery mode "0" is self pickup. It shows the meal number, the kitchen address and the
        // QR row, and hides the delivery time, the recipient block and the divider line.
        if (ordersBean.getDeliveryMode().equals("0")) { // 取件
            deliveryMode.setText("自主取餐");
            deliveryTimeli.setVisibility(View.GONE);
            mealNumberLi.setVisibility(View.VISIBLE);
            mealNumber.setText(ordersBean.getMealNumber());
            address.setText("取货地址");
            addresstxt.setVisibility(View.VISIBLE);
            addresstxt.setText(kitchen.getAddress());
            dispatch.setVisibility(View.GONE);
            mealcodeli.setVisibility(View.VISIBLE);
            deliveryTimeXian.setVisibility(View.GONE);

        } else if (ordersBean.getDeliveryMode().equals("1")) { // 配送
            deliveryMode.setText("香菇配送");
            deliveryTimeli.setVisibility(View.VISIBLE);
            deliveryTime.setText(ordersBean.getDeliveryTime());
            address.setText("送餐地址");
            mealNumberLi.setVisibility(View.GONE);
            addresstxt.setVisibility(View.GONE);
            dispatch.setVisibility(View.VISIBLE);
            // Without a delivery record the recipient text is not filled, and the QR row and
            // divider keep their layout defaults.
            if (deliverys != null) {
                dispatchAdr.setText(deliverys.getAddress());
                String sex = null;
                // Sex code "0" or "1" picks the title text shown after the name.
                if (deliverys.getSex().equals("0")) {
                    sex = "先生";
                } else if (deliverys.getSex().equals("1")) {
                    sex = "女生";
                }
                dispatchinfo.setText(deliverys.getName() + " " + sex + " " + deliverys.getPhone());
                mealcodeli.setVisibility(View.GONE);
                deliveryTimeXian.setVisibility(View.VISIBLE);
            }
        }
        // These four fields are set for every delivery mode.
        remarks.setText(ordersBean.getRemarks());
        mealnum.setText(ordersBean.getDinerNum());
        orderCodetxt.setText(ordersBean.getOrderCode());
        orderTime.setText(ordersBean.getOrderTime());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mealcodeli: {
                // The QR image URL is the server base plus the order's codePath; an empty path
                // shows a toast instead of the dialog.
                String codePath = ordersBean == null ? null : ordersBean.getCodePath();
                if (Tools.isNotNull(codePath)) {
                    if (mealCodeDialog == null)
                        mealCodeDialog = new MealCodeDialog(this).builder();
                    mealCodeDialog.show("http://203.0.113.10:8080/group" + codePath);
                } else
                    Tools.showToast(this, "二维码获取失败");
                break;
            }
            case R.id.back:
                // Only this toolbar button sets OrderListFragment.isFirstResume; the system back
                // key finishes the activity without touching it.
                OrderListFragment.isFirstResume = true;
                finish();
                break;
            case R.id.telimg: {
                // The number comes from the kitchen record, so the dialog shows and dials the
                // kitchen's phone.
                final String phone = kitchen == null ? null : kitchen.getPhone();
                if (Tools.isNotNull(phone)) {
                    AlertDialog alertDialog = new AlertDialog(this).builder();
                    alertDialog.setMsg(phone);
                    alertDialog.setPositiveButton("呼叫", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The call is placed only if CALL_PHONE is already granted; this
                            // screen never requests the permission and only shows a toast.
                            if (ActivityCompat.checkSelfPermission(UserOrderDetailsActivity.this, Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            } else {
                                Tools.showToast(UserOrderDetailsActivity.this, "请授予应用拨打电话权限");
                            }
                        }
                    });
                    // The cancel button has no action of its own.
                    alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    alertDialog.show();
                } else
                    Tools.showToast(this, "电话获取失败");
                break;
            }

        }
    }

    /**
     * 设置列表数据
     */
    private void setShoppingInfo() {

        // Extra rice is not part of detailses. When ordered, it becomes a header row with a fixed
        // icon and a fixed "￥1" price label; for example, riceQuantity 2 shows "X2" and "￥1".
        if (ordersBean.getRiceQuantity() > 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.shoppinginfo_item, null);
            AppCompatImageView foodImg = (AppCompatImageView) view.findViewById(R.id.foodimg);
            AppCompatTextView foodname = (AppCompatTextView) view.findViewById(R.id.foodname);
            AppCompatTextView foodnum = (AppCompatTextView) view.findViewById(R.id.foodnum);
            AppCompatTextView foodprice = (AppCompatTextView) view.findViewById(R.id.foodprice);

            foodImg.setImageResource(R.mipmap.ice);
            foodname.setText("外加米饭");
            foodnum.setText("X" + ordersBean.getRiceQuantity());
            foodprice.setText("￥1");
            // On the first call this runs before setAdapter, which ListView needs before API 19
            // for headers to appear.
            shoppinginfo_container.addHeaderView(view);
        }

        // The adapter holds no copy of the data and reads detailses, so a later call only needs
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new ShoppinginfoAdapter(this);
            shoppinginfo_container.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // 重新计算列表的高度，解决ScrollView中listview长度不确定的问题
        Tools.setListViewHeightBasedOnChildren(shoppinginfo_container);
    }

    /**
     * Adapter over detailses that builds one shoppinginfo_item row per order line, with the row's
     * views cached in a ViewHolder tag.
     */
    class ShoppinginfoAdapter extends BaseAdapter {

        private Context context;

        public ShoppinginfoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return detailses.size() > 0 ? detailses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return detailses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified by their position; there are no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A fresh row is inflated only when the ListView has none to recycle; recycled rows
            // reuse the cached views from their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.shoppinginfo_item, null);
                viewHolder.foodImg = (AppCompatImageView) convertView.findViewById(R.id.foodimg);
                viewHolder.foodname = (AppCompatTextView) convertView.findViewById(R.id.foodname);
                viewHolder.foodnum = (AppCompatTextView) convertView.findViewById(R.id.foodnum);
                viewHolder.foodprice = (AppCompatTextView) convertView.findViewById(R.id.foodprice);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OrderDetail details = detailses.get(position);

            // The image path is appended to the server base; the placeholder shows while loading,
            // and the same image is used if the load fails.
            Picasso.with(context)
                    .load("http://203.0.113.10:8080/group" + details.getImage())
                    .error(R.mipmap.food_img_bg)
                    .placeholder(R.mipmap.food_img_bg)
                    .into(viewHolder.foodImg);

            viewHolder.foodname.setText(details.getFoodName());
            // Quantity is shown as "X" plus the count, e.g. "X3"; the price is shown as the server
            // sends it, prefixed with "￥".
            viewHolder.foodnum.setText("X" + details.getNumber());
            viewHolder.foodprice.setText("￥" + details.getFoodPrice());

            return convertView;
        }

        class ViewHolder {
            private AppCompatImageView foodImg;
            private AppCompatTextView foodname;
            private AppCompatTextView foodnum;
            private AppCompatTextView foodprice;
        }
    }
}
