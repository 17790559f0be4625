/*
 * Builds the order screen as five tabs over a ViewPager, each page an OrderListFragment created
 * for one status code. TAB_IDS and STATUS are parallel arrays: tab i, page i and STATUS[i] belong
 * together, so the page order follows STATUS, not the numeric codes. Tapping a tab moves the
 * pager, and the pager's page-change listener recolours the tabs, so both ways of switching go
 * through selectTab.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order.OrderListFragment;

/**
 * 订单页: 按订单状态分页
 * 状态(作为 status 发送给 api/user/{id}/order): 0 全部, 1 待支付, 3 进行中(自取/配送中), 4 已完成, 2 已取消
 */
public class OrderFragment extends Fragment {
    /**
     * Must keep the same length and order as STATUS: mTabs is sized from TAB_IDS, while the
     * adapter count comes from STATUS.
     */
    private static final int[] TAB_IDS = {R.id.tv_order_tab_all, R.id.tv_order_tab_unpaid,
            R.id.tv_order_tab_ongoing, R.id.tv_order_tab_done, R.id.tv_order_tab_cancelled};
    /**
     * Indexed by page, not by code: the third page sends 3 and the fifth sends 2, so tapping the
     * fourth tab (index 3) loads status 4.
     */
    private static final int[] STATUS = {0, 1, 3, 4, 2};

    private TextView[] mTabs = new TextView[TAB_IDS.length];
    private ViewPager mViewPager;

    public OrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.order_view_pager);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int position = i;
            mTabs[i] = (TextView) view.findViewById(TAB_IDS[i]);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
        }

        // A limit of 4 keeps all five pages alive, so each list is built once and is not recreated
        // when the user pages away and back.
        mViewPager.setOffscreenPageLimit(STATUS.length - 1);
        // The child fragment manager is used because the pages are nested inside this fragment;
        // FragmentPagerAdapter calls getItem only when it has no fragment stored for that
        // position.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OrderListFragment.newInstance(STATUS[position]);
            }

            @Override
            public int getCount() {
                return STATUS.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the page shown first, so the starting tab is coloured
        // here.
        selectTab(mViewPager.getCurrentItem());
        return view;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // Needs mTabs filled and the fragment attached, since getActivity supplies the context
            // for the colour lookup.
            mTabs[i].setTextColor(ContextCompat.getColor(getActivity(),
                    i == position ? R.color.primary : R.color.secondary_text));
        }
    }
}
