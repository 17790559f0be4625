/*
 * Home screen that loads one kitchen's foods, purchase orders, images and licences from the server
 * and shows them as a header plus food list. At view creation it fetches every kitchen and then
 * the kitchen the server returns for the device coordinates. Later picks, from the location screen
 * result or from the popup's handler message, reload by kitchen id instead. Both load paths
 * overwrite the shared fields list, orders, kitchenStr, kitchen and kitchenIdCur, then call
 * setMianInfo, which pushes them into the adapter, images and document lists that the click
 * handlers read. Cart totals arrive as ShoppingCartEventType events over EventBus, and switching
 * to a different kitchen posts a clear-cart event first.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.adapter.MainAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.callback.KichenCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.KitListBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LicenseBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.PurchaseOrder;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.widget.MipcaActivityCapture;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.widget.ViewManager;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.widget.WebViewVideoActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order.KitListCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order.PlaceOrderActivity;
import android.support.v7.widget.DividerItemDecoration;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.KitChenPopuupWindows;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.ShoppingCartPopupWindows;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private LRecyclerView mRecyclerView;

    private MainAdapter mainAdapter;
    private AppCompatTextView totoalPrice;
    private AppCompatTextView num;

    /**
     * Foods of the kitchen last loaded. Its contents are replaced by each load response, and the
     * item click reads a food id from it by position.
     */
    private List<WmCurrentFood> list = new ArrayList<>();
    /**
     * Purchase orders of the kitchen last loaded. The first order's image fills the header, and
     * all of them become purchaseList entries.
     */
    private List<PurchaseOrder> orders = new ArrayList<>();

    private AppCompatImageView videoImg;
    private AppCompatImageView videoImg2;
    private AppCompatImageView videoImg3;
    private AppCompatImageView videoImg4;

    private AppCompatImageView collectimg;
    private AppCompatImageView purchaseimg;

    private AppCompatTextView year;
    private AppCompatTextView month;
    private AppCompatTextView day;

    /**
     * Every kitchen from the listAll request, handed to the location screen and to the kitchen
     * popup. Responses append to it without clearing it.
     */
    private List<Kitchen> kitchens = new ArrayList<>();
    /**
     * Kitchen whose data is on screen. Each load response replaces it, and handler message 0 sets
     * it to the picked kitchen before reloading.
     */
    private Kitchen kitchen;
    private KitChenPopuupWindows kitChenPopuupWindows;
    private ShoppingCartPopupWindows shoppingCartPopupWindows;

    private List<WmCurrentFood> cartList;
    private AppCompatImageView scan;
    /**
     * Cart state. It starts from the getInstence singleton and is replaced by each received event;
     * totals, the cart list and the clear-cart post all go through it.
     */
    private ShoppingCartEventType event;

    private AppCompatTextView kitchentxt;
    private AppCompatImageView kitchenimg;
    private String lat, lng;
    /**
     * kitchenId is the id the user picked and stays null until a pick. kitchenIdCur is the id of
     * the kitchen last loaded, and a mismatch between them triggers a cart clear.
     */
    private String kitchenId, kitchenIdCur;
    /**
     * Licence images and titles rebuilt on every setMianInfo call and passed whole to the document
     * collection screen.
     */
    private List<LicenseBean> collectList = new ArrayList<>();
    private List<LicenseBean> purchaseList = new ArrayList<>();
       /**
     * 选择厨房位置的请求码
     */
    private final int REQUEST_CODE_LOC = 1;

    /**
     * Float ball controller, created on the first onStart and shown or hidden with the fragment's
     * start and stop.
     */
    private ViewManager manager;
    /**
     * Business status text from the server. Food items open only while it equals the initial
     * open-status value; any other text is shown as a toast instead.
     */
    private String kitchenStr = "营业中";
    /**
     * Whether the kitchen popup was opened by the last header tap. It drives the arrow image and
     * is reset by a second tap or by handler message 1.
     */
    private boolean isShow = false;
    private AppCompatTextView locationtxt;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    public HomeFragment() {
    }

    /**
     * When the fragment becomes visible again, it reloads by the picked kitchen id if one exists,
     * else by the coordinates saved in initView, which are not read again here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (Tools.isNotNull(kitchenId)) {
                loadKitList(kitchenId);
            } else {
                loadKitList(lat, lng);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        event = ShoppingCartEventType.getInstence();
        // Registration here is paired with the unregister in onDestroy. The event is taken first
        // so onResume always has a non-null value to format.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager and its listener are set up once per fragment instance. Later starts only
        // show the ball. The listener opens a bundled asset page only for a logged-in user.
        if (manager == null) {
            manager = ViewManager.getInstance(getActivity());
            manager.setFloatBallClickListener(new ViewManager.floatBallOnClickListener() {
                @Override
                public void clickFloatBall() {
                    if (CommonUtil.isLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), WebViewVideoActivity.class).putExtra("url", "file:///android_asset/hongbaoyu.html"));
                    } else {
                        Tools.showToast(getActivity(), "请先登录");
                    }
                }
            });
        }
        manager.showFloatBall();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView(View view) {
        scan = (AppCompatImageView) view.findViewById(R.id.scan);
        scan.setOnClickListener(this);
        view.findViewById(R.id.locationLi).setOnClickListener(this);
        locationtxt = (AppCompatTextView) view.findViewById(R.id.locationtxt);
        totoalPrice = (AppCompatTextView) view.findViewById(R.id.totalprice);
        num = (AppCompatTextView) view.findViewById(R.id.num);
        view.findViewById(R.id.shoppingcartLi).setOnClickListener(this);
        view.findViewById(R.id.settle).setOnClickListener(this);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.list);
        mainAdapter = new MainAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mainAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pull-to-refresh is off, so data reloads only through onHiddenChanged or a kitchen pick.
        mRecyclerView.setPullRefreshEnabled(false);
        CommonHeader headerView = new CommonHeader(getActivity(), R.layout.fragment_home_header);
        mLRecyclerViewAdapter.addHeaderView(headerView);
        Calendar calendar = Calendar.getInstance();
        year = (AppCompatTextView) headerView.findViewById(R.id.year);
        month = (AppCompatTextView) headerView.findViewById(R.id.month);
        day = (AppCompatTextView) headerView.findViewById(R.id.day);
        year.setText(calendar.get(Calendar.YEAR) + "");
        // Calendar.MONTH is zero-based, so one is added: January reads 0 and shows "1".
        month.setText((calendar.get(Calendar.MONTH) + 1) + "");
        day.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        headerView.findViewById(R.id.collectcontainer).setOnClickListener(this);
        headerView.findViewById(R.id.buyingcentercontainer).setOnClickListener(this);
        // An alpha of 100 out of 255 leaves these header backgrounds roughly 39% opaque.
        headerView.findViewById(R.id.yearcontainer).getBackground().setAlpha(100);
        headerView.findViewById(R.id.collectli).getBackground().setAlpha(100);
        headerView.findViewById(R.id.buyingcenterli).getBackground().setAlpha(100);
        headerView.findViewById(R.id.kitchenli).setOnClickListener(this);
        headerView.findViewById(R.id.tabRiLi).setOnClickListener(this);
        headerView.findViewById(R.id.videoImgLi).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
        kitchentxt = (AppCompatTextView) headerView.findViewById(R.id.kitchentxt);
        kitchenimg = (AppCompatImageView) headerView.findViewById(R.id.kitchenimg);
        collectimg = (AppCompatImageView) headerView.findViewById(R.id.collectimg);
        purchaseimg = (AppCompatImageView) headerView.findViewById(R.id.purchaseimg);
        videoImg = (AppCompatImageView) headerView.findViewById(R.id.videoImg);
        videoImg2 = (AppCompatImageView) headerView.findViewById(R.id.videoImg2);
        videoImg3 = (AppCompatImageView) headerView.findViewById(R.id.videoImg3);
        videoImg4 = (AppCompatImageView) headerView.findViewById(R.id.videoImg4);
        videoImg.setOnClickListener(this);
        videoImg2.setOnClickListener(this);
        videoImg3.setOnClickListener(this);
        videoImg4.setOnClickListener(this);

        // Coordinates are read right after the request, so they are whatever the static fields
        // hold at that moment, converted to strings for the request parameters.
        CommonApplication.requestLoc();
        lat = String.valueOf(CommonApplication.lat);
        lng = String.valueOf(CommonApplication.lng);
        // Both requests run in parallel. The kitchen list is needed only by the location screen
        // and the popup, and the food list fills the screen.
        loadKitchenList();
        loadKitList(lat, lng);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Details open only while the kitchen reports the open status. The size check
                // drops clicks at positions past the loaded foods, because list and the adapter
                // data are filled together in setMianInfo.
                if (kitchenStr.equals("营业中")) {
                    if (mainAdapter.getDataList().size() > position) {
                        Intent intent = new Intent(getActivity(), MerchantsDetailActivity.class);
                        intent.putExtra("id", list.get(position).getId() + "");
                        startActivity(intent);
                    }
                } else {
                    Tools.showToast(getActivity(), kitchenStr);
                }

            }
        });
    }

    /**
     * Posts to the listAll endpoint and appends the returned kitchens. On error the stack trace is
     * printed and kitchens keeps its previous contents.
     */
    private void loadKitchenList() {
        String url = "http://203.0.113.10:8080/group/api/chef/listAll";
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new KichenCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(List<Kitchen> response, int id) {
                        if (kitchens == null) {
                            kitchens = new ArrayList<>();
                        }
                        kitchens.addAll(response);
                    }
                });
    }

    /**
     * Loads a kitchen chosen by the server from latitude and longitude form parameters. The
     * response replaces the foods, orders, status and kitchen, records the kitchen id, and
     * redraws.
     */
    private void loadKitList(String lat, String lng) {
        String url = "http://203.0.113.10:8080/group/api/chef/kit_list";
        OkHttpUtils.post()
                .url(url)
                .addParams("latitude", lat)
                .addParams("longitude", lng)
                .build()
                .execute(new KitListCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(KitListBean response, int id) {
                        // Null guards recreate the collections before they are cleared and
                        // refilled.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (orders == null) {
                            orders = new ArrayList<>();
                        }
                        if (kitchen == null) {
                            kitchen = new Kitchen();
                        }
                        list.clear();
                        orders.clear();
                        list.addAll(response.getFoods());
                        orders.addAll(response.getOrders());
                        kitchenStr = response.getKitchenStr();
                        kitchen = response.getKitchens();
                        // Recording the loaded id lets a later pick tell whether the kitchen
                        // changed and the cart must be cleared.
                        kitchenIdCur = kitchen.getId();
                        setMianInfo();
                    }
                });
    }

    /**
     * Loads one kitchen by id through a path segment, e.g. id 7 gives .../details/7. The response
     * handling matches the coordinate load, without the null guards.
     */
    private void loadKitList(String kitchenId) {
        String url = "http://203.0.113.10:8080/group/api/chef/details/" + kitchenId;
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new KitListCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(KitListBean response, int id) {
                        list.clear();
                        orders.clear();
                        list.addAll(response.getFoods());
                        orders.addAll(response.getOrders());
                        kitchenStr = response.getKitchenStr();
                        kitchen = response.getKitchens();
                        kitchenIdCur = kitchen.getId();
                        setMianInfo();
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setMianInfo() {
        // Returns when the fragment is detached, because Picasso and the view updates below need
        // the activity.
        if (getActivity() == null) return;
        locationtxt.setText(kitchen.getKitchenName());
        kitchentxt.setText(kitchen.getKitchenName());
        mainAdapter.clear();
        // The adapter takes the status text along with the foods, and the wrapper adapter is
        // notified so header and rows redraw.
        mainAdapter.addAll(list, kitchenStr);
        mLRecyclerViewAdapter.notifyDataSetChanged();

        // The server returns a relative path, which is appended to the server base. The same video
        // cover loads into all four views, with the large placeholder for the first and the small
        // one for the rest.
        String webImg = "http://203.0.113.10:8080/group" + kitchen.getVideoImage();
        Picasso.with(getActivity())
                .load(webImg)
                .placeholder(R.mipmap.videobigimg)
                .error(R.mipmap.videobigimg)
                .fit()
                .config(Bitmap.Config.RGB_565)
                .into(videoImg);
        Picasso.with(getActivity())
                .load(webImg)
                .placeholder(R.mipmap.videosmallimg)
                .error(R.mipmap.videosmallimg)
                .fit()
                .config(Bitmap.Config.RGB_565)
                .into(videoImg2);
        Picasso.with(getActivity())
                .load(webImg)
                .placeholder(R.mipmap.videosmallimg)
                .error(R.mipmap.videosmallimg)
                .fit()
                .config(Bitmap.Config.RGB_565)
                .into(videoImg3);
        Picasso.with(getActivity())
                .load(webImg)
                .placeholder(R.mipmap.videosmallimg)
                .error(R.mipmap.videosmallimg)
                .fit()
                .config(Bitmap.Config.RGB_565)
                .into(videoImg4);

        String collectimgUrl = "http://203.0.113.10:8080/group" + kitchen.getBusinessLicence();
        Picasso.with(getActivity())
                .load(collectimgUrl)
                .placeholder(R.mipmap.collectimg)
                .error(R.mipmap.collectimg)
                .fit()
                .config(Bitmap.Config.RGB_565)
                .into(collectimg);
        // Cleared first so repeated loads don't accumulate entries. It stays empty when the
        // kitchen has no orders.
        purchaseList.clear();
        if (orders != null && orders.size() > 0) {
            String purchaseimgUrl = "http://203.0.113.10:8080/group" + orders.get(0).getImage();
            Picasso.with(getActivity())
                    .load(purchaseimgUrl)
                    .placeholder(R.mipmap.purchaseimg)
                    .error(R.mipmap.purchaseimg)
                    .fit()
                    .config(Bitmap.Config.RGB_565)
                    .into(purchaseimg);
            for (PurchaseOrder order : orders) { //采购单
                purchaseList.add(new LicenseBean(order.getImage(), order.getDate()));
            }
        }
        // Always exactly two entries, the business licence and then the hygiene licence, each
        // paired with its display title.
        collectList.clear();
        collectList.add(new LicenseBean(kitchen.getBusinessLicence(), "营业执照"));
        collectList.add(new LicenseBean(kitchen.getHygienicLicense(), "卫生许可证图片"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationLi:
                // ArrayList is Serializable, so the cast lets all kitchens travel as one extra.
                // The picked id comes back in onActivityResult under REQUEST_CODE_LOC.
                startActivityForResult(new Intent(getActivity(), LocationActivity.class).putExtra("kitchens", (Serializable) kitchens), REQUEST_CODE_LOC);
                break;
            case R.id.scan:
                startActivityForResult(new Intent(getActivity(), MipcaActivityCapture.class), XGWMUtils.REQUEST_CODE_SCAN);
                break;
            case R.id.shoppingcartLi:
                // The cart popup opens only for a non-empty cart. It is built once and reused with
                // the latest list.
                cartList = event.getCartList();
                if (cartList != null && cartList.size() > 0) {
                    if (shoppingCartPopupWindows == null) {
                        shoppingCartPopupWindows = new ShoppingCartPopupWindows(getActivity()).builder();
                    }
                    shoppingCartPopupWindows.setList(cartList);
                    shoppingCartPopupWindows.show(v);
                }
                break;
            case R.id.settle:
                // Ordering requires a login and a non-empty cart, and the current kitchen is
                // passed along for the order screen.
                if (CommonUtil.isLogin(getActivity())) {
                    cartList = event.getCartList();
                    if (cartList != null && cartList.size() > 0) {
                        startActivity(new Intent(getActivity(), PlaceOrderActivity.class).putExtra("kitchen", kitchen));
                    }
                } else {
                    Tools.showToast(getActivity(), "请先登录");
                }

                break;
            case R.id.videoImg:
            case R.id.videoImg2:
            case R.id.videoImg3:
            case R.id.videoImg4:
                // Any of the four covers opens the kitchen's video URL. Without a kitchen or URL
                // it shows a failure toast.
                if (kitchen != null && Tools.isNotNull(kitchen.getVideoUrl())) {
                    startActivity(new Intent(getActivity(), WebViewVideoActivity.class).putExtra("url", kitchen.getVideoUrl()));
                } else {
                    Tools.showToast(getActivity(), "链接获取失败");
                }
                break;
            case R.id.collectcontainer:
                startActivity(new Intent(getActivity(), DocumentCollectionActivity.class).putExtra("license", (Serializable) collectList));
                break;
            case R.id.buyingcentercontainer:
                startActivity(new Intent(getActivity(), DocumentCollectionActivity.class).putExtra("license", (Serializable) purchaseList));
                break;
            case R.id.kitchenli:
                // The first tap builds or reuses the popup with the handler, fills it with all
                // kitchens and flips the arrow up. A second tap only resets the flag and arrow.
                if (!isShow) {
                    if (kitChenPopuupWindows == null) {
                        kitChenPopuupWindows = new KitChenPopuupWindows(getActivity(), handler).builder();
                    }
                    kitChenPopuupWindows.setList(kitchens);
                    kitChenPopuupWindows.show(v);
                    isShow = true;
                    kitchenimg.setBackgroundResource(R.mipmap.shangla);
                } else {
                    isShow = false;
                    kitchenimg.setBackgroundResource(R.mipmap.xiala);

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理选择厨房返回的结果
         */
        if (requestCode == REQUEST_CODE_LOC && data != null) {
            // Assumes the location screen returned extras. When nothing has loaded yet or the id
            // differs, e.g. current "5" and picked "7", a clear-cart event is posted before
            // details for "7" load.
            kitchenId = data.getExtras().getString("kitchenId", null);
            if (kitchenIdCur == null || !kitchenIdCur.equals(kitchenId)) {
                event.setClearCartList();//发送事件，清空购物车列表
                EventBus.getDefault().post(event);
            }
            loadKitList(kitchenId);
        }
    }

    /**
     * Message 0 carries the picked Kitchen under "kitchen". It is assigned right away, clears the
     * cart when its id differs from the loaded one, and reloads by id. Message 1 resets the popup
     * flag and arrow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    kitchen = (Kitchen) bundle.get("kitchen");
                    if (kitchenIdCur == null || !kitchenIdCur.equals(kitchen.getId())) {
                        event.setClearCartList();//发送事件，清空购物车列表
                        EventBus.getDefault().post(event);
                    }

                    kitchenId = kitchen.getId();
                    loadKitList(kitchenId);
                    break;
                case 1:
                    isShow = false;
                    kitchenimg.setBackgroundResource(R.mipmap.xiala);
                    break;
            }
        }
    };


    /**
     * Receives every posted cart event, including the clear events this fragment posts itself, and
     * stores it before refreshing the totals.
     */
    @Subscribe
    public void onEventMainThread(ShoppingCartEventType event) {
        this.event = event;
        setCartInfo();
    }

    private void setCartInfo() {
        double totalPrice = event.getTotalprice();
        // DecimalFormat "0.00" always shows two decimals, e.g. 12.5 becomes "￥12.50" and 0 becomes
        // "￥0.00".
        totoalPrice.setText("￥" + decimalFormat.format(totalPrice));
        num.setText(event.getNum() + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the totals on return from other screens, since cart changes there arrive as
        // events.
        if (event != null) {
            setCartInfo();
        }
        String type = CommonUtil.getLoginType(getActivity());
        // The scan button is visible only for the "kitchen" login type. INVISIBLE keeps its layout
        // space.
        if (Tools.isNotNull(type) && type.equals("kitchen")) {//当前是厨房，展示扫码
            scan.setVisibility(View.VISIBLE);
        } else {
            scan.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with showFloatBall in onStart. The manager is non-null here because onStart
        // always creates it first.
        manager.hideFloatBall();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in onCreateView so EventBus stops delivering to
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
