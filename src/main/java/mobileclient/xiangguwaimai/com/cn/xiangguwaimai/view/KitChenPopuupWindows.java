/*
 * Shows Kitchen objects in a drop-down list and reports the chosen one to the caller's Handler,
 * displaying a separate PopupWindow built in builder(). builder() must run before setList or show,
 * because it creates the list view, the adapter and the window and reads the screen height.
 * Selecting a row sends message what 0 carrying the Kitchen, and every dismissal sends an empty
 * message what 1.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

import android.content.Context;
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

/**
 * 厨房列表弹出窗口
 */
public class KitChenPopuupWindows extends PopupWindow implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private ListView kitchenList;

    private kitchenAdapter adapter;
    private List<Kitchen> list;
    private int screenHeight;
    private Handler handler;

    public KitChenPopuupWindows(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    public KitChenPopuupWindows builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_kitchenlist, null);
        kitchenList = (ListView) view.findViewById(R.id.kitchenList);
        kitchenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Sends the chosen Kitchen in a Bundle under the key kitchen with what 0, then
                // dismisses. The handler therefore gets 0 first and then the dismiss listener's 1.
                Kitchen kitchen = (Kitchen) parent.getAdapter().getItem(position);
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putSerializable("kitchen", kitchen);
                message.setData(bundle);
                message.what = 0;
                handler.sendMessage(message);
                popupWindow.dismiss();

            }
        });
        adapter = new kitchenAdapter();

        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // Semi-transparent black background (alpha 0xb0) shown behind the list content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.sendEmptyMessage(1);

            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;

        return this;
    }

    public void setList(List<Kitchen> list) {
        this.list = list;
        // list is assigned before the adapter is attached because getCount and getView read it.
        kitchenList.setAdapter(adapter);
        //调整高度
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, kitchenList);
            // measure(0, 0) passes unspecified specs, so each row reports its natural height. For
            // example, a screen height of 1920 gives a cap of 640. Ten 80-pixel rows total 800, so
            // the window is fixed at 640 and scrolls; five rows total 400, so it wraps its
            // content.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        int targetHeight = screenHeight / 3;
        if (totalHeight < targetHeight) {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setHeight(targetHeight);
        }
    }

    public void show(View v) {
        int[] anchorLoc = new int[2];
        v.getLocationOnScreen(anchorLoc);
        int top = anchorLoc[1];
        int showHeight = screenHeight - top;
        // Opens directly below the anchor with no offset.
        popupWindow.showAsDropDown(v, 0, 0);
    }

    @Override
    public void onClick(View v) {
    }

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
            ViewHolder vh;
            // Reuses the row's ViewHolder from its tag when a recycled view is passed in; setList
            // passes null, so each row it measures is newly inflated.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kitchen_list_item, null);
                vh.kitchenname = (AppCompatTextView) convertView.findViewById(R.id.kitchenname);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Kitchen kitchen = list.get(position);
            vh.kitchenname.setText(kitchen.getKitchenName());

            return convertView;
        }

        class ViewHolder {
            private AppCompatTextView kitchenname;
        }


    }


}
