/*
 * Binds menu rows for a food list, showing name, price, promotion labels, stock and an add-to-cart
 * button. Tapping add updates the shared ShoppingCartEventType instance: it registers the food
 * once, raises its count, the cart total count and price, capped at the food's stock, then posts
 * that instance on the default EventBus so subscribers can redraw the cart. Whether add responds
 * depends on the inherited kitchenState: 0 allows it only while stock is above zero, and 1
 * disables it and shows the inherited kitchenStr. Rows come from the inherited mDataList.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.squareup.picasso.Picasso;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import org.greenrobot.eventbus.EventBus;

public class MainAdapter extends ListBaseAdapter<WmCurrentFood> {
    private Context context;
    private ShoppingCartEventType shoppingCartEventType;

    public MainAdapter(Context context) {
        super(context);
        this.context = context;
        shoppingCartEventType = ShoppingCartEventType.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_dishes;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final AppCompatImageView foodImg = holder.getView(R.id.iv_foodImg);
        final AppCompatTextView typeStr = holder.getView(R.id.tv_typeStr);
        final AppCompatTextView limitTypeStr = holder.getView(R.id.tv_limitTypeStr);
        final AppCompatTextView foodName = holder.getView(R.id.tv_foodName);
        final AppCompatTextView arrayTime = holder.getView(R.id.tv_arrayTime);
        final AppCompatTextView information = holder.getView(R.id.tv_foodInformation);
        final AppCompatTextView foodPrice = holder.getView(R.id.tv_foodPrice);
        final AppCompatTextView costSalePrice = holder.getView(R.id.tv_benifitSalePrice);
        // Hidden again on each bind so a recycled row never keeps another food's crossed-out
        // price; only types 1 and 3 show it.
        costSalePrice.setVisibility(View.INVISIBLE);
        costSalePrice.getPaint().setAntiAlias(true);
        // OR-ing in the strike-through flag keeps the paint's existing flags.
        costSalePrice.getPaint().setFlags(costSalePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final AppCompatTextView add = holder.getView(R.id.add);
        final AppCompatTextView totalQuantity = holder.getView(R.id.tv_totalQuantity);

        final WmCurrentFood wmCurrentFood = mDataList.get(position);

        final WmFood food = wmCurrentFood.getFood();

        arrayTime.setText(wmCurrentFood.getTotalTime());
        foodName.setText(food.getFoodName());
        foodPrice.setText("¥"+food.getSalePrice());

        // Both labels start hidden; typeStr uses INVISIBLE so its space stays reserved when it has
        // no text.
        limitTypeStr.setVisibility(View.GONE);
        typeStr.setVisibility(View.INVISIBLE);
        // A missing type, type "2" or a missing typeStr shows no labels. Type "0" adds the group
        // minimum, e.g. 5份起团; types "1" and "3" add the benefit price and, when limitType is set
        // and not "0", a limit such as "limitTypeStr:限购2份".
        if(Tools.isNotNull(food.getType()) && !food.getType().equals("2") && Tools.isNotNull(food.getTypeStr())){
            typeStr.setVisibility(View.VISIBLE);
            typeStr.setText("("+food.getTypeStr()+")");
            String type=food.getType();
            if(type.equals("0")){
                if(Tools.isNotNull(food.getSaletuancount())){
                    limitTypeStr.setVisibility(View.VISIBLE);
                    limitTypeStr.setText(food.getSaletuancount()+"份起团");
                }
            }else if(type.equals("1") || type.equals("3")){
                if(Tools.isNotNull(food.getBenifitsaleprice())){
                    costSalePrice.setVisibility(View.VISIBLE);
                    costSalePrice.setText("¥"+food.getBenifitsaleprice());
                }
                if(Tools.isNotNull(food.getLimitType()) &&!food.getLimitType().equals("0") && Tools.isNotNull(food.getLimitTypeStr())){
                    limitTypeStr.setVisibility(View.VISIBLE);
                    limitTypeStr.setText(food.getLimitTypeStr()+":"+"限购"+food.getLimitCount()+"份");
                }
            }
        }

        // Stock count; it decides whether add is enabled and also caps how many of this food the
        // cart may hold.
        final Integer total=wmCurrentFood.getTotalQuantity();
        // If kitchenState is null or neither 0 nor 1, the button's look and label stay as the
        // recycled view had them, but clickable stays false so taps do nothing.
        boolean clickable=false;
        if(kitchenState!=null) {
            if(kitchenState.intValue()==0) {
                if (total.intValue() > 0) {
                    totalQuantity.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    add.setClickable(true);
                    clickable=true;
                    add.setBackgroundResource(R.drawable.add);
                    totalQuantity.setText("库存量" + total);
                } else {
                    totalQuantity.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                    add.setClickable(false);
                    clickable=false;
                    add.setBackgroundResource(R.drawable.corner_donotadd);
                    totalQuantity.setText("已售罄");
                }
            }else if(kitchenState.intValue()==1){
                totalQuantity.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                add.setClickable(false);
                clickable=false;
                add.setBackgroundResource(R.drawable.corner_donotadd);
                if(Tools.isNotNull(kitchenStr)){
                    totalQuantity.setText(kitchenStr);
                }
            }
        }
        // Copied into a final local because clickable is reassigned and so cannot be read from the
        // anonymous listener.
        final boolean finalClickable = clickable;
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalClickable) {
                    // The food enters the cart list only once, keyed by its id.
                    if (!shoppingCartEventType.findCartListId(wmCurrentFood.getId())) {
                        shoppingCartEventType.addCartList(wmCurrentFood);
                    }
                    // Example: with total 3 and 3 already in the cart, the tap only shows 超出库存量;
                    // with 2 in the cart, the food count and overall count each rise by one and
                    // the sale price is added once.
                    if (shoppingCartEventType.getFoodNum(wmCurrentFood.getId()) < total) {
                        shoppingCartEventType.addFoodNum(wmCurrentFood.getId());
                        shoppingCartEventType.addNum();
                        shoppingCartEventType.addPrice(food.getSalePrice());
                    } else {
                        Tools.showToast(context, "超出库存量");
                    }
                    // Posted even when the stock cap was hit, so subscribers still get the
                    // unchanged cart state.
                    EventBus.getDefault().post(shoppingCartEventType);
                }
            }
        });

        // getImage is a server-relative path joined to the fixed group base address; the same
        // background image covers both loading and failure.
        String photoUrl = "http://203.0.113.10:8080/group" + food.getImage();
        Picasso.with(context).load(photoUrl).fit().config(Bitmap.Config.RGB_565).placeholder(R.mipmap.food_img_bg)
                .error(R.mipmap.food_img_bg)
                .into(foodImg);
        information.setText(food.getFoodDescribe());
    }
}
