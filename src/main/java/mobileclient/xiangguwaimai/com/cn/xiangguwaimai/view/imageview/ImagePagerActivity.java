/*
 * Shows a swipeable pager of images that Picasso loads from the URL array in the starting intent.
 * It opens at the requested index and keeps a "current/total" label in step with the selected
 * page. The adapter builds an ImageView for each page on demand and removes it when the pager
 * drops it.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.imageview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;

/**
 * 图片浏览: 左右滑动查看, 底部显示 当前/总数
 */
public class ImagePagerActivity extends Activity {
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    private String[] mImageUrls;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);

        mImageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        // A missing extra becomes an empty array, so the adapter and the label both work with zero
        // pages.
        if (mImageUrls == null) {
            mImageUrls = new String[0];
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        mIndicator = (TextView) findViewById(R.id.image_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }
        });
        // An out-of-range index is ignored and the pager stays on page 0.
        if (index >= 0 && index < mImageUrls.length) {
            pager.setCurrentItem(index);
        }
        // Sets the label for the starting page; onPageSelected covers later changes.
        setIndicator(pager.getCurrentItem());
    }

    private void setIndicator(int position) {
        // Shows a 1-based position: position 2 of 5 images reads "3/5", and with no images the
        // label reads "0/0".
        mIndicator.setText((mImageUrls.length == 0 ? 0 : position + 1) + "/" + mImageUrls.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // If a load fails, the error image from resources is shown instead.
            Picasso.with(ImagePagerActivity.this)
                    .load(mImageUrls[position])
                    .error(R.mipmap.ic_kitchen_picture)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
