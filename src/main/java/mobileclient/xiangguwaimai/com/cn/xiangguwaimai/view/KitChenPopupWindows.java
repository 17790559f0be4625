/*
 * Full-width drop-down popup that lists Kitchen items for the user to pick from. builder() must
 * run before setList and show, since it creates the list view, the adapter and the internal popup.
 * The displayed window is a separate PopupWindow held in a field, not this object. Picking a row
 * sends what = 0 to the owner's Handler with the Kitchen under "kitchen" and closes the popup.
 * Every dismissal sends what = 1, so the owner can track whether the drop-down is open. setList
 * caps the height at a third of the screen.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;

public class KitChenPopupWindows extends PopupWindow implements View.OnClickListener {
    private ListView kitchenList;
    //用来往上维护一个下拉框是否打开的监听
    private Handler handler;
    private Context context;
    private int screenHeight;
    /**
     * Read directly by the adapter, so it must be set before the list is shown.
     */
    private List<Kitchen> list;
    private PopupWindow popupWindow;
    private kitchenAdapter adapter;

    public KitChenPopupWindows(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    public KitChenPopupWindows builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_kitchenlist, null);
        kitchenList = (ListView) view.findViewById(R.id.kitchenList);
        kitchenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Kitchen kitchen = (Kitchen) parent.getAdapter().getItem(position);
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putSerializable("kitchen", kitchen);
                message.setData(bundle);
                //给与接受着一个标识符
                message.what = 0;
                // The popup is dismissed right after, which fires onDismiss; one pick therefore
                // delivers what = 0 followed by what = 1.
                handler.sendMessage(message);
                popupWindow.dismiss();
            }
        });
        adapter = new kitchenAdapter();
        popupWindow = new PopupWindow(context);
        //popupWindow的宽度设置为全屏
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        //半透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT | 0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setContentView(view);
        // Together with the background drawable, this lets a tap outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.sendEmptyMessage(1);
            }
        });
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The screen height is read once here, and setList uses it to cap the popup height.
        screenHeight = displayMetrics.heightPixels;
        return this;
    }

    public void setList(List<Kitchen> list) {
        this.list = list;
        // The adapter is reattached on each call so the ListView rebuilds its rows from the new
        // list.
        kitchenList.setAdapter(adapter);
        int totalHeight = 0;
        int len = adapter.getCount(); //listAdapter.getCount()返回数据项的数目
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, kitchenList);
            // 计算子视图的宽高
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();  //统计所有行高
        }
        // e.g. a 1920 px screen gives a 640 px cap: rows totalling 500 px wrap to fit, while 800
        // px are clipped to 640 and the list scrolls.
        int maxHeight = screenHeight / 3;
        if (totalHeight < maxHeight) {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setHeight(maxHeight);
        }
    }

    //展示窗口
    public void show(View v) {
        int[] anchorLoc = new int[2];
        //获取下拉框的位置(x，y的坐标)
        v.getLocationOnScreen(anchorLoc);
        int yoff = screenHeight - anchorLoc[1];
        // The popup opens directly below the anchor view with no offset.
        popupWindow.showAsDropDown(v, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    //非常简单的adapter
    class kitchenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder caches the name view in the row's tag, so recycled rows skip
            // findViewById.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kitchen, null);
                viewHolder.kitchenNameTv = (AppCompatTextView) convertView.findViewById(R.id.tv_kitchen_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Kitchen kitchen = list.get(position);
            viewHolder.kitchenNameTv.setText(kitchen.getKitchenName());
            return convertView;
        }

        class ViewHolder {
            private AppCompatTextView kitchenNameTv;
        }
    }
}
