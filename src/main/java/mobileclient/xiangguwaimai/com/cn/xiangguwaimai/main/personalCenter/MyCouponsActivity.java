/*
 * Shows the signed-in user's coupons fetched from the server. When opened from the order page, it
 * lets the user pick one coupon, or clear the choice, and hands that back as an activity result.
 * onCreate reads the "FROM" extra and the kitchen id, wires up the list and buttons, then starts
 * getCouponsList. The request callback either fills the list or shows the empty page. The "FROM"
 * value is read again by the item click and by the callback, so it decides both what the request
 * sends and whether picking is allowed.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.CouponsAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.CouponsBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.CouponsCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

/**
 * 功能描述： 我的优惠券界面
 */

public class MyCouponsActivity extends Activity implements View.OnClickListener {

    private ListView mCouponsListView;
    private Context mContext = this;
    private LinearLayout mNoDatePage; // 没有优惠券
    private Button mCancelCouponsBtn; // 取消优惠券
    private String mFrom; // 区分调用该页面的对象
    private List<CouponsBean> mCouponsBeanList;
    private CouponsAdapter mCouponsAdapter;
    private String mKitchenId; // 厨房ID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        // The caller must supply "FROM". The personal center's coupon entry passes "my", and only
        // the value "PlaceOrderActivity" enables selection.
        mFrom = getIntent().getStringExtra("FROM");
        mCancelCouponsBtn = (Button) findViewById(R.id.btn_cancel_coupons);
        mCancelCouponsBtn.setOnClickListener(this);
        // Hidden until a non-empty list arrives for an order-page caller, so it never shows
        // alongside the empty page.
        mCancelCouponsBtn.setVisibility(View.GONE);
        if (mFrom.equals("my")) {
            // With "my" the request sends an empty kitId, while every other caller sends the
            // kitchen id from its own intent extras.
            mKitchenId = "";
        } else {
            mKitchenId = getIntent().getStringExtra("kitchenId");
        }
        mCouponsListView = (ListView) findViewById(R.id.coupons_lv);
        mCouponsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless the page was opened from the order page.
                if (mFrom.equals("PlaceOrderActivity")) {
                    CouponsBean couponsBean = (CouponsBean) mCouponsAdapter.getItem(position);
                    // The launching intent is reused as the result, so any extras it already
                    // carried go back along with the chosen coupon under "CouponsBean".
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CouponsBean", couponsBean);
                    intent.putExtras(bundle);
                    setResult(XGWMUtils.RESULT_COUPONS, intent);
                    finish();
                }
            }
        });
        ((AppCompatTextView) findViewById(R.id.title)).setText("我的优惠券");
        findViewById(R.id.back).setOnClickListener(this);
        // Assigned before the request starts because both callback branches toggle this page.
        mNoDatePage = (LinearLayout) findViewById(R.id.include_no_date_page);
        getCouponsList();
    }

    private void getCouponsList() {
        final String url = "http://203.0.113.1:8080/group/api/user/userCoupon/findRed";
        OkHttpUtils.post().
                url(url).
                addParams("userId", CommonApplication.userId).
                addParams("kitId", mKitchenId).
                build().
                execute(new CouponsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.showToast(mContext, e.getMessage());
                        mNoDatePage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(List<CouponsBean> response, int id) {
                        // A non-empty list hides the empty page. An empty result, like a request
                        // error, shows it instead.
                        if (!Tools.isEmpty(response)) {
                            mNoDatePage.setVisibility(View.GONE);
                            if (mCouponsBeanList == null) {
                                mCouponsBeanList = new ArrayList<>();
                            }
                            if (mFrom.equals("PlaceOrderActivity")) {
                                mCancelCouponsBtn.setVisibility(View.VISIBLE);
                            }
                            // Each response replaces the list and binds a new adapter, so repeated
                            // loads never append.
                            mCouponsBeanList = response;
                            mCouponsAdapter = new CouponsAdapter(mContext,mCouponsBeanList);
                            mCouponsListView.setAdapter(mCouponsAdapter);
                        } else {
                            mNoDatePage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_cancel_coupons:

                // Returns the same result code as a pick but adds no newly chosen coupon to the
                // intent.
                setResult(XGWMUtils.RESULT_COUPONS, getIntent());
                finish();
                break;

            case R.id.back:
                // Back finishes without setResult, so the caller receives the default canceled
                // result.
                finish();
                break;

            default:
                break;
        }
    }
}
