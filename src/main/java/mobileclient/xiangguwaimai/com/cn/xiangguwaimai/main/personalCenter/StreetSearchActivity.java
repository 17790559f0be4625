/*
 * Lets the user search places by keyword and returns the chosen one to the caller. Each text
 * change restarts the search at page 0. Pulling down repeats page 0, and pulling up fetches the
 * next page for the current text. GetLocationUtil runs the search and reports to one listener,
 * registered on the first search. That listener creates or extends the list adapter, advances
 * mCurrentPage and settles the pull-to-refresh state. Tapping a result copies its name, address,
 * coordinates and uid into a LocationBean and finishes with it as the result.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter;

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

    private ListView mLocationLV;
    private EditText mSearchInputEdt;
    private PoiListAdapter mPoiListAdapter;
    /**
     * The next page to request. A refresh resets it to 0, and each result that contains points
     * advances it by one.
     */
    private int mCurrentPage = 0;
    private GetLocationUtil mGetLocationUtil;
    private Context mContext = this;
    private PullToRefreshListView mPullToRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_search);
        initView();

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel_txt).setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.location_list);
        // Only pull-up paging is enabled; scrolling to the bottom does not load more.
        mPullToRefreshListView.setPullLoadEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(false);
        mPullToRefreshListView.setOnRefreshListener(this);
        mLocationLV = mPullToRefreshListView.getRefreshableView();
        mLocationLV.setDivider(ContextCompat.getDrawable(this, R.drawable.fg));
        mLocationLV.setDividerHeight(1);
        mSearchInputEdt = (EditText) findViewById(R.id.search_input_edt);
        mSearchInputEdt.setHint("输入街道，小区或您想搜索的关键字");
        // Every edit, including clearing the field, triggers a fresh search.
        mSearchInputEdt.addTextChangedListener(tw);
        mLocationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> v, View arg1, int pos,
                                    long arg3) {

                PoiInfo poiInfo = (PoiInfo) v.getAdapter().getItem(pos);
                LocationBean lb = new LocationBean();
                lb.setAddress(poiInfo.address);
                lb.setName(poiInfo.name);
                lb.setLat(poiInfo.location.latitude);
                lb.setLng(poiInfo.location.longitude);
                lb.setPoiId(poiInfo.uid);
                // Returns result code 17, with the LocationBean under "poiInfo" on the launching
                // intent.
                setResult(17,getIntent().putExtra("poiInfo", lb));
                finish();
            }
        });
    }

    // 输入内容变化时重新搜索
    private TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            getLocationByName(true, arg0.toString());
        }
    };

    private void getLocationByName(final boolean isRefresh, String searchName) {
        if (isRefresh) {
            // Dropping the adapter makes the next result build a new one instead of appending, so
            // a new keyword replaces the list.
            mPoiListAdapter = null;
            mCurrentPage = 0;
        }
        if (mGetLocationUtil == null) {
            mGetLocationUtil = new GetLocationUtil();
            // Registered only once. Later calls reuse this listener, which reads mPoiListAdapter
            // and mCurrentPage when the callback runs.
            mGetLocationUtil.setGetPoiResultListener(new GetLocationUtil.GetPoiResultListener() {
                @Override
                public void onSuccess(PoiResult result) {
                    boolean hasMoreData = true;
                    if (result.getAllPoi() != null) {
                        // Example: a new search requests page 0, and its result sets the page to
                        // 1, so the next pull-up asks for page 1.
                        mCurrentPage++;
                        if (mPoiListAdapter == null) {
                            mPoiListAdapter = new PoiListAdapter(mContext, result.getAllPoi(), false);
                            mLocationLV.setAdapter(mPoiListAdapter);
                        } else {
                            mPoiListAdapter.loadMore(result.getAllPoi());
                        }
                        // Fewer than 10 points marks the end of the data. A page of 7 turns
                        // further pull-up loading off, while a page of 10 leaves it on.
                        hasMoreData = result.getAllPoi().size() >= 10;
                    } else if (mPoiListAdapter == null) {
                        mLocationLV.setAdapter(null);
                    }
                    setRefreshViewState(hasMoreData);
                }

                @Override
                public void onFail() {

                }

            });
        }
        mGetLocationUtil.searchInCity(searchName, mCurrentPage);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getLocationByName(true,mSearchInputEdt.getText().toString());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getLocationByName(false,mSearchInputEdt.getText().toString());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
            case R.id.cancel_txt:
                finish();
                break;
        }

    }

    /**
     * Ends both refresh animations, whichever direction started the request, then records whether
     * more pages remain.
     */
    public void setRefreshViewState(boolean hasMoreData) {
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setHasMoreData(hasMoreData);
    }


}
