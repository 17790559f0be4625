/*
 * Hosts one child view that fills a vertical LinearLayout, and turns finger gestures on it into
 * refresh and load-more callbacks. Subclasses create the child and report whether it is at its top
 * or bottom. dispatchTouchEvent compares where a touch went down and where it came up; past a 60dp
 * threshold it starts a pull-down refresh or a pull-up load. One state field per direction keeps a
 * second request from starting while one runs, and callers end each run with the matching complete
 * method. Subclasses can also trigger a load through onScrolledToEnd.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 包含一个可刷新的View: 在顶部下拉时回调 onPullDownToRefresh, 在底部上拉(或滑到底部)时回调 onPullUpToRefresh
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    /**
     * Pull-down state: set to REFRESHING when a refresh starts and to RESET by
     * onPullDownRefreshComplete.
     */
    private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
    /**
     * Pull-up state: NO_MORE_DATA here blocks every further load until a subclass sets another
     * state.
     */
    private ILoadingLayout.State mPullUpState = ILoadingLayout.State.NONE;
    /**
     * -1 means no touch is in progress; ACTION_UP ignores a gesture whose down event was not seen.
     */
    private float mDownY = -1;
    /**
     * Readiness for pull-down is sampled at touch-down, so a child that reaches its top during the
     * drag does not count.
     */
    private boolean mReadyForPullDownAtDown;
    private int mPullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        // For example, at density 2.0 the threshold is 120 pixels.
        mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        // This runs inside the constructor, before subclass field initializers. A subclass field
        // set in createRefreshableView must therefore have no initializer of its own, or that
        // initializer would overwrite it.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public void onPullDownRefreshComplete() {
        mPullDownState = ILoadingLayout.State.RESET;
    }

    public void onPullUpRefreshComplete() {
        // A finished load keeps NO_MORE_DATA, so the end-of-data mark survives.
        if (mPullUpState != ILoadingLayout.State.NO_MORE_DATA) {
            mPullUpState = ILoadingLayout.State.RESET;
        }
    }

    protected void setPullUpState(ILoadingLayout.State state) {
        mPullUpState = state;
    }

    protected ILoadingLayout.State getPullUpState() {
        return mPullUpState;
    }

    /**
     * 滑到底部: 允许上拉加载或滑动加载时开始加载更多
     */
    protected void onScrolledToEnd() {
        // Nothing loads unless one of the two load modes is on.
        if (mPullLoadEnabled || mScrollLoadEnabled) {
            startLoading();
        }
    }

    private void startLoading() {
        // No load starts while one is running, after the data has run out, or during a pull-down
        // refresh.
        if (mPullUpState == ILoadingLayout.State.REFRESHING
                || mPullUpState == ILoadingLayout.State.NO_MORE_DATA
                || mPullDownState == ILoadingLayout.State.REFRESHING) {
            return;
        }
        mPullUpState = ILoadingLayout.State.REFRESHING;
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void startRefreshing() {
        if (mPullDownState == ILoadingLayout.State.REFRESHING) {
            return;
        }
        // The state is set before the callback, so a callback that calls onPullDownRefreshComplete
        // synchronously ends at RESET.
        mPullDownState = ILoadingLayout.State.REFRESHING;
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mReadyForPullDownAtDown = isReadyForPullDown();
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0) {
                    float deltaY = ev.getY() - mDownY;
                    // With a 120-pixel threshold, a touch that goes down at y=100 and up at y=260
                    // gives deltaY 160. That counts as a refresh if the child was at its top at
                    // touch-down.
                    if (deltaY > mPullDistance && mReadyForPullDownAtDown && mPullRefreshEnabled) {
                        startRefreshing();
                    } else if (-deltaY > mPullDistance && mPullLoadEnabled && isReadyForPullUp()) {
                        startLoading();
                    }
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
        }
        // Every event still goes to super, so the child scrolls normally; this method only
        // watches.
        return super.dispatchTouchEvent(ev);
    }
}
