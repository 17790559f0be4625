/*
 * Shows a grid of license images passed in by the caller and opens a full-screen pager when one is
 * tapped. onCreate reads the list from the "license" extra and builds a parallel array of full
 * image URLs by prefixing each bean's image path with a fixed server base. initView hands the same
 * list to CollectionAdapter for the grid. The item listener passes the whole URL array plus the
 * tapped position to ImagePagerActivity, so grid order and URL order must stay the same.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.CollectionAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LicenseBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.imageview.ImagePagerActivity;

public class DocumentCollectionActivity extends Activity implements View.OnClickListener{

    private Context mContext = this;

    private List<LicenseBean> mLicenseBeanList;

    private String[] mImgUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the list under "license". It is read from the extras without a
        // check, so starting this screen without it fails here.
        mLicenseBeanList = (List<LicenseBean>) getIntent().getExtras().get("license");

        int length = mLicenseBeanList.size();

        // Index i of this array matches position i of the list and of the grid. For example,
        // tapping grid position 2 shows the URL built from the third bean.
        mImgUrls = new String[length];
        for (int i=0; i<length; i++) {
            String imgUrl = "http://203.0.113.10:8080/group"+mLicenseBeanList.get(i).getImgUrl();
            mImgUrls[i] = imgUrl;
        }

        setContentView(R.layout.activity_document_collection);

        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("证件采集");

        GridView collectionGridView = (GridView) findViewById(R.id.collectionGridView);
        collectionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext,
                        ImagePagerActivity.class);
                intent.putExtra("image_urls", mImgUrls);
                // The pager gets the full array and opens at the tapped position, so the user can
                // swipe to the other licenses.
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });

        CollectionAdapter collectionAdapter = new CollectionAdapter(mContext,mLicenseBeanList);
        collectionGridView.setAdapter(collectionAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back only finishes the activity; nothing is returned to the caller.
                finish();
                break;
        }
    }
}
