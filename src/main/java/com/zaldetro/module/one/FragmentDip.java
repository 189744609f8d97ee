/*
 * Shows a map centred on the device position. The user taps a tip image to count hidden items
 * nearby, picks a category, and watches an animated ride from their position to the item before a
 * card describes it. A tap on the tip requests counts (NUM), and the NUM handler shows one button
 * for each category with a nonzero count. A category button requests one item (LETTER); its
 * handler stores it in bean, sets mEndPoint and starts a ride route search. The route callback
 * draws the path, gathers its points into pointsString and runs move(), which slides a marker
 * along them and, five seconds later through handler, calls initMap to fill the card. When a count
 * comes back empty, a java.util.Timer posts ticks through mHandler that put the neutral tip image
 * back after a few seconds.
 */
package com.zaldetro.module.one;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.OneModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.amap.overlay.PoiOverlay;
import com.zaldetro.module.user.amap.overlay.RideRouteOverlay;
import com.zaldetro.module.user.amap.util.AMapUtil;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.miaomiao.activity.GetHideTreasureDetail;
import com.zaldetro.module.one.bean.DipNumBean;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;
import com.zaldetro.module.user.stroll.activity.SelectFriends;
import com.zaldetro.module.two.GiftBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, map and route-search listener, so every callback below runs on this
 * fragment instance and reads the same fields (bean, mStartPoint, mEndPoint, pointsString).
 */
public class FragmentDip extends BaseFragment implements View.OnClickListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener, AMap.OnMapLoadedListener {

