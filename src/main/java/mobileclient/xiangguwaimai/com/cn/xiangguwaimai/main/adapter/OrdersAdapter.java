/*
 * Shows a user's orders in a RecyclerView, one card per OrdersBean with time, status, up to three
 * dish lines, item count, amount and the kitchen logo. The owner passes the list through setData,
 * which redraws all rows, and may register an OnItemClickListener. Every card's click is forwarded
 * to it with the holder's position, and getItem turns that position back into the order.
 * getItemViewType returns TYPE_ITEM for every position, so each row is built as an ItemViewHolder.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter;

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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrderDetail;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type getItemViewType returns for every position; onCreateViewHolder inflates the
     * order card layout for it.
     */
    private final static int TYPE_ITEM = 0;

    private OnItemClickListener mOnItemClickListener;

    private List<OrdersBean> mData;

    private Context mContext;

    public OrdersAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference; before the first call getItemCount reports zero rows.
     */
    public void setData(List<OrdersBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order, parent, false);
            holder = new ItemViewHolder(v);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Positions map straight to mData indexes because every row is an order card.
            OrdersBean orders = mData.get(position);
            // A null entry is skipped, leaving the recycled card's old contents. Otherwise the
            // delivery line is hidden first so a recycled card never keeps another order's
            // estimate.
            if (orders != null) {
                ((ItemViewHolder) holder).orderTimeTv.setText(orders.getOrderTime());
                ((ItemViewHolder) holder).operation.setVisibility(View.GONE);
                ((ItemViewHolder) holder).operationLine.setVisibility(View.GONE);
                // The status text comes from statusStr when both status and statusStr are present;
                // status "3" then overrides it.
                if(Tools.isNotNull(orders.getStatus())) {
                    if(Tools.isNotNull(orders.getStatusStr())) {
                        ((ItemViewHolder) holder).orderStatusTv.setText(orders.getStatusStr());
                    }
                    // For status "3", delivery mode "0" shows 自取 and "1" shows 配送中; other modes
                    // keep statusStr.
                    if(orders.getStatus().equals("3")){
                        //送货方式（0自取、1配送）
                        if(orders.getDeliveryMode().equals("0")){
                            ((ItemViewHolder) holder).orderStatusTv.setText("自取");
                        }else if(orders.getDeliveryMode().equals("1")){
                            ((ItemViewHolder) holder).orderStatusTv.setText("配送中");
                            // The estimated arrival line and its divider appear only when a
                            // delivery time is present.
                            if(Tools.isNotNull(orders.getDeliveryTime())){
                                ((ItemViewHolder) holder).operationLine.setVisibility(View.VISIBLE);
                                ((ItemViewHolder) holder).operation.setVisibility(View.VISIBLE);
                                ((ItemViewHolder) holder).operation.setText("预计送达时间："+orders.getDeliveryTime());
                            }
                        }
                    }
                }
                // The dish container is emptied on every bind; without this, recycled cards would
                // pile up dish lines from earlier orders.
                List<OrderDetail> detailList = orders.getDetails();
                ((ItemViewHolder) holder).foodContainerLLayout.removeAllViews();
                // Example: 5 details give the first 3 lines plus a visible more marker; 2 details
                // give 2 lines with the marker INVISIBLE, keeping its space.
                if (detailList.size() > 3) {
                    ((ItemViewHolder) holder).more.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; i++) {
                        OrderDetail orderDetail = detailList.get(i);
                        View view = addFoodItem(orderDetail);
                        ((ItemViewHolder) holder).foodContainerLLayout.addView(view);
                    }
                } else {
                    ((ItemViewHolder) holder).more.setVisibility(View.INVISIBLE);
                    int size = detailList.size();
                    for (int i = 0; i < size; i++) {
                        OrderDetail orderDetail = detailList.get(i);
                        View view = addFoodItem(orderDetail);
                        ((ItemViewHolder) holder).foodContainerLLayout.addView(view);
                    }
                }
                ((ItemViewHolder) holder).shoppingNumTv.setText("共" + orders.getPayNume() + "件商品");
                ((ItemViewHolder) holder).money.setText("¥" + orders.getAccount());
                // The kitchen's logo path is server-relative and is joined to the fixed group base
                // address, with the app logo as placeholder and error image.
                Kitchen kitchen = orders.getKitchen();
                String url = "http://203.0.113.10:8080/group" + kitchen.getLogoPic();
                Picasso.with(mContext).load(url).placeholder(R.mipmap.logo).error(R.mipmap.logo).fit().config(Bitmap.Config.RGB_565).into(((ItemViewHolder) holder).imgOrderIcon);
            }
        }
    }

    //加载单条套餐
    private View addFoodItem(OrderDetail details) {
        // Builds one dish line, name plus "x" and quantity, inflated without a parent so the
        // caller's addView attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.food_item, null);
        AppCompatTextView oneFood = (AppCompatTextView) view.findViewById(R.id.onefood);
        AppCompatTextView oneNum = (AppCompatTextView) view.findViewById(R.id.onenum);
        oneFood.setText(details.getFoodName());
        oneNum.setText("x" + details.getNumber());
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        return view;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return mData != null && mData.size() != 0 ? mData.size() : 0;
    }

    public OrdersBean getItem(int position) {
        // Returns null only when no list has been set; a position outside the list still throws.
        return mData == null ? null : mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView orderTimeTv;
        private AppCompatTextView orderStatusTv;
        private AppCompatTextView more;
        private LinearLayout foodContainerLLayout;
        private AppCompatTextView shoppingNumTv;
        /**显示物流信息**/
        private AppCompatTextView operation;
        private View operationLine;
        /**商家头像**/
        private CircleImageView imgOrderIcon;
        private AppCompatTextView money;

        public ItemViewHolder(View v) {
            super(v);
            orderTimeTv = (AppCompatTextView) v.findViewById(R.id.tv_order_time);
            orderStatusTv = (AppCompatTextView) v.findViewById(R.id.tv_order_status);
            imgOrderIcon = (CircleImageView) v.findViewById(R.id.imgOrderIcon);
            more = (AppCompatTextView) v.findViewById(R.id.more);
            money = (AppCompatTextView) v.findViewById(R.id.tv_money);
            shoppingNumTv = (AppCompatTextView) v.findViewById(R.id.tv_shopping_num);
            operation = (AppCompatTextView) v.findViewById(R.id.operation);
            // Hidden at creation; onBindViewHolder shows it again only for delivered orders that
            // have a delivery time.
            operation.setVisibility(View.GONE);
            foodContainerLLayout = (LinearLayout) v.findViewById(R.id.layout_food_container);
            operationLine = v.findViewById(R.id.operation_line);
            operationLine.setVisibility(View.GONE);
            // The whole card is the click target, handled by this holder.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // Does nothing until a listener is registered; otherwise passes the clicked view
                // and the holder's position, which getItem maps back to the order.
                mOnItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the clicked card view and its position in the adapter.
         */
        void onItemClick(View view, int postion);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
