/*
 * Abstract RecyclerView adapter: subclasses supply the item layout id and bind each position,
 * while the base inflates rows into SuperViewHolder and owns the data list. addAll appends to the
 * list, records a kitchen status text and state that subclasses can read while binding, then
 * refreshes the whole list.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 列表基类: 子类给出条目布局和绑定
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;

    /**
     * Created here and, within this class, only appended to or cleared, so getItemCount needs no
     * null check.
     */
    protected List<T> mDataList = new ArrayList<>();

    //厨房营业状态提示
    protected String kitchenStr;

    //厨房营业状态 0-营业 1-休息
    protected Integer kitchenState;

    public ListBaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Passes a null state, so every call through this overload overwrites kitchenState with null.
     */
    public void addAll(List<T> list, String kitchenStr) {
        addAll(list, kitchenStr, null);
    }

    public void addAll(List<T> list, String kitchenStr, Integer kitchenState) {
        this.kitchenStr = kitchenStr;
        this.kitchenState = kitchenState;
        // A null list still updates both kitchen fields and still triggers a refresh.
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
