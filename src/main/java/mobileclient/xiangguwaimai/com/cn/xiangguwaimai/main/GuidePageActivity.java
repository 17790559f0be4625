/*
 * Full-screen first-launch guide that swipes through three images in a ViewPager. onCreate sets
 * the window flags before inflating the layout, records an "isGuide" flag in SharedPreferences,
 * and then builds one page per image. The skip button on every page, and the image on the last
 * page, open MainActivity and close the guide.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.AdViewPagerAdapter;

public class GuidePageActivity extends Activity implements View.OnClickListener {
    private ViewPager guideViewPager;
    private List<View> views;
    /**
     * One guide page is built for each entry, so the array's order is the page order and its last
     * entry gets the click-through image.
     */
    private int[] imgResources = {R.mipmap.guide_one, R.mipmap.guide_two, R.mipmap.guide_three};
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status and navigation flags are only added on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Window flags are set before setContentView so the layout is drawn full screen from the
        // start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_page);
        // The flag is written as soon as the guide appears, so it is stored even if the user
        // leaves without tapping through; commit() writes it synchronously.
        SharedPreferences sharedPre = getSharedPreferences("isGuide", MODE_PRIVATE);
        sharedPre.edit().putBoolean("isGuide", true).commit();
        initView();

    }

    private void initView() {
        mInflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        guideViewPager = (ViewPager) findViewById(R.id.guideViewPager);


        // With three images this makes three pages. Only i == 2 gets an image click listener, so
        // only the last page's image leaves the guide, while every page's jump button does.
        for (int i = 0; i < imgResources.length; i++) {
            // Each page inflates its own item layout, so the guide_img and jump ids repeat across
            // pages but belong to separate views.
            View view = mInflater.inflate(R.layout.guide_item_img, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_img);
            ImageView jump = (ImageView) view.findViewById(R.id.jump);
            imageView.setBackgroundResource(imgResources[i]);
            if (i == imgResources.length - 1) {
                imageView.setOnClickListener(this);
            }
            jump.setOnClickListener(this);
            views.add(view);
        }
        guideViewPager.setAdapter(new AdViewPagerAdapter(views));
        guideViewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }


    @Override
    public void onClick(View v) {
        // Both cases start MainActivity and finish this screen, so Back does not return to the
        // guide.
        switch (v.getId()) {
            case R.id.guide_img:
            case R.id.jump:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * The listener gets page callbacks but all three of its methods are empty, so paging changes
     * no state here.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
