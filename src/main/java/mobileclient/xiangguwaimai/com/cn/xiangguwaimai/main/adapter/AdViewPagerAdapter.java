/*
 * PagerAdapter over a fixed list of prebuilt views: each page's view is added to the container
 * when instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器: 每页是一个已创建好的 View
 */
public class AdViewPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public AdViewPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        // A null list shows zero pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
