/*
 * Shows one message-board post, passed in as the serializable "bean" extra: its text, avatar, and
 * either its pictures or a video cover. Below the post it pages through the post's comments in a
 * RecyclerView. Every request goes through StrollModule with a ResultHandler tagged by one of the
 * int constants, and successHandle and failedHandle switch on that tag. GET_LIST rebuilds the
 * adapter, GET_LIST_MORE appends to it, REMOVE drops the remembered row, and ADD_EVA clears the
 * input and reloads page one. The public methods good, cart, cancelOrder and resumeList use
 * adapter, which is only set after the first GET_LIST success.
 */
package com.zaldetro.module.user.stroll.friendCircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseAppCompatActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.adapter.GoodsStreetPicsAdapter;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.friendCircle.adapter.NewMessageDetailAdapter;
import com.zaldetro.module.user.stroll.friendCircle.bean.MesListBean;
import com.zaldetro.module.user.stroll.headline.Comment;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 留言板
 */
public class NewMessageDetail extends BaseAppCompatActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    RecyclerView rv_grid;
    /**
     * Comment rows on screen; the whole list is replaced by the result of each GET_LIST.
     */
    private List<LoveProductEvaListBean> homeMallList = new ArrayList<>();
    private LinearLayout ll_no_treasure;
    /**
     * 1-based page index shared by onFresh, onLoad and failedHandle.
     */
    int pageNum = 1;
    /**
     * Page size sent with every comment-list request.
     */
    int pageCount = 10;
    private NewMessageDetailAdapter adapter;
    private LinearLayout ll_left;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity, so
     * destroying an older instance never clears a newer one.
     */
    public static NewMessageDetail instance = null;
    public ImageView iv_img_two,iv_img_station;
    private TextView iv_search;
    public CollapsibleTextView tv;
    public TextView tv_time, tv_distance;
    private EditText et_search;
    private LinearLayout ll_top, ll_top_title;
    public ImageView iv_img;
    private RelativeLayout rl_video;
    public CircleImageView civ_pic;
    private DisplayImageOptions options;
    private GoodsStreetPicsAdapter imageAdapter;
    private UserPrivacy userPrivacy;
    /**
     * Entries split from bean.getPics(). It starts as an empty list, so the size checks in
     * initData never see null.
     */
    private List<String> listPic = new ArrayList<>();

    /**
     * Request tags handed to ResultHandler; each comes back as the id argument of successHandle
     * and failedHandle.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int REMOVE = 2;
    private static final int ADD_EVA = 3;
    /**
     * The post being shown. It is read from the "bean" extra in onCreate and dereferenced straight
     * away in initData.
     */
    private MesListBean bean;
    private String[] contextPics;
    /**
     * cancelItem is the adapter position removed when REMOVE succeeds; positionComment is the row
     * that opened the Comment screen.
     */
    private int cancelItem, positionComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.new_message_detail);
        // Must be read before initData, which uses bean's id for the first request.
        bean = (MesListBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        // Empty or failing image URIs fall back to the loading placeholder, and loaded images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        iv_img_two = (ImageView) findViewById(R.id.iv_img_two);
        rv_grid = findViewById(R.id.rv_grid);
        tv = findViewById(R.id.desc_collapse_tv);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_time = findViewById(R.id.tv_time);
        tv_distance = findViewById(R.id.tv_distance);
        civ_pic = findViewById(R.id.civ_pic);
        // The avatar is drawn as a rounded rectangle via setRoundRect(5), not as a circle.
        civ_pic.setIsCircle(false);
        civ_pic.setRoundRect(5);
        iv_img_station = (ImageView) findViewById(R.id.iv_img_station);
        ViewGroup.LayoutParams parm = iv_img_station.getLayoutParams();
        // Takes one third of the screen width after 95dp of margins. Example: 1080px wide at
        // density 3 gives (1080 - 285) / 3 = 265px, and the height is set to the same value.
        parm.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(this, 95)) / 3;
        parm.height = parm.width;
        iv_img_station.setLayoutParams(parm);
        rl_video = findViewById(R.id.rl_video);
        ll_top_title = (LinearLayout) findViewById(R.id.ll_top_title);
    }

    private void initData() {
        pageNum = 1;
        // Comment page 1 is requested first; the header below is filled from bean without waiting
        // for the reply.
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), bean.getId(), pageNum, pageCount);
        tv_distance.setText(bean.getAddress());
        // Null or empty content hides the collapsible text view entirely.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setFlag(false);
            tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            tv.setVisibility(View.GONE);
        }
        tv_time.setText(bean.getNickname());
        if (bean.getPic() != null && bean.getPic().trim().length() > 0) {
            // A relative path is prefixed with IMG_SERVE; anything starting with "http" is loaded
            // as is.
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), civ_pic, options);
            }
        } else {
            civ_pic.setVisibility(View.GONE);
        }
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // Example: "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"].
            contextPics = convertStrToArray(bean.getPics(), ",");//添加图片
            listPic = Arrays.asList(contextPics);
        } else {
            listPic = new ArrayList<>();
        }
        // For type "1" the cover is read from index 1; with fewer than two entries the default
        // picture is shown.
        if ("1".equals(bean.getType())) {
            // video post: pics holds the video url first, then its cover image
            imageAdapter = new GoodsStreetPicsAdapter(listPic, NewMessageDetail.this);
            // For this type only the rl_video block stays visible; the grid and both still-image
            // views are hidden.
            rv_grid.setVisibility(View.GONE);
            iv_img_station.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            iv_img_two.setVisibility(View.GONE);
            if (listPic.size() < 2) {
                iv_img.setImageResource(R.drawable.default_img);
            } else if (!listPic.get(1).startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(1), iv_img, options);
            }
        } else {
            rl_video.setVisibility(View.GONE);
            // Layout follows the picture count: 1 gives the single large iv_img_two; 4 gives a
            // 2-column grid plus iv_img_station; 2, 3 or 5 and more give a 3-column grid; 0 shows
            // nothing.
            if (listPic != null && listPic.size() > 0) {
                if (listPic.size() == 1) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, NewMessageDetail.this);
                    iv_img_station.setVisibility(View.GONE);
                    // A single blank entry, e.g. pics " ", leaves iv_img_two hidden.
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        iv_img_two.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), iv_img_two, options);
                        }
                    } else {
                        iv_img_two.setVisibility(View.GONE);
                    }
                    rl_video.setVisibility(View.GONE);
                } else if (listPic.size() == 4) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, NewMessageDetail.this);
                    // iv_img_station, sized to one grid column in initView, is shown only in this
                    // four-picture case.
                    rv_grid.setLayoutManager(new GridLayoutManager(NewMessageDetail.this, 2));
                    rv_grid.setAdapter(imageAdapter);
                    rv_grid.setVisibility(View.VISIBLE);
                    iv_img_two.setVisibility(View.GONE);
                    iv_img_station.setVisibility(View.VISIBLE);
                } else {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, NewMessageDetail.this);
                    rv_grid.setLayoutManager(new GridLayoutManager(NewMessageDetail.this, 3));
                    rv_grid.setAdapter(imageAdapter);
                    rv_grid.setVisibility(View.VISIBLE);
                    iv_img_two.setVisibility(View.GONE);
                    iv_img_station.setVisibility(View.GONE);
                }
            } else {
                rv_grid.setVisibility(View.GONE);
                iv_img_two.setVisibility(View.GONE);
                iv_img_station.setVisibility(View.GONE);
            }
        }
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URLs are split again from bean.getPics() at tap time. Index 0 is sent as the
                // video URL and index 1 (if present) as its cover.
                List<String> list =  Arrays.asList(convertStrToArray(bean.getPics(), ","));
                Intent intent = new Intent(NewMessageDetail.this, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", list.get(0));
                intent.putExtra("type", 2);
                intent.putExtra("image", list.size() > 1 ? list.get(1) : "");
                startActivity(intent);
            }
        });
        iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iv_img_two is only made visible when listPic has exactly one non-blank entry, so
                // index 0 exists whenever it can be tapped.
                startActivity(new Intent(NewMessageDetail.this, CommonPicBig.class).putExtra("pic", listPic.get(0)));
            }
        });
        // imageAdapter stays null when the post has no pictures, so no listener is set.
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(NewMessageDetail.this, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    // The picture screen receives a 1-based position.
                    intent.putExtra("position", position + 1);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Resets to page 1 and tags the reply GET_LIST, so successHandle replaces the whole list
     * rather than appending.
     */
    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), bean.getId(), pageNum, pageCount);
    }

    /**
     * pageNum is advanced before the request, and failedHandle undoes it. Example: after page 1,
     * load-more asks for page 2; if that fails pageNum returns to 1, so the next attempt asks for
     * page 2 again.
     */
    private void onLoad() {
        pageNum++;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST_MORE), bean.getId(), pageNum, pageCount);
    }

    /**
     * Toggles a like on the row. When ifHave is 0, seeNum goes up by one and ifHave becomes 1 ("7"
     * becomes "8"); otherwise seeNum goes down and ifHave becomes 0. seeNum must parse as an
     * integer, or Integer.parseInt throws.
     */
    public void good(ThirdBean bean, int position) {
        if (bean.getIfHave() == 0) {
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum()) + 1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(1);
        } else {
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum()) - 1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(0);
        }
    }

    /**
     * Remembers which row opened the comment screen before starting it with type 6.
     */
    public void cart(ThirdBean bean, int positionComment) {
        this.positionComment = positionComment;
        // Passes the row's shopId, its evaNum as a string, and its shopName as the screen title.
        startActivity(new Intent(this, Comment.class).putExtra("id", bean.getShopId())
                .putExtra("type", 6).putExtra("num", String.valueOf(bean.getEvaNum())).putExtra("title", bean.getShopName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                this.finish();
                break;
            case R.id.iv_search:
                // Blank or whitespace-only input shows a toast and sends no request.
                if (et_search.getText().toString().trim() == null || et_search.getText().toString().trim().length() == 0) {
                    T.showLong(NewMessageDetail.this, "请输入评论内容");
                } else {
                    // The trimmed text is posted for this post's id with "0" as the last argument;
                    // success arrives as ADD_EVA.
                    StrollModule.getInstance().addEva(new ResultHandler(ADD_EVA),  et_search.getText().toString().trim(), bean.getId(), "0");
                }
                break;
        }
    }

    /**
     * Redraws the whole comment list.
     */
    public void resumeList(int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void back() {
        super.back();
    }

    @Override
    protected void successHandle(Object result, int id) throws Exception {
        // The base handler runs before the tag switch.
        super.successHandle(result, id);
        switch (id) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // Clears the previous list object before the field is pointed at the new result.
                homeMallList.clear();
                homeMallList = (List<LoveProductEvaListBean>) result;
                // An empty result hides the swipe layout and shows the empty view plus ll_top; a
                // non-empty result does the reverse.
                if (homeMallList.size() > 0) {
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    ll_no_treasure.setVisibility(View.GONE);
                    ll_top.setVisibility(View.GONE);
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    ll_top.setVisibility(View.VISIBLE);
                }
                // A fresh adapter is built on every GET_LIST. refreshViewSetting attaches it and
                // registers the refresh and load-more listeners again.
                adapter = new NewMessageDetailAdapter(homeMallList, this, bean);
                refreshViewSetting();
                adapter.setOnItemClickListener(new NewMessageDetailAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, int position) {

                    }
                });
                break;
            case GET_LIST_MORE:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                List<LoveProductEvaListBean> list = (List<LoveProductEvaListBean>) result;
                // The new page is appended to the existing adapter, so this requires an earlier
                // GET_LIST success.
                adapter.addData(list, this, bean);
                break;
            case REMOVE:
                T.showShort(this, "删除成功");
                // cancelItem was stored by cancelOrder before the confirm dialog opened.
                adapter.removeItem(cancelItem);
                break;
            case ADD_EVA:
                et_search.setText("");
                hideSoftKey(et_search);
                T.showShort(this, "评论成功");
                // Reloads from page 1 so the new comment appears in the list.
                onFresh();
                break;
        }

    }

    /**
     * Any failure while hiding the keyboard is printed, not thrown.
     */
    private void hideSoftKey(View view) {
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void failedHandle(Object result, int id) {
        super.failedHandle(result, id);
        // Both spinners are cleared whichever request failed, and a failed load-more gives its
        // page back.
        ProgressDialogUtil.dismiss(this);
        if (id == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot move further down (direction 1), the layout is
        // switched into its load-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears any visible refresh or load-more spinner when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * split treats regex as a regular expression and drops trailing empty strings: "a,b," gives
     * ["a", "b"], while "" gives [""].
     */
    public static String[] convertStrToArray(String s, String regex) {
        return s.split(regex);
    }


    /**
     * Stores the row position for the REMOVE reply, then asks for confirmation before deleting.
     */
    public void cancelOrder(String orderId, int position) {
        this.cancelItem = position;
        cancelDialog(orderId);
    }

    private void cancelDialog(final String orderId) {
        DialogCommon dialog_common = new DialogCommon(this);
        dialog_common.setMessage("您确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                // The delete request is sent only on OK; cancel just closes the dialog.
                StrollModule.getInstance().delEva(new ResultHandler(REMOVE), orderId);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

}
