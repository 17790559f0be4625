/*
 * Screen that shows a grid of license documents passed in the launching Intent. onCreate builds a
 * full URL for each license image and then sets up the views. Tapping a grid cell opens
 * ImagePagerActivity with every URL and the tapped index. The back view finishes the screen.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.adapter.CollectionAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LicenseBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.imageview.ImagePagerActivity;

public class DocumentCollectionActivity extends Activity implements View.OnClickListener {
    /**
     * Both fields are filled in onCreate before initView runs, and they stay in the same order, so
     * index i in one matches index i in the other.
     */
    private List<LicenseBean> licenseBeens;
    private String[] imgUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the launching Intent to carry a "license" extra holding a List<LicenseBean>;
        // the cast is unchecked.
        licenseBeens = (List<LicenseBean>) getIntent().getExtras().get("license");
        imgUrls = new String[licenseBeens.size()];
        for (int i = 0; i < licenseBeens.size(); i++) {
            LicenseBean licenseBean = licenseBeens.get(i);
            // Each image path is appended to a fixed server prefix. For three licenses imgUrls
            // gets length 3, and entry i belongs to license i.
            String imgUrl = "http://203.0.113.10:8080/group" + licenseBean.getImgUrl();
            imgUrls[i] = imgUrl;
        }
        // setContentView must run before initView, because initView looks up views in this layout.
        setContentView(R.layout.activity_document_collection);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.title)).setText("证件采集");
        GridView collectionGridView = (GridView) findViewById(R.id.collectionGridView);
        collectionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The grid position matches the imgUrls index. Tapping the second cell sends index 1,
            // so the pager opens on that same image, with all URLs passed for swiping.
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent(DocumentCollectionActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", imgUrls);
                intent.putExtra("image_index", pos);
                startActivity(intent);
            }
        });

        // The adapter gets the same license list, so cell positions line up with imgUrls.
        CollectionAdapter collectionAdapter = new CollectionAdapter(this, licenseBeens);
        collectionGridView.setAdapter(collectionAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back view is the only id handled. Other clicks do nothing.
            case R.id.back:
                finish();
                break;
        }
    }
}
