/*
 * Shows the user's coupons, fetched once from the server in onCreate, and returns the tapped
 * coupon to the caller. Tapping any row puts that CouponsBean in the result bundle under
 * "COUPONSBEAN", sets RESULT_COUPONS and finishes, whatever screen opened it. There is no
 * empty-state view, so an empty response just yields an empty list.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback.CouponsCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.CouponsAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.CouponsBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;

import okhttp3.Call;

/**
 * 我的优惠券
 *
 */
public class MyCouponsActivity extends Activity implements View.OnClickListener {

    private Context context = MyCouponsActivity.this;
    private CouponsAdapter adapter;
    private ListView lstCoupons;
    /**
     * Reused list instance that is cleared and refilled on each response.
     */
    private List<CouponsBean> lstCouponsBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycoupons);
        lstCoupons = (ListView) findViewById(R.id.lstCoupons);
        lstCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponsBean bean = (CouponsBean)adapter.getItem(position);
                // This intent only carries the result bundle, and its target class is not started.
                Intent intent = new Intent(context, MyAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("COUPONSBEAN", bean);
                intent.putExtras(bundle);
                setResult(XGWMUtils.RESULT_COUPONS, intent);
                finish();
            }
        });
        RelativeLayout title_container = (RelativeLayout) findViewById(R.id.title_container);
        // The title bar background is set to white in code.
        title_container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ((AppCompatTextView) findViewById(R.id.title)).setText("我的优惠券");

        findViewById(R.id.back).setOnClickListener(this);


        // Loaded only here and not in onResume, so the list is not refreshed when the user returns
        // to this screen.
        getCouponsList();
    }

    /**
     * 获取用户优惠券
     */
    private void getCouponsList() {
        // Built from the server address and the signed-in user's id. It is sent as a POST with no
        // parameters, and CouponsCallback parses the reply into a list.
        String url ="http://" +CommonUtil.getServerAddr() +"api/user/" +CommonUtil.getUserInfo(context).getUserId()+"/userCoupon";
        OkHttpUtils.post().url(url).build().execute(new CouponsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every failure shows the same "暂无数据" toast and leaves the list untouched.
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(List<CouponsBean> response, int id) {
                        if (lstCouponsBean == null){
                            lstCouponsBean = new ArrayList<CouponsBean>();
                        }
                        lstCouponsBean.clear();
                        lstCouponsBean.addAll(response);
                        // A new adapter is built for each response over the refilled list.
                        adapter = new CouponsAdapter(context, lstCouponsBean);
                        lstCoupons.setAdapter(adapter);

                    }
                }

        );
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
