/*
 * Builds the order confirmation screen from the shared cart held by ShoppingCartEventType and a
 * Kitchen passed in the launching intent, then posts the order to the server. onCreate runs
 * initView first, which reads the cart, sums the lunchbox fee and binds the views. It then runs
 * settlement, which derives the order total and the amount due from that state, and
 * getAddressList, which fetches the user's addresses asynchronously. Clicks and results from the
 * address, coupon and remark screens change the rice count, coupon, delivery mode or address
 * fields, and most of them call settlement again so both displayed prices stay in step.
 * submitOrder sends these fields; on success it clears the cart, broadcasts it over EventBus and
 * opens the payment screen, whose PAY_OK result closes this one.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order;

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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.AddressBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.CouponsBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.AddressCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.PayOrderCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my.MyAddressActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.MyCouponsActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/*
 * 提交订单界面
 * */

public class PlaceOrderActivity extends Activity implements View.OnClickListener {

    private Context mContext;

    private ListView mPlaceOrderLv;

    /**
     * Replaced in initView by the list returned from the cart singleton; the adapter and
     * submitOrder both read that same list.
     */
    private List<WmCurrentFood> mShoppingCartList = new ArrayList<>();

    private PlaceOrderAdapter mPlaceOrderAdapter;

    private LinearLayout mNoAddressLLayout;//没有地址layout

    private LinearLayout mChooseAddressLLayout;//已有默认地址

    private AppCompatTextView txtKitchen;    //厨房名称

    private AppCompatTextView txtKitchenAddress;//厨房地址

    private AppCompatTextView txtAddressName;//地址名

    private AppCompatTextView txtUserName;  //用户名

    private AppCompatTextView txtSex;    //用户性别

    private AppCompatTextView txtPhone;    //用户电话号码

    private AppCompatTextView txtPayPrice;  //结算 -- 去支付

    private AppCompatTextView toBePaidTv;  //结算 -- 待支付

    private AppCompatTextView txtCount;    //米饭份数

    private AppCompatTextView txtZiZhuPeiSong;//自主配送

    private AppCompatTextView txtPeiSongFei;  //配送费

    private AppCompatTextView riderDistributionTv;//骑手配送

    private AppCompatTextView txtCopies; //米饭份数

    private AppCompatTextView txtMifanPrice; //米饭单价

    private AppCompatTextView txtTotalPrice; //总计 -- 商品合计

    private AppCompatTextView txtYouHui;    //优惠金额

    private AppCompatTextView txtYouHuiJuan;    //代金券

    private AppCompatTextView txtRemarks;   //备注

    private AppCompatTextView txtCanHeFei;  //餐盒费

    /**
     * Required: initView and the coupon and submit paths call its getters without a null check, so
     * the launching intent must carry it under the "kitchen" key.
     */
    private Kitchen mKitchen;   //厨房类

    /**
     * Address the order is sent to; set from the first entry of the server list or from the
     * address picker result, and checked before submitting in rider mode.
     */
    private AddressBean mAddressBean;    //地址栏

    private List<AddressBean> mAddressBeanList;  //地址栏列表

    private ShoppingCartEventType mShoppingCartEventType;

    /**
     * Set to 3 in initView; neither delivery mode handler changes it, so it is part of totalPrice
     * in both modes.
     */
    private double distributionFee;

    /**
     * Amount due after the coupon, raised in settlement to at least distributionFee + mLunchbox;
     * sent as payAccount.
     */
    private double toBePaid;

    /**
     * Cart sum taken once from the cart singleton in initView; it excludes rice, delivery and
     * lunchbox fees, which settlement adds.
     */
    private double shoppingCartPrice;

    /**
     * Zero until a coupon is chosen; reset to zero when the coupon screen returns no bean.
     */
    private double youHuiJuanMoney;  //优惠券代金券金额

    private CouponsBean mCouponsBean;    //优惠券

    /**
     * Full price before the coupon, recomputed by settlement; sent as account.
     */
    private double totalPrice;

