/*
 * Shows the user's coupons and, when opened from an order, lets the user pick one or cancel. The
 * FROM extra sets the mode: "my" hides the cancel button and sends an empty kitId, other values
 * send the kitId extra, and only "order" makes a list tap return a coupon. The list is requested
 * once in onCreate. Results go back through setResult with RESULT_COUPONS on the launching intent.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.my;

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
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.CouponsAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.CouponsBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.CouponsCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

/**
 * 我的优惠券页面
 */
public class MyCouponsActivity extends Activity implements View.OnClickListener {

    private ListView lstCoupons;
    private List<CouponsBean> lstCouponsBean;
    private CouponsAdapter adapter;
    private Context context = this;
    /**
     * kitId is sent with the coupon request. from holds the FROM extra that selects the mode.
     */
    private String kitId, from;
    private LinearLayout noDatePage;
    private Button btnCancleCoupons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycoupons);
        from = getIntent().getStringExtra("FROM");
        btnCancleCoupons = findViewById(R.id.btnCancleCoupons);
        btnCancleCoupons.setOnClickListener(this);
        // From the "my" page there is nothing to cancel, and the request is not tied to a kit.
        if (from.equals("my")) {
            btnCancleCoupons.setVisibility(View.GONE);
            kitId = "";
        } else {
            // Any other caller supplies the kit whose coupons are queried.
            kitId = getIntent().getStringExtra("kitId");
        }
        lstCoupons = findViewById(R.id.lstCoupons);
        /**
         * 点击优惠券执行相应的逻辑
         */
        lstCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only in order mode does a tap return the coupon.
                if (from.equals("order")) {
                    CouponsBean bean = (CouponsBean) adapter.getItem(position);
                    // Reuses the launching intent, so its original extras go back along with
                    // COUPONSBEAN.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("COUPONSBEAN", bean);
                    intent.putExtras(bundle);
                    setResult(XGWMUtils.RESULT_COUPONS, intent);
                    finish();
                }
            }
        });
        AppCompatTextView txt = findViewById(R.id.title);
        txt.setText("我的优惠券");
        findViewById(R.id.back).setOnClickListener(this);
        noDatePage = findViewById(R.id.include_nodate_page);

        // Fetched only here, not on resume.
        getCouponsList();
    }

    private void getCouponsList() {
        String url = "http://203.0.113.10:8080/group/api/user/userCoupon/findRed";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("userId", CommonUtil.getUserInfo(context).getUserId())
                .addParams("kitId", kitId)
                .build()
                .execute(new CouponsCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.showToast(context, e.toString());
                        // On error, the no-data page is shown alongside the toast.
                        noDatePage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(List<CouponsBean> response, int id) {
                        // A non-empty result becomes the adapter's backing list directly; an empty
                        // one shows the no-data page.
                        if (!Tools.isEmpty(response)) {
                            noDatePage.setVisibility(View.GONE);
                            if (lstCouponsBean == null) {
                                lstCouponsBean = new ArrayList<>();
                            }
                            lstCouponsBean = response;
                            adapter = new CouponsAdapter(context, lstCouponsBean);
                            lstCoupons.setAdapter(adapter);
                        } else {
                            noDatePage.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.btnCancleCoupons:
                // Returns RESULT_COUPONS without a COUPONSBEAN extra, so no coupon is handed back.
                setResult(XGWMUtils.RESULT_COUPONS, getIntent());
                finish();
                break;
        }
    }

}
