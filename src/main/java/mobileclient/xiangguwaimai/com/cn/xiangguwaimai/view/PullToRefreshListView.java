/*
 * Supplies a ListView as the refreshable child and decides from its adapter and laid-out rows
 * whether it sits at its top or bottom. Scrolling can also trigger a load: when scrolling stops at
 * the bottom it calls onScrolledToEnd, which loads if a load mode is on. setHasMoreData switches
 * the pull-up state into and out of NO_MORE_DATA.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private ListView mListView;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Assigned during the superclass constructor; mListView has no initializer, so the value
        // survives.
        mListView = new ListView(context);
        mListView.setOnScrollListener(this);
        return mListView;
    }

    public void setHasMoreData(boolean hasMoreData) {
        if (!hasMoreData) {
            setPullUpState(ILoadingLayout.State.NO_MORE_DATA);
        } else if (getPullUpState() == ILoadingLayout.State.NO_MORE_DATA) {
            setPullUpState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mListView.getAdapter();
        // An empty list, or one with no laid-out rows, counts as at the top, so it can always be
        // refreshed.
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        // The first row must be position 0 and must not be scrolled up past the top padding.
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        int lastItemPosition = adapter.getCount() - 1;
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        // For example, with 20 items (last index 19) and last visible position 17, the list is not
        // at the bottom.
        if (lastVisiblePosition < lastItemPosition) {
            return false;
        }
        // With first visible 12 and last visible 19, the last row is child 7.
        int childIndex = lastVisiblePosition - mListView.getFirstVisiblePosition();
        if (childIndex < 0 || childIndex >= mListView.getChildCount()) {
            // When that child index falls outside the laid-out children, the list is treated as at
            // the bottom.
            return true;
        }
        return mListView.getChildAt(childIndex).getBottom()
                <= mListView.getHeight() - mListView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling comes to rest, not on every scroll step.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isReadyForPullUp()) {
            onScrolledToEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
