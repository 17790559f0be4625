/*
 * Drives the home screen: a pull-to-refresh list of one kitchen's dishes under a header with
 * videos, licence and purchase images, a kitchen picker, a call button and a red-packet animation.
 * onRefresh loads the kitchen by mCurKitchenId when one is set, or by the stored coordinates
 * otherwise, and also reloads the full kitchen list. Each kitchen response goes through
 * setMainInfo, which stores the kitchen's state, clears the cart when the kitchen id changes,
 * refills the adapter and then calls getPurchaseImg to fill the licence and purchase lists. New
 * choices come back through onActivityResult (codes 22 and 18) or mHandler and trigger a reload.
 * Cart totals arrive as ShoppingCartEventType events on EventBus, which is registered in onStart
 * and unregistered in onStop.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.common.CommonApplication;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter.MainAdapter;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.ChefResult;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.CityChangeBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.Kitchen;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LicenseBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.ListOfDishesBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.PurchaseOrder;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.PurchaseOrderResult;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.KichenCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.KitchenListCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.PurchaseImgCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.UserCouponCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.order.PlaceOrderActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.ShoppingCartEventType;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.KitChenPopupWindows;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view.ShoppingCartPopupWindows;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页
 */

public class HomeFragment extends Fragment implements View.OnClickListener ,OnRefreshListener {
    /**
     * Set in onAttach, with getActivity() as the fallback in onCreateView; every toast, view
     * constructor and network check in this class uses it.
     */
    private Context mContext ;
    /**
     * Holds the kitchen from the last setMainInfo or popup choice; its phone, video URLs and name
     * feed the header, and it is passed whole to PlaceOrderActivity on checkout.
     */
    private Kitchen mKitchen ;
    private LRecyclerView mRecyclerView ;
    private MainAdapter mMainAdapter ;
    /**
     * Wraps mMainAdapter so the list can carry the header view and an item click listener.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null ;
    /**
     * Indexed by the clicked position in the item click listener; setMainInfo either clears it or
     * replaces it with the response's food list.
     */
    private List<WmCurrentFood> mWmCurrentFoodList ;
    private AppCompatTextView mShoppingCartNumTv ;
    private AppCompatTextView mShoppingCartTotalPriceTv ;
    private AppCompatTextView mCurrentKitchenLocationTv ;
    /**
     * Obtained from the singleton in onCreateView and replaced by each cart event, so it always
     * points at the latest cart state received.
     */
    private ShoppingCartEventType mShoppingCartEventType ;
    /**
     * Re-read from the cart event object on every cart or checkout click instead of being kept in
     * sync.
     */
    private List<WmCurrentFood> mShoppingCartList ;
    /**
     * Two fixed decimals for prices, e.g. 12.5 formats as "12.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    private KitChenPopupWindows mKitChenPopupWindows ;
    private ShoppingCartPopupWindows mShoppingCartPopupWindows ;
    private AppCompatImageView mVideoImg,mVideoImg2,mVideoImg3,mVideoImg4,mRedPacketIv ;//视频 第一个视频框
    private WebView mVideoWebVi ;//视频 第一个视频框
    private AppCompatImageView mCollectIv,mPurchaseIv ;
    private AppCompatTextView mKitchenListTv,mKitchenTelTv ;
    /**
     * Tracks whether the kitchen popup was opened by the last click; reset by the second click or
     * by mHandler message 1.
     */
    private boolean mIsShow = false ;//厨房列表下拉
    private AppCompatImageView mKitchenListIcoIv ;
    /**
     * Filled by loadKitchenList and passed to the map chooser and the kitchen popup; both refuse
     * to open while it is empty.
     */
    private List<Kitchen> mKitchenList ;
    private AppCompatTextView mShowCityNameTv ;
    /**
     * Created once on the first confirmed call and reused, with its tel: data reset on each
     * confirmation.
     */
    private Intent intent;
    /**
     * Both lists are rebuilt by getPurchaseImg's response and passed as the "license" extra to
     * DocumentCollectionActivity.
     */
    private List<LicenseBean> mCollectList ,mPurchaseList ;
    private String mKitchenStr ;//厨房营业状态 提示
    /**
     * Stays null until the first kitchen response, so item clicks are refused until a kitchen has
     * loaded.
     */
    private Integer mKitchenState ;//厨房营业状态 0-营业
    private AlertDialog mAlertDialog ,mShopPacketAlertDialog;//拨打电话dialog
    private SimpleDraweeView mShopMoneyGIF ;//金币动画
    /**
     * Kept as strings because they are sent straight as form parameters; a city change overwrites
     * them.
     */
    private String mLat,mLng ;//经纬度
    /**
     * mPreKitchenId starts empty so the first kitchen load does not clear the cart; the cart is
     * cleared only on a change from one known id to another.
     */
    private String mCurKitchenId = "", mPreKitchenId = "" ;//当前--选中厨房 选中前 厨房id

