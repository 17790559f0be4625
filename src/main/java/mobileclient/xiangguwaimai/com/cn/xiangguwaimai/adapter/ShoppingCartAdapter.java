/*
 * Lists cart entries with name, line price and quantity, and lets the user raise or lower each
 * quantity. Both buttons change the WmFood number directly, adjust the shared
 * ShoppingCartEventType count and price, and post that object on EventBus. When the last unit of
 * an entry is removed, the entry is taken out of the list and the Handler receives an empty
 * message with what 0, leaving the redraw to the handler's owner.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import org.greenrobot.eventbus.EventBus;

public class ShoppingCartAdapter extends BaseAdapter {
	private List<WmCurrentFood> list;
	private Context context;
	private ShoppingCartEventType shoppingCartEventType;
	/**
	 * This handler receives what 0 each time an entry is removed from the list.
	 */
	private Handler handler;


	public ShoppingCartAdapter(Context context, List<WmCurrentFood> list, Handler handler) {
		this.context = context;
		this.list = list;
		shoppingCartEventType = ShoppingCartEventType.getInstence();
		this.handler = handler;

	}

	public List<WmCurrentFood> getList() {
		return list;
	}

	/**
	 * Unlike refreshAdapter, this does not call notifyDataSetChanged, so rows keep showing old
	 * data until something else triggers a redraw.
	 */
	public void setList(List<WmCurrentFood> list) {
		this.list = list;
	}

	public void refreshAdapter(List<WmCurrentFood> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the WmCurrentFood at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shoppingcart_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (AppCompatTextView) convertView.findViewById(R.id.name);
			viewHolder.price = (AppCompatTextView) convertView.findViewById(R.id.price);
			viewHolder.reduce = (AppCompatImageView) convertView.findViewById(R.id.reduce);
			viewHolder.add = (AppCompatImageView) convertView.findViewById(R.id.add);
			viewHolder.num = (AppCompatTextView) convertView.findViewById(R.id.num);
			// The "0.00" pattern always prints two decimals, e.g. 12.5 times 3 gives "37.50". One
			// formatter is created per inflated row and reused on recycling.
			viewHolder.decimalFormat = new DecimalFormat("0.00");
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final WmCurrentFood wmCurrentFood = list.get(position);
		final WmFood food = wmCurrentFood.getFood();
		viewHolder.name.setText("" + food.getFoodName());
		// The line price is the unit sale price times the food's current number.
		viewHolder.price.setText("￥" + viewHolder.decimalFormat.format(food.getSalePrice() * food.getNumber()));
		// A one-element array lets both anonymous listeners change the count captured when this
		// row was bound.
		final int[] num = {food.getNumber()};
		viewHolder.num.setText("" + num[0]);

		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example with stock 3: at number 2 a click raises it to 3, and the next click
				// only shows the toast.
				if (food.getNumber() < wmCurrentFood.getTotalQuantity()) {
					shoppingCartEventType.addNum();
					shoppingCartEventType.addPrice(food.getSalePrice());
					EventBus.getDefault().post(shoppingCartEventType);
					num[0]++;
					food.setNumber(num[0]);
					viewHolder.price.setText("￥" + viewHolder.decimalFormat.format(food.getSalePrice() * food.getNumber()));
					viewHolder.num.setText("" + num[0]);
				} else {
					Tools.showToast(context, "超出库存量");
				}
			}
		});
		viewHolder.reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count above 1 is lowered in place. At 1 the entry is removed from the list
				// instead. In both cases the cart total drops by one unit and one sale price
				// below.
				if (num[0] > 1) {
					num[0]--;
					food.setNumber(num[0]);
					viewHolder.price.setText("￥" + viewHolder.decimalFormat.format(food.getSalePrice() * food.getNumber()));
					viewHolder.num.setText("" + num[0]);
				} else {
					list.remove(position);
					handler.sendEmptyMessage(0);
				}
				shoppingCartEventType.reduceNum();
				shoppingCartEventType.reducePrice(food.getSalePrice());
				EventBus.getDefault().post(shoppingCartEventType);
			}
		});

		return convertView;
	}

	class ViewHolder {
		AppCompatTextView name;//商品名
		AppCompatTextView price;//价格
		AppCompatTextView num;//数量
		AppCompatImageView reduce;//减
		AppCompatImageView add;//加
		DecimalFormat decimalFormat;
	}
}
