// Stand-in for LRecyclerView (jdsjlzx): a RecyclerView with a simple pull to refresh.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    /** How far (in dp) a drag down from the top must go to ask for a refresh. */
    private static final float PULL_DISTANCE_DP = 60;

    private boolean pullRefreshEnabled = true;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY;
    private boolean atTopOnDown;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends the refresh in progress (pageSize is the number of rows loaded; not needed here). */
    public void refreshComplete(int pageSize) {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                atTopOnDown = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                // The refresh starts only on release past the threshold, with none of the refresh
                // header or animation the library shows.
                float pulled = ev.getRawY() - downY;
                float threshold = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pullRefreshEnabled && refreshListener != null && !refreshing
                        && atTopOnDown && !canScrollVertically(-1) && pulled > threshold) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
