/*
 * Modal dialog that shows a meal-code QR image from a URL passed to show(). builder() must run
 * first to create the dialog and its image view. Touches outside do not close it; only the close
 * button does. Unlike DownloadCodeDialog, it uses Picasso's memory cache, so showing the same URL
 * again may reuse the bitmap.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;

public class MealCodeDialog {
    private Context context;
    private Dialog dialog;
    private AppCompatImageView img;

    public MealCodeDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout and fixes the dialog width at 80% of the screen; e.g. 720 px wide gives
     * 576 px.
     */
    public MealCodeDialog builder() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //视图对象
        View view = LayoutInflater.from(context).inflate(R.layout.view_mealcodeimg, null);
        img = (AppCompatImageView) view.findViewById(R.id.codeImg);
        //加入自定义样式
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        //设置点击窗口外不消失
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is the only way to close the dialog, since outside touches are
                // ignored.
                dialog.dismiss();
            }
        });
        LinearLayout dialog_layout = (LinearLayout) view
                .findViewById(R.id.dialog_layout);
        // 固定dialog的宽度为屏幕宽度的0.8
        dialog_layout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (dm.widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Each call loads the given URL into the same image view, then shows the dialog; the logo
     * stands in while loading and on error.
     */
    public void show(String qrCode) {
        Picasso.with(context).
                load(qrCode).
                error(R.mipmap.logo)
                .placeholder(R.mipmap.logo)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .into(img);
        dialog.show();
    }


}
