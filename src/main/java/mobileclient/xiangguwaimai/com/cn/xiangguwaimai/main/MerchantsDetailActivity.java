/*
 * Loads one current food item by the id passed in the launching intent and shows its picture,
 * name, chef, price, kitchen and stock. From here the user can add the item to a shared cart or go
 * to checkout. Cart state lives in the ShoppingCartEventType object obtained in initView. Each add
 * changes that object and posts it through EventBus, and the subscriber here redraws the cart
 * total and count. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * and the add and settle actions do nothing until the detail request has filled wmCurrentFood and
 * kitchen.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback.CurDetailCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmChef;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order.PlaceOrderActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.ShoppingCartPopupWindows;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MerchantsDetailActivity extends Activity implements View.OnClickListener{
    private Context context = this;
    private ImageView imgIntegralPic;
    private TextView foodname;
    private TextView arraytime;
    private TextView chefname;
    private TextView price;
    private TextView kitchenname;
    private TextView kitchenadress;
    private TextView shoppinginfo;

    private TextView totalQuantity;

    /**
     * Shared cart state: the item list, per-food counts, total count and total price. onClick
     * reads and changes it, and setCartInfo displays it.
     */
    private ShoppingCartEventType event;
    /**
     * Formats the cart total with exactly two decimals, so 12.5 shows as 12.50.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");

    private AppCompatTextView totoalPrice;
    private AppCompatTextView numtxt;
    private ShoppingCartPopupWindows shoppingCartPopupWindows;
    /**
     * Reread from the cart object on each cart or settle click, so it is not kept in sync between
     * clicks.
     */
    private List<WmCurrentFood> cartList ;
    private TextView add;
    /**
     * Current-food id taken from the "id" intent extra and appended to the detail request path.
     */
    private String id;

    /**
     * Stays null until the detail response arrives, which is why add_ordertail checks it first;
     * kitchen below is likewise checked by settle.
     */
    private WmCurrentFood wmCurrentFood;
    private WmFood food;
    private WmChef wmChef;
    private Kitchen kitchen;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchants_detail);
        // Registered before any click can post the cart event, and paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The launching intent must carry extras with an "id" String, since the extras bundle is
        // read and cast directly.
        id = (String) getIntent().getExtras().get("id");

        initView();
    }

    private void initView() {
        // Set before any click or onResume can run, so the cart handlers and setCartInfo always
        // have the cart object.
        event = ShoppingCartEventType.getInstence();
        ((AppCompatTextView) findViewById(R.id.title)).setText("商品详情");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.shoppingcartLi).setOnClickListener(this);
        findViewById(R.id.settle).setOnClickListener(this);
        findViewById(R.id.add_ordertail).setOnClickListener(this);
        findViewById(R.id.add_ordertail).setOnClickListener(this);
        add = (TextView) findViewById(R.id.add_ordertail);
        add.setOnClickListener(this);
        totoalPrice=(AppCompatTextView)findViewById(R.id.totalprice);
        numtxt=(AppCompatTextView)findViewById(R.id.num);

        imgIntegralPic = (ImageView) findViewById(R.id.imgIntegralPic);
        foodname = (TextView) findViewById(R.id.foodname);
        arraytime = (TextView) findViewById(R.id.arraytime);
        chefname = (TextView) findViewById(R.id.chefname);
        price = (TextView) findViewById(R.id.price);
        kitchenname = (TextView) findViewById(R.id.kitchenname);
        kitchenadress = (TextView) findViewById(R.id.kitchenadress);
        shoppinginfo = (TextView) findViewById(R.id.shoppinginfo);
        totalQuantity = (TextView) findViewById(R.id.totalQuantity);
        // The request starts only after every view is bound, because the response callback writes
        // into them.
        loadCurDetail();

    }

    private void loadCurDetail() {
        String url = "http://" + "203.0.113.10:8080/group"
                +"/api/chef/cur_details/"+id;
        OkHttpUtils.get().url(url).build().execute(new CurDetailCallback() {
                                                       @Override
                                                       public void onError(Call call, Exception e, int id) {
                                                           e.printStackTrace();
                                                           // On failure the page keeps its empty views, and add
                                                           // and settle stay inert because the fields remain
                                                           // null.
                                                           Tools.showToast(context, e.getMessage());
                                                       }

                                                       @Override
                                                        public void onResponse(WmCurrentFood response,int id) {
                                                                // Keeps the whole record and splits out food, chef
                                                                // and kitchen before setCurDetailInfo reads them.
                                                                wmCurrentFood = response;
                                                                food = wmCurrentFood.getFood();
                                                                wmChef = wmCurrentFood.getChef();
                                                                kitchen = wmCurrentFood.getKitchen();
                                                               setCurDetailInfo();
                                                       }
                                                   }
        );
    }

    private void setCurDetailInfo() {

        // The image path from the food record is appended to the same server base that the detail
        // request uses.
        String imgUrl =  "http://" + "203.0.113.10:8080/group"
                +food.getImage();
        // RGB_565 uses half the memory per pixel of ARGB_8888, fit() scales the image to the view,
        // and food_img_bg shows while loading and on error.
        Picasso.with(this).load(imgUrl)
                .config(Bitmap.Config.RGB_565).fit().error(R.mipmap.food_img_bg).placeholder(R.mipmap.food_img_bg).into(imgIntegralPic);

        foodname.setText(food.getFoodName());
        chefname.setText(wmChef.getRealName());
        price.setText("￥"+food.getSalePrice());
        kitchenname.setText(kitchen.getKitchenName());
        kitchenadress.setText(kitchen.getAddress());
        shoppinginfo.setText(food.getFoodDescribe());
        // Stock drives the add button: with a total of 0 the label reads "库存量0" in secondary text
        // color, and add becomes unclickable with the corner_donotadd background.
        Integer total = wmCurrentFood.getTotalQuantity();
        totalQuantity.setText("库存量"+total);
        if(total>0){
            totalQuantity.setTextColor(ContextCompat.getColor(MerchantsDetailActivity.this, R.color.gray));
            add.setClickable(true);
            add.setBackgroundResource(R.drawable.add);
        }else{
            totalQuantity.setTextColor(ContextCompat.getColor(MerchantsDetailActivity.this, R.color.secondary_text));
            add.setClickable(false);
            add.setBackgroundResource(R.drawable.corner_donotadd);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shoppingcartLi:
                // The popup is built once and reused, and it opens only when the cart holds at
                // least one item.
                cartList = event.getCartList();
                if (cartList!=null&&cartList.size()>0) {
                    if (shoppingCartPopupWindows == null) {
                        shoppingCartPopupWindows = new ShoppingCartPopupWindows(this).builder();
                    }
                    shoppingCartPopupWindows.setList(cartList);
                    shoppingCartPopupWindows.show(v);
                }
                break;
            case R.id.settle:
                //结算
                if(kitchen==null){
                    break;
                }
                cartList = event.getCartList();
                if (cartList!=null&&cartList.size()>0) {
                    Intent intent = new Intent(context, PlaceOrderActivity.class);
                    // Kitchen goes into the intent as an object, so it must be Serializable or
                    // Parcelable for this putExtra call to compile.
                    intent.putExtra("kitchen",kitchen);
                    startActivity(intent);
                }
                break;
            case R.id.add_ordertail:
                if(wmCurrentFood==null){
                    break;
                }
                // Adds the item to the cart list only on the first tap, so later taps raise its
                // count instead of adding duplicates.
                if(!event.findCartListId(wmCurrentFood.getId())){
                    event.addCartList(wmCurrentFood);
                }
                // The count may grow only while it is below stock. With a stock of 3 and a count
                // of 2, the tap raises the count to 3, adds 1 to the total count and adds the sale
                // price; a further tap shows "超出库存量".
                if(event.getFoodnum(wmCurrentFood.getId())<wmCurrentFood.getTotalQuantity()) {
                    event.addNum();
                    event.addFoodnum(wmCurrentFood.getId());
                    event.addPrice(wmCurrentFood.getFood().getSalePrice());
                }else{
                    Tools.showToast(context,"超出库存量");
                }
                // Posted even when stock is exceeded, so the cart bar redraws either way.
                EventBus.getDefault().post(event);
                break;
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * EventBus picks this method by its ShoppingCartEventType parameter. The argument goes unused
     * because setCartInfo reads the event field.
     */
    @Subscribe
    public void  onEventMainThread(ShoppingCartEventType event){
        setCartInfo();
    }

    private void setCartInfo() {
        double totalPrice =event.getTotalprice();
        totoalPrice.setText("￥"+decimalFormat.format(totalPrice));
        numtxt.setText(""+event.getNum());
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Redraws the cart bar whenever the screen returns, so it reflects any change made to the
        // shared cart while it was hidden.
        if (event!=null){
            setCartInfo();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
