package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.adapter.OrdersAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import android.support.v7.widget.DividerItemDecoration;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Shows one status tab of the user's orders in a pull-to-refresh RecyclerView with paging. The
 * status comes from the position argument set by newInstance and is sent as the status parameter.
 * onRefresh resets to page 1 and clears mData, while the scroll listener requests the next page
 * when the last row is visible and the adapter shows its footer. loadOrder posts with an
 * OrderCallback, whose onResponse appends to mData and decides whether the footer stays. Loads
 * start from onResume while the static isFirstResume is true, and later from setUserVisibleHint,
 * in each case only for a logged-in user.
 */
public class OrderListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it is shared by every instance: once any tab becomes visible after its views
     * exist, it turns false and later onResume calls no longer reload.
     */
    public static boolean isFirstResume = true;
    private static final String ARG_POSITION = "position";

    private LinearLayout lin_noresult;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private LinearLayoutManager mLayoutManager;
    private OrdersAdapter mAdapter;
    /**
     * Order status filter, read from the position argument in onCreate.
     */
    private int mType;
    /**
     * Page numbers start at 1; onRefresh resets this and the scroll listener increments it.
     */
    private int pageIndex = 1;
    /**
     * Page size; a page with exactly this many rows keeps the load-more footer shown.
     */
    private int pageCount = 10;
    /**
     * While true, the list's touch listener consumes touches, so the list cannot be scrolled
     * during a load.
     */
    private boolean mIsRefreshing = false;
    /**
     * Cleared in onCreateView, so setUserVisibleHint reloads only once the views it touches exist.
     */
    private boolean isFirstVisible = true;
    /**
     * 数据
     */
    private List<OrdersBean> mData;
    private UserBean bean;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped before the first onCreateView, when lin_noresult and the list are still null.
        if (isVisibleToUser && !isFirstVisible) {
            isFirstResume = false;
            if (CommonUtil.isLogin(getActivity())) {
                lin_noresult.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                onRefresh();
            } else {
                lin_noresult.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mSwipeRefreshWidget.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the tab position in the arguments bundle, which Android restores on recreation;
     * onCreate reads it back as mType.
     */
    public static OrderListFragment newInstance(int position) {
        OrderListFragment f = new OrderListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderlist, null);
        if (isFirstVisible) {
            isFirstVisible = false;
        }
        lin_noresult = (LinearLayout) view.findViewById(R.id.lin_noresult);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);

        mSwipeRefreshWidget.setColorSchemeResources(R.color.primary, R.color.primary_dark, R.color.primary_light, R.color.accent);

        mSwipeRefreshWidget.setOnRefreshListener(this);
        //不需要变换RecyclerView子项的大小，可以提高效率
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        //设置增加或删除条目的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new OrdersAdapter(getActivity().getApplicationContext());
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        //添加滚动监听
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // Returning mIsRefreshing swallows touch events during a load; otherwise the RecyclerView
        // handles them normally.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsRefreshing;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resumes before the static flag flips trigger a load; after that, tab visibility
        // drives reloading.
        if (isFirstResume) {
            if (CommonUtil.isLogin(getActivity())) {
                lin_noresult.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                onRefresh();
            } else {
                lin_noresult.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mSwipeRefreshWidget.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 and clearing old rows keeps onResponse's addAll from duplicating
        // them.
        pageIndex = 1;
        if (mData != null) mData.clear();
        bean = CommonUtil.getUserInfo(getActivity());
        // bean is stored so the scroll listener can reuse its user id for later pages.
        loadOrder(bean.getUserId(),mType,pageIndex,pageCount);
    }
    /**
     * recycleView 点击事件监听
     */
    private OrdersAdapter.OnItemClickListener mOnItemClickListener = new OrdersAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Ignores clicks before any data has arrived; position indexes mData, the list handed
            // to the adapter.
            if (mData.size() > 0) {
                //获得这行位置的数据
                OrdersBean ordersBean = mData.get(position);
                switch (view.getId()) {
                    case R.id.orderitem_container:
                        Intent intent = new Intent(getActivity(), UserOrderDetailsActivity.class);
                        // The detail screen receives only the order code.
                        intent.putExtra("orderCode", ordersBean.getOrderCode());
                        startActivity(intent);

                        break;
                }

            }
        }

    };

    //recycleView 滚动监听
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Updated on every scroll, so the idle check below sees the latest last visible
            // position.
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //最后一个可见的item位置
                if (lastVisibleItem + 1 == mAdapter.getItemCount() && mAdapter.isShowFooter()) {
                    // Reached when scrolling stops on the last adapter position, e.g. getItemCount
                    // 11 and lastVisibleItem 10, while the footer is shown; the next page is then
                    // requested.
                    LogUtils.d("loading more data");
                    //加载更多
                    pageIndex++;
                    loadOrder(bean.getUserId(), mType, pageIndex, pageCount);
                }
            }
        }
    };
    private void loadOrder(String userId, int type, int pIndex, int pCount) {
        // The spinner shows up front only for page 1; later pages turn it on only when inProgress
        // reports progress.
        if (pIndex == 1) {
            mSwipeRefreshWidget.setRefreshing(true);
        }
        // The user id appears both in the path and as the userid parameter, and status carries
        // mType.
        String url = "http://203.0.113.10:8080/group/api/user/" + userId
                + "/order";
        OkHttpUtils.post().url(url).addParams("userid", userId).addParams(
                "page", String.valueOf(pIndex)).addParams(
                "count", String.valueOf(pCount)).addParams("status",
                String.valueOf(type)).build().execute(new OrderCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // Also locks list touches until onAfter or onError releases them.
                mSwipeRefreshWidget.setRefreshing(true);
                mIsRefreshing = true;
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Clears the spinner and the touch lock once the request ends.
                mSwipeRefreshWidget.setRefreshing(false);
                mIsRefreshing = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshWidget.setRefreshing(false);
                mIsRefreshing = false;
                // mData keeps any pages already loaded; only a toast reports the failure.
                Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(List<OrdersBean> response, int id) {
                if (mData == null) {
                    mData = new ArrayList<>();
                }
                // A null or empty page hides the footer, which stops the scroll listener from
                // asking for more; e.g. page 3 returning 0 rows ends paging.
                if (response == null
                        || (response.size() == 0 && mAdapter != null)) {
                    mAdapter.isShowFooter(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (mAdapter != null) {
                        mData.addAll(response);
                        // 为适配器设置数据源
                        mAdapter.setmDate(mData);
                        // The footer stays only after a full page: 10 rows out of 10 keeps paging
                        // on, while 7 rows ends it.
                        mAdapter.isShowFooter(response.size() == pageCount);
                        mIsRefreshing = false;
                        // 刷新ui
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for both branches, so the spinner also stops after an empty page.
                mSwipeRefreshWidget.setRefreshing(false);
            }

        });
    }

}
