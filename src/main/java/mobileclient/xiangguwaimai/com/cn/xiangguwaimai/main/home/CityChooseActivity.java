/*
 * Screen that posts to the city-list endpoint when created, shows the returned city names in a
 * ListView, and on a tap returns the matching CityChangeBean as the extra "city" with result code
 * 19, then finishes. mCityList and the adapter's name list are built from the same response in the
 * same order, so a tapped position maps straight to its bean. Network errors and empty replies
 * only show a toast and leave the list unfilled, and the back button only finishes the screen.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.CityChangeBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.CityChooseCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

/**
 * 城市切换: 点击城市后以 resultCode 19 返回(extra "city")
 */
public class CityChooseActivity extends Activity implements View.OnClickListener {

    private Context mContext = this;
    private ListView mCityLv;
    /**
     * Starts empty and is replaced by the response; until then the ListView has no adapter, so no
     * tap can index into it.
     */
    private List<CityChangeBean> mCityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        initView();
        loadCityList();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mCityLv = (ListView) findViewById(R.id.lv_city);
        mCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCityList directly because the names were added in the same
                // order.
                CityChangeBean cityChangeBean = mCityList.get(position);
                // The calling screen must check for result code 19, and the bean travels as a
                // Serializable extra.
                setResult(19, new Intent().putExtra("city", cityChangeBean));
                finish();
            }
        });
    }

    /**
     * 获取城市列表
     */
    private void loadCityList() {
        String url = "http://203.0.113.10:8080/group/api/chef/cityList";
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .execute(new CityChooseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the exception message and leaves the list as it was.
                        Tools.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(List<CityChangeBean> response, int id) {
                        // When Tools.isEmpty reports no data, the earlier list and adapter stay
                        // unchanged and only a toast is shown.
                        if (Tools.isEmpty(response)) {
                            Tools.showToast(mContext, "暂无数据 ！");
                            return;
                        }
                        mCityList = response;
                        List<String> names = new ArrayList<>();
                        for (CityChangeBean city : mCityList) {
                            names.add(city.getName());
                        }
                        mCityLv.setAdapter(new ArrayAdapter<>(mContext,
                                android.R.layout.simple_list_item_1, names));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
