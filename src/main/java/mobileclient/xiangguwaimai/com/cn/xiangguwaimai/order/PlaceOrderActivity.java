/*
 * Shows the order-confirmation screen for one kitchen and the cart held by the
 * ShoppingCartEventType singleton, and keeps the price summary in step with the user's choices.
 * Each change of rice count or delivery mode updates the price fields and calls settlement, which
 * rebuilds total and amount due and writes them to the views. The address list is fetched again on
 * every resume. Address, remarks and coupon are chosen in other activities and come back through
 * onActivityResult. Submitting posts the order, opens the payment screen for a result, and a
 * successful payment clears the cart, posts it on EventBus and closes this screen.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback.AddressCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback.PayOrderCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.AddressBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.CouponsBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.user.MyAddressActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.user.MyCouponsActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class PlaceOrderActivity extends Activity implements View.OnClickListener {
    private View toolBar; // 外送工具栏布局
    private TextView txtPayPrice; // 实付钱数
    private TextView txtTotalPrice; //合计价格
    private TextView txtDaiZhiFuPrice; //待支付
    private TextView txtAddressName;
    private TextView txtUserName;
    private TextView txtSex;
    private TextView txtPhone;
    private TextView txtKitchen;
    private TextView txtKitchenAddress;
    /**
     * Shows the rice portion count, drawn underlined; its text is sent as riceQuantity when the
     * order is submitted.
     */
    private TextView txtCount; //点击增加
    private TextView txtZiZhuPeiSong; //自主配送
    private TextView txtQiShouPeiSong; //骑手配送
    private TextView txtPeiSongFei; //配送费
    private TextView txtCopies; //份数
    private TextView txtMifanPrice;//米饭单价
    private DecimalFormat df;  // 将双精度数值进行格式化，保留两位小数
    private TextView txtYouHui; // 优惠
    private TextView txtYouHuiJuan;
    private TextView txtRemarks; // 餐位和备注
    private LinearLayout linNoAddress;
    private LinearLayout linChooseAddress;
    private ListView lstPlaceOrder;
    private PlaceOrderAdapter placeOrderAdapter;
    private List<WmCurrentFood> cartList = new ArrayList<>();
    private Context context = this;
    private List<AddressBean> lstAddressBean;
    private AddressBean addressBean;
    /**
     * Starts as an empty bean and is replaced only when the coupon screen returns one.
     */
    private CouponsBean couponsBean = new CouponsBean();
    /**
     * Sent with the order as is unless the remark screen returns another value.
     */
    private String remarks = "无";
    private String dinerNum = "1";
    private Kitchen kitchen;
    private double peiSongFei;// 配送费用
    private double mifanPrice;// 米饭价格
    private double youhuiMoney;// 优惠价格
    private double youHuiJuanMoney;// 优惠券的价格
    private double shoppingCartPrice;//购物车总价
    private double totalPrice;//总价
    private double daizhifuPrice;//待支付价格
    /**
     * Stays "0" until a returned coupon passes the amount check in onActivityResult.
     */
    private String couponId = "0"; //优惠券的id
    /**
     * Reward deducted from the total: 2 in self-delivery mode, 0 in rider mode.
     */
    private double jiangli;
    /**
     * Rice portions; the minus button only decrements above zero, so it never goes negative.
     */
    private int num = 0;
    /**
     * "1" for rider delivery, "0" for self-delivery. It decides whether an address is required,
     * which deliveryId is sent and whether deliveryTime is sent.
     */
    private String deliveryMode = "1"; // 是否外送
    ShoppingCartEventType shoppingCartEventType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.placeorder);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            kitchen = (Kitchen) getIntent().getSerializableExtra("kitchen");
        }
        txtKitchen.setText(kitchen.getKitchenName());
        txtKitchenAddress.setText(kitchen.getAddress());
        // initView must run first, because it assigns shoppingCartEventType; the adapter is only
        // set when the cart has items.
        cartList = shoppingCartEventType.getCartList();
        if (cartList != null && cartList.size() > 0) {
            placeOrderAdapter = new PlaceOrderAdapter(context, cartList);
            lstPlaceOrder.setAdapter(placeOrderAdapter);
            Tools.setListViewHeightBasedOnChildren(lstPlaceOrder);
        }


    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("提交订单");

        txtAddressName = (TextView) findViewById(R.id.txtAddressName);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtSex = (TextView) findViewById(R.id.txtSex);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtKitchen = (TextView) findViewById(R.id.txtKitchen);
        txtKitchenAddress = (TextView) findViewById(R.id.txtKitchenAddress);
        txtPayPrice = (TextView) findViewById(R.id.txtPayPrice);
        txtDaiZhiFuPrice = (TextView) findViewById(R.id.txtDaiZhiFuPrice);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtCount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        txtCount.getPaint().setAntiAlias(true);  //抗锯齿
        txtZiZhuPeiSong = (TextView) findViewById(R.id.txtZiZhuPeiSong);
        txtZiZhuPeiSong.setOnClickListener(this);
        txtQiShouPeiSong = (TextView) findViewById(R.id.txtQiShouPeiSong);
        txtQiShouPeiSong.setOnClickListener(this);
        txtPeiSongFei = (TextView) findViewById(R.id.txtPeiSongFei);
        txtCopies = (TextView) findViewById(R.id.txtCopies);
        txtMifanPrice = (TextView) findViewById(R.id.txtMifanPrice);
        txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
        txtYouHui = (TextView) findViewById(R.id.txtYouHui);
        txtYouHuiJuan = (TextView) findViewById(R.id.txtYouHuiJuan);
        txtRemarks = (TextView) findViewById(R.id.txtRemarks);
        findViewById(R.id.imgJia).setOnClickListener(this);
        findViewById(R.id.imgJian).setOnClickListener(this);
        linChooseAddress = (LinearLayout) findViewById(R.id.linChooseAddress);
        linNoAddress = (LinearLayout) findViewById(R.id.linNoAddress);
        findViewById(R.id.linYouHuiJuan).setOnClickListener(this);
        findViewById(R.id.btn_place_order).setOnClickListener(this);

        lstPlaceOrder = (ListView) findViewById(R.id.lstPlaceOrder);

        toolBar = findViewById(R.id.ll);
        // Measuring here gives the toolbar a measured height, which onZiZhuPeiSong later uses as a
        // negative bottom margin.
        toolBar.measure(0, 0);

        df = new DecimalFormat("0.00");
        shoppingCartEventType = ShoppingCartEventType.getInstence();
        // The screen starts in rider mode (deliveryMode "1"): no rice, fee 3, no reward. For a
        // cart of 25 and no coupon, settlement shows total 28.00 and due 28.00. settlement parses
        // txtYouHuiJuan, so its initial layout text must be a number.
        mifanPrice = 0;
        peiSongFei = 3;
        jiangli = 0;
        settlement(mifanPrice, peiSongFei, jiangli);
    }

    /**
     * 做结算
     *
     * @param mifanPrice    米饭价格
     * @param peiSongFei    配送费
     * @param jiangli       奖励金额
     */
    private void settlement(double mifanPrice, double peiSongFei, double jiangli) {
        //购物车总价
        shoppingCartPrice = shoppingCartEventType.getTotalprice();
        //获得优惠券金额
        youHuiJuanMoney = Double.valueOf(txtYouHuiJuan.getText().toString());
        //所有的优惠
        youhuiMoney = youHuiJuanMoney + jiangli;
        // 购物车总价 + 米饭价格 + 配送费
        totalPrice = shoppingCartPrice + mifanPrice + peiSongFei;
        //待支付金额
        daizhifuPrice = totalPrice - youhuiMoney;
        // Example: cart 20.5, rice 2, fee 3, coupon text "5.0", reward 0 gives total 25.5,
        // discount 5.0 and due 20.50. The discount and fee go through String.valueOf, not df, so
        // they show as 5.0 and 3.0. The coupon is read back from its text view, so a coupon
        // accepted in onActivityResult stays counted in later recalculations.
        txtYouHui.setText(String.valueOf(youhuiMoney));
        txtPeiSongFei.setText(String.valueOf(peiSongFei));
        txtTotalPrice.setText(String.valueOf(df.format(totalPrice)));
        txtPayPrice.setText(String.valueOf(df.format(daizhifuPrice)));
        txtDaiZhiFuPrice.setText(String.valueOf(df.format(daizhifuPrice)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume. A freshly chosen address is therefore already in
        // addressBean, and this reload does not overwrite it.
        getAddressList();
    }

    private void getAddressList() {
        // Asks the server for the current user's delivery addresses.
        String url = "http://" + CommonUtil.getServerAddr() + "api/user/" + CommonUtil.getUserInfo(context).getUserId() + "/delivery";
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new AddressCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(List<AddressBean> response, int id) {
                        // The list is reused and refilled on each response, so repeated resumes do
                        // not pile up duplicate entries.
                        if (lstAddressBean == null) {
                            lstAddressBean = new ArrayList<>();
                        }
                        lstAddressBean.clear();
                        lstAddressBean.addAll(response);
                        // With no addresses, only the "no address" panel is shown and addressBean
                        // keeps its old value.
                        if (lstAddressBean.size() <= 0) {
                            linChooseAddress.setVisibility(View.GONE);
                            linNoAddress.setVisibility(View.VISIBLE);
                        } else {
                            linChooseAddress.setVisibility(View.VISIBLE);
                            linNoAddress.setVisibility(View.GONE);
                            // The first address is taken as a default only when the user has not
                            // already chosen one.
                            if (addressBean == null)
                                addressBean = lstAddressBean.get(0);
                            if (addressBean != null) {
                                txtAddressName.setText(addressBean.getAddress());
                                txtUserName.setText(addressBean.getName());
                                // A sex value of "0" shows 先生, and any other value shows 女士.
                                if (addressBean.getSex().equals("0")) {
                                    txtSex.setText("先生");
                                } else {
                                    txtSex.setText("女士");
                                }
                                txtPhone.setText(addressBean.getPhone());
                            }
                        }


                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtQiShouPeiSong:
                onQiShouPeiSong(v);
                break;
            case R.id.txtZiZhuPeiSong:
                onZiZhuPeiSong(v);
                break;
            case R.id.imgJian:
                // Clamps at zero, so pressing minus at 0 just shows 0 again.
                if (num > 0) {
                    --num;
                }
                txtCount.setText(String.valueOf(num));
                txtCopies.setText(String.valueOf(num));
                // Here the rice price equals the count, so each portion adds 1 to the total. The
                // mode buttons instead multiply the txtMifanPrice text by the txtCopies text.
                mifanPrice = num;
                settlement(mifanPrice, peiSongFei, jiangli);
                break;
            case R.id.imgJia:
                ++num;
                txtCount.setText(String.valueOf(num));
                txtCopies.setText(String.valueOf(num));
                mifanPrice = num;
                settlement(mifanPrice, peiSongFei, jiangli);
                break;
            case R.id.linYouHuiJuan:
                startActivityForResult(new Intent(context, MyCouponsActivity.class), XGWMUtils.REQUEST_COUPONS);
                break;
            case R.id.btn_place_order:
                // An address is required only in rider mode; self-delivery orders go through
                // without one.
                if (deliveryMode.equals("1") && addressBean == null) {
                    Tools.showToast(context, "您还没有收货地址，请添加");
                } else {
                    submitOrder();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the address picker started by onChooseAddress, shown with the same sex mapping
        // as the network load.
        if (requestCode == XGWMUtils.REQUEST_ADRESS && resultCode == XGWMUtils.RESULT_ADRESS) {
            addressBean = (AddressBean) data.getSerializableExtra("ADDRESSBEAN");
            if (addressBean != null) {
                txtAddressName.setText(addressBean.getAddress());
                txtUserName.setText(addressBean.getName());
                if (addressBean.getSex().equals("0")) {
                    txtSex.setText("先生");
                } else {
                    txtSex.setText("女士");
                }
                txtPhone.setText(addressBean.getPhone());
            }
        } else if (requestCode == XGWMUtils.REQUEST_REMARK && resultCode == XGWMUtils.RESULT_REMARK) {
            remarks = data.getStringExtra("remarks");
            dinerNum = data.getStringExtra("dinerNum");
            txtRemarks.setText(remarks);
        } else if (requestCode == XGWMUtils.REQUEST_COUPONS && resultCode == XGWMUtils.RESULT_COUPONS) {
            couponsBean = (CouponsBean) data.getSerializableExtra("COUPONSBEAN");
            if (couponsBean != null) {
                youHuiJuanMoney = Double.valueOf(couponsBean.getAmount());
                if (youHuiJuanMoney < totalPrice) {
                    couponId = couponsBean.getCouponId();
                    txtYouHuiJuan.setText("" + youHuiJuanMoney);
                    double youhui = youHuiJuanMoney + jiangli;
                    txtYouHui.setText(String.valueOf(youhui));
                    double daizhifu = totalPrice - youhui;
                    txtPayPrice.setText(String.valueOf(df.format(daizhifu)));
                    txtDaiZhiFuPrice.setText(String.valueOf(df.format(daizhifu)));
                }
            }
        } else if (requestCode == XGWMUtils.REQUEST_PAY && resultCode == XGWMUtils.PAY_OK) {
            ShoppingCartEventType shoppingCartEventType = ShoppingCartEventType.getInstence();
            shoppingCartEventType.setClearCartList();
            EventBus.getDefault().post(shoppingCartEventType);
            finish();
        }

    }

    /**
     * Not registered in initView; the View parameter matches the signature of a handler wired from
     * the layout. "TYPE" tells the address screen who called it.
     */
    public void onChooseAddress(View v) {
        Intent intent = new Intent(context, MyAddressActivity.class);
        intent.putExtra("TYPE", "PLACEORDER");
        startActivityForResult(intent, XGWMUtils.REQUEST_ADRESS);
    }

    /**
     * 顾客自主配送
     *
     * @param v view
     */
    public void onZiZhuPeiSong(View v) {
        // Swaps the icons so self-delivery shows the selected icon and rider delivery shows the
        // unselected one.
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.ic_peisongwaixuanze);
        //第一 0：左边  第二 1：上面  第三 2：右面   第四 3：下面
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        txtQiShouPeiSong.setCompoundDrawables(null, null, drawableLeft, null);
        Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_peisongxuanzhong);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        txtZiZhuPeiSong.setCompoundDrawables(null, null, drawableRight, null);
        ((LinearLayout.LayoutParams) toolBar.getLayoutParams()).bottomMargin = toolBar.getMeasuredHeight() * (-1);
        toolBar.setVisibility(View.GONE);
        deliveryMode = "0";
        // Rice price is unit price text times copies text, for example 2.0 × 3 = 6.0. Both views
        // must hold numbers, or Double.valueOf throws.
        mifanPrice = Double.valueOf(txtMifanPrice.getText().toString()) * Double.valueOf(txtCopies.getText().toString());
        // Self-delivery has no fee and a reward of 2. Example: cart 25, rice 6, no coupon gives
        // total 31, discount 2 and due 29.00.
        peiSongFei = 0;
        jiangli = 2;
        settlement(mifanPrice, peiSongFei, jiangli);
    }

    public void onQiShouPeiSong(View v) {
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.ic_peisongxuanzhong);
        //第一 0：左边  第二 1：上面  第三 2：右面   第四 3：下面
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        txtQiShouPeiSong.setCompoundDrawables(null, null, drawableLeft, null);
        Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_peisongwaixuanze);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        txtZiZhuPeiSong.setCompoundDrawables(null, null, drawableRight, null);
        ((LinearLayout.LayoutParams) toolBar.getLayoutParams()).bottomMargin = 0;
        toolBar.setVisibility(View.VISIBLE);
        deliveryMode = "1";
        shoppingCartPrice = shoppingCartEventType.getTotalprice();
        mifanPrice = Double.valueOf(txtMifanPrice.getText().toString()) * Double.valueOf(txtCopies.getText().toString());
        // Restores the rider values set in initView: fee 3, no reward.
        peiSongFei = 3;
        jiangli = 0;
        settlement(mifanPrice, peiSongFei, jiangli);
    }

    public void onChooseRemark(View v) {
        // Passes the current values so the remark screen receives them; the result comes back
        // under REQUEST_REMARK.
        startActivityForResult(new Intent(context, PlaceOrderRemarkActivity.class).putExtra("remarks", remarks).putExtra("dinerNum", dinerNum), XGWMUtils.REQUEST_REMARK);
    }

    private void submitOrder() {
        Map<String, String> params = new HashMap<>();
        String currentFoodId = "";
        String numbers = "";
        // Builds two lists aligned by index, each entry followed by a comma. For items with ids 4
        // and 9 and quantities 2 and 1, they become "4,9," and "2,1,". An empty cart sends two
        // empty strings.
        for (int i = 0; i < cartList.size(); i++) {
            currentFoodId += String.valueOf(cartList.get(i).getId()) + ",";
            numbers += String.valueOf(cartList.get(i).getFood().getNumber()) + ",";
        }
        params.put("kitchenId", kitchen.getId());
        params.put("userId", CommonUtil.getUserInfo(context).getUserId());
        // Rider orders send the chosen address id; self-delivery, or rider mode with no address,
        // sends "0".
        if (addressBean != null && deliveryMode.equals("1")) {
            params.put("deliveryId", addressBean.getDeliveryId());
        } else {
            params.put("deliveryId", "0");
        }
        if (deliveryMode.equals("1")) {
            // Delivery time is the current time plus 30 minutes, formatted in the device's default
            // time zone; it is only sent in rider mode.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            params.put("deliveryTime", dateFormat.format(new Date(System.currentTimeMillis() + (30 * 60 * 1000))));
        }
        params.put("deliveryMode", deliveryMode);
        params.put("currentFoodId", currentFoodId);
        params.put("numbers", numbers);
        params.put("couponId", couponId);
        // account is the raw double from the last settlement. payAccount is the two-decimal text
        // on screen, which also reflects a coupon accepted in onActivityResult.
        params.put("account", String.valueOf(totalPrice));
        params.put("payAccount", txtPayPrice.getText().toString());
        params.put("riceQuantity", txtCount.getText().toString());
        params.put("remarks", remarks);
        params.put("dinerNum", dinerNum);
        String url = "http://" + CommonUtil.getServerAddr() + "api/alipay/order/get_code";
        OkHttpUtils.post().url(url).params(params).build().execute(new PayOrderCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Shows the exception message from the failed request; the screen stays open so
                // the user can retry.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(OrdersBean response, int id) {
                Toast.makeText(context, "提交订单成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, PaymentOrderActivity.class);
                intent.putExtra("ORDERBEAN", response);
                // The response order goes to the payment screen, whose PAY_OK result is handled in
                // onActivityResult.
                startActivityForResult(intent, XGWMUtils.REQUEST_PAY);
            }
        });
    }

    /**
     * Binds the cart items to read-only rows showing image, name, sale price and quantity.
     */
    class PlaceOrderAdapter extends BaseAdapter {
        private List<WmCurrentFood> list;
        private Context context;

        public PlaceOrderAdapter(Context context, List<WmCurrentFood> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its views in a ViewHolder only when no recycled view is
            // given; recycled rows reuse the holder from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.placeorder_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.foodimg = (AppCompatImageView) convertView.findViewById(R.id.foodimg);
                viewHolder.foodname = (AppCompatTextView) convertView.findViewById(R.id.foodname);
                viewHolder.copies = (AppCompatTextView) convertView.findViewById(R.id.copies);
                viewHolder.foodprice = (AppCompatTextView) convertView.findViewById(R.id.price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            WmCurrentFood orderBean = list.get(position);
            viewHolder.foodname.setText(orderBean.getFood().getFoodName());
            viewHolder.foodprice.setText("¥" + orderBean.getFood().getSalePrice());
            viewHolder.copies.setText("x" + orderBean.getFood().getNumber());
            // The image address is built by putting a fixed host prefix before the path the food
            // returns.
            String imgUrl = "http://203.0.113.10:8080/group" + orderBean.getFood().getImage();
            // fit() scales the image to the view size, and RGB_565 uses 2 bytes per pixel instead
            // of 4. The logo shows while loading and when loading fails.
            Picasso.with(PlaceOrderActivity.this).load(imgUrl).fit().config(Bitmap.Config.RGB_565).error(R.mipmap.logo).placeholder(R.mipmap.logo).into(viewHolder.foodimg);
            return convertView;
        }

        /**
         * Holds one row's views so getView does not call findViewById again for recycled rows.
         */
        class ViewHolder {
            AppCompatImageView foodimg;
            AppCompatTextView foodname;
            AppCompatTextView foodprice;
            AppCompatTextView copies;
        }
    }
}
