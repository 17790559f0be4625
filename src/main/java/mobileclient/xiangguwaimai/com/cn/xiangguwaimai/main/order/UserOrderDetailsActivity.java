/*
 * Shows the details of one order, picked by the "orderCode" extra. Each onResume posts that code
 * to the order-detail endpoint, and OrderDetailCallback hands back an OrdersBean. Its detail list
 * and kitchen are stored in fields. setShoppingInfo then fills the item list, and
 * setOrderDetailInfo fills the labels and shows or hides sections by payment status and delivery
 * mode. One click handler serves the title bar, the page buttons and the dialog buttons. It uses
 * the loaded order and kitchen to call the kitchen, show the meal-code image, cancel the order
 * through a second endpoint, or open PaymentOrderActivity for a result that closes this screen on
 * PAY_OK.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order;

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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrderDetail;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.OrderDetailCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.AlertDialog;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.MealCodeDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单 -- 订单详情
 */
public class UserOrderDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Always this activity; used for toasts, dialogs, the network check and the permission check.
     */
    private Context mContext;
    private ListView mDetailsLv;
    private AppCompatTextView kitchenNameTv;         //餐厅名字
    private AppCompatTextView payAccountTv;          //实际支付
    private AppCompatTextView accountTv;             //总付：
    private AppCompatTextView deliveryModeTv;        //配送方式
    private AppCompatTextView addressHintTv;         //送餐地址 OR 取餐地址
    private LinearLayout deliveryTimeLLayout;        //配送时间 布局
    private AppCompatTextView deliveryTimeTv;        //配送时间
    private AppCompatTextView addressTv;             //地址
    private LinearLayout dispatchLLayout;            //骑手配送地址
    private AppCompatTextView dispatchInfoTv;
    private AppCompatTextView dispatchAdrTv;

    private LinearLayout mealCodeLLayout;            //取餐码 布局
    private LinearLayout mealNumberLLayout;          //取餐号 布局
    private AppCompatTextView mealNumTv;

    private AppCompatTextView remarkTv;              //备注
    private AppCompatTextView mealNumberTv;          //取餐号
    private AppCompatTextView orderCodeTv;           //订单编号
    private AppCompatTextView orderTimeTv;           //下单时间
    private AppCompatTextView preferentialAccountTv; //优惠
    private AppCompatTextView lunchboxTv;            //饭盒费

    /**
     * Read once in onCreate and sent unchanged with both the load request and the cancel request.
     */
    private String mOrderCode;
    /**
     * Replaced on every successful load by the response's detail list; the adapter reads this
     * field directly rather than keeping its own copy.
     */
    private List<OrderDetail> mOrderDetailList;
    /**
     * Stays null until the first successful response, which is why the meal-code click checks it
     * before use.
     */
    private OrdersBean mOrdersBean;
    private ShoppingInfoAdapter mAdapter;
    /**
     * Kitchen of the loaded order; its name, pickup address and phone feed the labels and the call
     * dialog.
     */
    private Kitchen mKitchen;
    /**
     * Created on the first meal-code tap and reused for later taps.
     */
    private MealCodeDialog mMealCodeDialog;          //查看取餐码 对话框
    /**
     * Built on the first cancel tap; both of its buttons use this activity as listener, so their
     * clicks arrive in onClick.
     */
    private AlertDialog mAlertDialog;                //对话框

    private AppCompatTextView mGotoPayTv;            //去支付
    private AppCompatTextView mOrderCancelTv;        //取消订单
    private View deliveryTimeXian;                   //配送时间 线条
    private AppCompatTextView lastPayTimeTv;         //最晚支付时间
    private LinearLayout mUnpaidLLayout;             //未支付订单，显示的布局

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        mContext = this;

        // If the extra is absent, mOrderCode is null and that null is what both requests send.
        mOrderCode = getIntent().getExtras().getString("orderCode", null);

        // Views must be bound here, before onResume runs loadOrder, because the callbacks write
        // into these fields.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the order each time the screen returns to
        // the front, for example after the payment screen closes without PAY_OK. setShoppingInfo
        // therefore guards against adding its header row twice.
        loadOrder();
    }

    //初始化view
    private void initView() {

        // The back and phone icons come from the shared title bar; both clicks are routed through
        // onClick.
        findViewById(R.id.back).setOnClickListener(this);
        AppCompatTextView titleTv = (AppCompatTextView) findViewById(R.id.title);
        titleTv.setText("订单详情");
        AppCompatImageView telIv = (AppCompatImageView) findViewById(R.id.telimg);
        telIv.setVisibility(View.VISIBLE);
        telIv.setOnClickListener(this);

        mDetailsLv = (ListView) findViewById(R.id.lv_details);

        kitchenNameTv = (AppCompatTextView) findViewById(R.id.tv_kitchen_name);//餐厅名字
        payAccountTv = (AppCompatTextView) findViewById(R.id.tv_pay_account);//实际支付
        accountTv = (AppCompatTextView) findViewById(R.id.tv_account);//总付：
        deliveryModeTv = (AppCompatTextView) findViewById(R.id.tv_delivery_mode);//配送方式
        addressHintTv = (AppCompatTextView) findViewById(R.id.tv_address_hint);//送餐地址 OR 取餐地址
        deliveryTimeLLayout = (LinearLayout) findViewById(R.id.layout_delivery_time);//配送时间
        deliveryTimeTv = (AppCompatTextView) findViewById(R.id.tv_delivery_time);//配送时间
        addressTv = (AppCompatTextView) findViewById(R.id.tv_address);//地址

        dispatchLLayout = (LinearLayout) findViewById(R.id.layout_dispatch);//骑手配送地址布局
        dispatchInfoTv = (AppCompatTextView) findViewById(R.id.tv_dispatch_info);//骑手配送地址收货人名字 和 电话
        dispatchAdrTv = (AppCompatTextView) findViewById(R.id.tv_dispatch_address);//骑手配送地址

        remarkTv = (AppCompatTextView) findViewById(R.id.tv_remark);//备注

        mealCodeLLayout = (LinearLayout) findViewById(R.id.layout_meal_code);//取餐码 布局
        mealNumberLLayout = (LinearLayout) findViewById(R.id.layout_meal_number);//取餐号 布局
        // Tapping the meal-code row opens the code image; the row is only made visible for
        // self-pickup orders.
        mealCodeLLayout.setOnClickListener(this);
        // Filled from getDinerNum in setOrderDetailInfo.
        mealNumTv = (AppCompatTextView) findViewById(R.id.tv_meal_number);//就餐人数

        mealNumberTv = (AppCompatTextView) findViewById(R.id.mealNumber);//取餐号
        orderCodeTv = (AppCompatTextView) findViewById(R.id.tv_order_code);//订单编号
        orderTimeTv = (AppCompatTextView) findViewById(R.id.tv_order_time);//下单时间
        deliveryTimeXian = findViewById(R.id.view_delivery_time_line);
        preferentialAccountTv = (AppCompatTextView) findViewById(R.id.tv_preferential_account);//优惠
        lunchboxTv = (AppCompatTextView) findViewById(R.id.tv_lunchbox);//饭盒费

        mGotoPayTv = (AppCompatTextView) findViewById(R.id.tv_goto_pay);
        mGotoPayTv.setOnClickListener(this);
        // The pay button, cancel button, deadline text and unpaid block start hidden;
        // setOrderDetailInfo reveals them only for an unpaid order.
        mGotoPayTv.setVisibility(View.GONE);

        mOrderCancelTv = (AppCompatTextView) findViewById(R.id.tv_order_cancel);
        mOrderCancelTv.setOnClickListener(this);
        mOrderCancelTv.setVisibility(View.GONE);

        lastPayTimeTv = (AppCompatTextView) findViewById(R.id.tv_last_pay_time);
        lastPayTimeTv.setVisibility(View.GONE);

        mUnpaidLLayout = (LinearLayout) findViewById(R.id.layout_unpaid);
        mUnpaidLLayout.setVisibility(View.GONE);
    }

    /**
     * 加载订单
     */
    private void loadOrder() {

        // When offline, only a toast is shown and no request is made, so the views keep whatever
        // they showed before.
        if (Tools.isNetWorkAlive(mContext)) {

            String url = "http://203.0.113.10:8080/group/api/user/orderDes";
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("orderCode", mOrderCode)
                    .build()
                    .execute(new OrderDetailCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request only shows the exception message; the stored order
                            // and views stay as they were.
                            Tools.showToast(mContext, e.getMessage());
                        }

                        @Override
                        public void onResponse(OrdersBean response, int id) {

                            // A null parsed response is ignored, leaving the previous state in
                            // place.
                            if (response != null) {

                                // These placeholders are overwritten two lines later by the
                                // response and its detail list, so afterwards the fields point at
                                // the response's own objects.
                                if (mOrdersBean == null) {
                                    mOrdersBean = new OrdersBean();
                                }
                                if (mOrderDetailList == null) {
                                    mOrderDetailList = new ArrayList<>();
                                }
                                mOrdersBean = response;
                                mOrderDetailList = mOrdersBean.getDetails();
                                mKitchen = mOrdersBean.getKitchen();
                                // Both methods read the three fields assigned just above; the list
                                // is filled first, then the labels.
                                setShoppingInfo();
                                setOrderDetailInfo();

                            }
                        }
                    });
        } else {
            Tools.showToast(mContext, "网络连接失败，请检查网络 ！");
        }
    }

    /**
     * 设置订单详情
     */
    private void setOrderDetailInfo() {

        //未付款订单，显示一些内容
        if (Tools.isNotNull(mOrdersBean.getStatus()) && mOrdersBean.getStatus().equals("1")) {

            mGotoPayTv.setVisibility(View.VISIBLE);
            mUnpaidLLayout.setVisibility(View.VISIBLE);

            //菜品类型为 3 时 显示取消订单和最晚支付时间
            if (mOrderDetailList.get(0) != null && mOrderDetailList.get(0).getFood() != null) {
                WmFood wmFood = mOrderDetailList.get(0).getFood();
                if (Tools.isNotNull(wmFood.getType()) && wmFood.getType().equals("3")) {
                    mOrderCancelTv.setVisibility(View.VISIBLE);
                    lastPayTimeTv.setVisibility(View.VISIBLE);

                    if (Tools.isNotNull(mOrdersBean.getLastPayTime())) {
                        // Keeps everything from index 11 onward. For a value laid out as
                        // yyyy-MM-dd HH:mm:ss, that is the HH:mm:ss part.
                        String lastPayTime = mOrdersBean.getLastPayTime().substring(11);
                        lastPayTimeTv.setText("请在" + lastPayTime + "前完成支付");
                    }
                }
            }
        } else {
            // Because onResume reloads, this hides the pay button and unpaid block again once a
            // reload reports a status other than "1".
            mGotoPayTv.setVisibility(View.GONE);
            mUnpaidLLayout.setVisibility(View.GONE);
        }

        kitchenNameTv.setText(mKitchen.getKitchenName());//餐厅名字

        // Example: account "30" with a null discount gives "总付30  优惠0" and "-¥0".
        String preferentialAccountStr = "0";//如果优惠金额为NULL 则设置为 0
        if (Tools.isNotNull(mOrdersBean.getPreferentialAccount())) {
            preferentialAccountStr = mOrdersBean.getPreferentialAccount();
        }
        String account = "总付" + mOrdersBean.getAccount() + "  优惠" + preferentialAccountStr;
        accountTv.setText(account);  //总付 和 优惠
        preferentialAccountTv.setText("-¥" + preferentialAccountStr);//优惠
        // Amounts are shown as the strings the server sent, with no arithmetic done here.
        payAccountTv.setText("¥" + mOrdersBean.getPayAccount());

        // Mode "0" is self pickup and "1" is rider delivery; any other value changes none of the
        // views in these two branches.
        if (mOrdersBean.getDeliveryMode().equals("0")) {
            deliveryModeTv.setText("自主取餐");//配送方式
            deliveryTimeLLayout.setVisibility(View.GONE);//配送时间 布局

            mealNumberLLayout.setVisibility(View.VISIBLE);//取餐号 布局
            mealNumberTv.setText(mOrdersBean.getMealNumber());//取餐号

            addressHintTv.setText("取餐地址");//送餐地址 OR 取餐地址
            addressTv.setVisibility(View.VISIBLE);//地址
            addressTv.setText(mKitchen.getAddress());

            // Pickup hides the rider address block and, further down, the separator line that
            // belongs to the delivery-time row.
            dispatchLLayout.setVisibility(View.GONE);//骑手配送地址布局

            mealCodeLLayout.setVisibility(View.VISIBLE);//取餐码 布局

            deliveryTimeXian.setVisibility(View.GONE);

        } else if (mOrdersBean.getDeliveryMode().equals("1")) {
            deliveryModeTv.setText("骑手配送");//配送方式
            deliveryTimeLLayout.setVisibility(View.VISIBLE);//配送时间
            deliveryTimeTv.setText(mOrdersBean.getDeliveryTime());//配送时间

            addressHintTv.setText("送餐地址");//送餐地址 OR 取餐地址
            mealNumberLLayout.setVisibility(View.GONE);

            addressTv.setVisibility(View.GONE);//地址

            dispatchLLayout.setVisibility(View.VISIBLE);//骑手配送地址布局
            dispatchAdrTv.setText(mOrdersBean.getAddRess());//骑手配送地址

            // A null name or phone is turned into an empty string, because Java string
            // concatenation would otherwise print "null". Example: name "A" and a null phone show
            // "A ".
            String name = "";
            if (mOrdersBean.getReceiverName() != null) {
                name = mOrdersBean.getReceiverName();
            }
            String phone = "";
            if (mOrdersBean.getReceiverPhone() != null) {
                phone = mOrdersBean.getReceiverPhone();
            }
            dispatchInfoTv.setText(name + " " + phone);//收货人名字 和 电话

            mealCodeLLayout.setVisibility(View.GONE);//取餐码 布局

            deliveryTimeXian.setVisibility(View.VISIBLE);
        }

        // The remaining fields are set the same way for both delivery modes.
        remarkTv.setText(mOrdersBean.getRemarks());//备注

        mealNumTv.setText(mOrdersBean.getDinerNum());

        orderCodeTv.setText(mOrdersBean.getOrderCode());//订单编号

        orderTimeTv.setText(mOrdersBean.getOrderTime());//下单时间

        lunchboxTv.setText("¥" + mOrdersBean.getLunchbox());//饭盒费
    }

    @Override
    public void onClick(View v) {

        // Besides this screen's own views, dialog buttons that were given this activity as
        // listener also land in this switch.
        switch (v.getId()) {
            //后退
            case R.id.back:
                finish();
                break;
            //拨打电话
            case R.id.telimg:
                // mKitchen is null until the first load, so an early tap gets the no-data toast
                // instead of a dialog.
                final String phone = mKitchen == null ? null : mKitchen.getPhone();

                if (Tools.isNotNull(phone)) {
                    AlertDialog dialog = new AlertDialog(UserOrderDetailsActivity.this).builder();
                    dialog.setMsg(phone);
                    dialog.setPositiveButton("呼叫", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //检测是否有拨打电话权限
                            boolean isHasCallPermission = ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

                            if (isHasCallPermission) {
                                // ACTION_CALL starts the call directly, which is why the
                                // CALL_PHONE check above is required.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            } else {
                                Tools.showToast(mContext, "请授予应用拨打电话权限 ！");
                            }
                        }
                    });
                    // The negative button is routed back into this onClick switch and handled by
                    // the case matching its id.
                    dialog.setNegativeButton("取消", UserOrderDetailsActivity.this);
                    dialog.show();
                } else {
                    Tools.showToast(UserOrderDetailsActivity.this, "暂无数据 ！");
                }
                break;

            case R.id.layout_meal_code:
                // Guards against a tap before the first load; the server gives a relative path,
                // which is appended to the service base URL.
                String codePath = mOrdersBean == null ? null : mOrdersBean.getCodePath();
                if (Tools.isNotNull(codePath)) {
                    if (mMealCodeDialog == null) {
                        mMealCodeDialog = new MealCodeDialog(this).builder();
                    }
                    mMealCodeDialog.show("http://203.0.113.10:8080/group" + codePath);
                } else {
                    Tools.showToast(UserOrderDetailsActivity.this, "暂无数据 ！");
                }
                break;

            //对话框 确认取消订单
            case R.id.btn_pos:
                setOrderCancel();
                break;
            case R.id.tv_order_cancel:
                // The dialog is configured once; later taps only show it again.
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog(mContext).builder();
                    mAlertDialog.setTitle("提示");
                    mAlertDialog.setMsg("确定取消订单?");
                    mAlertDialog.setPositiveButton("确定", this);
                    mAlertDialog.setNegativeButton("取消", this);
                }
                mAlertDialog.show();
                break;

            case R.id.tv_goto_pay:
                // The whole bean is passed as an extra, so OrdersBean must be Serializable or
                // Parcelable. The payment result comes back in onActivityResult.
                startActivityForResult(new Intent(mContext, PaymentOrderActivity.class)
                        .putExtra("OrdersBean", mOrdersBean), XGWMUtils.REQUEST_PAY);
                break;
            default:
                break;
        }
    }

    /**
     * 取消订单
     */
    private void setOrderCancel() {
        // Cancels the order named by the intent's code, not a value read from the loaded bean.
        String url = "http://203.0.113.10:8080/group/api/order/order_cancel";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("orderCode", mOrderCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // Only a JSON body whose "result" equals "success" closes the screen. Any
                        // other result, or a missing key, changes nothing and shows nothing, and
                        // malformed JSON shows the parser message.
                        if (Tools.isNotNull(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (!jsonObject.isNull("result")) {

                                    String result = jsonObject.getString("result");
                                    if (result.equals("success")) {
                                        Tools.showToast(mContext, "取消订单成功 ！");
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                Tools.showToast(UserOrderDetailsActivity.this, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 设置购物车信息
     */
    private void setShoppingInfo() {
        //外加米饭 行只添加一次，onResume 会重复加载订单
        if (mOrdersBean.getRiceQuantity() > 0 && mDetailsLv.getHeaderViewsCount() == 0) {
            // Reuses the item row layout so the rice row looks like the adapter rows; it is
            // inflated with no parent.
            View view = LayoutInflater.from(this).inflate(R.layout.list_item_shoppinginfo, null);

            AppCompatImageView foodImg = (AppCompatImageView) view.findViewById(R.id.iv_food_pictures);
            AppCompatTextView foodName = (AppCompatTextView) view.findViewById(R.id.tv_food_name);
            AppCompatTextView foodNum = (AppCompatTextView) view.findViewById(R.id.tv_food_num);
            AppCompatTextView foodPrice = (AppCompatTextView) view.findViewById(R.id.tv_food_price);

            foodImg.setImageResource(R.mipmap.ice);
            foodName.setText("外加米饭");
            foodNum.setText("X" + mOrdersBean.getRiceQuantity());
            // Price text is fixed at ¥2 whatever the quantity. A later reload does not refresh
            // this header, because the header-count check skips it.
            foodPrice.setText("¥2");

            mDetailsLv.addHeaderView(view);
        }

        // The first load creates and attaches the adapter; later loads only notify it, since it
        // reads mOrderDetailList directly.
        if (mAdapter == null) {
            mAdapter = new ShoppingInfoAdapter(this);
            mDetailsLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Called after the adapter is set or notified, so it works on the current rows, including
        // any rice header.
        Tools.setListViewHeightBasedOnChildren(mDetailsLv);
    }

    //ListView Adapter适配器
    class ShoppingInfoAdapter extends BaseAdapter {

        /**
         * Used to inflate rows and as the Picasso context.
         */
        private Context context;

        public ShoppingInfoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Count follows the current detail list, so a reload with a different list shows its
            // new size after notifyDataSetChanged.
            return mOrderDetailList.size() > 0 ? mOrderDetailList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mOrderDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated and looked up only when no recycled row is offered; the lookups
            // are cached in the row's tag and reused.
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shoppinginfo, null);
                viewHolder.foodPictures = (AppCompatImageView) convertView.findViewById(R.id.iv_food_pictures);
                viewHolder.foodName = (AppCompatTextView) convertView.findViewById(R.id.tv_food_name);
                viewHolder.foodNum = (AppCompatTextView) convertView.findViewById(R.id.tv_food_num);
                viewHolder.foodPrice = (AppCompatTextView) convertView.findViewById(R.id.tv_food_price);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OrderDetail orderDetail = mOrderDetailList.get(position);

            // The image path is relative and gets the same base URL as the meal code. The
            // placeholder shows while loading and the error image on failure.
            Picasso.with(context)
                    .load("http://203.0.113.10:8080/group" + orderDetail.getImage())
                    .error(R.mipmap.food_img_bg)
                    .placeholder(R.mipmap.food_img_bg)
                    .into(viewHolder.foodPictures);

            viewHolder.foodName.setText(orderDetail.getFoodName());
            viewHolder.foodNum.setText("X" + orderDetail.getNumber());
            // A null price leaves the price text untouched rather than showing "¥null".
            if (orderDetail.getFoodPrice() != null) {
                viewHolder.foodPrice.setText("¥" + orderDetail.getFoodPrice());
            }
            return convertView;
        }

        /**
         * Holds the four child views of one row so recycled rows skip findViewById.
         */
        class ViewHolder {
            private AppCompatImageView foodPictures;
            private AppCompatTextView foodName;
            private AppCompatTextView foodNum;
            private AppCompatTextView foodPrice;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment closes the screen; any other result stays here, and onResume
        // reloads the order with its new status.
        if (requestCode == XGWMUtils.REQUEST_PAY && resultCode == XGWMUtils.PAY_OK)
            finish();
    }
}
