/*
 * Feeds a RecyclerView of past orders, optionally followed by a single footer row. getItemCount
 * adds one for the footer when mShowFooter is true, and getItemViewType marks only the last
 * position as the footer, so positions 0 to size-1 map straight onto mData. Each order row shows
 * the time, a status text derived from the status and delivery-mode codes, up to three food lines
 * built by addFoodItem, the item count, the amount and the kitchen logo. Row clicks go to a
 * listener registered through setOnItemClickListener.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrderDetail;

public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
	/**
	 * Defaults to true, so before any data arrives the count is 1 and only the footer is shown.
	 */
	private boolean mShowFooter = true;
	private List<OrdersBean> mData;
	private Context mContext;

	public OrdersAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Swaps in the new list by reference and redraws every row.
	 */
	public void setmDate(List<OrdersBean> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	/**
	 * Example: with 4 orders and the footer on, the count is 5, position 4 is the footer and 0 to
	 * 3 are orders. With the footer off, all 4 positions are orders.
	 */
	@Override
	public int getItemViewType(int position) {
		//判断是普通item还是footer
		return mShowFooter && position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == TYPE_ITEM) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.order_list_item, parent, false);
			holder = new ItemViewHolder(v);
		} else {
			// The footer is inflated without a parent, so its XML root's layout attributes are not
			// applied. Full width and wrap-content height are set explicitly instead.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.order_list_footer, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new FooterViewHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer holders are skipped here, so the footer position never indexes mData.
		if (holder instanceof ItemViewHolder) {
			OrdersBean orders = mData.get(position);
			if (orders != null) {
				((ItemViewHolder) holder).ordertime.setText(orders.getOrderTime());
				// 复用的item先隐藏送达时间
				((ItemViewHolder) holder).operation.setVisibility(View.GONE);
				((ItemViewHolder) holder).operationxian.setVisibility(View.GONE);
				// Status "3" with mode "0" shows self pickup. Mode "1" shows in-delivery and makes
				// the expected arrival time and its divider visible. Status "4" shows completed.
				// Any other code leaves the orderstatus text as the reused row had it.
				if (orders.getStatus().equals("3")) {
					if (orders.getDeliveryMode().equals("0")) {
						((ItemViewHolder) holder).orderstatus.setText("自取");
					} else if (orders.getDeliveryMode().equals("1")) {
						((ItemViewHolder) holder).orderstatus.setText("配送中");
						((ItemViewHolder) holder).operation.setVisibility(View.VISIBLE);
						((ItemViewHolder) holder).operationxian.setVisibility(View.VISIBLE);
						((ItemViewHolder) holder).operation.setText("预计送达时间：" + orders.getDeliveryTime());
					}
				} else if (orders.getStatus().equals("4")) {
					((ItemViewHolder) holder).orderstatus.setText("已完成");
				}

				List<OrderDetail> details = orders.getDetails();

				((ItemViewHolder) holder).foodcontainer.removeAllViews();
				// The container is emptied first so a recycled row keeps none of the previous
				// order's lines. With 5 details, the first 3 lines are shown and more is visible.
				// With 2 details, both lines are shown and more is INVISIBLE, which still keeps
				// its space, unlike GONE.
				if (details.size() > 3) {
					((ItemViewHolder) holder).more.setVisibility(View.VISIBLE);

					for (int i = 0; i < 3; i++) {
						OrderDetail detail = details.get(i);
						View view = addFoodItem(detail);
						((ItemViewHolder) holder).foodcontainer.addView(view);
					}
				} else {
					((ItemViewHolder) holder).more.setVisibility(View.INVISIBLE);
					for (int i = 0; i < details.size(); i++) {
						OrderDetail detail = details.get(i);
						View view = addFoodItem(detail);
						((ItemViewHolder) holder).foodcontainer.addView(view);
					}
				}
				((ItemViewHolder) holder).shoppingnum.setText("共" + orders.getPayNume() + "件商品");
				((ItemViewHolder) holder).money.setText("￥" + orders.getAccount());

				// The kitchen logo path is appended to the fixed server prefix, and the logo
				// drawable is shown while loading and on failure.
				Kitchen kitchen = orders.getKitchen();
				String url = "http://203.0.113.10:8080/group" + kitchen.getLogoPic();
				Picasso.with(mContext)
						.load(url)
						.placeholder(R.mipmap.logo)
						.error(R.mipmap.logo)
						.fit()
						.config(Bitmap.Config.RGB_565)
						.into(((ItemViewHolder) holder).imgOrderIcon);

			}


		}


	}

	/**
	 * Builds one food line from a parentless inflation, e.g. a number of 2 shows as "x2". The
	 * caller adds the returned view to foodcontainer.
	 */
	private View addFoodItem(OrderDetail details) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.food_item, null);
		AppCompatTextView onefood = (AppCompatTextView) view.findViewById(R.id.onefood);
		AppCompatTextView onenum = (AppCompatTextView) view.findViewById(R.id.onenum);

		onefood.setText(details.getFoodName());
		onenum.setText("x" + details.getNumber());

		ViewGroup viewGroup = (ViewGroup) view.getParent();
		if (viewGroup != null) {
			viewGroup.removeAllViews();
		}
		return view;
	}

	@Override
	public int getItemCount() {
		// This is one for the footer when shown, plus the list size when a list has been set, so a
		// null list gives 0 or 1.
		int begin = mShowFooter ? 1 : 0;
		if (mData != null) {
			begin += mData.size();
		}
		return begin;
	}


	/**
	 * Returns null until setmDate has supplied a list.
	 */
	public OrdersBean getItem(int position) {
		return mData == null ? null : mData.get(position);
	}


	/**
	 * All child views are looked up once per holder. The delivery-time text and its divider start
	 * hidden, and the whole row is the click target.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private AppCompatTextView ordertime, orderstatus, more, money, shoppingnum, operation;
		private CircleImageView imgOrderIcon;
		private LinearLayout foodcontainer, orderitem_container;
		private View operationxian;

		public ItemViewHolder(View v) {
			super(v);
			ordertime = (AppCompatTextView) v.findViewById(R.id.ordertime);
			orderstatus = (AppCompatTextView) v.findViewById(R.id.orderstatus);
			imgOrderIcon = (CircleImageView) v.findViewById(R.id.imgOrderIcon);
			more = (AppCompatTextView) v.findViewById(R.id.more);
			money = (AppCompatTextView) v.findViewById(R.id.money);
			shoppingnum = (AppCompatTextView) v.findViewById(R.id.shoppingnum);
			operation = (AppCompatTextView) v.findViewById(R.id.operation);
			operation.setVisibility(View.GONE);
			orderitem_container = (LinearLayout) v.findViewById(R.id.orderitem_container);
			foodcontainer = (LinearLayout) v.findViewById(R.id.foodcontainer);
			operationxian = v.findViewById(R.id.operationxian);
			operationxian.setVisibility(View.GONE);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Clicks do nothing until a listener is set. The position is read at click time, not
			// captured at bind time.
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(view, getPosition());

			}
		}
	}

	public class FooterViewHolder extends RecyclerView.ViewHolder {
		public FooterViewHolder(View view) {
			super(view);
		}
	}


	public boolean isShowFooter() {
		return mShowFooter;
	}

	/**
	 * Only stores the flag and does not notify, so the footer appears or disappears at the next
	 * refresh, such as setmDate.
	 */
	public void isShowFooter(boolean showFooter) {
		mShowFooter = showFooter;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

}