    private int mRiceNumber = 0; //米饭份数
    /**
     * Price per rice serving; with mRiceNumber 3 the rice adds 3 × 2 = 6 to the total.
     */
    private int mRicePrice = 2; //米饭价格

    private int mRiceTotalPrice = 0;//米饭总价钱

    /**
     * Accumulated from zero in initView, so initView must run only once per activity instance or
     * the fee is counted again.
     */
    private int mLunchbox = 0;  //餐盒费合计

    private String remarks = "无";  //备注

    private String dinerNum = "1";  //就餐人数

    /**
     * "0" is sent when no coupon is in use.
     */
    private String couponId = "0";  //优惠券ID
    /**
     * Switched only by onZiZhuPeiSong and onRiderDistribution; "1" requires an address before
     * submitting and adds a real deliveryId and a deliveryTime to the request.
     */
    private String deliveryMode = "1";   //送餐方式  0 自主配送 1 骑手配送

    /**
     * Hidden by pulling its bottom margin up by its measured height, which initView makes
     * available by measuring it up front.
     */
    private View toolBar;    //工具栏，用来隐藏实现骑手配送和自主配送for listView

    /**
     * Always renders two decimal places, so 24 becomes "24.00"; rounding follows DecimalFormat's
     * default half-even mode.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Set in initView when any cart food has type "3"; while true the coupon picker is refused.
     */
    private boolean mIsHaveASnap = false;   //是否含抢购商品 true 是  false 不是



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        mContext = this;
        if (getIntent() != null)
            mKitchen = (Kitchen) getIntent().getSerializableExtra("kitchen");//接收厨房信息

