/*
 * Binds the current menu's food entries to list rows showing name, price, description, picture and
 * stock, and wires each row's add button to the shared shopping cart state. Whether adding is
 * allowed depends on kitchenStr holding the open status and on the entry's total quantity. The
 * click handler updates the cart's per-food number, item count and total price in the
 * ShoppingCartEventType singleton, then posts that same object on the default EventBus so
 * subscribers can refresh.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.squareup.picasso.Picasso;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.ListBaseAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.SuperViewHolder;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import org.greenrobot.eventbus.EventBus;

/**
 * main页面餐厅商品列表adapter
 */
public class MainAdapter extends ListBaseAdapter<WmCurrentFood> {
	private Context context;
	private ShoppingCartEventType shoppingCartEventType;

	public MainAdapter(Context context) {
		super(context);
		this.context = context;
		// getInstence returns a shared instance, so this adapter and the cart adapter change the
		// same counts and totals.
		shoppingCartEventType = ShoppingCartEventType.getInstence();
	}

	@Override
	public int getLayoutId() {
		return R.layout.main_list_item;
	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, int position) {
		AppCompatImageView foodimg = holder.getView(R.id.orderimg);
		AppCompatTextView foodname = holder.getView(R.id.foodname);
		AppCompatTextView kitcheninformation = holder.getView(R.id.array_time);
		AppCompatTextView information = holder.getView(R.id.information);
		AppCompatTextView foodprice = holder.getView(R.id.price);
		AppCompatTextView add = holder.getView(R.id.add);
		AppCompatTextView totalQuantity = holder.getView(R.id.totalQuantity);
		final WmCurrentFood wmCurrentFood = mDataList.get(position);
		final WmFood food = wmCurrentFood.getFood();
		foodname.setText(food.getFoodName());
		foodprice.setText("￥" + food.getSalePrice());
		final Integer total = wmCurrentFood.getTotalQuantity();
		boolean isAdd = false;
		// There are three outcomes. Open and in stock gives a clickable add button and the stock
		// count. Open with total 0 or less gives a disabled button and the sold-out text. Any
		// other kitchenStr also disables the button and shows that status string in place of the
		// stock text.
		if (kitchenStr.equals("营业中")) {
			if (total > 0) {
				totalQuantity.setTextColor(ContextCompat.getColor(context, R.color.gray));
				add.setClickable(true);
				isAdd = true;
				add.setBackgroundResource(R.drawable.add);
				totalQuantity.setText("库存量" + total);
			} else {
				totalQuantity.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
				add.setClickable(false);
				isAdd = false;
				add.setBackgroundResource(R.drawable.corner_donotadd);
				totalQuantity.setText("已售罄");
			}
		} else {
			totalQuantity.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
			add.setClickable(false);
			isAdd = false;
			add.setBackgroundResource(R.drawable.corner_donotadd);
			totalQuantity.setText(kitchenStr);
		}
		// isAdd is copied into a final local so the anonymous listener can capture it. Its value
		// is fixed at bind time, so a status change only takes effect after a rebind.
		final boolean finalIsAdd = isAdd;
		// A new listener replaces the one left by whatever item this recycled row showed before.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalIsAdd) {
					// The first click on a food puts the entry into the cart before its number is
					// counted.
					if (shoppingCartEventType.findCartListId(wmCurrentFood.getId()) == false) {
						shoppingCartEventType.addCartList(wmCurrentFood);//当不存在购物车时添加购物车
					}
					// Example with total 5: at 4 in the cart, the number becomes 5, the item count
					// rises by one, and the price rises by one sale price. At 5, only the toast
					// appears.
					if (shoppingCartEventType.getFoodnum(wmCurrentFood.getId()) < total) {//判断食物数量是否超过库存量
						shoppingCartEventType.addFoodnum(wmCurrentFood.getId());
						shoppingCartEventType.addNum();//购物车+1
						shoppingCartEventType.addPrice(food.getSalePrice());//增加价格
					} else {//超出额度
						Tools.showToast(context, "超出库存量");
					}
					// This is posted even when the stock cap was hit, so subscribers then receive
					// unchanged state.
					EventBus.getDefault().post(shoppingCartEventType);
				}
			}
		});

		// The food's image path is appended to the same fixed server prefix, and food_img_bg is
		// used both while loading and on error.
		String url = "http://203.0.113.10:8080/group" + food.getImage();
		Picasso.with(context)
				.load(url)
				.fit()
				.config(Bitmap.Config.RGB_565)
				.placeholder(R.mipmap.food_img_bg)
				.error(R.mipmap.food_img_bg)
				.into(foodimg);
		information.setText(food.getFoodDescribe());
	}

}
