/*
 * Lets the user search places by keyword in a pull-to-refresh list and returns the chosen one to
 * the caller. Each text edit and each pull-down starts a new search from page 0. A pull-up asks
 * for the next page. One GetLocationUtil is created lazily, and its single listener either builds
 * a fresh PoiListAdapter or appends to the current one. currentPage and poiListAdapter are shared
 * between the request side and that callback. Tapping a row copies the PoiInfo into a
 * LocationBean, sets result code 17 with the extra "poiInfo", and finishes.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.PoiListAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LocationBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.GetLocationUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.PullToRefreshBase;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.PullToRefreshListView;

public class StreetSearchActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private EditText search_input_edit;
    private PullToRefreshListView pullToRefreshListView;
    private ListView locationList;


    /**
     * Page index sent with the next request. A refresh resets it to 0, and it only advances when a
     * callback delivers a non-null POI list, so after n successful pages it equals n.
     */
    private int currentPage = 0;

    private GetLocationUtil getLocationUtil;
    private PoiListAdapter poiListAdapter;

    /**
     * Captured at construction so the anonymous listeners below can pass the activity where a
     * Context is needed.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_search);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel_txt).setOnClickListener(this);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.location_list);
        // More results come only from an explicit pull-up, because automatic loading on scroll is
        // turned off.
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(this);
        this.locationList = pullToRefreshListView.getRefreshableView();
        locationList.setDivider(ContextCompat.getDrawable(this, R.drawable.fg));
        locationList.setDividerHeight(1);
        search_input_edit = (EditText) findViewById(R.id.search_input_edit);
        search_input_edit.setHint("输入街道，小区或您想搜索的关键字");
        search_input_edit.addTextChangedListener(tw);
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires every item the list's adapter returns to be a PoiInfo.
                PoiInfo poiInfo = (PoiInfo) parent.getAdapter().getItem(position);
                LocationBean locationBean = new LocationBean();
                locationBean.setAddress(poiInfo.address);
                locationBean.setName(poiInfo.name);
                locationBean.setLat(poiInfo.location.latitude);
                locationBean.setLng(poiInfo.location.longitude);
                locationBean.setPoiId(poiInfo.uid);
                // The caller receives the chosen place under "poiInfo" on the launching intent,
                // with result code 17.
                setResult(17, getIntent().putExtra("poiInfo", locationBean));
                StreetSearchActivity.this.finish();
            }
        });
    }

    /**
     * With isRefresh true, the adapter is dropped and the page reset, so the next successful
     * result replaces the list instead of extending it. With false, both are kept and the results
     * are appended.
     */
    private void getLocationByName(final boolean isRefresh, String searchName) {
        if (isRefresh) {
            poiListAdapter = null;
            currentPage = 0;
        }

        // The listener is registered once and reused by every later call, so it reads currentPage
        // and poiListAdapter as they are when the result arrives, not as they were when the
        // request was made.
        if (getLocationUtil == null) {
            getLocationUtil = new GetLocationUtil();
            getLocationUtil.setGetPoiResultListener(new GetLocationUtil.GetPoiResultListener() {
                @Override
                public void onSuccess(PoiResult result) {
                    boolean hasMoreData = true;
                    // A null POI list leaves the page counter unchanged and hasMoreData true.
                    if (result.getAllPoi() != null) {
                        currentPage = currentPage + 1;
                        if (poiListAdapter == null) {
                            poiListAdapter = new PoiListAdapter(context, result.getAllPoi(), false);
                            locationList.setAdapter(poiListAdapter);
                        } else {
                            poiListAdapter.loadMore(result.getAllPoi());
                        }
                        // a full page of 10 results means more may follow
                        hasMoreData = result.getAllPoi().size() >= 10;
                    } else if (poiListAdapter == null) {
                        // After a refresh that found nothing, this clears the rows left over from
                        // the previous query.
                        locationList.setAdapter(null);
                    }
                    // Both pull indicators are completed, because this one callback serves
                    // pull-down and pull-up alike.
                    setRefreshViewState(hasMoreData);
                }

                @Override
                public void onFail() {

                }
            });
        }
        // Example: after two successful pages currentPage is 2, so a pull-up requests page 2, the
        // third page. After a refresh it requests page 0.
        getLocationUtil.searchInCity(searchName, currentPage);

    }

    private TextWatcher tw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including each keystroke or deletion, restarts the search from page 0
            // with the whole current text.
            getLocationByName(true, s.toString());
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getLocationByName(true, search_input_edit.getText().toString());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getLocationByName(false, search_input_edit.getText().toString());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel_txt:
                finish();
                break;
        }
    }

    /**
     * setHasMoreData(false) tells the list view that nothing further can be pulled up. The caller
     * passes false once a page holds fewer than 10 results.
     */
    public void setRefreshViewState(boolean hasMoreData) {
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
        pullToRefreshListView.setHasMoreData(hasMoreData);
    }
}