        mShoppingCartEventType = ShoppingCartEventType.getInstance();
        // initView must precede settlement, which writes to the text views and reads
        // shoppingCartPrice and mLunchbox that initView sets.
        initView();
        settlement();   //结算数据
        // Runs asynchronously; until its callback returns, mAddressBean stays null and the address
        // rows keep their layout defaults.
        getAddressList();   //获取地址栏数据
    }

    private void initView() {

        mShoppingCartList = mShoppingCartEventType.getCartList();

        distributionFee = 3;//配送费

        // Each food contributes its per-item lunchbox fee times its quantity; foods with a null
        // fee add nothing. For fees 1 and 2 with quantities 2 and 1, mLunchbox is 1×2 + 2×1 = 4.
        for (WmCurrentFood currentFood : mShoppingCartList) {  //遍历计算餐盒费
            WmFood food = currentFood.getFood();
            if (food.getLunchbox() != null) {
                mLunchbox += food.getLunchbox() * food.getNumber();
            }
        }

        shoppingCartPrice = mShoppingCartEventType.getTotalPrice(); //获取购物车实际总价格

        findViewById(R.id.back).setOnClickListener(this); //标题栏的返回按钮

        ((AppCompatTextView) findViewById(R.id.title)).setText("提交订单"); //标题栏
        txtAddressName = (AppCompatTextView) findViewById(R.id.txtAddressName); //地址名
        txtUserName = (AppCompatTextView) findViewById(R.id.txtUserName); //名字
        txtSex = (AppCompatTextView) findViewById(R.id.txtSex); //性别
        txtPhone = (AppCompatTextView) findViewById(R.id.txtPhone);//手机号
        txtKitchen = (AppCompatTextView) findViewById(R.id.txtKitchen);//厨房名称
        // Dereferences mKitchen directly, so a missing "kitchen" extra fails here.
        txtKitchen.setText(mKitchen.getKitchenName());
        txtKitchenAddress = (AppCompatTextView) findViewById(R.id.txtKitchenAddress); //厨房地址
        txtKitchenAddress.setText(mKitchen.getAddress());
        txtPayPrice = (AppCompatTextView) findViewById(R.id.txtPayPrice);
        toBePaidTv = (AppCompatTextView) findViewById(R.id.tv_to_be_paid);
        txtCount = (AppCompatTextView) findViewById(R.id.txtCount);
        txtCount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        txtCount.getPaint().setAntiAlias(true);
        txtZiZhuPeiSong = (AppCompatTextView) findViewById(R.id.txtZiZhuPeiSong);
        txtZiZhuPeiSong.setOnClickListener(this);
        riderDistributionTv = (AppCompatTextView) findViewById(R.id.tv_rider_distribution);
        riderDistributionTv.setOnClickListener(this);
        txtPeiSongFei = (AppCompatTextView) findViewById(R.id.txtPeiSongFei);
        txtCanHeFei = (AppCompatTextView) findViewById(R.id.txtCanHeFei);

        txtPeiSongFei.setText("¥" + distributionFee);
        // mLunchbox is an int, so ".0" is appended by hand to match the decimal look of the other
        // fees.
        txtCanHeFei.setText("¥" + mLunchbox + ".0");

        txtCopies = (AppCompatTextView) findViewById(R.id.txtCopies);
        txtMifanPrice = (AppCompatTextView) findViewById(R.id.txtMifanPrice);

        txtMifanPrice.setText("¥" + mRicePrice);
        txtTotalPrice = (AppCompatTextView) findViewById(R.id.txtTotalPrice);
        txtYouHui = (AppCompatTextView) findViewById(R.id.txtYouHui);
        txtYouHuiJuan = (AppCompatTextView) findViewById(R.id.txtYouHuiJuan);
        txtRemarks = (AppCompatTextView) findViewById(R.id.txtRemarks);
        findViewById(R.id.imgJia).setOnClickListener(this);//米饭份数
        findViewById(R.id.imgJian).setOnClickListener(this);

        mChooseAddressLLayout = (LinearLayout) findViewById(R.id.layout_choose_address); //选择了地址列
        mChooseAddressLLayout.setOnClickListener(this);
        mNoAddressLLayout = (LinearLayout) findViewById(R.id.layout_no_address);
        mNoAddressLLayout.setOnClickListener(this);

        findViewById(R.id.layout_coupon).setOnClickListener(this); //优惠券
        findViewById(R.id.btn_place_order).setOnClickListener(this); //去支付
        findViewById(R.id.layout_remark).setOnClickListener(this); //备注

        mPlaceOrderLv = (ListView) findViewById(R.id.lv_place_order); //商品列表

        // With an empty cart no adapter is set and mIsHaveASnap stays false.
        if (!Tools.isEmpty(mShoppingCartList)) {
            mPlaceOrderAdapter = new PlaceOrderAdapter(mContext, mShoppingCartList);
            mPlaceOrderLv.setAdapter(mPlaceOrderAdapter);
            Tools.setListViewHeightBasedOnChildren(mPlaceOrderLv);  //按子项设置列表高度

            for (WmCurrentFood currentFood : mShoppingCartList) {
                WmFood food = currentFood.getFood();
                // The null check runs first so equals is never called on a missing type; one type
                // "3" item is enough to set the flag.
                if (Tools.isNotNull(food.getType()) && food.getType().equals("3")) {
                    mIsHaveASnap = true;
                }
            }
        }
        toolBar = findViewById(R.id.ll);
        // Measuring with zero specs, which means UNSPECIFIED, fills getMeasuredHeight before the
        // first layout pass, and onZiZhuPeiSong needs that height for its negative margin.
        toolBar.measure(0, 0);

    }


    /**
     * 结算
     **/

    private void settlement() {

        //米饭总价格
        mRiceTotalPrice = mRicePrice * mRiceNumber;
        //订单价格
        totalPrice = (shoppingCartPrice + mRiceTotalPrice) + distributionFee + mLunchbox;
        // totalPrice adds cart sum, rice cost, delivery fee and lunchbox fee, and the coupon is
        // subtracted after. Example: cart 20.0, two rice servings (4), fee 3.0 and lunchbox 2 give
        // 29.0, and a 5.0 coupon leaves 24.0 due.
        toBePaid = totalPrice - youHuiJuanMoney;
        txtCount.setText(String.valueOf(mRiceNumber));//米饭份数
        txtCopies.setText(String.valueOf(mRiceNumber));
        // Coupon amounts are concatenated as raw doubles, so 5 shows as "5.0", unlike the
        // formatted total below.
        txtYouHuiJuan.setText("-¥" + youHuiJuanMoney);
        txtYouHui.setText("优惠 ¥" + youHuiJuanMoney);
        txtTotalPrice.setText("总计 ¥" + mDecimalFormat.format(totalPrice)); //商品数量合计 拼接字符串

        //去支付

        if (toBePaid < (distributionFee + mLunchbox)) {  //待付小于配送费加餐盒费时，显示配送费加餐盒费
            // If the coupon exceeds the goods, the amount due is raised to delivery plus lunchbox.
            // With total 29.0, fee 3.0, lunchbox 2 and a 30.0 coupon, 29 − 30 = −1 is below 5, so
            // 5.0 is stored and shown, and that raised value is what submitOrder sends.
            toBePaid = distributionFee + mLunchbox;
            toBePaidTv.setText("¥" + (distributionFee + mLunchbox));
            txtPayPrice.setText("¥" + (distributionFee + mLunchbox));
        } else {
            // Both pay labels always show the same string.
            String price = "¥" + mDecimalFormat.format(toBePaid);
            toBePaidTv.setText(price);
            txtPayPrice.setText(price);
        }

    }


    /**
     * 获取地址栏列表数据
     */
    private void getAddressList() {
        // Without a connection only a toast appears; the address rows are left as they are.
        if (Tools.isNetWorkAlive(mContext)) {
            // Addresses are requested per user through CommonApplication.userId in the path.
            String url = "http://203.0.113.10:8080/group/api/user/" + CommonApplication.userId + "/delivery";
            OkHttpUtils.post().url(url).build().execute(new AddressCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Tools.showToast(mContext, e.getMessage());
                }

                @Override
                public void onResponse(List<AddressBean> response, int id) {
                    // A null or empty list shows the add-address prompt instead.
                    if (!Tools.isEmpty(response)) {
                        if (mAddressBeanList == null)
                            mAddressBeanList = new ArrayList<>();
                        mAddressBeanList = response;
                        setNoAddressVisibility(false);
                        // The first address returned becomes the default for this order until the
                        // user picks another.
                        mAddressBean = mAddressBeanList.get(0);
                        if (mAddressBean != null) {
                            txtAddressName.setText(mAddressBean.getAddress());
                            txtUserName.setText(mAddressBean.getName());
                            // Sex code "0" shows the male form of address and any other value the
                            // female one; onActivityResult repeats the same mapping.
                            if (mAddressBean.getSex().equals("0")) {
                                txtSex.setText("男士");
                            } else {
                                txtSex.setText("女士");
                            }
                            txtPhone.setText(mAddressBean.getPhone());

                        }

                    } else {
                        setNoAddressVisibility(true); //请添加地址栏
                    }
                }
            });
        } else {
            Tools.showToast(mContext, "网络连接失败，请检查网络 ！");
        }

    }

    /**
     * 设置无收货地址是否显示
     */

    private void setNoAddressVisibility(Boolean isNoAddress) {
        // Exactly one of the two address rows is visible after each call.
        if (isNoAddress) {  //没有地址时
            mChooseAddressLLayout.setVisibility(View.GONE);
            mNoAddressLLayout.setVisibility(View.VISIBLE);
        } else {
            mChooseAddressLLayout.setVisibility(View.VISIBLE);
            mNoAddressLLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_choose_address:
            // Both address rows open the same picker, tagged with this screen as caller, and its
            // result arrives in onActivityResult under REQUEST_ADRESS.
            case R.id.layout_no_address:
                startActivityForResult(new Intent(mContext, MyAddressActivity.class)
                        .putExtra("TYPE", "PlaceOrderActivity"), XGWMUtils.REQUEST_ADRESS);
                break;
            case R.id.tv_rider_distribution: //骑手配送
                onRiderDistribution();
                break;
            case R.id.txtZiZhuPeiSong:  //自主配送
                onZiZhuPeiSong(v);
                break;
            case R.id.imgJian:
                // The decrement stops at zero so the rice count and rice cost never go negative;
                // settlement still runs to refresh the labels.
                if (mRiceNumber > 0)
                    mRiceNumber--;
                settlement();
                break;
            case R.id.imgJia:
                mRiceNumber++;
                settlement();
                break;
            case R.id.layout_coupon://优惠券
                // Any flash-sale item blocks coupons for the whole order; otherwise the picker is
                // opened with the kitchen id.
                if (mIsHaveASnap == false) {
                    startActivityForResult(new Intent(mContext, MyCouponsActivity.class)
                            .putExtra("FROM", "PlaceOrderActivity").putExtra("kitchenId", mKitchen.getId()), XGWMUtils.REQUEST_COUPONS);
                } else {
                    Tools.showToast(mContext, "抢购菜品不参与优惠 ！");
                }
                break;
            case R.id.layout_remark: //备注
                // Current remarks and diner count are passed in so the remark screen starts from
                // them; edits come back under REQUEST_REMARK.
                startActivityForResult(new Intent(mContext, PlaceOrderRemarkActivity.class)
                        .putExtra("remarks", remarks)
                        .putExtra("dinerNum", dinerNum), XGWMUtils.REQUEST_REMARK);
                break;
            case R.id.btn_place_order:
                // Only rider delivery needs an address; in self-delivery mode the order is
                // submitted without one.
                if (deliveryMode.equals("1") && mAddressBean == null) {

                    Tools.showToast(mContext, "您还没有收货地址，请添加 ！");

                } else {
                    submitOrder();
                }

                break;
            case R.id.back:  //退出 提交订单界面
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XGWMUtils.REQUEST_ADRESS) {
            // Any other result code falls back to the application-wide isNoAddress flag, which
            // decides which address row is shown.
            if (resultCode == XGWMUtils.RESULT_ADRESS) {
                if (data != null) {
                    // Expects the picker to put an AddressBean under "addressBean"; it is
                    // dereferenced below without a null check.
                    mAddressBean = (AddressBean) data.getSerializableExtra("addressBean");
                    setNoAddressVisibility(false);  //设置选择地址可见,无地址隐藏
                    txtAddressName.setText(mAddressBean.getAddress());
                    txtUserName.setText(mAddressBean.getName());
                    if (mAddressBean.getSex().equals("0")) {
                        txtSex.setText("男士");
                    } else {
                        txtSex.setText("女士");
                    }
                    txtPhone.setText(mAddressBean.getPhone());
                }
            } else {
                setNoAddressVisibility(CommonApplication.isNoAddress);
            }
        } else if (requestCode == XGWMUtils.REQUEST_REMARK) { //备注
            if (resultCode == XGWMUtils.RESULT_REMARK) {
                if (data != null) {
                    // Both fields take whatever the remark screen returned; getStringExtra yields
                    // null for a key that was not set.
                    remarks = data.getStringExtra("remarks");
                    dinerNum = data.getStringExtra("dinerNum");
                    txtRemarks.setText(remarks);
                }

            }
        } else if (requestCode == XGWMUtils.REQUEST_COUPONS) {  //优惠券
            if (resultCode == XGWMUtils.RESULT_COUPONS) {
                if (data != null) {
                    // A null bean means no coupon, which clears couponId and the discount; either
                    // way settlement reruns so the amount due reflects the change.
                    mCouponsBean = (CouponsBean) data.getSerializableExtra("CouponsBean");
                    if (mCouponsBean != null) {
                        couponId = mCouponsBean.getCouponId();

                        youHuiJuanMoney = Double.valueOf(mCouponsBean.getAmount());
                        settlement();
                    } else {
                        couponId = "0";
                        youHuiJuanMoney = 0;
                        settlement();
                    }
                }
            }
        } else if (requestCode == XGWMUtils.REQUEST_PAY) {
            // Only a successful payment closes this screen; the shared cart was already cleared
            // when the order was accepted.
            if (resultCode == XGWMUtils.PAY_OK) {
                finish();
            }

        }
    }

    /***
     * 自主配送
     ***/
    public void onZiZhuPeiSong(View v) {


        // Puts the selected icon on self-delivery and the unselected one on rider delivery;
        // setBounds is needed because setCompoundDrawables draws each drawable at the bounds
        // already set on it.
        Drawable imgDrawable = getResources().getDrawable(R.mipmap.ic_peisongwaixuanze);
        imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());//设置边界
        riderDistributionTv.setCompoundDrawables(null, null, imgDrawable, null);//画在右边

        Drawable imgDrawable1 = getResources().getDrawable(R.mipmap.ic_peisongxuanzhong);
        imgDrawable1.setBounds(0, 0, imgDrawable1.getMinimumWidth(), imgDrawable1.getMinimumHeight());//设置边界
        txtZiZhuPeiSong.setCompoundDrawables(null, null, imgDrawable1, null);//画在右边

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolBar.getLayoutParams();
        // A negative bottom margin equal to the measured height, together with GONE, takes the row
        // out of the layout; onRiderDistribution restores margin 0 and VISIBLE.
        params.bottomMargin = -toolBar.getMeasuredHeight();
        toolBar.setVisibility(View.GONE);

        // Mode "0" makes submitOrder send deliveryId "0" and no deliveryTime.
        deliveryMode = "0";
        settlement();
    }

    /***
     * 骑手配送
     ***/
    public void onRiderDistribution() {
        // Mirror of onZiZhuPeiSong: swaps the icons back, restores the toolbar and sets mode "1".
        Drawable imgDrawable = getResources().getDrawable(R.mipmap.ic_peisongxuanzhong);
        imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());//设置边界
        riderDistributionTv.setCompoundDrawables(null, null, imgDrawable, null);//画在右边

        Drawable imgDrawable1 = getResources().getDrawable(R.mipmap.ic_peisongwaixuanze);
        imgDrawable1.setBounds(0, 0, imgDrawable1.getMinimumWidth(), imgDrawable1.getMinimumHeight());//设置边界
        txtZiZhuPeiSong.setCompoundDrawables(null, null, imgDrawable1, null);//画在右边
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolBar.getLayoutParams();
        params.bottomMargin = 0;
        toolBar.setVisibility(View.VISIBLE);
        deliveryMode = "1";
        settlement();
    }

    //提交订单
    private void submitOrder() {
        // Offline, only a toast is shown and nothing is sent.
        if (Tools.isNetWorkAlive(mContext)) {
            Map<String, String> params = new HashMap<>();
            String currentFoodId = "";
            String numbers = "";

            // Builds comma-separated ids and quantities in cart order; items 12 and 15 with
            // quantities 2 and 1 give "12,15," and "2,1," before trimming.
            for (WmCurrentFood currentFood : mShoppingCartList) {
                currentFoodId += String.valueOf(currentFood.getId()) + ",";
                numbers += String.valueOf(currentFood.getFood().getNumber()) + ",";
            }

            params.put("kitchenId", mKitchen.getId());

            params.put("userId", CommonApplication.userId);
            // A real address id is sent only in rider mode with an address; otherwise "0".
            if (mAddressBean != null && deliveryMode.equals("1"))
                params.put("deliveryId", mAddressBean.getDeliveryId());
            else
                params.put("deliveryId", "0");

            if (deliveryMode.equals("1")) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The requested delivery time is now plus 1,800,000 ms, which is 30 minutes,
                // formatted in the device's default time zone.
                params.put("deliveryTime", simpleDateFormat.format(new Date(System.currentTimeMillis() + 1800000)));
            }

            params.put("deliveryMode", deliveryMode);
            // Drops the trailing comma, so "12,15," becomes "12,15"; with an empty cart the end
            // index is −1 and substring throws.
            params.put("currentFoodId", currentFoodId.substring(0, currentFoodId.length() - 1));
            params.put("numbers", numbers.substring(0, numbers.length() - 1));
            params.put("couponId", couponId);
            // account carries the full price and payAccount the amount due from the last
            // settlement call, both with two decimals.
            params.put("account", String.valueOf(mDecimalFormat.format(totalPrice)));
            params.put("payAccount", mDecimalFormat.format(toBePaid));
            params.put("riceQuantity", mRiceNumber + "");
            params.put("remarks", remarks);
            params.put("dinerNum", dinerNum);
            params.put("lunchbox", mLunchbox + "");


            String url = "http://203.0.113.10:8080/group/api/order/new/submitOrder";
            OkHttpUtils.post().url(url).params(params).build().execute(new PayOrderCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Tools.showToast(mContext, e.getMessage());

                }

                @Override
                public void onResponse(OrdersBean response, int id) {
                    // A null parsed response is treated as a failed order.
                    if (response == null) {

                        Tools.showToast(mContext, "提交订单失败 ！");
                    } else {
                        Tools.showToast(mContext, "提交订单成功 ！");
                        // Clears the shared cart and posts it on the default EventBus so
                        // subscribers see the empty cart; payment then starts with the returned
                        // order, and its result is handled under REQUEST_PAY.
                        mShoppingCartEventType.setClearCartList();
                        EventBus.getDefault().post(mShoppingCartEventType);
                        startActivityForResult(new Intent(mContext, PaymentOrderActivity.class)
                                .putExtra("OrdersBean", response), XGWMUtils.REQUEST_PAY);
                    }
                }

            });
        } else {
            Tools.showToast(mContext, "网络连接失败，请检查网络 ！");
        }
    }

    /**
     * Read-only list adapter over the cart items shown for confirmation; it holds the same list
     * instance passed from initView.
     */
    class PlaceOrderAdapter extends BaseAdapter {

        private Context context;
        private List<WmCurrentFood> mWmCurrentFoodList;

        public PlaceOrderAdapter(Context context, List<WmCurrentFood> list) {
            mWmCurrentFoodList = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mWmCurrentFoodList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWmCurrentFoodList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as row ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in their tag, which avoids calling
            // findViewById on each bind.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_place_order, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.foodPicturesIv = (AppCompatImageView) convertView.findViewById(R.id.iv_food_pictures);
                viewHolder.foodNameTv = (AppCompatTextView) convertView.findViewById(R.id.tv_food_name);
                viewHolder.countTv = (AppCompatTextView) convertView.findViewById(R.id.tv_count);
                viewHolder.foodPriceTv = (AppCompatTextView) convertView.findViewById(R.id.tv_food_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            WmCurrentFood orderBean = mWmCurrentFoodList.get(position);

            viewHolder.foodNameTv.setText(orderBean.getFood().getFoodName());
            viewHolder.foodPriceTv.setText("¥" + orderBean.getFood().getSalePrice());
            viewHolder.countTv.setText("x" + orderBean.getFood().getNumber());


            // Food image paths are relative, so the server base is prefixed.
            String imgUrl = "http://203.0.113.10:8080/group" + orderBean.getFood().getImage();
            // fit() scales to the ImageView's size, and RGB_565 stores 2 bytes per pixel instead
            // of 4; the logo shows while loading and on failure.
            Picasso.with(context).load(imgUrl).fit().config(Bitmap.Config.RGB_565).error(R.mipmap.logo).placeholder(R.mipmap.logo).into(viewHolder.foodPicturesIv);


            return convertView;
        }

        class ViewHolder {
            AppCompatImageView foodPicturesIv;
            AppCompatTextView foodNameTv;
            AppCompatTextView countTv;
            AppCompatTextView foodPriceTv;
        }
    }
}
