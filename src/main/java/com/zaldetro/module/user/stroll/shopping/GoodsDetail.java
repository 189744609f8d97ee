/*
 * Shows the detail screen of one goods item, whose id comes from the launching intent's "id"
 * extra. onCreate builds the views first and then initData sends two requests through
 * SecondModule, one for the detail and one for the evaluations. Their handlers carry DETAIL and
 * EVA, the same codes successHandle switches on. DETAIL fills the header (main picture, area,
 * title, content, price list) and gives the ListView the picture adapter; EVA hands the list to
 * setValuate, which fills zero, one or two evaluation slots. The stored bean is shared state read
 * later by the exchange and hotline actions, so both rely on the detail having arrived. A hotline
 * call goes through a confirm dialog and a CALL_PHONE permission request whose result re-enters
 * callPhone.
 */
package com.zaldetro.module.user.stroll.shopping;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.ConvertStrToArray;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.adapter.EvaluatePicsAdapter;
import com.zaldetro.module.user.stroll.adapter.GoodsDetailAdapter;
import com.zaldetro.module.user.stroll.adapter.GoodsDetailPicAdapter;
import com.zaldetro.module.user.stroll.bean.EvaBean;
import com.zaldetro.module.user.stroll.bean.GoodsDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsDetail extends BaseActivity implements View.OnClickListener {
    /**
     * 详情
     */
    private static final int DETAIL = 1;
    /**
     * 评价第一页
     */
    private static final int EVA = 2;

    private ListView listView;
    private View header;
    private ImageView iv_main_pic;
    private TextView tv_area;
    private RecyclerView recyclerView;
    private GoodsDetailAdapter adapter;
    private ImageView back_btn;
    /**
     * Null until the DETAIL result arrives in successHandle; onClick and
     * onRequestPermissionsResult both read it afterwards.
     */
    private GoodsDetailBean bean;
    private LinearLayout ll_group_phone;
    private GoodsDetailPicAdapter detailPicAdapter;
    private DisplayImageOptions options;
    private TextView title;
    private TextView description;
    private ImageView iv_finish;
    private LinearLayout ll_join_group;
    private LinearLayout maybeHideEvalvate;
    private TextView evaluateMore;
    private TextView noEvaluate;
    private LinearLayout evaluateListOne;
    private RelativeLayout evaluate;
    private CircleImageView evaluateHeadPic;
    private TextView evaluateNickname;
    private TextView evaluateTime;
    private TextView evaluateDescription;
    private LinearLayout evaluateReply;
    private TextView evaluateReplyComment;
    private RelativeLayout.LayoutParams params;
    private ImageView evaluateLine;
    private LinearLayout evaluateListTwo;
    private CircleImageView evaluateHeadPicTwo;
    private TextView evaluateNicknameTwo;
    private TextView evaluateTimeTwo;
    private TextView evaluateDescriptionTwo;
    private LinearLayout evaluateReplyTwo;
    private TextView evaluateReplyCommentTwo;
    private RecyclerView evaluatePics;
    private RecyclerView evaluatePicsTwo;
    /**
     * Replaced in setValuate by an Arrays.asList view of the split picture array, which is
     * fixed-size, so no items can be added to or removed from it after that.
     */
    List listPic = new ArrayList();
    List listPicTwo = new ArrayList();
    private String[] contextPics;
    private String[] contextPicsTwo;
    /**
     * Shared by both evaluation slots; once setValuate has filled a second slot that has pictures,
     * it refers to that slot's adapter.
     */
    private EvaluatePicsAdapter evaluateAdapter;
    private NumberFormat nFromat;
    private DecimalFormat df;
    /**
     * Holds the last list delivered by the EVA request.
     */
    private ArrayList<EvaBean> beanArrayList;
    /**
     * 拨打电话权限
     */
    public static final int REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because initView looks up the list, buttons and
        // header views by id in this layout; initData then runs last, so every view already exists
        // when a result arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void initView() {
        // Neither formatter is read by the code that follows in this class.
        nFromat = NumberFormat.getPercentInstance();
        df = new DecimalFormat("0.00");
        // Square layout params whose width and height both equal the display width from App.
        params = new RelativeLayout.LayoutParams(App.getInstance().getDisplayWidth(), App.getInstance().getDisplayWidth());
        // Image options for ImageLoader: cache in memory and on disk, honour the EXIF orientation
        // of the picture, and display the bitmap as-is.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // The list must be found before initHeadView, which adds the header to it.
        listView = (ListView) findViewById(R.id.list_view);
        initHeadView();
        ll_group_phone = (LinearLayout) findViewById(R.id.ll_group_phone);
        ll_join_group = (LinearLayout) findViewById(R.id.ll_join_group);
        ll_join_group.setOnClickListener(this);
        ll_group_phone.setOnClickListener(this);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
    }

    private void initHeadView() {
        // Inflated without a parent, then attached below as a ListView header, so all evaluation
        // and detail views live inside this one header.
        header = getLayoutInflater().inflate(R.layout.goods_detail_header, null);
        iv_main_pic = (ImageView) header.findViewById(R.id.iv_main_pic);
        tv_area = (TextView) header.findViewById(R.id.tv_area);
        ViewGroup.LayoutParams para;
        // The picture's own layout params from the layout are changed in place, making it a square
        // as wide as the display; for a display 1080 pixels wide the picture is 1080 by 1080.
        para = iv_main_pic.getLayoutParams();
        para.height = App.getInstance().getDisplayWidth();
        para.width = para.height;
        title = (TextView) header.findViewById(R.id.tv_title);
        description = (TextView) header.findViewById(R.id.tv_description);
        iv_finish = (ImageView) header.findViewById(R.id.iv_finish);
        recyclerView = (RecyclerView)header.findViewById(R.id.swipe_target);
        // The price list's size does not depend on its content, which lets RecyclerView skip some
        // layout work when items change.
        recyclerView.setHasFixedSize(true);
        maybeHideEvalvate = (LinearLayout) header.findViewById(R.id.ll_maybe_hide_evaluate);
        maybeHideEvalvate.setVisibility(View.VISIBLE);
        evaluate = (RelativeLayout) header.findViewById(R.id.ll_title_evaluate);
        evaluateMore = (TextView) header.findViewById(R.id.tv_evaluate_more);
        noEvaluate = (TextView) header.findViewById(R.id.tv_no_evaluate);
        // Tapping the evaluation title opens the full evaluation list (see onClick).
        evaluate.setOnClickListener(this);
        evaluateListOne = (LinearLayout) header.findViewById(R.id.ll_list_evaluate_one);
        evaluateHeadPic = (CircleImageView) header.findViewById(R.id.image_evaluate_head_pic_one);
        evaluateNickname = (TextView) header.findViewById(R.id.tv_evaluate_nickname_one);
        evaluateTime = (TextView) header.findViewById(R.id.tv_evaluate_time_one);
        evaluateDescription = (TextView) header.findViewById(R.id.tv_evaluate_description_one);
        evaluatePics = (RecyclerView) header.findViewById(R.id.gv_evaluate_one);
        evaluateReply = (LinearLayout) header.findViewById(R.id.ll_evaluate_reply);
        evaluateReplyComment = (TextView) header.findViewById(R.id.tv_evaluate_reply_comment);
        evaluateListTwo = (LinearLayout) header.findViewById(R.id.ll_list_evaluate_two);
        evaluateHeadPicTwo = (CircleImageView) header.findViewById(R.id.image_evaluate_head_pic_two);
        evaluateNicknameTwo = (TextView) header.findViewById(R.id.tv_evaluate_nickname_two);
        evaluateTimeTwo = (TextView) header.findViewById(R.id.tv_evaluate_time_two);
        evaluateDescriptionTwo = (TextView) header.findViewById(R.id.tv_evaluate_description_two);
        evaluatePicsTwo = (RecyclerView) header.findViewById(R.id.gv_evaluate_two);
        evaluateReplyTwo = (LinearLayout) header.findViewById(R.id.ll_evaluate_reply_two);
        evaluateReplyCommentTwo = (TextView) header.findViewById(R.id.tv_evaluate_reply_comment_two);
        evaluateLine = (ImageView) header.findViewById(R.id.iv_line);
        // The header is added here, before successHandle calls setAdapter on the list, keeping the
        // header first in the list.
        listView.addHeaderView(header);
    }

    private void initData() {
        // Both requests use the same "id" extra; a missing extra passes null to SecondModule.
        SecondModule.getInstance().getDetail(new ResultHandler(DETAIL), getIntent().getStringExtra("id"));
        // The EVA request passes 1 and 2; setValuate shows no more than the first two entries of
        // the list it receives.
        SecondModule.getInstance().getEva(new ResultHandler(EVA), getIntent().getStringExtra("id"), 1, 2);
    }

    /**
     * A GridLayoutManager with one column lays the price rows out as a single vertical list. It
     * uses the adapter field as it is when called, so successHandle creates the adapter first and
     * only then calls this.
     */
    private void refreshViewSetting() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dispatches on the id of the clicked view; the four ids are registered in initView and
     * initHeadView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.ll_join_group:
                // Passes the whole detail bean to ExchangeShop as a Serializable extra; it is
                // whatever DETAIL stored, so before that it is null.
                Intent toConfirmExchange = new Intent(this, ExchangeShop.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                toConfirmExchange.putExtras(bundle);
                startActivity(toConfirmExchange);
                break;
            case R.id.ll_group_phone:
                try {
                    // Any exception here, for example from bean or its server still being null
                    // before the detail has loaded, is caught and printed instead of ending the
                    // activity.
                    if (!"".equals(bean.getServer().getServerPhone()) && bean.getServer().getServerPhone() != null) {
                        callPhone(bean.getServer().getServerPhone());
                    } else {
                        // Shown when the server phone is the empty string.
                        T.showShort(this, "热线未开通");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_title_evaluate:
                // Opens the full evaluation list for the same goods id this screen was started
                // with.
                startActivity(new Intent(GoodsDetail.this, ValuateList.class).putExtra("id", getIntent().getStringExtra("id")));
                break;
        }
    }

    /**
     * 获取header的y值
     *
     * @return 返回y值，若列表无子视图则返回-1
     */
    private float getHeaderY() {
        // Child 0 is the first visible row of the list, which is the header only while the header
        // is on screen; once it scrolls away, the y value is that of a picture row.
        View child = listView.getChildAt(0);
        if (child != null) {
            return child.getY();
        }
        return -1;
    }




    /**
     * 拨打电话
     * @param tel 电话号码
     */
    private void callPhone(final String tel){
        // A null or empty number returns without showing any dialog.
        if (tel == null || TextUtils.isEmpty(tel)){
            return ;
        }
        // Shows the number in a confirm dialog; only the confirm button can start the call.
        new DialogCommon(this).setMessage(tel).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                if (tel != null){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // Without CALL_PHONE both branches ask for the permission with REQUEST_CODE
                    // and return before dismiss, so the dialog is still open; a grant then arrives
                    // in onRequestPermissionsResult, which calls callPhone again and shows a new
                    // dialog.
                    if (ActivityCompat.checkSelfPermission(GoodsDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GoodsDetail.this, Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(GoodsDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                            return;
                        } else {
                            ActivityCompat.requestPermissions(GoodsDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                            return;
                        }
                    }
                    // Reached only when the permission is held, and then ACTION_CALL dials the
                    // number directly.
                    startActivity(intent);
                }
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE :
                // Proceeds only when the first result is granted; a denial or an empty result (the
                // request was cancelled) does nothing, and the number is read again from bean, not
                // kept from the dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){//用户同意
                    callPhone(bean.getServer().getServerPhone());
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object content, int requestType) throws Exception {
        // The base class handles the result first, then the request code picks which part of the
        // screen to fill.
        super.successHandle(content, requestType);
        switch (requestType) {
            case DETAIL:
                bean = (GoodsDetailBean)content;
                tv_area.setText("产地：" + bean.getLoveGoods().getArea());
                // A relative path gets NetworkConstants.IMG_SERVE prepended, while a value
                // starting with "http" is loaded as it is; a null or empty path shows the local
                // loading image. For example "a/b.jpg" becomes IMG_SERVE + "a/b.jpg".
                if (bean.getLoveGoods().getMainPic() != null && bean.getLoveGoods().getMainPic().length() > 0) {
                    if (!bean.getLoveGoods().getMainPic().startsWith("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getLoveGoods().getMainPic(), iv_main_pic, options);
                    } else {
                        ImageLoader.getInstance().displayImage(bean.getLoveGoods().getMainPic(), iv_main_pic, options);
                    }
                } else {
                    iv_main_pic.setImageResource(R.drawable.onloading_img);
                }
                title.setText(bean.getLoveGoods().getTitle());
                description.setText(bean.getLoveGoods().getContent());
                // The price list goes to the header's RecyclerView and the picture list becomes
                // the ListView adapter, so the pictures appear as rows below the header.
                adapter = new GoodsDetailAdapter(bean.getPriceList(), this);
                refreshViewSetting();
                detailPicAdapter = new GoodsDetailPicAdapter(bean.getPicList(), this);
                listView.setAdapter(detailPicAdapter);
                break;
            case EVA:
                // Unchecked cast: the EVA result is taken to be an ArrayList of EvaBean.
                beanArrayList = (ArrayList<EvaBean>) content;
                setValuate(beanArrayList);
                break;
        }
    }

    /**
     * Chooses among three layouts by list size: exactly one entry fills the first slot, two or
     * more fill both slots from entries 0 and 1 (anything past index 1 is ignored), and an empty
     * list hides both and shows the no-evaluation text.
     */
    private void setValuate(final List<EvaBean> evaluateListBeans){
        if (evaluateListBeans.size() == 1){
            evaluateListOne.setVisibility(View.VISIBLE);
            // Avatar URL rule as for the main picture: IMG_SERVE is prepended unless the value
            // starts with "http", and null or empty gives the default image; Glide caches the
            // source image on disk.
            if (evaluateListBeans.get(0).getPic() != null && evaluateListBeans.get(0).getPic().length() > 0) {
                if (!evaluateListBeans.get(0).getPic().startsWith("http")) {
                    Glide.with(this).load(NetworkConstants.IMG_SERVE + evaluateListBeans.get(0).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPic);
                } else {
                    Glide.with(this).load(evaluateListBeans.get(0).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPic);
                }
            } else {
                evaluateHeadPic.setImageResource(R.drawable.default_img);
            }

            evaluateTime.setText(evaluateListBeans.get(0).getCreateTime());
            evaluateNickname.setText(evaluateListBeans.get(0).getNickname());
            // Empty content is shown as the default text "好评"; getContent is dereferenced without
            // a null check.
            if (evaluateListBeans.get(0).getContent().length() == 0){
                evaluateDescription.setText("好评");
            } else {
                evaluateDescription.setText(evaluateListBeans.get(0).getContent());
            }
            // Reply rows are hidden here and never filled by this method.
            evaluateReply.setVisibility(View.GONE);
            if (evaluateListBeans.get(0).getPics() != null && evaluateListBeans.get(0).getPics().length() > 0){
                // The pics string is split by ConvertStrToArray into picture paths for a 4-column
                // grid.
                contextPics = ConvertStrToArray.convertStrToArray(evaluateListBeans.get(0).getPics());
                listPic = Arrays.asList(contextPics);
                // Each pass sets the same visibility, layout manager, adapter and listener, so
                // with a non-empty array the end state equals that of one pass; an empty array
                // leaves the grid's visibility as it was.
                for (int i = 0; i < listPic.size(); i++) {
                    evaluatePics.setVisibility(View.VISIBLE);
                    evaluateAdapter = new EvaluatePicsAdapter(listPic, this);
                    evaluatePics.setLayoutManager(new GridLayoutManager(this, 4));
                    evaluatePics.setAdapter(evaluateAdapter);
                    evaluateAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(GoodsDetail.this, EvaluateListPicView.class);
                            Bundle bundles = new Bundle();
                            // The whole first EvaBean is cast to Serializable for the picture
                            // viewer, and the position is sent one-based: tapping the first
                            // thumbnail sends 1, with type 1.
                            bundles.putSerializable("bean", (Serializable) evaluateListBeans.get(0));
                            intent.putExtras(bundles);
                            intent.putExtra("position", position + 1);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                evaluatePics.setVisibility(View.GONE);
            }
            // Re-registers the same listener set in initHeadView, so the title opens the full
            // list.
            evaluate.setOnClickListener(this);
            evaluateMore.setVisibility(View.VISIBLE);
            noEvaluate.setVisibility(View.GONE);
            // With one evaluation the divider between slots is hidden; the two-entry branch below
            // shows it.
            evaluateLine.setVisibility(View.GONE);
        } else if (evaluateListBeans.size() >= 2){
            evaluateListOne.setVisibility(View.VISIBLE);
            evaluateListTwo.setVisibility(View.VISIBLE);
            evaluateLine.setVisibility(View.VISIBLE);
            if (evaluateListBeans.get(0).getPic() != null && evaluateListBeans.get(0).getPic().length() > 0) {
                if (!evaluateListBeans.get(0).getPic().startsWith("http")) {
                    Glide.with(this).load(NetworkConstants.IMG_SERVE + evaluateListBeans.get(0).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPic);
                } else {
                    Glide.with(this).load(evaluateListBeans.get(0).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPic);
                }
            } else {
                evaluateHeadPic.setImageResource(R.drawable.default_img);
            }
            evaluateTime.setText(evaluateListBeans.get(0).getCreateTime());
            evaluateNickname.setText(evaluateListBeans.get(0).getNickname());
            // Same avatar rule applied to the second entry and its own image view.
            if (evaluateListBeans.get(1).getPic() != null && evaluateListBeans.get(1).getPic().length() > 0) {
                if (!evaluateListBeans.get(1).getPic().startsWith("http")) {
                    Glide.with(this).load(NetworkConstants.IMG_SERVE + evaluateListBeans.get(1).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPicTwo);
                } else {
                    Glide.with(this).load(evaluateListBeans.get(1).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPicTwo);
                }
            } else {
                evaluateHeadPicTwo.setImageResource(R.drawable.default_img);
            }
            evaluateTimeTwo.setText(evaluateListBeans.get(1).getCreateTime());
            evaluateNicknameTwo.setText(evaluateListBeans.get(1).getNickname());
            if (evaluateListBeans.get(0).getContent().length() == 0){
                evaluateDescription.setText("好评");
            } else {
                evaluateDescription.setText(evaluateListBeans.get(0).getContent());
            }
            // Each slot applies the empty-content default separately, so one can show "好评" while
            // the other shows real text.
            if (evaluateListBeans.get(1).getContent().length() == 0){
                evaluateDescriptionTwo.setText("好评");
            } else {
                evaluateDescriptionTwo.setText(evaluateListBeans.get(1).getContent());
            }
            evaluateReply.setVisibility(View.GONE);
            evaluateReplyTwo.setVisibility(View.GONE);
            if (evaluateListBeans.get(0).getPics() != null && evaluateListBeans.get(0).getPics().length() > 0){
                contextPics = ConvertStrToArray.convertStrToArray(evaluateListBeans.get(0).getPics());
                listPic = Arrays.asList(contextPics);
                for (int i = 0; i < listPic.size(); i++) {
                    evaluatePics.setVisibility(View.VISIBLE);
                    evaluateAdapter = new EvaluatePicsAdapter(listPic, this);
                    evaluatePics.setLayoutManager(new GridLayoutManager(this, 4));
                    evaluatePics.setAdapter(evaluateAdapter);
                    evaluateAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(GoodsDetail.this, EvaluateListPicView.class);
                            Bundle bundles = new Bundle();
                            bundles.putSerializable("bean", (Serializable) evaluateListBeans.get(0));
                            intent.putExtras(bundles);
                            intent.putExtra("position", position + 1);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                evaluatePics.setVisibility(View.GONE);
            }
            // The second slot builds its own picture list from entry 1, and its click handler
            // sends entry 1, not entry 0.
            if (evaluateListBeans.get(1).getPics() != null && evaluateListBeans.get(1).getPics().length() > 0) {
                contextPicsTwo = ConvertStrToArray.convertStrToArray(evaluateListBeans.get(1).getPics());
                listPicTwo = Arrays.asList(contextPicsTwo);
                for (int i = 0; i < listPicTwo.size(); i++) {
                    evaluatePicsTwo.setVisibility(View.VISIBLE);
                    evaluateAdapter = new EvaluatePicsAdapter(listPicTwo, this);
                    evaluatePicsTwo.setLayoutManager(new GridLayoutManager(this, 4));
                    evaluatePicsTwo.setAdapter(evaluateAdapter);
                    evaluateAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(GoodsDetail.this, EvaluateListPicView.class);
                            Bundle bundles = new Bundle();
                            bundles.putSerializable("bean", (Serializable) evaluateListBeans.get(1));
                            intent.putExtras(bundles);
                            intent.putExtra("position", position + 1);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                evaluatePicsTwo.setVisibility(View.GONE);
            }
            evaluate.setOnClickListener(this);
            evaluateMore.setVisibility(View.VISIBLE);
            noEvaluate.setVisibility(View.GONE);
        } else {
            // Reached for an empty list; the more link is hidden too, and the title stays
            // clickable from initHeadView.
            evaluateListOne.setVisibility(View.GONE);
            evaluateListTwo.setVisibility(View.GONE);
            evaluateMore.setVisibility(View.GONE);
            noEvaluate.setVisibility(View.VISIBLE);
        }
    }
}
