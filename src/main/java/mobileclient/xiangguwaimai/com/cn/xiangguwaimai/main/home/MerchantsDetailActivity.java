/*
 * Shows one food item fetched from the server by id and lets the user add it to a shopping cart
 * and go to checkout. onCreate registers with EventBus and reads the "id" extra; initView binds
 * the views and calls loadCurDetail. The request callback fills the screen through
 * setCurDetailInfo, which also stores the food and kitchen that the click handlers need. Cart
 * state lives in the object from ShoppingCartEventType.getInstance(). The add button changes it
 * and posts it on EventBus, which brings onEventMainThread and setCartInfo back to redraw the
 * totals. Settle opens PlaceOrderActivity with the kitchen, but only for a logged-in user with a
 * non-empty cart.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.CurDetailCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order.PlaceOrderActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.ShoppingCartPopupWindows;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MerchantsDetailActivity extends Activity implements View.OnClickListener{

    private Context mContext = this;
    private String mId;

    private AppCompatTextView mFoodName;
    private AppCompatTextView mChefNameTv;
    private AppCompatTextView mPriceTv;
    private AppCompatTextView mKitchenNameTv;
    private AppCompatTextView mKitchenAddressTv;
    private AppCompatTextView mShoppingInfoTv;
    private AppCompatTextView mTotalQuantityTv;
    private AppCompatTextView mTypeStrTv;
    private AppCompatTextView mLimitTypeStrTv;
    private AppCompatTextView mCostPriceTv;

    private AppCompatImageView imgIntegralPic;//商品图片

    private AppCompatTextView mTotalPriceTv;
    private AppCompatTextView mNumTv;
    private AppCompatTextView mAddTv;

    private WmCurrentFood mWmCurrentFood;
    private WmFood mWmFood;
    private Kitchen mKitchen;

    private List<WmCurrentFood> mShoppingCartList;

    private ShoppingCartEventType mShoppingCartEventType;
    private ShoppingCartPopupWindows mShoppingCartPopupWindows;

    /**
     * The pattern "0.00" always prints two decimals. For example, a total of 12.5 shows as
     * "¥12.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_merchants_detail);

        // The activity registers before any cart event can be posted from this screen. onDestroy
        // unregisters it, which is needed so a finished activity is no longer called.
        EventBus.getDefault().register(this);

        mId = (String) this.getIntent().getExtras().get("id");

        initView();
    }

    private void initView() {
        // The add, cart and settle handlers all read and write this one object rather than a list
        // held by the activity.
        mShoppingCartEventType = ShoppingCartEventType.getInstance();

        ((AppCompatTextView) findViewById(R.id.title)).setText("商品详情");
        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.layout_shopping_cart).setOnClickListener(this);
        findViewById(R.id.tv_settle).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);

        mAddTv = (AppCompatTextView) findViewById(R.id.tv_add);
        mAddTv.setOnClickListener(this);

        //购物车订单信息
        mTotalPriceTv = (AppCompatTextView) findViewById(R.id.tv_totalPrice);
        mNumTv = (AppCompatTextView) findViewById(R.id.tv_num);

        imgIntegralPic = (AppCompatImageView) findViewById(R.id.iv_IntegralPic);

        mFoodName = (AppCompatTextView) findViewById(R.id.tv_foodName);                //商品名称
        mChefNameTv = (AppCompatTextView) findViewById(R.id.tv_chefName);              //厨师名称
        mPriceTv = (AppCompatTextView) findViewById(R.id.tv_salePrice);                //金额
        mKitchenNameTv = (AppCompatTextView) findViewById(R.id.tv_kitchenName);
        mKitchenAddressTv = (AppCompatTextView) findViewById(R.id.tv_kitchenAddress);
        mShoppingInfoTv = (AppCompatTextView) findViewById(R.id.tv_shoppinginfo);
        mTotalQuantityTv = (AppCompatTextView) findViewById(R.id.tv_totalQuantity);
        mTypeStrTv = (AppCompatTextView) findViewById(R.id.tv_typeStr);
        mLimitTypeStrTv = (AppCompatTextView) findViewById(R.id.tv_limitTypeStr);
        mCostPriceTv = (AppCompatTextView) findViewById(R.id.tv_benifitSalePrice);
        // The original price stays hidden until a type "1" or "3" food with a benefit price
        // arrives. The strike-through flag is OR-ed in so the paint's existing flags are kept.
        mCostPriceTv.setVisibility(View.INVISIBLE);
        mCostPriceTv.getPaint().setAntiAlias(true);
        mCostPriceTv.getPaint().setFlags(mCostPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        loadCurDetail();
    }

    private void loadCurDetail() {
        // The item id from the intent is appended as the last path segment.
        String url = "http://203.0.113.10:8080/group/api/chef/new/cur_details/" + mId;

        OkHttpUtils.get().url(url).build().execute(new CurDetailCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed request only a toast with the exception message is shown.
                // mWmCurrentFood stays null, so add and settle do nothing.
                Tools.showToast(mContext, e.getMessage());
            }

            @Override
            public void onResponse(WmCurrentFood response, int id) {
                if (response != null) {
                    setCurDetailInfo(response);
                } else {
                    Tools.showToast(mContext, "暂无数据 ！");
                }
            }
        });
    }

    /**
     * The response holds a food and a kitchen, and later lines dereference both. The type-based
     * tags work as follows. Type null or "2" shows neither tag. Type "0" with saletuancount "5"
     * shows "(typeStr)" and "5份起团". Type "1" or "3" with a limitType other than "0", a
     * limitTypeStr X and a limitCount of 3 shows "X:限购3份". Every tag needs a non-empty typeStr.
     */
    private void setCurDetailInfo(WmCurrentFood response) {
        mWmCurrentFood = response;
        mWmFood = mWmCurrentFood.getFood();
        mKitchen = mWmCurrentFood.getKitchen();

        if (Tools.isNotNull(mWmFood.getImage())) {
            String imgUrl = "http://203.0.113.10:8080/group" + mWmFood.getImage();
            Picasso.with(this).load(imgUrl).config(
                    Bitmap.Config.RGB_565).fit().error(
                    R.mipmap.food_img_bg).placeholder(
                    R.mipmap.food_img_bg).into(imgIntegralPic);
        }

        mFoodName.setText(mWmFood.getFoodName());

        // The tags are reset before the type checks, so only the branch that matches makes them
        // visible again.
        mLimitTypeStrTv.setVisibility(View.GONE);
        mTypeStrTv.setVisibility(View.INVISIBLE);

        if (Tools.isNotNull(mWmFood.getType())
                && !mWmFood.getType().equals("2")) {

            if (Tools.isNotNull(mWmFood.getTypeStr())) {
                mTypeStrTv.setVisibility(View.VISIBLE);
                mTypeStrTv.setText("(" + mWmFood.getTypeStr() + ")");

                String type = mWmFood.getType();

                if (type.equals("0")
                        && Tools.isNotNull(mWmFood.getSaletuancount())) {

                    mLimitTypeStrTv.setVisibility(View.VISIBLE);
                    mLimitTypeStrTv.setText(mWmFood.getSaletuancount()
                            + "份起团");

                } else if (type.equals("1") || type.equals("3")) {
                    if (Tools.isNotNull(mWmFood.getBenifitsaleprice())) {
                        mCostPriceTv.setVisibility(View.VISIBLE);
                        mCostPriceTv.setText("\u00A5" + mWmFood.getBenifitsaleprice());
                    }

                    if (Tools.isNotNull(mWmFood.getLimitType())
                            && !mWmFood.getLimitType().equals("0")
                            && Tools.isNotNull(mWmFood.getLimitTypeStr())) {

                        mLimitTypeStrTv.setVisibility(View.VISIBLE);
                        mLimitTypeStrTv.setText(mWmFood.getLimitTypeStr() + ":限购" + mWmFood.getLimitCount() + "份");
                    }
                }
            }
        }

        mChefNameTv.setText(mWmCurrentFood.getRealName());
        mPriceTv.setText("\u00A5" + mWmFood.getSalePrice());
        mKitchenNameTv.setText(mKitchen.getKitchenName());
        mKitchenAddressTv.setText(mKitchen.getAddress());
        mShoppingInfoTv.setText(mWmFood.getFoodDescribe());

        // total is an Integer that is unboxed in the comparison below. A null quantity would throw
        // there.
        Integer total = mWmCurrentFood.getTotalQuantity();
        mTotalQuantityTv.setText("库存量" + total);

        // When stock is zero or less, the add button is made non-clickable and given the disabled
        // background.
        if (total > 0) {
            mTotalQuantityTv.setTextColor(ContextCompat.getColor(MerchantsDetailActivity.this,
                    R.color.gray));
            mAddTv.setClickable(true);
            mAddTv.setBackgroundResource(R.drawable.add);
        } else {
            mTotalQuantityTv.setTextColor(ContextCompat.getColor(MerchantsDetailActivity.this,
                    R.color.secondary_text));
            mAddTv.setClickable(false);
            mAddTv.setBackgroundResource(R.drawable.corner_donotadd);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_add:
                // Add does nothing until the detail has loaded.
                if (mWmCurrentFood == null) {
                    break;
                }
                // The food goes into the cart list only once. Repeat taps only raise its count.
                if (!mShoppingCartEventType.findCartListId(mWmCurrentFood.getId())) {
                    mShoppingCartEventType.addCartList(mWmCurrentFood);
                }

                // The count for this food is capped at its stock. With stock 3 and count 2, a tap
                // raises the count to 3 and adds one sale price. With count 3, the toast shows and
                // nothing changes.
                if (mShoppingCartEventType.getFoodNum(mWmCurrentFood.getId()) < mWmCurrentFood.getTotalQuantity()) {
                    mShoppingCartEventType.addNum();
                    mShoppingCartEventType.addFoodNum(mWmCurrentFood.getId());
                    mShoppingCartEventType.addPrice(mWmCurrentFood.getFood().getSalePrice());
                } else {
                    Tools.showToast(mContext, "超出库存量!");
                }

                // The event is posted even when the stock limit blocked the add, so the totals are
                // redrawn either way.
                EventBus.getDefault().post(mShoppingCartEventType);
                break;
            case R.id.layout_shopping_cart:
                // The popup opens only when the cart has items. It is created once and then reused
                // with the current list on each tap.
                if (!Tools.isEmpty(mShoppingCartEventType.getCartList())) {
                    mShoppingCartList = mShoppingCartEventType.getCartList();
                    if (mShoppingCartPopupWindows == null) {
                        mShoppingCartPopupWindows = new ShoppingCartPopupWindows(mContext).builder();
                    }
                    mShoppingCartPopupWindows.setList(mShoppingCartList);
                    mShoppingCartPopupWindows.show(v);
                }
                break;
            case R.id.tv_settle:
                // Settle does nothing until the detail has loaded, because the kitchen comes from
                // the response.
                if (mKitchen == null) {
                    break;
                }
                if (CommonUtil.isLogin(mContext)) {
                    if (!Tools.isEmpty(mShoppingCartEventType.getCartList())) {
                        mShoppingCartList = mShoppingCartEventType.getCartList();
                        Intent intent = new Intent(mContext, PlaceOrderActivity.class);
                        // Only the kitchen is put on the intent.
                        intent.putExtra("kitchen", mKitchen);
                        startActivity(intent);
                    } else {
                        Tools.showToast(mContext, "您还未选择商品 ！");
                    }
                } else {
                    Tools.showToast(mContext, "您还没有登录，请先登录 ！");
                }
                break;
        }
    }

    /**
     * 监听购物车信息
     */
    @Subscribe
    public void onEventMainThread(ShoppingCartEventType event) {
        setCartInfo();
    }

    private void setCartInfo() {
        double totalPrice = mShoppingCartEventType.getTotalPrice();
        mTotalPriceTv.setText("\u00A5" + mDecimalFormat.format(totalPrice));

        mNumTv.setText("" + mShoppingCartEventType.getNum());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Totals are redrawn on every resume, including the first one, so they show before any
        // event is posted.
        if (mShoppingCartEventType != null) {
            setCartInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