    /**
     * Taken once from mMapView in onCreateView; every camera move, overlay and listener
     * registration below goes through it, so initView and all later calls assume onCreateView has
     * already run.
     */
    AMap aMap;
    /**
     * Request codes given to ResultHandler; the same code comes back as what in successHandle and
     * failedHandle to pick the branch. SEND_MSG has no branch there, so its result only reaches
     * the base class.
     */
    public static final int LETTER = 0;
    public static final int NUM = 2;
    public static final int SEND_MSG = 3;
    /**
     * Used for count refreshes that update only the count text, leaving the category buttons and
     * the tip image's click state unchanged.
     */
    private static final int NUM_RESUME = 4;
    TextureMapView mMapView = null;
    private RelativeLayout rl_root, rl_letter, rl_dip_tip, rl_gone_or_visible;
    private LinearLayout rl_animal, ll_reply, ll_bottom_button;
    private RecyclerView recyclerView;
    private ViewPoiOverlay poiOverlay;
    private DisplayImageOptions options;
    private CircleImageView civ_shop_pic;
    private TextView tv_shop_message, tv_give_up, tv_agree, tv_shop_name, tv_num, iv_my_order;
    private ImageView iv_dip_tip, iv_map_back, iv_man, iv_woman, iv_product, iv_action, iv_left, iv_right, iv_dip_tip_top;
    private View view;
    /**
     * Rebuilt before each recentering with zoom 18, bearing 7 degrees and tilt 20 degrees; it
     * targets mStartPoint everywhere except iv_map_back, which uses the latest App location.
     */
    private CameraPosition LUJIAZUI;
    private RouteSearch mRouteSearch;
    private HideTreasureListBean bean;
    /**
     * Both points take the App location once, when the fragment object is created. mStartPoint is
     * not reassigned afterwards, so every route starts there, while mEndPoint is replaced by the
     * item's coordinates in the LETTER branch.
     */
    private LatLonPoint mStartPoint = new LatLonPoint(App.getInstance().getLat(), App.getInstance().getLng());
    private LatLonPoint mEndPoint = new LatLonPoint(App.getInstance().getLat(), App.getInstance().getLng());
    private List<LatLonPoint> mStartPointList = new ArrayList<>();
    /**
     * Route points in travel order: the start, every step polyline's points in step order, then
     * the end. Cleared at the start of each route callback and read by readLatLngs for move().
     */
    private List<LatLonPoint> pointsString = new ArrayList<>();
    /**
     * Route type code; searchRouteResult issues a query only when given this value.
     */
    private final int ROUTE_TYPE_RIDE = 4;
    private RideRouteResult mRideRouteResult;
    /**
     * Stays -1 until a card is shown. initMap sets it to 1 for an empty parcel and 0 otherwise,
     * and the tv_agree branch reads it to decide whether to act on bean or only reset the flag to
     * 0.
     */
    private int ifNull = -1;
    /**
     * Holds one entry for each category whose count is above zero; its size, 0 to 4, picks the
     * button-row layout in the NUM branch.
     */
    private List<Integer> numList = new ArrayList<>();
    private static int count = 0;  //执行次数（循环了几次就是多少秒）
    private static int delay = 1000; // 延迟(多少秒后执行)
    private static int period = 1000; // 频率（多少秒执行一次）
    /**
     * Created lazily by startTimer and set back to null by stopTimer.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * isPause keeps a running tick sleeping in one-second steps and is flipped by mHandler. isStop
     * starts true and is flipped each time the NUM branch finds nothing, so the first such result
     * starts the timer, the next stops it, and so on.
     */
    private boolean isPause = false;
    private boolean isStop = true;
    private static final int UPDATE_TEXTVIEW = 5;
    /**
     * Stays 0 until mHandler first resets the tip image. It is set to 1 there and never cleared in
     * this class, so that reset happens at most once per fragment instance.
     */
    private int ifRequte = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The field is assigned before initView runs because initView looks up tv_send through
        // this field rather than through its rootView argument.
        view = inflater.inflate(getLayoutId(), container, false);
        mMapView = (TextureMapView) view.findViewById(R.id.map);
        // The map view must receive the fragment's lifecycle calls (here and in onResume, onPause,
        // onSaveInstanceState and onDestroy) so the SDK can create, pause, save and release its
        // rendering.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        // The cast assumes the map's parent in the layout is a RelativeLayout; the map is then
        // stretched to the full display height reported by App.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
        int height = App.getInstance().getDisplayHeight();
        params.height = height;
        mMapView.setLayoutParams(params);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        initView(view);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dip;
    }

    @Override
    protected void initView(View rootView) {
        rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        rl_root.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        // Image options for loading a shop or product picture into civ_shop_pic in initMap; images
        // are cached in memory and on disk and rotated according to their EXIF data.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        ll_reply = (LinearLayout) rootView.findViewById(R.id.ll_reply);
        tv_num = (TextView) rootView.findViewById(R.id.tv_num);
        iv_my_order = (TextView) rootView.findViewById(R.id.iv_my_order);
        iv_my_order.setOnClickListener(this);
        iv_map_back = (ImageView) rootView.findViewById(R.id.iv_map_back);
        iv_map_back.setOnClickListener(this);
        rl_letter = (RelativeLayout) rootView.findViewById(R.id.rl_letter);
        tv_shop_name = (TextView) rootView.findViewById(R.id.tv_shop_name);
        tv_shop_message = (TextView) rootView.findViewById(R.id.tv_message);
        civ_shop_pic = (CircleImageView) rootView.findViewById(R.id.civ_shop_pic);
        civ_shop_pic.setIsCircle(true);
        tv_give_up = (TextView) rootView.findViewById(R.id.tv_give_up);
        tv_agree = (TextView) rootView.findViewById(R.id.tv_agree);
        tv_give_up.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        rl_dip_tip = (RelativeLayout) rootView.findViewById(R.id.rl_dip_tip);
        rl_animal = (LinearLayout) rootView.findViewById(R.id.rl_animal);
        iv_dip_tip = (ImageView) rootView.findViewById(R.id.iv_dip_tip);
        iv_dip_tip_top = (ImageView) rootView.findViewById(R.id.iv_dip_tip_top);
        rl_animal.setOnClickListener(this);
        iv_dip_tip.setOnClickListener(this);
        rl_gone_or_visible = (RelativeLayout) rootView.findViewById(R.id.rl_gone_or_visible);
        rl_gone_or_visible.setOnClickListener(this);
        // Centres the map on the start point straight away, with zoom controls hidden.
        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
                .zoom(18.0f).bearing(7f).tilt(20f).build();
        AMapOptions aOptions = new AMapOptions();
        aOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
        aOptions.scrollGesturesEnabled(true);// 允许通过手势移动地图
        aOptions.tiltGesturesEnabled(false);// 禁止通过手势倾斜地图
        aOptions.camera(LUJIAZUI);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        mStartPointList.add(mStartPoint);
        ll_reply.setVisibility(View.VISIBLE);
        ll_bottom_button = (LinearLayout) rootView.findViewById(R.id.ll_bottom_button);
        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        iv_man = (ImageView) rootView.findViewById(R.id.iv_man);
        iv_woman = (ImageView) rootView.findViewById(R.id.iv_woman);
        iv_product = (ImageView) rootView.findViewById(R.id.iv_product);
        iv_action = (ImageView) rootView.findViewById(R.id.iv_action);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        iv_man.setOnClickListener(this);
        iv_woman.setOnClickListener(this);
        iv_product.setOnClickListener(this);
        iv_action.setOnClickListener(this);
        tv_send = (TextView) view.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        initFirst();
    }

    /**
     * Creates the fragment with the flag stored in its arguments under the key
     * comeFromAccoutActivity.
     */
    public static FragmentDip newInstance(boolean comeFromAccoutActivity) {
        FragmentDip homeFragment = new FragmentDip();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    private TextView tv_send;

    @Override
    public void onClick(View v) {
        // Branches on the id of the tapped view; only the views given this listener in initView
        // reach here.
        switch (v.getId()) {
            case R.id.iv_my_order:
                // A null or empty token counts as logged out and sends the user to Login instead
                // of the requested screen. The same check guards tv_send, which opens GiftBox with
                // type 0, and iv_dip_tip.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(getActivity(), SelectFriends.class));
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            case R.id.tv_send:
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(getActivity(), GiftBox.class).putExtra("type", 0));
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            // Recentres on the latest location held by App, which can differ from mStartPoint
            // because that point was fixed when the fragment was created.
            case R.id.iv_map_back:
                LUJIAZUI = new CameraPosition.Builder()
                        .target(new LatLng(App.getInstance().getLat(), App.getInstance().getLng()))
                        .zoom(18f).bearing(7f).tilt(20f).build();
                AMapOptions aOptions = new AMapOptions();
                aOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
                aOptions.scrollGesturesEnabled(false);// 禁止通过手势移动地图
                aOptions.tiltGesturesEnabled(false);// 禁止通过手势倾斜地图
                aOptions.camera(LUJIAZUI);
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
                break;
            // Discards the card: it restores the tip panel with the neutral image, makes the tip
            // image clickable again and refreshes the count text with NUM_RESUME.
            case R.id.tv_give_up:
                rl_dip_tip.setVisibility(View.VISIBLE);
                rl_animal.setVisibility(View.VISIBLE);
                rl_letter.setVisibility(View.GONE);
                iv_dip_tip.setVisibility(View.VISIBLE);
                iv_dip_tip_top.setImageResource(R.drawable.dip_null);
                iv_dip_tip.setClickable(true);
                iv_dip_tip.setFocusable(true);
                OneModule.getInstance().getNum(new ResultHandler(NUM_RESUME));
                break;
            // Accepts the card. The panel is restored first; what follows depends on ifNull and on
            // the item type.
            case R.id.tv_agree:
                rl_dip_tip.setVisibility(View.VISIBLE);
                rl_animal.setVisibility(View.VISIBLE);
                iv_dip_tip.setVisibility(View.VISIBLE);
                iv_dip_tip_top.setImageResource(R.drawable.dip_null);
                iv_dip_tip.setClickable(true);
                iv_dip_tip.setFocusable(true);
                // An empty parcel (flagged by initMap) has nothing to open, so the flag just goes
                // back to 0.
                if (ifNull == 1) {
                    ifNull = 0;
                } else {
                    // Types 0 and 1 are people. The server is told through sendMsg, then a chat
                    // opens with the item's owner, unless that owner is the logged-in account,
                    // which gets a toast instead.
                    if (bean.getType() == 1 || bean.getType() == 0) {
                        CommonModule.getInstance().sendMsg(new ResultHandler(SEND_MSG), bean.getId());
                        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
                        UserPrivacy userPrivacy = userPrivacyModule.Load();
                        // The privacy record loaded here supplies the current account id for the
                        // comparison.
                        if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
                            T.showLong(getActivity(), "不能自聊");
                        } else {
                            String targetId = bean.getAccountId();
                            // When the chat kit on App is null, the tap does nothing beyond the
                            // sendMsg call.
                            if (App.getInstance().mIMKit != null) {
                                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(targetId, "YOUR_IM_APP_KEY");
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Every other type opens the detail screen with the whole bean, plus its
                        // id and type as extras.
                        Intent intent = new Intent(getActivity(), GetHideTreasureDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", bean);
                        intent.putExtras(bundle);
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("type", bean.getType());
                        startActivity(intent);
                    }
                }
                // Hiding the card and refreshing the count happen for all three outcomes above.
                rl_letter.setVisibility(View.GONE);
                OneModule.getInstance().getNum(new ResultHandler(NUM_RESUME));
                break;
            case R.id.iv_dip_tip:
                // Disabled before the request so repeated taps cannot send overlapping NUM
                // requests. The NUM failure branch, the zero-total branch of successHandle and the
                // rl_gone_or_visible tap turn it back on.
                iv_dip_tip.setClickable(false);
                iv_dip_tip.setFocusable(false);
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    OneModule.getInstance().getNum(new ResultHandler(NUM));
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                    // Turned back on at once, since no request is pending when the user is sent to
                    // log in.
                    iv_dip_tip.setClickable(true);
                    iv_dip_tip.setFocusable(true);
                }
                break;
            // Dismisses the category row and returns to the tip panel with the tip image clickable
            // again.
            case R.id.rl_gone_or_visible:
                rl_dip_tip.setVisibility(View.VISIBLE);
                rl_animal.setVisibility(View.VISIBLE);
                rl_letter.setVisibility(View.GONE);
                iv_dip_tip.setVisibility(View.VISIBLE);
                rl_gone_or_visible.setVisibility(View.GONE);
                iv_dip_tip_top.setImageResource(R.drawable.dip_null);
                iv_dip_tip.setClickable(true);
                iv_dip_tip.setFocusable(true);
                break;
            // The four category buttons differ only in the code sent to getLetter: "1" for iv_man,
            // "0" for iv_woman, "3" for iv_product and "2" for iv_action. Every panel hides first
            // so only the map shows while the route runs.
            case R.id.iv_man:
                rl_letter.setVisibility(View.GONE);
                rl_dip_tip.setVisibility(View.GONE);
                rl_animal.setVisibility(View.GONE);
                rl_gone_or_visible.setVisibility(View.GONE);
                ll_bottom_button.setVisibility(View.INVISIBLE);
                OneModule.getInstance().getLetter(new ResultHandler(LETTER), "1");
                break;
            case R.id.iv_woman:
                rl_letter.setVisibility(View.GONE);
                rl_dip_tip.setVisibility(View.GONE);
                rl_animal.setVisibility(View.GONE);
                rl_gone_or_visible.setVisibility(View.GONE);
                ll_bottom_button.setVisibility(View.INVISIBLE);
                OneModule.getInstance().getLetter(new ResultHandler(LETTER), "0");
                break;
            case R.id.iv_product:
                rl_letter.setVisibility(View.GONE);
                rl_dip_tip.setVisibility(View.GONE);
                rl_animal.setVisibility(View.GONE);
                rl_gone_or_visible.setVisibility(View.GONE);
                ll_bottom_button.setVisibility(View.INVISIBLE);
                OneModule.getInstance().getLetter(new ResultHandler(LETTER), "3");
                break;
            case R.id.iv_action:
                rl_letter.setVisibility(View.GONE);
                rl_dip_tip.setVisibility(View.GONE);
                rl_animal.setVisibility(View.GONE);
                rl_gone_or_visible.setVisibility(View.GONE);
                ll_bottom_button.setVisibility(View.INVISIBLE);
                OneModule.getInstance().getLetter(new ResultHandler(LETTER), "2");
                break;
            default:
                break;
        }
    }

    /**
     * The base class handles every result first.
     */
    @Override
    protected void successHandle(Object result, int what) throws Exception {
        super.successHandle(result, what);
        switch (what) {
            case LETTER:
                // ifHave is parsed as an integer, and 0 or less means nothing was found, so the
                // tip panel comes back instead of a route search. A non-numeric value makes
                // parseInt throw out of this method.
                bean = (HideTreasureListBean) result;
                if (0 >= Integer.parseInt(bean.getIfHave())) {
                    rl_dip_tip.setVisibility(View.VISIBLE);
                    rl_animal.setVisibility(View.VISIBLE);
                    rl_letter.setVisibility(View.GONE);
                    iv_dip_tip.setVisibility(View.VISIBLE);
                    iv_dip_tip_top.setImageResource(R.drawable.dip_null);
                    iv_dip_tip.setClickable(true);
                    iv_dip_tip.setFocusable(true);
                } else {
                    // The item's coordinates become the route end before init() starts the ride
                    // search.
                    mEndPoint = new LatLonPoint(bean.getLat(), bean.getLng());
                    init();
                }
                break;
            case NUM:
                // Cleared so counts from an earlier response do not add to this one.
                numList.clear();
                DipNumBean dipNumBean = (DipNumBean) result;
                String temp = "当前共有" + dipNumBean.getAllNum() + "个神秘事件~";
                SpannableString temp2 = new SpannableString(temp);
                // The span colours just the number: "当前共有" is 4 characters and "个神秘事件~" is 6. For
                // allNum "12" the text is 12 characters long and the span runs from 4 to 6,
                // covering "12".
                temp2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9a00")), 4, temp2.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_num.setText(temp2);
                // Each count string goes through Integer.parseInt, so the bean must hold decimal
                // numbers here.
                if (Integer.parseInt(dipNumBean.getAllNum()) > 0) {
                    rl_gone_or_visible.setVisibility(View.VISIBLE);
                    ll_bottom_button.setVisibility(View.VISIBLE);
                    // Each category button is shown only when its own count is above zero, and
                    // each such count is added to numList.
                    if (Integer.parseInt(dipNumBean.getManNum()) > 0) {
                        iv_man.setVisibility(View.VISIBLE);
                        numList.add(Integer.parseInt(dipNumBean.getManNum()));
                    } else {
                        iv_man.setVisibility(View.GONE);
                    }
                    if (Integer.parseInt(dipNumBean.getWomenNum()) > 0) {
                        iv_woman.setVisibility(View.VISIBLE);
                        numList.add(Integer.parseInt(dipNumBean.getWomenNum()));
                    } else {
                        iv_woman.setVisibility(View.GONE);
                    }
                    if (Integer.parseInt(dipNumBean.getProductNum()) > 0) {
                        iv_product.setVisibility(View.VISIBLE);
                        numList.add(Integer.parseInt(dipNumBean.getProductNum()));
                    } else {
                        iv_product.setVisibility(View.GONE);
                    }
                    if (Integer.parseInt(dipNumBean.getActivityNum()) > 0) {
                        iv_action.setVisibility(View.VISIBLE);
                        numList.add(Integer.parseInt(dipNumBean.getActivityNum()));
                    } else {
                        iv_action.setVisibility(View.GONE);
                    }
                    // iv_left and iv_right are never made visible here. With four buttons they are
                    // removed. With fewer they stay invisible but take width 0 with weight 0.5, 1
                    // or 1.5, so the fewer the buttons, the more room these two take.
                    if (numList.size() == 4) {
                        rl_gone_or_visible.setVisibility(View.VISIBLE);
                        iv_dip_tip_top.setImageResource(R.drawable.dip_have);
                        ll_bottom_button.setVisibility(View.VISIBLE);
                        iv_left.setVisibility(View.GONE);
                        iv_right.setVisibility(View.GONE);
                    } else if (numList.size() == 3) {
                        rl_gone_or_visible.setVisibility(View.VISIBLE);
                        iv_dip_tip_top.setImageResource(R.drawable.dip_have);
                        ll_bottom_button.setVisibility(View.VISIBLE);
                        iv_left.setVisibility(View.INVISIBLE);
                        iv_right.setVisibility(View.INVISIBLE);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.5);
                        iv_left.setLayoutParams(lp);
                        iv_right.setLayoutParams(lp);
                    } else if (numList.size() == 2) {
                        rl_gone_or_visible.setVisibility(View.VISIBLE);
                        iv_dip_tip_top.setImageResource(R.drawable.dip_have);
                        ll_bottom_button.setVisibility(View.VISIBLE);
                        iv_left.setVisibility(View.INVISIBLE);
                        iv_right.setVisibility(View.INVISIBLE);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, (float) 1);
                        iv_left.setLayoutParams(lp);
                        iv_right.setLayoutParams(lp);
                    } else if (numList.size() == 1) {
                        rl_gone_or_visible.setVisibility(View.VISIBLE);
                        iv_dip_tip_top.setImageResource(R.drawable.dip_have);
                        ll_bottom_button.setVisibility(View.VISIBLE);
                        iv_left.setVisibility(View.INVISIBLE);
                        iv_right.setVisibility(View.INVISIBLE);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, (float) 1.5);
                        iv_left.setLayoutParams(lp);
                        iv_right.setLayoutParams(lp);
                    } else {
                        rl_gone_or_visible.setVisibility(View.GONE);
                        ll_bottom_button.setVisibility(View.INVISIBLE);
                        iv_dip_tip_top.setImageResource(R.drawable.dip_no);
                        iv_left.setVisibility(View.INVISIBLE);
                        iv_right.setVisibility(View.INVISIBLE);
                        // isStop starts true, so the first empty result starts the timer and the
                        // next one stops it.
                        isStop = !isStop;
                        if (!isStop) {
                            startTimer();
                        } else {
                            stopTimer();
                        }
                    }
                } else {
                    // Nothing found: the row hides, the tip shows the "no" image and becomes
                    // clickable again, and the timer toggles as in the branch above.
                    rl_gone_or_visible.setVisibility(View.GONE);
                    ll_bottom_button.setVisibility(View.INVISIBLE);
                    iv_left.setVisibility(View.INVISIBLE);
                    iv_right.setVisibility(View.INVISIBLE);
                    iv_dip_tip_top.setImageResource(R.drawable.dip_no);
                    iv_dip_tip.setClickable(true);
                    iv_dip_tip.setFocusable(true);
                    isStop = !isStop;
                    if (!isStop) {
                        startTimer();
                    } else {
                        stopTimer();
                    }
                }
                break;
            case NUM_RESUME:
                // Same text and span as the NUM branch (see the example there), without touching
                // the buttons.
                DipNumBean dipNumBean1 = (DipNumBean) result;
                String temp1 = "当前共有" + dipNumBean1.getAllNum() + "个神秘事件~";
                SpannableString temp3 = new SpannableString(temp1);
                temp3.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9a00")), 4, temp3.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_num.setText(temp3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int what) {
        // Any progress dialog is dismissed for every failed request.
        ProgressDialogUtil.dismiss(this);
        switch (what) {
            case NUM:
                // Only NUM failures go to the base handler; the tip image is made clickable again
                // so the user can retry.
                super.failedHandle(result, what);
                iv_dip_tip.setFocusable(true);
                iv_dip_tip.setClickable(true);
                break;
            case LETTER:
                // A failed item request restores the same panel state as an empty result does in
                // successHandle.
                rl_dip_tip.setVisibility(View.VISIBLE);
                rl_animal.setVisibility(View.VISIBLE);
                rl_letter.setVisibility(View.GONE);
                iv_dip_tip.setVisibility(View.VISIBLE);
                iv_dip_tip_top.setImageResource(R.drawable.dip_null);
                iv_dip_tip.setClickable(true);
                iv_dip_tip.setFocusable(true);
                break;
            default:
                break;
        }
    }

    /**
     * Each of the three marker helpers adds a start and an end marker at the current points. They
     * differ only in which end uses the transparent colour resource and which uses the tran
     * drawable.
     */
    private void setfromandtoMarkerFirst() {
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.color.transparent)));
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.color.transparent)));
    }

    private void setfromandtoMarkerSecond() {
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.color.transparent)));
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.tran)));
    }

    private void setfromandtoMarker() {
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.tran)));
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.tran)));
    }

    /**
     * Recentres the camera on the start point; called from initData.
     */
    private void initFirst() {
        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
                .zoom(18.0f).bearing(7f).tilt(20f).build();
        AMapOptions aOptions = new AMapOptions();
        aOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
        aOptions.scrollGesturesEnabled(false);// 禁止通过手势移动地图
        aOptions.tiltGesturesEnabled(false);// 禁止通过手势倾斜地图
        aOptions.camera(LUJIAZUI);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
    }

    /**
     * Starts the route for the current bean. It recentres, registers the map listeners, creates a
     * RouteSearch that reports back to this fragment, and asks for a ride route in mode 0. A new
     * RouteSearch is created on every call.
     */
    private void init() {
        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
                .zoom(18.0f).bearing(7f).tilt(20f).build();
        AMapOptions aOptions = new AMapOptions();
        aOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
        aOptions.scrollGesturesEnabled(false);// 禁止通过手势移动地图
        aOptions.tiltGesturesEnabled(false);// 禁止通过手势倾斜地图
        aOptions.camera(LUJIAZUI);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
        // Registers onMapLoaded among the others, so a map-load event after this point repeats the
        // search through onMapLoaded.
        registerListener();
        mRouteSearch = new RouteSearch(getActivity());
        mRouteSearch.setRouteSearchListener(this);
        searchRouteResult(ROUTE_TYPE_RIDE, 0);
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Returning null from both methods leaves the info-window look to the SDK's default.
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {

    }

    /**
     * Returning false does not consume the click, so the map's default marker handling still runs.
     */
    @Override
    public boolean onMarkerClick(Marker arg0) {
        return false;
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // Only ride queries are issued: any other routeType does nothing, and a null start point
        // skips the search. The answer arrives in onRideRouteSearched.
        if (mStartPoint != null) {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
            if (routeType == ROUTE_TYPE_RIDE) {
                RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo,
                        mode);
                mRouteSearch.calculateRideRouteAsyn(query);
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    /**
     * Each return to the fragment recentres on the start point with zoom controls hidden, shows
     * the tip panel with the neutral image, and refreshes only the count text.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
                .zoom(18.0f).bearing(7f).tilt(20f).build();
        AMapOptions aOptions = new AMapOptions();
        aOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
        aOptions.scrollGesturesEnabled(true);// 允许通过手势移动地图
        aOptions.tiltGesturesEnabled(false);// 禁止通过手势倾斜地图
        aOptions.camera(LUJIAZUI);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        rl_dip_tip.setVisibility(View.VISIBLE);
        iv_dip_tip_top.setImageResource(R.drawable.dip_null);
        OneModule.getInstance().getNum(new ResultHandler(NUM_RESUME));
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * stopTimer runs first so no more ticks are posted. Both handlers then drop their pending
     * messages, so neither a delayed initMap nor a tick touches the views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // Removes the previous route, marker and line before anything new is drawn, on both the
        // failure and the success path.
        aMap.clear();// 清理地图上的所有覆盖物
        pointsString.clear();
        // A failed or empty result restores the tip panel, as a failed letter request does, so the
        // user can tap again.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPaths() == null
                || result.getPaths().size() <= 0) {
            rl_dip_tip.setVisibility(View.VISIBLE);
            rl_animal.setVisibility(View.VISIBLE);
            rl_letter.setVisibility(View.GONE);
            iv_dip_tip.setVisibility(View.VISIBLE);
            iv_dip_tip_top.setImageResource(R.drawable.dip_null);
            iv_dip_tip.setClickable(true);
            iv_dip_tip.setFocusable(true);
            return;
        }
        // After the guard above, this code runs only with a successful result that holds at least
        // one path; the first path is used.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mRideRouteResult = result;
                    final RidePath ridePath = mRideRouteResult.getPaths().get(0);
                    LUJIAZUI = new CameraPosition.Builder()
                            .target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
                            .zoom(18.0f).bearing(7f).tilt(20f).build();
                    AMapOptions aOptions = new AMapOptions();
                    aOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
                    aOptions.scrollGesturesEnabled(false);// 禁止通过手势移动地图
                    aOptions.tiltGesturesEnabled(false);// 禁止通过手势倾斜地图
                    aOptions.camera(LUJIAZUI);
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
                    // The overlay draws the ride path between the result's start and target
                    // positions. zoomToSpan then fits the camera to that path, replacing the
                    // recentering just above.
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                            getActivity(), aMap, ridePath,
                            mRideRouteResult.getStartPos(),
                            mRideRouteResult.getTargetPos());
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();
                    // With no steps, the list still holds the two ends, so the bounds built in
                    // move() never come from an empty list.
                    pointsString.add(mStartPoint);
                    for (int i = 0; i < ridePath.getSteps().size(); i++) {
                        pointsString.addAll(ridePath.getSteps().get(i).getPolyline());
                    }
                    pointsString.add(mEndPoint);
                    // move() animates along these points and schedules the card.
                    move();
                    // The tip panel is hidden only when a path was found.
                    rl_dip_tip.setVisibility(View.GONE);
                } else if (result != null && result.getPaths() == null) {
                }
            }
        }
    }

    /**
     * Repeats the ride search for the current start and end. This listener is registered only by
     * init, which also creates mRouteSearch.
     */
    @Override
    public void onMapLoaded() {
        searchRouteResult(ROUTE_TYPE_RIDE, 0);
    }

    /**
     * Animates the route: it fits the camera to every route point with 100 pixels of padding, then
     * slides the car_up icon along them.
     */
    public void move() {
        addPolylineInPlayGround();
        List<LatLng> points = readLatLngs();
        LatLngBounds bounds;
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < points.size(); i++) {
            b.include(points.get(i));
        }
        bounds = b.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.car_up));
        smoothMarker.setPoints(points);
        // 设置滑动的总时间
        smoothMarker.setTotalDuration(5);
        // The 5000 ms delay matches the 5-second slide set above, so message 2 reaches handler,
        // which calls initMap, just as the marker arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }, 5000);
        //开始滑动
        smoothMarker.startSmoothMove();
    }

    /**
     * Runs on the thread that created the fragment. Message 2, posted by move(), is the only
     * message it handles, and it triggers initMap; onDestroy clears anything still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    initMap();
                    break;
            }
        }
    };

    /**
     * Ends the ride animation: it recentres on the start point, clears every overlay including the
     * sliding marker, and fills the card from bean.
     */
    private void initMap() {
        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
                .zoom(18.0f).bearing(7f).tilt(20f).build();
        AMapOptions aOptions = new AMapOptions();
        aOptions.zoomGesturesEnabled(false);// 禁止通过手势缩放地图
        aOptions.scrollGesturesEnabled(false);// 禁止通过手势移动地图
        aOptions.tiltGesturesEnabled(false);// 禁止通过手势倾斜地图
        aOptions.camera(LUJIAZUI);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
        aMap.clear();
        if(bean!=null) {
            // An ifHave of "0" means an empty parcel. A fixed card is shown and ifNull is set to
            // 1, so the agree button only resets it.
            if (bean.getIfHave().equals("0")) {
                ifNull = 1;
                rl_letter.setVisibility(View.VISIBLE);
                tv_shop_message.setText("一股青烟~包裹里什么也没有~");
                tv_agree.setText("我很生气");
                tv_give_up.setText("关闭");
                tv_shop_name.setText("齐天小圣");
                civ_shop_pic.setImageResource(R.drawable.default_img);
            } else {
                ifNull = 0;
                rl_letter.setVisibility(View.VISIBLE);
                // Types 0 and 1 show a person card, whose name and picture depend on whether the
                // message contains "我是帅哥".
                if (bean.getType() == 1 || bean.getType() == 0) {
                    tv_agree.setText("打个招呼");
                    tv_give_up.setText("拒绝");
                    if (bean.getMessage() != null && bean.getMessage().length() > 0) {
                        if (bean.getMessage().contains("我是帅哥")) {
                            tv_shop_name.setText("我是帅哥");
                            civ_shop_pic.setImageResource(R.drawable.friend_select_one);
                        } else {
                            tv_shop_name.setText("我是美女");
                            civ_shop_pic.setImageResource(R.drawable.friend_select_two);
                            tv_shop_message.setText("亲~我想和你交朋友~");
                        }
                        // This sets the message shown after both branches above: the text after
                        // the first four characters plus the friendship phrase. For example,
                        // "我是帅哥abc" becomes "abc~我想和你交朋友~". substring(4) needs a message of at
                        // least four characters.
                        tv_shop_message.setText(bean.getMessage().substring(4, bean.getMessage().length()) + "~我想和你交朋友~");
                    }
                } else if (bean.getType() == 2) {
                    tv_shop_message.setText("亲~你发现了一份神秘惊喜~");
                    tv_agree.setText("打开看看");
                    tv_give_up.setText("丢弃");
                    tv_shop_name.setText(bean.getShopName());
                    if (bean.getShopPic() != null) {
                        if (!bean.getShopPic().startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), civ_shop_pic, options);
                        } else {
                            ImageLoader.getInstance().displayImage(bean.getShopPic(), civ_shop_pic, options);
                        }
                    } else {
                        civ_shop_pic.setImageResource(R.drawable.default_img);
                    }
                } else if (bean.getType() == 3) {
                    tv_shop_message.setText("亲~你发现了一份神秘好货~");
                    tv_agree.setText("打开看看");
                    tv_give_up.setText("丢弃");
                    tv_shop_name.setText(bean.getNickName());
                    if (bean.getPic() != null) {
                        if (!bean.getPic().startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), civ_shop_pic, options);
                        } else {
                            ImageLoader.getInstance().displayImage(bean.getPic(), civ_shop_pic, options);
                        }
                    } else {
                        civ_shop_pic.setImageResource(R.drawable.default_img);
                    }
                }
            }
        }else{
            // With no bean, only a toast appears and the card is not shown.
            T.showLong(getActivity(),"何方神圣藏了一个空包裹，继续努力");
        }
    }

    /**
     * Adds a line of width 12 in the main project colour with the transparent colour resource as
     * its texture; no points are passed to it here.
     */
    private void addPolylineInPlayGround() {
        aMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.color.transparent))
                .width(12).color(getResources().getColor(R.color.project_main_color)));
    }

    /**
     * Converts pointsString, in order, to map LatLng values for the bounds and the sliding marker.
     */
    private List<LatLng> readLatLngs() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < pointsString.size(); i++) {
            points.add(new LatLng(pointsString.get(i).getLatitude(), pointsString.get(i).getLongitude()));
        }
        return points;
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
     * Reuses the existing Timer and task when present and otherwise creates them, then schedules
     * the task to run first after delay ms and to repeat with period ms between runs.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            // Each run posts a tick, then sleeps about a second, repeating while isPause is set
            // and the task is not cancelled, before it counts. So every posted tick carries the count from before its own
            // increment. count, delay and period are static and shared by every instance of this
            // fragment.
            mTimerTask = new TimerTask( ) {
                // Set by cancel() so that a run stuck in the pause loop stops sleeping and
                // finishes.
                private volatile boolean cancelled;

                @Override
                public boolean cancel() {
                    cancelled = true;
                    return super.cancel();
                }

                public void run() {
                    // Called on the timer thread; sendMessage hands the tick to mHandler so the
                    // view change runs on the handler's thread.
                    sendMessage(UPDATE_TEXTVIEW);
                    do {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    } while (isPause && !cancelled);
                    count++;
                }

            };
        }

        if (mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * Cancels and drops both the timer and the task so the next startTimer builds new ones, and
     * resets the shared count to 0.
     */
    private void stopTimer(){

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        count=0;
    }

    /**
     * Poi overlay whose marker icons are inflated from the custom_view layout, with each item's
     * title placed in its title text view.
     */
    public class ViewPoiOverlay extends PoiOverlay {

        public ViewPoiOverlay(AMap aMap, List<LatLonPoint> pois) {
            super(aMap, pois);
        }

        @Override
        protected BitmapDescriptor getBitmapDescriptor(int index) {
            View view = View.inflate(getActivity(), R.layout.custom_view, null);
            TextView textView = (TextView) view.findViewById(R.id.title);
            textView.setText(getTitle(index));
            return BitmapDescriptorFactory.fromView(view);
        }
    }

    /**
     * Does nothing when mHandler is null; otherwise it takes a pooled Message aimed at mHandler
     * with the given what.
     */
    public void sendMessage(int id) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Receives timer ticks. When counting starts from 0, the fourth tick carries 3 and is the
     * first to pass count > 2. If no reset has happened yet, it puts back the neutral tip image,
     * flips isPause and cancels the timer and task. The fields keep the cancelled objects until
     * stopTimer clears them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    if(count>2&&ifRequte==0){
                        iv_dip_tip_top.setImageResource(R.drawable.dip_null);
                        ifRequte=1;
                        isPause = !isPause;
                        mTimer.cancel();
                        mTimerTask.cancel();
                    }
                    break;

            }
        }
    };

}
