/*
 * ListView adapter that shows each coupon's amount prefixed with a yuan sign, reusing recycled
 * rows through a ViewHolder kept in the row's tag.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.CouponsBean;

/**
 * 优惠券(红包)列表
 */
public class CouponsAdapter extends BaseAdapter {
    private List<CouponsBean> mCouponsBeanList;
    private LayoutInflater mInflater;

    public CouponsAdapter(Context context, List<CouponsBean> couponsBeanList) {
        this.mCouponsBeanList = couponsBeanList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return mCouponsBeanList == null ? 0 : mCouponsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCouponsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the coupon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its holder built only when no recycled view is offered; otherwise
        // the holder comes back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_coupons, parent, false);
            holder = new ViewHolder();
            holder.amountTv = (TextView) convertView.findViewById(R.id.tv_coupon_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponsBean couponsBean = mCouponsBeanList.get(position);
        String amount = couponsBean.getAmount();
        // A null amount shows as ¥0; an amount of "5" shows as ¥5.
        holder.amountTv.setText("¥" + (amount == null ? "0" : amount));
        return convertView;
    }

    private static class ViewHolder {
        TextView amountTv;
    }
}
