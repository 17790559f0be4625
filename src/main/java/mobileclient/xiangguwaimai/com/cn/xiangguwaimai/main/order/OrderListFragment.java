/*
 * Shows one tab of the signed-in user's orders. The tab's status filter comes from the position
 * given to newInstance. A reload can start from onResume, from the page becoming visible after its
 * view exists, from pull-to-refresh, or from the refresh icon. Each reload checks login, posts to
 * the order API, and switches between the not-logged-in, empty and list panels. The mIsRefreshing
 * flag, set only through setRefreshing, drives the spinner and also blocks touches on the list
 * while a request runs. Tapping an order row opens UserOrderDetailsActivity with that order's
 * code.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.OrdersAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.OrderCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import android.support.v7.widget.DividerItemDecoration;

import okhttp3.Call;

/**
 * 订单列表
 */
@SuppressWarnings("unused")
public class OrderListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Set in onAttach. onCreateView falls back to the activity if it is still null.
     */
    private Context mContext;
    /**
     * Orders last received from the server, replaced by each non-empty response. The item click
     * listener uses it to map a row position to an order. It stays null until the first non-empty
     * response.
     */
    private List<OrdersBean> mOrdersBeanList;
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Status filter for this tab, sent to the server as the "status" parameter.
     */
    private int mType;
    /**
     * While true, the list's touch listener consumes every touch event.
     */
    private boolean mIsRefreshing = false;
    private LinearLayoutManager mLayoutManager;
    private OrdersAdapter mOrdersAdapter;
    /**
     * Stays true until the first onCreateView. Until then setUserVisibleHint must not refresh,
     * because onRefresh touches panels that are not yet inflated.
     */
    private boolean mIsFirstVisible = true;


    private AppCompatImageView mRefreshIv; //刷新
    private LinearLayout mNotDatePage;
    private LinearLayout mNotLoginPage;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    /**
     * Modes for setViewVisible. Each mode makes one panel visible and hides the others.
     */
    private static final int SHOW_NOT_LOGIN = 1;
    private static final int SHOW_NOT_DATA = 2;
    private static final int SHOW_DATA = 3;


    /**
     * The position travels in the fragment arguments rather than a field, so the framework
     * restores it when it recreates the fragment.
     */
    public static OrderListFragment newInstance(int position) {
        OrderListFragment f = new OrderListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /**
     * viewPager setUserVisibleHint  getUserVisibleHint 与 onResume 走的方法
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //若resume()执行完成之后或viewPage前端展示之后，代表初始化完成就可以判断刷新数据了
        if (isVisibleToUser && !mIsFirstVisible) {
            // Only reached once a view has been created. A ViewPager may report visibility before
            // onCreateView, and that first call is skipped.
            onRefresh();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is only filled in when the fragment was built through newInstance.
        mType = args.getInt(ARG_POSITION);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_list, null);

        // onAttach normally sets this already; the fallback covers a context that was never
        // stored.
        if (mContext == null) {
            mContext = getActivity();
        }

        //destroyView后fragment仍存在 当fragment复原导致重新走了onCreateView, 但是不走onResume等方法 这时mIsFirstVisible为false
        if (mIsFirstVisible) {
            // From here on, a later visibility change may trigger onRefresh.
            mIsFirstVisible = false;
        }

        initView(view);

        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        mNotLoginPage = (LinearLayout) view.findViewById(R.id.layout_not_Login);


        mNotDatePage = (LinearLayout) view.findViewById(R.id.include_no_date_page);
        mRefreshIv = (AppCompatImageView) view.findViewById(R.id.iv_refresh);
        // The refresh icon routes through onClick into onRefresh, the same path as
        // pull-to-refresh.
        mRefreshIv.setOnClickListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeResources(R.color.primary, R.color.primary_dark,
                R.color.primary_light, R.color.accent);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(mContext);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the application context rather than the activity.
        mOrdersAdapter = new OrdersAdapter(mContext.getApplicationContext());
        mOrdersAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerView.setAdapter(mOrdersAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // 刷新时屏蔽列表的触摸事件
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true swallows the event, so the list can't be scrolled or tapped while
                // a load is in flight. Returning false lets normal handling run.
                return mIsRefreshing;
            }
        });

    }


    /**
     * SwipeRefreshLayout 下拉控件刷新
     */
    @Override
    public void onRefresh() {
        //判断是否登录
        if (CommonUtil.isLogin(mContext)) {
            //加载数据
            if (mOrdersBeanList != null) {
                // Empties the old orders before reloading. If the request then fails or returns
                // nothing, the list stays empty and the click listener's size check ignores taps.
                mOrdersBeanList.clear();
            }
            // Shows the list panel up front. The request callbacks switch to the empty panel on
            // failure or on an empty result.
            setViewVisible(SHOW_DATA);
            loadOrder(CommonApplication.userId,mType);
        } else {
            // No request is made when the user is not logged in.
            setViewVisible(SHOW_NOT_LOGIN);
        }
    }

    /**
     * 设置 View控件的 ShowView 显示
     */
    private void setViewVisible(int showViewVisible) {
        // Any other value leaves every panel's visibility as it was.
        switch (showViewVisible) {
            case SHOW_NOT_LOGIN:
                mNotLoginPage.setVisibility(View.VISIBLE);
                mNotDatePage.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                // The swipe layout is hidden with the list, so pull-to-refresh is unavailable
                // while this panel shows.
                mSwipeRefreshWidget.setVisibility(View.GONE);
                break;
            case SHOW_NOT_DATA:
                mNotLoginPage.setVisibility(View.GONE);
                mNotDatePage.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mSwipeRefreshWidget.setVisibility(View.GONE);
                break;
            case SHOW_DATA:
                mNotLoginPage.setVisibility(View.GONE);
                mNotDatePage.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, for example when returning from the detail
        // screen.
        onRefresh();
    }

    /**
     * 加载订单 数据
     */
    private void loadOrder(String userId, int type) {
        // When offline, the request is skipped entirely. The empty panel, a stopped spinner and a
        // toast are shown instead.
        if (Tools.isNetWorkAlive(mContext)) {
            String url = "http://203.0.113.1:8080/group/api/user/" + userId + "/order";
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("userid", userId)
                    .addParams("status", String.valueOf(type))
                    .build()
                    .execute(new OrderCallback() {
                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // The spinner turns on here. onAfter, onError and onResponse each turn
                            // it back off.
                            setRefreshing(true);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            setRefreshing(false);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Tools.showToast(mContext, e.getMessage());
                            // A failed request shows the empty panel and leaves the earlier orders
                            // cleared.
                            setViewVisible(SHOW_NOT_DATA);
                            setRefreshing(false);
                        }

                        @Override
                        public void onResponse(List<OrdersBean> response, int id) {
                            // A null or empty response, or no adapter, falls through to the empty
                            // panel.
                            if (!Tools.isEmpty(response) && mOrdersAdapter != null) {
                                if (mOrdersBeanList == null) {
                                    mOrdersBeanList = new ArrayList<>();
                                }
                                // The field now refers to the response list itself, which is also
                                // what the adapter and the click listener read.
                                mOrdersBeanList = response;
                                mOrdersAdapter.setData(mOrdersBeanList);
                            } else {
                                setViewVisible(SHOW_NOT_DATA);
                            }
                            setRefreshing(false);
                        }
                    });
        } else {
            setViewVisible(SHOW_NOT_DATA);
            setRefreshing(false);
            Tools.showToast(mContext,"网络连接失败，请检查网络 ！");
        }
    }


    /**
     * Keeps the touch-blocking flag and the visible spinner in step.
     */
    private void setRefreshing(boolean isRefreshing) {
        this.mIsRefreshing = isRefreshing;
        mSwipeRefreshWidget.setRefreshing(isRefreshing);
    }

    /**
     * onClick 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh:
                onRefresh();
                break;
        }

    }


    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        // Updated on every scroll and read once scrolling stops.
        private int lastVisibleItem;

        /**
         * 滑动时调用
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }

        /**
         * 滑动状态改变
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // True when scrolling stops with the final row on screen. With 10 items and last
            // visible position 9, 9 + 1 equals 10.
            if(newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1 == mOrdersAdapter.getItemCount())){
            }
        }

    };

    private OrdersAdapter.OnItemClickListener mOnItemClickListener = new OrdersAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Ignores taps while no orders are loaded. The position is the adapter row index into
            // mOrdersBeanList.
            if (mOrdersBeanList.size() > 0) {
                OrdersBean ordersBean = mOrdersBeanList.get(position);
                switch (view.getId()) {
                    case R.id.orderitem_container:
                        // Only a tap on the row container opens the detail screen; other view ids
                        // do nothing.
                        Intent intent = new Intent(mContext, UserOrderDetailsActivity.class);
                        intent.putExtra("orderCode", ordersBean.getOrderCode()); //订单code
                        startActivity(intent);
                        break;
                }
            }
        }
    };
}
