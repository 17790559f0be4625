/*
 * Keeps one floating image, added straight onto a context's WindowManager at the right edge and
 * centred vertically, and passes its taps to a listener the caller sets. getInstance builds a
 * fresh object whenever a different context is passed, so the ball belongs to one context at a
 * time. showFloatBall and hideFloatBall use isShow so the view is added and removed at most once
 * each.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;

/**
 * 悬浮红包球：加在当前界面的窗口上，点击回调 floatBallOnClickListener
 */
public class ViewManager {
    private static ViewManager instance;
    private Context context;
    private WindowManager windowManager;
    private ImageView floatBall;
    private floatBallOnClickListener listener;
    /**
     * Tracks whether floatBall is currently attached; WindowManager throws if a view is added
     * twice or removed when not attached.
     */
    private boolean isShow = false;

    private ViewManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatBall = new ImageView(context);
        floatBall.setImageResource(R.mipmap.ice);
        floatBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after construction or never; with none set, a tap does
                // nothing.
                if (listener != null) {
                    listener.clickFloatBall();
                }
            }
        });
    }

    public static ViewManager getInstance(Context context) {
        // Contexts are compared by identity, so a second Activity, even of the same class, gets a
        // new ViewManager with its own ImageView.
        if (instance == null || instance.context != context) {
            instance = new ViewManager(context);
        }
        return instance;
    }

    public void setFloatBallClickListener(floatBallOnClickListener listener) {
        this.listener = listener;
    }

    public void showFloatBall() {
        // A finishing Activity's window can no longer take views, so showing is skipped then; a
        // second call while already shown also returns early.
        if (isShow || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath while the ball still
        // receives taps.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // 60 dp in pixels: at density 3.0 the ball is 180×180 px, and at 1.5 it is 90×90; the int
        // cast truncates any fraction.
        params.width = (int) (60 * density);
        params.height = (int) (60 * density);
        windowManager.addView(floatBall, params);
        isShow = true;
    }

    public void hideFloatBall() {
        if (isShow) {
            windowManager.removeView(floatBall);
            isShow = false;
        }
    }

    public interface floatBallOnClickListener {
        void clickFloatBall();
    }
}
