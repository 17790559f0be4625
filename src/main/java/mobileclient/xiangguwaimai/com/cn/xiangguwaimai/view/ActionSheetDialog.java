/*
 * Builds a full-width bottom sheet of tappable text rows with a cancel row, and reports the tapped
 * row's 1-based position to that row's listener before closing. Callers must go in order:
 * construct, then builder() to inflate the layout and create the dialog, then addSheetItem() for
 * each row, then setSheetItems() to turn the stored items into views, then show(). The click
 * handlers and setSheetItems() both read the dialog and content layout that builder() creates.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;

/**
 * 底部弹出的选项列表, 选项序号从1开始, 另有"取消"按钮
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    /**
     * Rows in the order addSheetItem() added them; setSheetItems() reads this list and never
     * clears it.
     */
    private List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        // The minimum width is the screen width in pixels, so the sheet spans the whole screen.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Anchored at bottom-left with zero offsets, the full-width view sits flush along the
        // bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // Only stores the item; no view exists for it until setSheetItems() runs.
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 按添加顺序生成选项
     */
    public void setSheetItems() {
        // Clearing first lets setSheetItems() run again without duplicating rows.
        contentLayout.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Positions start at 1, so the third row added reports 3.
            final int index = i + 1;
            final SheetItem sheetItem = sheetItemList.get(i);
            // A 1-pixel gray divider goes between rows but not before the first, so three rows get
            // two dividers.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundResource(R.color.gray);
                contentLayout.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    sheetItem.itemClickListener.onClick(index);
                    dialog.dismiss();
                }
            });
            // Row height is 45dp converted to pixels: at density 3.0 that is 135 pixels.
            contentLayout.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));
        }
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * The only colour; its name is the hex string that Color.parseColor reads in
         * setSheetItems().
         */
        Black("#000000");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