    /**
     * The framework calls this on attach; it records the context that the rest of the fragment
     * uses.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context ;
    }

    /**
     * On API levels below 23 the context is also taken from this Activity overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    /**
     * When the fragment is shown again through show/hide, its data is reloaded as in a
     * pull-to-refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) { onRefresh() ; }
    }

    /**
     * Inflates the layout, asks the application for a location fix, binds the views and then
     * copies the application's latitude and longitude into the string fields used by the requests.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        CommonApplication.requestLoc();

        // Falls back to the host activity if neither onAttach overload stored a context.
        if (mContext == null){ mContext = getActivity() ; }
        initView(view);
        // The same singleton is used by other cart views, so the totals here match theirs.
        mShoppingCartEventType = ShoppingCartEventType.getInstance();
        /**获取经纬度*/
        mLat = String.valueOf(CommonApplication.lat);
        mLng = String.valueOf(CommonApplication.lng);
        return view;
    }

    /**
     * Binds the top bar and cart bar views to this click handler, then builds the list and its
     * header.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView(View view) {
        view.findViewById(R.id.layout_location_kitchen).setOnClickListener(this);//选择厨房位置

        mCurrentKitchenLocationTv = view.findViewById(R.id.tv_current_kitchen_location);//当前上方厨房位置
        mShoppingCartTotalPriceTv = view.findViewById(R.id.tv_shopping_cart_total_price);//购物车 消费总价格
        mShoppingCartNumTv = view.findViewById(R.id.tv_shopping_cart_number);//购物车 商品数量
        view.findViewById(R.id.layout_shopping_cart).setOnClickListener(this);//购物车

        view.findViewById(R.id.tv_settle).setOnClickListener(this);//结算
        mShowCityNameTv = view.findViewById(R.id.tv_city_name_show);
        mShowCityNameTv.setOnClickListener(this);//展示 城市名称

        mRecyclerView = view.findViewById(R.id.rv_variety_of_dishes) ;//商品数据
        setRecyclerViewInfo();
    }

    /**
     * 设置 商品数据 相应
     */
    private void setRecyclerViewInfo() {
        // The adapter chain is MainAdapter inside LRecyclerViewAdapter, which adds header support
        // and item clicks on top of the dish rows.
        mMainAdapter = new MainAdapter(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mMainAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Orientation 0 is the horizontal constant of DividerItemDecoration.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 0));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setPullRefreshEnabled(true);//是否可以下拉刷新
        // Pull-to-refresh calls this fragment's onRefresh, which reloads both the kitchen and the
        // kitchen list.
        mRecyclerView.setOnRefreshListener(this);//下拉刷新 监听
        /**
         * 详情点击事件
         */
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click is handled only when the network is up and the kitchen state is 0
                // (open); the position is checked against the adapter's list and then used to
                // index mWmCurrentFoodList, the list setMainInfo passed to the adapter.
                if (Tools.isNetWorkAlive(mContext)){
                    if (mKitchenState != null && mKitchenState == 0){//厨房 营业状态 0-营业
                        if (mMainAdapter.getDataList().size() > position) {// 调用页面跳转
                            Intent intent = new Intent(mContext, MerchantsDetailActivity.class);
                            intent.putExtra("id", "" + mWmCurrentFoodList.get(position).getId());
                            startActivity(intent);
                        }
                    } else {
                        // Shows the kitchen's status text when it is not open or its state is not
                        // yet known.
                        Tools.showToast(mContext,mKitchenStr);
                    }
                } else {
                    Tools.showToast(mContext,"网络连接失败，请检查网络 ！") ;
                }
            }
        });
        // The header can be added only after mLRecyclerViewAdapter exists, which is why this runs
        // last.
        setRecyclerViewHeaderView();
    }

    /**
     * Adds the header to the list and binds its click targets to this fragment; the WebView and
     * GIF setup run last because they use fields bound here.
     */
    private void setRecyclerViewHeaderView() {
        CommonHeader headerView = new CommonHeader(mContext,R.layout.fragment_home_header);
        mLRecyclerViewAdapter.addHeaderView(headerView);
        headerView.findViewById(R.id.collectcontainer).setOnClickListener(this);
        headerView.findViewById(R.id.layout_buying_center).setOnClickListener(this);
        // Alpha 100 on the 0–255 scale leaves the background at about 39% opacity (100 / 255).
        headerView.findViewById(R.id.layout_collect).getBackground().setAlpha(100);//设置背景的透明度
        headerView.findViewById(R.id.layout_buying_center_text_hints).getBackground().setAlpha(100);//设置背景的透明度

        headerView.findViewById(R.id.layout_kitchen_list).setOnClickListener(this);//选择厨房位置
        mKitchenListTv = headerView.findViewById(R.id.tv_kitchen_list);//选择厨房位置
        mKitchenListIcoIv = headerView.findViewById(R.id.iv_kitchen_list_ico);
        mCollectIv = headerView.findViewById(R.id.iv_collect);
        mPurchaseIv = headerView.findViewById(R.id.iv_purchase_show);
        mKitchenTelTv = headerView.findViewById(R.id.tv_kitchen_tel);//拨打厨房电话
        mKitchenTelTv.setOnClickListener(this);

        mVideoImg = headerView.findViewById(R.id.iv_webVi_bg);//第一个视频的背景 点击播放视频
        mVideoImg2 = headerView.findViewById(R.id.iv_webVi_bg2);//第二个视频的背景 点击播放视频
        mVideoImg3 = headerView.findViewById(R.id.iv_webVi_bg3);//第三个视频的背景 点击播放视频
        mVideoImg4 = headerView.findViewById(R.id.iv_webVi_bg4);//第四个视频的背景 点击播放视频
        mRedPacketIv  = headerView.findViewById(R.id.iv_red_packet);

        mRedPacketIv.setOnClickListener(this);
        mVideoImg.setOnClickListener(this);
        mVideoImg2.setOnClickListener(this);
        mVideoImg3.setOnClickListener(this);
        mVideoImg4.setOnClickListener(this);
        mShopMoneyGIF = headerView.findViewById(R.id.sdv_shop_packet);
        mVideoWebVi = headerView.findViewById(R.id.webVi_video);//视频 第一个视频框
        headerView.findViewById(R.id.videoImgLi).setBackgroundColor(ContextCompat.getColor(mContext,R.color.black));
        setWebViewInfo();
        setShopMoneyInfo();
    }

    /**设置 店铺红包金币效果*/
    private void setShopMoneyInfo() {
        // Builds a Fresco controller that autoplays the bundled GIF; a click on it claims the shop
        // red packet through onClick.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://mobileclient.xiangguwaimai.com.cn.xiangguwaimai/shopMoney.gif"))//设置uri
                .build();
        mShopMoneyGIF.setController(draweeController);//设置Controller
        mShopMoneyGIF.setOnClickListener(this);
    }

    /**webview 设置*/
    private void setWebViewInfo() {
        // Configures the header video WebView: JavaScript, wide viewport, zoom, overview fit and
        // no caching, so each load fetches the page again.
        mVideoWebVi.setBackgroundColor(ContextCompat.getColor(mContext,R.color.accent));
        WebSettings webSettings = mVideoWebVi.getSettings() ;
        webSettings.setJavaScriptEnabled(true);  //设置WebView是否支持JavaScript
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);//适配
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//取消缓存
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The progress view is an empty full-width FrameLayout, and the custom-view callbacks do
        // nothing, so a page's full-screen request changes nothing in this fragment.
        mVideoWebVi.setWebChromeClient(new WebChromeClient(){
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return frameLayout;
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }
            @Override
            public void onHideCustomView() {
            }
        });

        // Any link the page tries to follow opens in WebViewVideoActivity instead; returning true
        // stops the header WebView from loading it itself, and null URLs are simply consumed.
        mVideoWebVi.setWebViewClient(new WebViewClient(){
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    startActivity(new Intent(mContext, WebViewVideoActivity.class).putExtra("url",url));
                }
                return true;
            }
        });
    }

    /** 加载全部厨房列表数据 */
    private void loadKitchenList() {
        // Fetches every kitchen near the current coordinates for the picker and map chooser; when
        // offline it only shows a toast.
        if (Tools.isNetWorkAlive(mContext)){
            String url = "http://203.0.113.10:8080/group/api/chef/listAll" ;
            OkHttpUtils.post()
                    .url(url)
                    .addParams("latitude",mLat)//纬度
                    .addParams("longitude",mLng)//经度long
                    .build()
                    .execute(new KichenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Tools.showToast(mContext,e.getMessage()); ;
                        }

                        @Override
                        public void onResponse(List<Kitchen> response, int id) {
                            if (!Tools.isEmpty(response)){
                                if (mKitchenList == null){ mKitchenList = new ArrayList<>() ;}
                                // Only a non-empty response replaces the list, so an empty or
                                // failed reply leaves the previous city's kitchens in place.
                                mKitchenList = response ;
                            }
                        }
                    });
        }else {
            Tools.showToast(mContext,"网络连接失败，请检查网络 ！") ;
        }
    }

    /** 加载 厨房数据 用户默认选择 */
    private void loadKitchenInfo() {
        // Loads the user's default kitchen for the current coordinates; every path calls
        // refreshComplete(0) so the pull-to-refresh indicator stops even on error or when offline.
        if (Tools.isNetWorkAlive(mContext)){
            String url = "http://203.0.113.10:8080/group/api/chef/new/kit_list" ;

           OkHttpUtils.post()
                   .url(url)
                   .addParams("latitude",mLat)//纬度
                   .addParams("longitude",mLng)//经度long
                   .build()
                   .execute(new KitchenListCallback() {
                       @Override
                       public void onError(Call call, Exception e, int id) {
                           Tools.showToast(mContext,e.getMessage()); ;
                           mRecyclerView.refreshComplete(0);
                       }

                       @Override
                       public void onResponse(ListOfDishesBean response, int id) {
                           if (response != null){
                               // Only this coordinate-based load updates the city label; the by-id
                               // load below leaves it as it is.
                               mShowCityNameTv.setText(response.getCity());
                               setMainInfo(response);
                           }
                           mRecyclerView.refreshComplete(0);
                       }
                   });
        }else {
            mRecyclerView.refreshComplete(0);
            Tools.showToast(mContext,"网络连接失败，请检查网络 ！") ;
            // When offline, the cart is cleared and the change is broadcast, since its items
            // cannot be checked against a kitchen.
            setClearCartList() ;
        }
    }

    /** 加载 厨房数据  切换城市 选择厨房 */
    private void loadKitchenInfo(String kitchenId) {
        // Loads one kitchen by id with no coordinates, for picks from the map, the popup or a
        // refresh once an id is known; the response goes through the same setMainInfo path.
        if (Tools.isNetWorkAlive(mContext)){
            String url = "http://203.0.113.10:8080/group/api/chef/new/details/"+kitchenId ;

            OkHttpUtils.post()
                    .url(url)
                    .build()
                    .execute(new KitchenListCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Tools.showToast(mContext,e.getMessage()); ;
                            mRecyclerView.refreshComplete(0);
                        }

                        @Override
                        public void onResponse(ListOfDishesBean response, int id) {
                            if (response != null){
                                setMainInfo(response);
                            }
                            mRecyclerView.refreshComplete(0);
                        }
                    });
        }else {
            mRecyclerView.refreshComplete(0);
            Tools.showToast(mContext,"网络连接失败，请检查网络 ！") ;
            setClearCartList() ;
        }
    }

    /** 加载 获取营业执照 购买中心图片*/
    private void getPurchaseImg() {
        // Requests the licence and purchase images for mCurKitchenId, so it must run after
        // setMainInfo has updated that id; when offline it returns without a toast.
        if (Tools.isNetWorkAlive(mContext)){
            String url = "http://203.0.113.10:8080/group/api/user/new/pur_list" ;

            OkHttpUtils.post()
                    .url(url)
                    .addParams("kitchenId",mCurKitchenId)//厨房id
                    .build()
                    .execute(new PurchaseImgCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Tools.showToast(mContext,e.getMessage()); ;
                        }

                        @Override
                        public void onResponse(PurchaseOrderResult response, int id) {
                            if (response != null){
                                // Both lists are rebuilt from the same response.
                                setCollectListInfo(response);//营业执照 健康证 图片
                                setPurchaseListInfo(response);//购买中心 图片
                            }
                        }
                    });
        }
    }

    /** 购买中心 图片 */
    private void setPurchaseListInfo(PurchaseOrderResult response) {
        // Resets the purchase list, shows the first order's image as the header thumbnail and
        // turns each order into an (image, date) entry; with no orders the path stays empty and
        // the default image is used as placeholder and error image.
        String purchaseOrderImg = "" ;
        if (mPurchaseList == null){ mPurchaseList = new ArrayList<>() ;} else { mPurchaseList.clear() ; }
        if (!Tools.isEmpty(response.getPurcheseOrderList())){
            List<PurchaseOrder> purchaseOrderList = response.getPurcheseOrderList() ;
            purchaseOrderImg = purchaseOrderList.get(0).getImage() ;
            for (PurchaseOrder purchaseOrder : purchaseOrderList){
                mPurchaseList.add(new LicenseBean(purchaseOrder.getImage(),purchaseOrder.getDate()));
            }
        }
        setImg(mPurchaseIv,purchaseOrderImg,R.mipmap.purchaseimg);
    }

    /** 营业执照  健康证 图片 */
    private void setCollectListInfo(PurchaseOrderResult response) {
        // Rebuilds the document list in a fixed order: business licence, hygiene licence, then one
        // health card per chef; for example two chefs give four entries.
        if (mCollectList == null){ mCollectList = new ArrayList<>() ;} else { mCollectList.clear() ; }
        String businessLicenceImg = "" ;
        if (Tools.isNotNull(response.getKitchenBusinessLicence())){ businessLicenceImg = response.getKitchenBusinessLicence() ;}
        setImg(mCollectIv,businessLicenceImg,R.mipmap.collectimg);

        mCollectList.add(new LicenseBean(businessLicenceImg,"营业执照"));
        mCollectList.add(new LicenseBean(response.getKitchenHygienicLicense(),"卫生许可证图片"));
        if (!Tools.isEmpty(response.getChefList())){
            List<ChefResult> chefResultList = response.getChefList() ;
            for (ChefResult chefResult : chefResultList){
                mCollectList.add(new LicenseBean(chefResult.getHealthCard(),"健康证"));
            }
        }
    }

    /** 设置主要信息 */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setMainInfo(ListOfDishesBean response) {
        // Copies the kitchen's status text, state and id into fields; when the response has no
        // kitchen, those keep their previous values.
        if (response.getKitchen() != null){
            mKitchen = response.getKitchen() ;
            mKitchenStr = mKitchen.getKitchenStr() ;
            mKitchenState = mKitchen.getKitchenState() ;
            mCurKitchenId = mKitchen.getId() ;
        }

        // Example: the ids go from "" to "7", the cart stays as it is and mPreKitchenId becomes
        // "7"; a later switch to "9" clears the cart and stores "9".
        if (!mPreKitchenId.equals(mCurKitchenId)){//前后两次 切换不同厨房  -- 购物车 清空
            if (Tools.isNotNull(mPreKitchenId)) { setClearCartList(); }
            mPreKitchenId = mCurKitchenId ;
        }
        // The list is cleared first, so a response with no foods leaves the adapter empty instead
        // of showing the previous kitchen's dishes.
        if (mWmCurrentFoodList == null){ mWmCurrentFoodList = new ArrayList<>(); } else { mWmCurrentFoodList.clear() ; }
        // Keeps the later name, phone and video calls from failing when no kitchen has arrived
        // yet.
        if (mKitchen == null) { mKitchen = new Kitchen(); }
        if (!Tools.isEmpty(response.getFoods())){
            mWmCurrentFoodList = response.getFoods() ;
        }
        mCurrentKitchenLocationTv.setText(mKitchen.getKitchenName());
        mKitchenListTv.setText(mKitchen.getKitchenName());

        mMainAdapter.clear();
        // The status text and state go to the adapter together with the dishes.
        mMainAdapter.addAll(mWmCurrentFoodList,mKitchenStr,mKitchenState);//厨房营业状态提示
        mKitchenTelTv.setText(mKitchen.getKitchenName()+"联系电话:"+mKitchen.getPhone());//厨房联系电话
        // The main video is loaded as soon as the kitchen changes; the other three get only
        // preview images until they are tapped.
        setVideo(mKitchen.getVideoUrl());//设置 视频
        setImg(mVideoImg2,mKitchen.getVideoImage1(),R.mipmap.videobigimg);
        setImg(mVideoImg3,mKitchen.getVideoImage2(),R.mipmap.videobigimg);
        setImg(mVideoImg4,mKitchen.getVideoImage3(),R.mipmap.videobigimg);
        getPurchaseImg();//获取营业执照 购买中心图片
    }

    /**
     * Image paths from the server are relative and are prefixed with the server base here; the
     * given drawable serves as both placeholder and error image, fit() scales to the view and
     * RGB_565 stores 2 bytes per pixel instead of 4.
     */
    private void setImg(ImageView view, String imagePath ,int id) {
        String imageUrl = "http://203.0.113.10:8080/group"+imagePath;
        Picasso.with(mContext)
                .load(imageUrl)//加载图片路径
                .placeholder(id)//加载过程中显示图片
                .error(id)//加载失败显示图片
                .fit()//调整图片尺寸至 imageview 大小
                .config(Bitmap.Config.RGB_565)//设置图片存储
                .into(view) ;//需要显示的 imageview
    }

    /** View.OnClickListener 点击事件*/
    @Override
    public void onClick(View view) {
        // One dispatcher for the top bar, the header views and the call dialog's buttons, since
        // this fragment is passed as their listener.
        switch (view.getId()) {
            case R.id.layout_shopping_cart : //设置 购物车 详情 列表
                // The cart popup is created on first use and reused; it opens only when the cart
                // has items.
                mShoppingCartList = mShoppingCartEventType.getCartList();
                if (!Tools.isEmpty(mShoppingCartList)) {
                    if (mShoppingCartPopupWindows == null) { mShoppingCartPopupWindows = new ShoppingCartPopupWindows(mContext).builder(); }
                    mShoppingCartPopupWindows.setList(mShoppingCartList);
                    mShoppingCartPopupWindows.show(view);
                }
                break;
            case R.id.tv_settle:
                // Checkout needs a logged-in user and a non-empty cart; mKitchen goes along so the
                // order screen knows the kitchen.
                if (CommonUtil.isLogin(mContext)){//判断是否登录
                    mShoppingCartList = mShoppingCartEventType.getCartList();
                    if (!Tools.isEmpty(mShoppingCartList)) {
                        startActivity(new Intent(mContext,PlaceOrderActivity.class).putExtra("kitchen",mKitchen));
                    } else {
                        Tools.showToast(mContext, "您还未选择商品 ！");
                    }
                } else {
                    Tools.showToast(mContext, "您还没有登录，请先登录 ！");
                }
                break;
            case R.id.tv_city_name_show://显示地址  右侧选择
                if (Tools.isNetWorkAlive(mContext)) {
                    // Request code 18 pairs with result code 19 in onActivityResult, which carries
                    // the chosen city.
                    startActivityForResult(new Intent(mContext,CityChooseActivity.class),18);
                } else {
                    Tools.showToast(mContext,"网络连接失败，请检查网络 ！") ;
                }
                break;
            case R.id.layout_location_kitchen ://点击位置 选择厨房
                if (!Tools.isEmpty(mKitchenList)){
                    // Request code 22 pairs with result code 23, which carries the chosen
                    // kitchen's id.
                    startActivityForResult(new Intent(mContext, MapSelectionKitchenActivity.class).putExtra("kitchens"
                            ,(Serializable)mKitchenList), 22);
                }  else {
                    Tools.showToast(mContext,"暂无数据 ！"); ;
                }
                break;
            case R.id.iv_webVi_bg ://点击视频图片背景
                // Tapping the first video image reloads the main video URL into the header
                // WebView.
                if (mKitchen != null && Tools.isNotNull(mKitchen.getVideoUrl())){//判断
                    setVideo(mKitchen.getVideoUrl());
                } else {
                    Tools.showToast(mContext,"暂无数据 ！"); ;
                }
                break;
            case R.id.iv_webVi_bg2 :
                if (mKitchen != null && Tools.isNotNull(mKitchen.getVideoUrl1())){//判断
                    setVideo(mKitchen.getVideoUrl1());
                }
                break;
            case R.id.iv_webVi_bg3 :
                if (mKitchen != null && Tools.isNotNull(mKitchen.getVideoUrl2())){//判断
                    setVideo(mKitchen.getVideoUrl2());
                } else {
                    Tools.showToast(mContext,"暂无数据 ！"); ;
                }
                break;
            case R.id.iv_webVi_bg4 :
                if (mKitchen != null && Tools.isNotNull(mKitchen.getVideoUrl3())){//判断
                    setVideo(mKitchen.getVideoUrl3());
                } else {
                    Tools.showToast(mContext,"暂无数据 ！"); ;
                }
                break;
            case R.id.iv_red_packet://点击宣传页面红包图片
                if (Tools.isNetWorkAlive(mContext)){
                    if (CommonUtil.isLogin(mContext)){//判断是否登录
                        // Opens the bundled red-envelope page in WebViewVideoActivity for
                        // logged-in users with a network connection.
                        startActivity(new Intent(mContext, WebViewVideoActivity.class)
                                .putExtra("url","file:///android_asset/RedEnvelopesRain.html"));
                    } else {
                        Tools.showToast(mContext,"您还没有登录，请先登录 ！");
                    }
                } else {
                    Tools.showToast(mContext,"网络连接失败，请检查网络 ！") ;
                }
                break;
            case R.id.collectcontainer ://收藏文件 营业执照 健康证
                if (!Tools.isEmpty(mCollectList)){
                    // Licences and purchase records use the same DocumentCollectionActivity; only
                    // the list passed as "license" differs.
                    startActivity(new Intent(mContext,DocumentCollectionActivity.class).putExtra("license",(Serializable)mCollectList));
                } else {
                    Tools.showToast(mContext,"暂无数据 ！"); ;
                }
                break;
            case R.id.layout_buying_center:
                if (!Tools.isEmpty(mPurchaseList)){
                    startActivity(new Intent(mContext,DocumentCollectionActivity.class).putExtra("license"
                            ,(Serializable)mPurchaseList));
                } else {
                    Tools.showToast(mContext,"暂无数据 ！"); ;
                }
                break;
            case R.id.layout_kitchen_list ://区域加载 厨房列表 按钮点击事件
                if (!Tools.isEmpty(mKitchenList)){
                    // The first click builds or reuses the popup with mHandler and shows it; the
                    // next click only flips the flag and arrow icon, and the popup is not touched
                    // here.
                    if (!mIsShow){
                        if (mKitChenPopupWindows == null){ mKitChenPopupWindows = new KitChenPopupWindows(mContext,mHandler).builder() ; }
                        mKitChenPopupWindows.setList(mKitchenList);
                        mKitChenPopupWindows.show(view);
                        mIsShow = true ;
                        mKitchenListIcoIv.setBackgroundResource(R.mipmap.shangla);
                    } else {
                        mIsShow = false ;
                        mKitchenListIcoIv.setBackgroundResource(R.mipmap.xiala);
                    }
                } else {
                    Tools.showToast(mContext,"暂无数据 ！"); ;
                }
                break;
            case R.id.sdv_shop_packet ://领取店铺红包
                if (Tools.isNetWorkAlive(mContext)){
                    if (CommonUtil.isLogin(mContext)){//判断是否登录
                        getShopPacketMoney();
                    } else {
                        Tools.showToast(mContext,"您还没有登录，请先登录 ！");
                    }
                } else {
                    Tools.showToast(mContext,"网络连接失败，请检查网络 ！") ;
                }
                break;
            case R.id.tv_kitchen_tel :
                // Nothing is shown when no kitchen or phone number is known.
                if (mKitchen == null || !Tools.isNotNull(mKitchen.getPhone())){
                    Tools.showToast(mContext,"暂无数据 ！");
                    return;
                }
                // The dialog is built once with this fragment as the listener for both buttons;
                // its confirm button reaches the btn_pos case below.
                if (mAlertDialog == null){
                    mAlertDialog = new AlertDialog(mContext).builder() ;
                    mAlertDialog.setTitle("是否拨打客服电话?") ;
                    mAlertDialog.setPositiveButton("确定",this) ;
                    mAlertDialog.setNegativeButton("取消", this) ;
                }
                // The message is set on every show, since the kitchen may have changed since the
                // dialog was built.
                mAlertDialog.setMsg(mKitchen.getPhone()) ;
                mAlertDialog.show();
                break;
            case R.id.btn_pos://弹窗确定按钮
                //判断是否在点击拨打电话
                if (intent == null){ intent = new Intent(Intent.ACTION_CALL); }
                // The tel: data is reset on every confirmation so the reused intent dials the
                // current kitchen.
                intent.setData(Uri.parse("tel:" + mKitchen.getPhone()));
                //判断拨打电话权限是否打开
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                    mContext.startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 0);
                }
                break;
        }
    }

    /**店铺红包 获取 */
    private void getShopPacketMoney(){
        // Claims the shop red packet for the current user and kitchen; the response array holds a
        // status in index 0 and a message in index 2.
        String userId = CommonApplication.userId ;
        String url = "http://203.0.113.10:8080/group/api/users/red/envforkit" ;

        OkHttpUtils.post()
                .url(url)
                .addParams("userId",userId)//用户id
                .addParams("kitId",mCurKitchenId)//厨房id
                .build()
                .execute(new UserCouponCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.showToast(mContext,e.getMessage()); ;
                    }

                    @Override
                    public void onResponse(String[] response, int id) {
                        if (response != null && response.length > 0){
                            // On "success" the message is shown in a dialog built once and reused;
                            // any other status shows the message as a toast when it is present.
                            if (response[0].equals("success")){
                                if (mShopPacketAlertDialog == null){
                                    mShopPacketAlertDialog = new AlertDialog(mContext).builder() ;
                                    mShopPacketAlertDialog.setTitle("店铺红包") ;
                                }
                                mShopPacketAlertDialog.setMsg(response[2]) ;
                                // The confirm listener does nothing further.
                                mShopPacketAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                 }) ;
                                mShopPacketAlertDialog.show();
                            } else {
                                if (Tools.isNotNull(response[2])){
                                    Tools.showToast(mContext,response[2]);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads a video page into the header WebView, or shows the no-data toast when the URL is
     * empty.
     */
    public void setVideo(String url){
        if (Tools.isNotNull(url)){
            mVideoWebVi.loadUrl(url);
        } else {
            Tools.showToast(mContext,"暂无数据 ！"); ;
        }
    }

    /**
     * Code 22 / result 23 brings back a kitchen id from the map chooser and reloads that kitchen;
     * code 18 / result 19 brings back a city, whose coordinates replace mLat and mLng before both
     * the default kitchen and the kitchen list are reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 22 && resultCode == 23 && data != null){
            // The default is null when the extra is missing.
            mCurKitchenId = data.getExtras().getString("kitchenId", null) ;
            loadKitchenInfo(mCurKitchenId);//restart
        }
        if(requestCode == 18 && resultCode == 19 && data != null){//城市切换
            CityChangeBean cityChangeBean = (CityChangeBean) data.getSerializableExtra("city");
            mLat = cityChangeBean.getLat() ;
            mLng = cityChangeBean.getLng() ;
            mShowCityNameTv.setText(cityChangeBean.getName());
            /**加载相应城市 厨房数据*/
            loadKitchenInfo();//用户的用户默认厨房选择
            loadKitchenList();//当前城市 所有厨房列表
        }
    }

    /**
     * Clears the shared cart and posts it on EventBus so every subscriber, this fragment included,
     * redraws its totals.
     */
    private void setClearCartList() {
        mShoppingCartEventType.setClearCartList();
        EventBus.getDefault().post(mShoppingCartEventType) ;
    }

    /**
     * 点击加车 购物车信息相应的处理
     */
    @Subscribe
    public void onEventMainThread(ShoppingCartEventType shoppingCartEventType){
        // Receives cart events while registered, between onStart and onStop; the received instance
        // replaces the held one before the totals are redrawn.
        mShoppingCartEventType = shoppingCartEventType ;
        setCartInfo();
    }

    /**
     * Example: a total of 12.5 with 3 items shows "¥12.50" and "3".
     */
    private void setCartInfo() {
        double totalPrice = mShoppingCartEventType.getTotalPrice() ;
        mShoppingCartTotalPriceTv.setText("¥" + mDecimalFormat.format(totalPrice));
        mShoppingCartNumTv.setText(mShoppingCartEventType.getNum() + "");
    }

    /**
     * Redraws the cart totals, reloads the kitchen data and resumes the WebView; failures of the
     * reflective onResume call are only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mShoppingCartEventType != null) { setCartInfo(); }
        onRefresh();//重新加载数据
        try {
            mVideoWebVi.getClass()
                    .getMethod("onResume")
                    .invoke(mVideoWebVi, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering here pairs with the registration in onStart, so cart events are missed while
     * the fragment is stopped; the WebView page is then reloaded.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this); //解除订阅
        mVideoWebVi.reload();
    }

    /**
     * Registration happens before onResume, so cart events posted during the reload are received.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Pauses the WebView through a reflective onPause call; failures are only printed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mVideoWebVi.getClass()
                    .getMethod("onPause")
                    .invoke(mVideoWebVi, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收厨房列表弹窗的消息：0-选中厨房 1-弹窗关闭
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages come from the kitchen popup: 0 carries the chosen kitchen under "kitchen"
            // and reloads it by id, and 1 means the popup closed, so the toggle flag and arrow
            // icon are reset.
            switch (msg.what) {
                case 0:
                    mKitchen = (Kitchen) msg.getData().get("kitchen") ;
                    mCurKitchenId = mKitchen.getId() ;
                    loadKitchenInfo(mCurKitchenId);//restart
                    break ;
                case 1:
                    mIsShow = false ;
                    mKitchenListIcoIv.setBackgroundResource(R.mipmap.xiala);
                    break ;
            }
        }
    } ;

    /**
     * Called by pull-to-refresh, onResume and onHiddenChanged; it reloads by id when a kitchen is
     * known, otherwise by coordinates, and refreshes the kitchen list either way.
     */
    @Override
    public void onRefresh() {
        if (Tools.isNotNull(mCurKitchenId)){
            loadKitchenInfo(mCurKitchenId);
        } else {
            loadKitchenInfo();
        }
        loadKitchenList();
    }
}
