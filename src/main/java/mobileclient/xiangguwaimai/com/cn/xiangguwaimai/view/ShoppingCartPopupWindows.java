/*
 * Bottom popup that lists cart items through ShoppingCartAdapter. builder() must run before
 * setList or show. setList creates the adapter on its first call and refreshes it afterwards, then
 * caps the height at 30% of the screen. The adapter reports item removals through myHandler. When
 * the cart becomes empty, or the clear button is pressed, the shared ShoppingCartEventType is
 * marked as a clear-cart event, posted on the default EventBus, and the popup is dismissed.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.ShoppingCartAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ShoppingCartEventType;

import org.greenrobot.eventbus.EventBus;

public class ShoppingCartPopupWindows extends PopupWindow implements View.OnClickListener {
    private ListView shoppingCartListView;
    private Context context;
    private ShoppingCartAdapter shoppingCartAdapter;
    private PopupWindow popupWindow;
    private int screenHeight;
    private List<WmCurrentFood> list;
    /**
     * The singleton instance is mutated and posted on every clear, so subscribers always receive
     * the same object.
     */
    private ShoppingCartEventType event;

    public ShoppingCartPopupWindows(Context context) {
        this.context = context;
        //获取购物车事件实例
        event = ShoppingCartEventType.getInstance();
    }

    public ShoppingCartPopupWindows builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shoppingcart, null);
        shoppingCartListView = (ListView) view.findViewById(R.id.shoppingcartListView);
        // The clear button is routed through this class's onClick.
        view.findViewById(R.id.clearCart).setOnClickListener(this);
        popupWindow = new PopupWindow();
        //popupWindow的宽度设置为全屏
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        //底部弹出动画
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        //半透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT | 0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setContentView(view);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        return this;
    }


    //接受一个列表，在此列表中设置Adapter
    public void setList(List<WmCurrentFood> list) {
        this.list = list;
        if (shoppingCartAdapter == null) {
            // The adapter gets myHandler so it can signal removals back to this popup.
            shoppingCartAdapter = new ShoppingCartAdapter(context, list, myHandler);
            shoppingCartListView.setAdapter(shoppingCartAdapter);
        } else {
            shoppingCartAdapter.refreshAdapter(list);
        }
        int totalHeight = 0;
        int len = shoppingCartAdapter.getCount(); //listAdapter.getCount()返回数据项的数目
        for (int i = 0; i < len; i++) {
            View listItem = shoppingCartAdapter.getView(i, null, shoppingCartListView);
            // 计算子视图的宽高
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();  //统计所有行高
        }
        // e.g. 1920 px × 0.3 = 576 px: shorter content wraps, taller content is cut to 576 px and
        // scrolls.
        int maxHeight = (int) (screenHeight * 0.3);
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
        // With Gravity.BOTTOM the y offset is measured up from the screen bottom, so the popup's
        // bottom edge meets the anchor's top; e.g. a 1920 px screen with the anchor at y = 1800
        // gives 120.
        int yoff = screenHeight - anchorLoc[1];
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, yoff);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearCart:
                setClearCart();
                break;
        }

    }

    /**
     * Also reached from myHandler when the last item is removed; the list is reset before the
     * event is posted and the popup closed.
     */
    public void setClearCart() {
        //清空购物车
        setList(null);
        //设置事件，清空购物车
        event.setClearCartList();
        //发出事件
        EventBus.getDefault().post(event);
        popupWindow.dismiss();
    }

    //用Handler来接收删除购物车中商品的数量，然后将该list数据重新放置到adapter中刷新adapter
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what = 0 is handled, and only once an adapter exists.
            if (msg.what == 0) {
                if (shoppingCartAdapter != null) {
                    //得到该list中的数据，然后重新放到adapter中，再set到listView中
                    list = shoppingCartAdapter.getList();
                    // A non-empty list is re-measured for height; an empty one follows the
                    // clear-cart path, which also dismisses the popup.
                    if (list.size() > 0) {
                        setList(list);
                    } else {
                        setClearCart();
                    }
                }
            }
        }
    };


}
