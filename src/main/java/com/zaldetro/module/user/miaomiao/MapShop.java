/*
 * A screen that shows a map centred on the stored location, with a pin at the user's start point
 * and one marker per shop, together with a shop search list that supports refresh and load-more.
 * Each server request goes through StrollModule or UserModule with a ResultHandler carrying a
 * request code. successHandle and failedHandle then branch on that code. Map markers come from
 * GET_LIST and GET_LIST_MORE and build up in shopAllList, which ViewPoiOverlay draws. Tapping a
 * marker opens the matching entry of shopAllList. Search results come from GET_LIST_SHOP, which
 * builds a fresh adapter, and from GET_LIST_MORE_SHOP, which appends to that adapter. Each
 * onResume also asks for a count meant for a badge.
 */
package com.zaldetro.module.user.miaomiao;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.SystemBarTintManager;
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.amap.util.AMapUtil;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.miaomiao.map.PoiOverlayAmap;
import com.zaldetro.module.user.miaomiao.redBagPay.HomeStoreHalfInfo;
import com.zaldetro.module.user.stroll.adapter.UserGoodsStreetSearchShopAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;
import com.zaldetro.module.user.stroll.search.ShopStreetSearch;

import java.util.ArrayList;
import java.util.List;

public class MapShop extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener,
        AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        AMap.OnMapLoadedListener, OnRefreshListener, OnLoadMoreListener {


    /**
     * Set in onCreate. onDestroy clears it only while it still points to the activity being
     * destroyed, so destroying an older instance does not wipe a newer one.
     */
    public static MapShop instance = null;
    private ImageView iv_back;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private TextView iv_search;
    private LinearLayout ll_reply;      //搜索

    private View view;
    private ImageView iv_map_back;

    private AutoFitTextView af_num;     //红点
    private EditText et_search;
    /**
     * Request codes go to ResultHandler and come back as responseCode. GET_LIST and GET_LIST_MORE
     * feed the map markers, GET_LIST_SHOP and GET_LIST_MORE_SHOP feed the search list, and MY_NUM
     * feeds the badge count.
     */
    private final int GET_LIST = 6;
    private final int GET_LIST_MORE = 7;
    private final int MY_NUM = 0;
    public static final int GET_LIST_SHOP = 4;
    public static final int GET_LIST_MORE_SHOP = 5;
    /**
     * Map paging (initData, initLoadData) and search paging (onFresh, onLoad) share pageNum.
     * Searches use pageCount rows per page.
     */
    int pageNum = 1, pageCount = 10;
    private List<ShopListBean> shopList = new ArrayList<>();
    private List<ShopListBean> shopListMore = new ArrayList<>();
    /**
     * Marker list accumulated across map pages; onMarkerClick reads a marker's title as an index
     * into it.
     */
    private List<ShopListBean> shopAllList = new ArrayList<>();
    private UserGoodsStreetSearchShopAdapter adapterShop;
    /**
     * Map requests ask for up to 10000 shops per page, so the first page normally carries them
     * all.
     */
    private int pageSize = 10000, pageLoadSize = 10000;
    private int ifLogin = 0;

    TextureMapView mMapView = null;
    AMap aMap;
    /**
     * Rebuilt from Constants.LAT and Constants.LNG with zoom 16, bearing 7 and tilt 0 whenever the
     * camera is recentred.
     */
    private CameraPosition LUJIAZUI;

    /**
     * Chunks that handler message 2 appends to shopAllList one at a time; splitIndex is the next
     * chunk to add.
     */
    private List<List<ShopListBean>> splitList = new ArrayList<>();
    private int splitIndex = 0;

    /**
     * Current search results; the item click listener reads from it by position when the tap
     * happens.
     */
    private List<ShopListBean> shopListBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.one_miao_pay);
        mMapView = (TextureMapView) findViewById(R.id.map_view);
        // Every lifecycle step of the map view is forwarded from the activity: onCreate here, then
        // onResume, onPause, onSaveInstanceState and onDestroy below.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
        // The map is stretched to the full display height.
        layoutParams.height = App.getInstance().getDisplayHeight();
        mMapView.setLayoutParams(layoutParams);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // initView comes first, because it fills in Constants.LAT and LNG, which initData's camera
        // move parses.
        initView();
        initData();
    }

    @Override
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void setSystemBarColor(SystemBarTintManager systemBarTintManager) {
        systemBarTintManager.setStatusBarTintResource(R.color.project_main_color_status);//通知栏所需颜色
    }

    /**
     * Message 1 loads the next map page. Message 2 adds the next chunk from splitList to
     * shopAllList, redraws the overlay, and posts itself again until splitIndex reaches
     * splitList.size(), so each chunk gets its own pass through the message loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initLoadData();
                    break;
                case 2:
                    shopAllList.addAll(splitList.get(splitIndex));
                    aMap.clear();
                    // poiOverlay is created only by a non-empty GET_LIST response, and before that
                    // it is null.
                    poiOverlay.addToMap();
                    splitIndex++;
                    if (splitIndex < splitList.size()) {
                        handler.sendEmptyMessage(2);
                    }
                    break;
            }
        }
    };

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        iv_map_back = (ImageView) findViewById(R.id.iv_map_back);

        // Empty stored coordinates fall back to the app's current location as strings. They must
        // stay parseable, because Double.parseDouble reads them every time the camera is
        // recentred.
        if (Constants.LAT.length() == 0) {
            Constants.LAT = String.valueOf(App.getInstance().getLat());
        }
        if (Constants.LNG.length() == 0) {
            Constants.LNG = String.valueOf(App.getInstance().getLng());
        }

        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(Constants.LAT), Double.parseDouble(Constants.LNG)))
                .zoom(16)
                .bearing(7)
                .tilt(0)
                .build();
        AMapOptions aMapOptions = new AMapOptions();
        aMapOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
        aMapOptions.scrollGesturesEnabled(true);   //允许滚动手势
        aMapOptions.tiltGesturesEnabled(false);  //   禁止通过手势倾斜地图
        aMapOptions.camera(LUJIAZUI);
        // Jumps straight to the position, with no animation.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // mStartPoint is a field initialiser, so it is already set from the app's location during
        // construction, before onCreate runs.
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        iv_map_back.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST), "", pageNum, pageSize, "1", "0");
        //镜头移到当前位置
        initFirst();
    }

    /**
     * The page number goes up before the request, so the first call after initData asks for page
     * 2.
     */
    private void initLoadData() {
        pageNum++;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_MORE), "", pageNum, pageLoadSize, "1", "0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map_back: {
                LUJIAZUI = new CameraPosition.Builder()
                        .target(new LatLng(Double.parseDouble(Constants.LAT), Double.parseDouble(Constants.LNG)))
                        .zoom(16)
                        .bearing(7)
                        .tilt(0)
                        .build();
                AMapOptions aMapOptions = new AMapOptions();
                aMapOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
                aMapOptions.scrollGesturesEnabled(false);   //禁用滚动手势
                aMapOptions.tiltGesturesEnabled(false);  //   禁止通过手势倾斜地图
                aMapOptions.camera(LUJIAZUI);
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
                break;
            }
            case R.id.ll_reply: {
                startActivity(new Intent(this, ShopStreetSearch.class));
                break;
            }
            case R.id.iv_back: {
                finish();
                break;
            }
            // A new search hides the keyboard and restarts from page 1 with the trimmed text, and
            // the answer arrives as GET_LIST_SHOP.
            case R.id.iv_search: {
                hideSoftKey(et_search);
                pageNum = 1;
                StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_SHOP),
                        et_search.getText().toString().trim(),
                        pageNum,
                        pageCount,
                        "0", "0");
                break;
            }
        }
    }

    /**
     * Text that is not a number counts as 0, which hides the badge. For example, "0" hides it, "5"
     * shows 5, and "120" shows the overflow mark because the value is above 99.
     */
    public void setRedNum(AutoFitTextView auto, String num) {
        int msg = 0;
        try {
            msg = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A null view is tolerated and nothing changes.
        if (auto == null) return;
        if (msg <= 0) {
            auto.setVisibility(View.GONE);
        } else {
            auto.setVisibility(View.VISIBLE);
            if (msg > 99) auto.setText("···");
            else auto.setText(msg + "");
        }
    }

    @Override
    protected void successHandle(Object postData, int responseCode) throws Exception {
        super.successHandle(postData, responseCode);
        switch (responseCode) {
            case MY_NUM: {
                // ifLogin goes from 0 to 1 on the first count response and stays at 1.
                if (ifLogin == 0) {
                    ifLogin = 1;
                }
                String num = (String) postData;
                setRedNum(af_num, num);
                break;
            }
            // Each search or refresh builds a new adapter and runs refreshViewSetting again, which
            // resets the layout manager, the adapter and the scroll listener.
            case GET_LIST_SHOP: {
                swipeToLoadLayout.setRefreshing(false);
                shopListBeans.clear();
                shopListBeans = (List<ShopListBean>) postData;
                adapterShop = new UserGoodsStreetSearchShopAdapter(shopListBeans, this);
                refreshViewSetting();
                if (shopListBeans.size() > 0) {
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    // An empty result hides the list and shows a notice.
                    T.showLong(this, "没有匹配商家");
                }
                adapterShop.setOnItemClickListener(new UserGoodsStreetSearchShopAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Without a non-empty token the tap opens the login screen instead of the
                        // shop detail.
                        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                            Intent intent = new Intent(MapShop.this, BusinessDetail.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("shopId", shopListBeans.get(position).getId());
                            intent.putExtra("id", shopListBeans.get(position).getId());
                            intent.putExtra("distance", shopListBeans.get(position).getDistance());
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(MapShop.this, Login.class));
                        }
                    }
                });
                break;
            }
            // adapterShop is only created by GET_LIST_SHOP, so this branch depends on an earlier
            // search.
            case GET_LIST_MORE_SHOP: {
                swipeToLoadLayout.setLoadingMore(false);
                List<ShopListBean> storeList = (ArrayList<ShopListBean>) postData;
                adapterShop.addData(storeList);
                break;
            }
            // Replaces the marker set. shopAllList is refilled from the response, a new overlay is
            // built over it and then redrawn, and marker taps are routed to onMarkerClick. An
            // empty response leaves shopAllList empty and creates no overlay.
            case GET_LIST: {
                shopAllList.clear();
                shopList.clear();
                shopList = (ArrayList<ShopListBean>) postData;
                if (shopList.size() > 0) {
                    shopAllList.addAll(shopList);
                    poiOverlay = new ViewPoiOverlay(aMap, shopAllList);
                    poiOverlay.removeFromMap();
                    poiOverlay.addToMap();
                    aMap.setOnMarkerClickListener(this);
                }
                break;
            }
            // Appends the page to the accumulated markers, clears the map and redraws the overlay
            // over the grown list.
            case GET_LIST_MORE: {
                shopListMore.clear();
                shopListMore = (ArrayList<ShopListBean>) postData;
                shopAllList.addAll(shopListMore);
                if (shopAllList.size() > 0) {
                    aMap.clear();
                    poiOverlay.addToMap();
                }
            }
        }

    }

    @Override
    protected void failedHandle(Object errorData, int responseCode) {
        ProgressDialogUtil.dismiss(this);
        if (responseCode == GET_LIST_SHOP) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (responseCode == GET_LIST_MORE_SHOP) {
            swipeToLoadLayout.setLoadingMore(false);
            pageNum--;
        }
        // errorData is cast straight to VolleyError.
        VolleyError volleyError = (VolleyError) errorData;
        if (volleyError.getCode() != 70000) {
            volleyError.getCode();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }


    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    /**
     * Recentres on the stored coordinates, the same move as the iv_map_back button.
     */
    private void initFirst() {
        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(Constants.LAT), Double.parseDouble(Constants.LNG)))
                .zoom(16)
                .bearing(7)
                .tilt(0)
                .build();
        AMapOptions aMapOptions = new AMapOptions();
        aMapOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
        aMapOptions.scrollGesturesEnabled(false);   //禁用滚动手势
        aMapOptions.tiltGesturesEnabled(false);  //   禁止通过手势倾斜地图
        aMapOptions.camera(LUJIAZUI);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
    }

    //起点：当前位置
    private LatLonPoint mStartPoint =
            new LatLonPoint(App.getInstance().getLat(), App.getInstance().getLng());
    private ViewPoiOverlay poiOverlay;


    /**
     * Draws the shops as markers through PoiOverlayAmap and supplies each marker's icon.
     */
    public class ViewPoiOverlay extends PoiOverlayAmap {
        public ViewPoiOverlay(AMap amap, List<ShopListBean> pois) {
            super(amap, pois);
        }

        @Override
        protected BitmapDescriptor getBitmapDescriptor(int index) {
            // The icon does not depend on index: every shop marker gets the view inflated from
            // one_amap_store_item.
            View view = View.inflate(MapShop.this, R.layout.one_amap_store_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.title);

            return BitmapDescriptorFactory.fromView(view);
        }

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 起点标记没有标题，不对应商家
        if (marker.getTitle() == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClass(MapShop.this, HomeStoreHalfInfo.class);
        Bundle bundle = new Bundle();
        // The title is parsed as a position in shopAllList, e.g. title "3" opens the fourth shop.
        // A title that is not a number, or an index past the list, throws.
        bundle.putSerializable("bean", shopAllList.get(Integer.parseInt(marker.getTitle())));
        intent.putExtras(bundle);
        startActivity(intent);
        // Returning true consumes the tap so the map skips its default marker handling, while the
        // untitled start pin returns false above and gets that handling.
        return true;
    }

    @Override
    public void onMapLoaded() {
    }


    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mMapView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The badge count is requested again on every resume, and the answer comes back as MY_NUM.
        UserModule.getInstance().getMyNum(new ResultHandler(MY_NUM));

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops any refresh or load-more indicator that is still running when the screen goes to
        // the background.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 销毁地图
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Uses a new vertical LinearLayoutManager and the current adapterShop, and registers this
     * activity for refresh and load-more.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterShop);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A value of false for direction 1 means the list cannot scroll further down,
                    // so once scrolling settles at the bottom the layout is put into load-more.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * Restarts the search from page 1 with whatever is in the box now, and the answer arrives as
     * GET_LIST_SHOP.
     */
    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_SHOP),
                et_search.getText().toString().trim(),
                pageNum,
                pageCount,
                "0", "0");
    }

    /**
     * Asks for the next search page with the current text. failedHandle undoes this increment if
     * the request fails.
     */
    private void onLoad() {
        pageNum++;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_MORE_SHOP),
                et_search.getText().toString().trim(),
                pageNum,
                pageCount,
                "0", "0");
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    /**
     * Hides the keyboard for the window holding v; any exception is printed and ignored.
     */
    private void hideSoftKey(View v) {
        try {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
