/*
 * Shows one question for an activity, identified by the "activityId" intent extra. On create it
 * requests the question, then fills in the shop header, optional text, the question, up to four
 * option rows, and either a video cover, a single picture or a three-column picture grid. Tapping
 * an option highlights it, locks all options and submits that option's number. The returned string
 * is stored in number and triggers a ranking request, whose response opens QA. Every response
 * comes back through successHandle keyed by a request code, and failures go to failedHandle, which
 * unlocks the options.
 */
package com.zaldetro.module.user.upper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.zaldetro.module.user.upper.adapter.ShoeShapedImageAdapter;
import com.zaldetro.module.user.upper.bean.RegalBean;
import com.zaldetro.module.user.upper.bean.ShoeShapedBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 答题页面：展示店铺信息、题目与选项
 */
public class ShoeShaped extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes handed to ResultHandler; successHandle switches on them to tell which response
     * arrived: ANSWER for the answer submission, LETTER_YUAN for the question load, ACTIVITY_BY_ID
     * for the ranking fetched after answering.
     */
    private final static int ANSWER = 0;
    private final static int LETTER_YUAN = 1;
    private final static int ACTIVITY_BY_ID = 2;

    /**
     * Set to the most recently created instance in onCreate; onDestroy clears it if it still
     * points at this screen.
     */
    public static ShoeShaped instance;

    /**
     * Filled by the LETTER_YUAN response and null until then; option taps break out early while it
     * is null because doAnswer needs its id.
     */
    private ShoeShapedBean shapedBean;

    private ImageView iv_sl_login_close, iv_img_two;
    private CircleImageView civ_img;
    private TextView tv_shop_name;
    private TextView tv_distance;
    private TextView tv_shop_address;
    private ImageView iv_top;
    private RecyclerView rv_grid;
    //上面是topView 数据
    private TextView tv_content;
    private TextView tv_ask;
    private LinearLayout ll_ask_and_answer;
    private LinearLayout ll_a;
    private RelativeLayout rl_video;
    private LinearLayout ll_b;
    private LinearLayout ll_c;
    private LinearLayout ll_d;
    private TextView tv_a;
    private TextView tv_b;
    private TextView tv_d;
    private TextView tv_c;
    private TextView tv_a_text;
    private TextView tv_b_text;
    private TextView tv_c_text;
    private TextView tv_d_text;

    /**
     * Replaced wholesale by the loaded question's list; index 0 to 3 maps in order to rows ll_a to
     * ll_d, and the tapped index picks the option number to submit.
     */
    private List<ShoeShapedBean.OptionListBean> optionList = new ArrayList<>();

    /**
     * Result of splitting pics on commas; listPic is an Arrays.asList view over it, so it has a
     * fixed size and must not be added to or removed from.
     */
    private String[] contextPics;
    private ShoeShapedImageAdapter imageAdapter;
    /**
     * After a load holding pics entries; in video mode index 0 is the video URL and index 1 the
     * cover image.
     */
    private List<String> listPic = new ArrayList<>();

    /**
     * Index of the last tapped option, 0 for A through 3 for D, and -1 before any tap.
     */
    private int type = -1;

    /**
     * Raw string returned by the answer request; parsed as an int when the ranking arrives and
     * passed to QA unchanged.
     */
    private String number;

    /**
     * One image configuration shared by every ImageLoader call here, caching in memory and on disk
     * and honouring EXIF orientation.
     */
    private DisplayImageOptions options;//图片显示的配置项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so other code reading the static field sees this screen as soon
        // as it exists.
        instance = this;
        setContentView(R.layout.shoe_shaped);

        // Built before initData starts the request, because successHandle passes options to every
        // displayImage call.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build(); // 创建配置过得DisplayImageOption对象

        // initView must come first so every view field is assigned before the question response
        // can touch them.
        initView();
        initData();
    }

    private void initView() {
        civ_img = (CircleImageView) findViewById(R.id.civ_img);
        // Rounded rectangle with corner radius 5 instead of a circle.
        civ_img.setIsCircle(false);
        civ_img.setRoundRect(5);
        iv_sl_login_close = (ImageView) findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(this);
        iv_top = (ImageView) findViewById(R.id.iv_top);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        //初始图片适配
        ViewGroup.LayoutParams params = iv_top.getLayoutParams();
        // Makes iv_top a square as wide as the screen minus 50dp; on a 1080px-wide screen where
        // 50dp converts to 150px, the image is 930 by 930 px.
        params.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(this, 50);
        params.height = params.width;
        iv_top.setLayoutParams(params);

        rv_grid = (RecyclerView) findViewById(R.id.rv_grid);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_ask = (TextView) findViewById(R.id.tv_ask);
        ll_a = (LinearLayout) findViewById(R.id.ll_a);
        ll_b = (LinearLayout) findViewById(R.id.ll_b);
        ll_c = (LinearLayout) findViewById(R.id.ll_c);
        ll_d = (LinearLayout) findViewById(R.id.ll_d);
        tv_a = (TextView) findViewById(R.id.tv_a);
        tv_b = (TextView) findViewById(R.id.tv_b);
        tv_d = (TextView) findViewById(R.id.tv_d);
        tv_c = (TextView) findViewById(R.id.tv_c);
        tv_a_text = (TextView) findViewById(R.id.tv_a_text);
        tv_b_text = (TextView) findViewById(R.id.tv_b_text);
        tv_c_text = (TextView) findViewById(R.id.tv_c_text);
        tv_d_text = (TextView) findViewById(R.id.tv_d_text);
        ll_a.setOnClickListener(this);
        ll_b.setOnClickListener(this);
        ll_c.setOnClickListener(this);
        ll_d.setOnClickListener(this);
        ll_ask_and_answer = (LinearLayout) findViewById(R.id.ll_ask_and_answer);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        iv_img_two = (ImageView) findViewById(R.id.iv_img_two);
        iv_img_two.setOnClickListener(this);
    }


    public void initData() {
        // Response arrives in successHandle under LETTER_YUAN; the same activityId extra is reused
        // by every later request and forwarded to QA.
        SecondModule.getInstance().getProductOption(new ResultHandler(LETTER_YUAN), getIntent().getStringExtra("activityId"));
    }

    /**
     * 重新启用各选项的点击
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Tapping an option locks all rows and later opens QA on top, so coming back here unlocks
        // them for another try.
        setOptionsEnabled(true);
    }

    /**
     * Clickable and focusable are switched together on all four rows, blocking repeat taps while
     * an answer request is pending.
     */
    private void setOptionsEnabled(boolean enabled) {
        ll_a.setClickable(enabled);
        ll_a.setFocusable(enabled);
        ll_b.setClickable(enabled);
        ll_b.setFocusable(enabled);
        ll_c.setClickable(enabled);
        ll_c.setFocusable(enabled);
        ll_d.setClickable(enabled);
        ll_d.setFocusable(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img_two:
                // Uses index 0 of listPic as the video URL and index 1 (if present) as the cover
                // image, as split from the "pics" string in the type "1" branch.
                Intent intent = new Intent(ShoeShaped.this, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", listPic.get(0));
                intent.putExtra("type",2);
                // Sends an empty cover when the pics string held only the video URL.
                intent.putExtra("image",listPic.size() > 1 ? listPic.get(1) : "");
                startActivity(intent);
                break;
            case R.id.iv_sl_login_close:
                finish();
                break;
            case R.id.ll_a:
                // All four options are disabled here; failedHandle and onResume turn them back
                // on.
                if (shapedBean == null) break;
                // Locking before the request goes out keeps a second tap from sending another
                // answer while this one is pending.
                setOptionsEnabled(false);
                type = 0;
                ll_a.setBackgroundResource(R.drawable.solid_main_color);
                tv_a.setTextColor(getResources().getColor(R.color.white));
                tv_a_text.setTextColor(getResources().getColor(R.color.white));

                ll_b.setBackgroundResource(R.drawable.solid_background);
                tv_b.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_b_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                ll_c.setBackgroundResource(R.drawable.solid_background);
                tv_c.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_c_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                ll_d.setBackgroundResource(R.drawable.solid_background);
                tv_d.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_d_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                // Submits the chosen option's number with the question id and activity id; the
                // result returns as ANSWER. The four option branches differ only in the index and
                // which row gets the main colour with white text, while the other rows are reset
                // to the gray background.
                SecondModule.getInstance().doAnswer(new ResultHandler(ANSWER), optionList.get(type).getNo(), shapedBean.getId(), getIntent().getStringExtra("activityId"));
                break;
            case R.id.ll_b:
                // Same guard as option A: without a loaded question there is no id to submit.
                if (shapedBean == null) break;
                setOptionsEnabled(false);
                type = 1;
                ll_a.setBackgroundResource(R.drawable.solid_background);
                tv_a.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_a_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                ll_b.setBackgroundResource(R.drawable.solid_main_color);
                tv_b.setTextColor(getResources().getColor(R.color.white));
                tv_b_text.setTextColor(getResources().getColor(R.color.white));

                ll_c.setBackgroundResource(R.drawable.solid_background);
                tv_c.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_c_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                ll_d.setBackgroundResource(R.drawable.solid_background);
                tv_d.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_d_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                SecondModule.getInstance().doAnswer(new ResultHandler(ANSWER), optionList.get(type).getNo(), shapedBean.getId(), getIntent().getStringExtra("activityId"));
                break;
            case R.id.ll_c:
                if (shapedBean == null) break;
                setOptionsEnabled(false);
                type = 2;
                ll_a.setBackgroundResource(R.drawable.solid_background);
                tv_a.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_a_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                ll_b.setBackgroundResource(R.drawable.solid_background);
                tv_b.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_b_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                ll_c.setBackgroundResource(R.drawable.solid_main_color);
                tv_c.setTextColor(getResources().getColor(R.color.white));
                tv_c_text.setTextColor(getResources().getColor(R.color.white));

                ll_d.setBackgroundResource(R.drawable.solid_background);
                tv_d.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_d_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                SecondModule.getInstance().doAnswer(new ResultHandler(ANSWER), optionList.get(type).getNo(), shapedBean.getId(), getIntent().getStringExtra("activityId"));

                break;
            case R.id.ll_d:
                if (shapedBean == null) break;
                setOptionsEnabled(false);
                type = 3;
                ll_a.setBackgroundResource(R.drawable.solid_background);
                tv_a.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_a_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                ll_b.setBackgroundResource(R.drawable.solid_background);
                tv_b.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_b_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                ll_c.setBackgroundResource(R.drawable.solid_background);
                tv_c.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_c_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                ll_d.setBackgroundResource(R.drawable.solid_main_color);
                tv_d.setTextColor(getResources().getColor(R.color.white));
                tv_d_text.setTextColor(getResources().getColor(R.color.white));
                SecondModule.getInstance().doAnswer(new ResultHandler(ANSWER), optionList.get(type).getNo(), shapedBean.getId(), getIntent().getStringExtra("activityId"));

                break;


        }
    }

    /**
     * 按正则表达式分隔字符串
     *
     * @param string   字符串
     * @param regex 分隔符
     */
    public static String[] convertStrToArray(String string, String regex) {
        // String.split takes a regular expression and drops trailing empty strings, so
        // "v.mp4,c.jpg" with "," gives two entries and "a,b," also gives just "a" and "b".
        return string.split(regex);
    }

    @Override
    protected void successHandle(Object obj, int method) throws Exception {
        super.successHandle(obj, method);

        switch (method) {

            case ANSWER:
                // The answer result has to be stored before the ranking request starts, because
                // the ACTIVITY_BY_ID branch parses it.
                number = (String) obj;
                // Fetches page 1 with 10 entries; only the rank and level number of the result are
                // used, in ACTIVITY_BY_ID.
                SecondModule.getInstance().getRegalList(new ResultHandler(ACTIVITY_BY_ID), 1, 10, getIntent().getStringExtra("activityId"));
                break;
            case LETTER_YUAN:
                shapedBean = (ShoeShapedBean) obj;
                //初始化 头像
                if (shapedBean.getShopPic() != null && shapedBean.getShopPic().length() > 0) {
                    // Relative paths get the IMG_SERVE prefix; anything starting with "http",
                    // including "https", is used as is.
                    if (!shapedBean.getShopPic().startsWith("http")) {//头像不是以http开头的，拼接服务器前缀
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shapedBean.getShopPic(), civ_img, options);
                    } else {
                        ImageLoader.getInstance().displayImage(shapedBean.getShopPic(), civ_img, options);
                    }
                } else {
                    // With no shop picture the avatar is hidden entirely rather than left blank.
                    civ_img.setVisibility(View.GONE);
                }
                tv_shop_name.setText(shapedBean.getShopName());
                tv_shop_address.setText(shapedBean.getShopAddress());
                tv_distance.setText(shapedBean.getDistance());
                if (shapedBean.getContent() != null && shapedBean.getContent().length() > 0) {
                    tv_content.setVisibility(View.VISIBLE);
                    // The four leading spaces indent the first line of the text.
                    tv_content.setText("    " + shapedBean.getContent());

                } else {
                    tv_content.setVisibility(View.GONE);
                }

                tv_ask.setText("问：" + shapedBean.getQuestion());

                optionList = shapedBean.getOptionList();
                // Shows exactly as many rows as there are options; with zero or more than four
                // options, row visibility and texts are left as the layout set them.
                if (optionList.size() == 4) {
                    ll_a.setVisibility(View.VISIBLE);
                    ll_b.setVisibility(View.VISIBLE);
                    ll_c.setVisibility(View.VISIBLE);
                    ll_d.setVisibility(View.VISIBLE);
                    tv_a_text.setText(optionList.get(0).getTexts());
                    tv_b_text.setText(optionList.get(1).getTexts());
                    tv_c_text.setText(optionList.get(2).getTexts());
                    tv_d_text.setText(optionList.get(3).getTexts());
                } else if (optionList.size() == 3) {
                    ll_a.setVisibility(View.VISIBLE);
                    ll_b.setVisibility(View.VISIBLE);
                    ll_c.setVisibility(View.VISIBLE);
                    ll_d.setVisibility(View.GONE);
                    tv_a_text.setText(optionList.get(0).getTexts());
                    tv_b_text.setText(optionList.get(1).getTexts());
                    tv_c_text.setText(optionList.get(2).getTexts());
                } else if (optionList.size() == 2) {
                    ll_a.setVisibility(View.VISIBLE);
                    ll_b.setVisibility(View.VISIBLE);
                    ll_c.setVisibility(View.GONE);
                    ll_d.setVisibility(View.GONE);
                    tv_a_text.setText(optionList.get(0).getTexts());
                    tv_b_text.setText(optionList.get(1).getTexts());
                } else if (optionList.size() == 1) {
                    ll_a.setVisibility(View.VISIBLE);
                    ll_b.setVisibility(View.GONE);
                    ll_c.setVisibility(View.GONE);
                    ll_d.setVisibility(View.GONE);
                    tv_a_text.setText(optionList.get(0).getTexts());
                }

                // With no pics both the grid and the single image are hidden; the video area keeps
                // its layout visibility.
                if (shapedBean.getPics() != null && shapedBean.getPics().length() > 0) {
                    contextPics = convertStrToArray(shapedBean.getPics(), ",");
                    listPic = Arrays.asList(contextPics);
                    // Type "1" is video mode: the grid and single image are hidden, the video area
                    // is shown, and index 1 supplies the cover.
                    if ("1".equals(shapedBean.getType())) { //video
                        // An adapter is created in every branch that has pics, so the click
                        // listener below gets attached even when the grid itself stays hidden.
                        imageAdapter = new ShoeShapedImageAdapter(listPic, ShoeShaped.this);
                        rv_grid.setVisibility(View.GONE);
                        iv_top.setVisibility(View.GONE);
                        rl_video.setVisibility(View.VISIBLE);
                        // With fewer than two entries there is no cover URL, so a bundled default
                        // image is used.
                        if (listPic.size() < 2) {
                            iv_img_two.setImageResource(R.drawable.default_img);
                        } else if (!listPic.get(1).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(1), iv_img_two, options);
                        }


                    } else {//pictures
                        rl_video.setVisibility(View.GONE);
                        // One picture is shown large in iv_top; two or more go into a three-column
                        // grid, so five pictures fill a row of three and a row of two.
                        if (listPic.size() == 1) { //1个图片
                            imageAdapter = new ShoeShapedImageAdapter(listPic, ShoeShaped.this);
                            rv_grid.setVisibility(View.GONE);
                            iv_top.setVisibility(View.VISIBLE);
                            if (!listPic.get(0).startsWith("http")) {
                                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), iv_top, options);
                            } else {
                                ImageLoader.getInstance().displayImage(listPic.get(0), iv_top, options);

                            }
                        } else {
                            imageAdapter = new ShoeShapedImageAdapter(listPic, ShoeShaped.this);
                            rv_grid.setLayoutManager(new GridLayoutManager(ShoeShaped.this, 3));
                            rv_grid.setAdapter(imageAdapter);
                            rv_grid.setVisibility(View.VISIBLE);
                            iv_top.setVisibility(View.GONE);
                        }
                    }
                } else {
                    rv_grid.setVisibility(View.GONE);
                    iv_top.setVisibility(View.GONE);
                }
                // Any tile tap opens EvaluateListPicView with the whole question bean, the tile
                // position and type 7.
                if (imageAdapter != null) {
                    imageAdapter.setOnItemClickListener(new ShoeShapedImageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(ShoeShaped.this, EvaluateListPicView.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", shapedBean);//其中bean为序列化
                            intent.putExtras(bundle);//发送数据
                            // Position is sent one-based: the first tile sends 1.
                            intent.putExtra("position", position + 1);
                            intent.putExtra("type", 7);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case ACTIVITY_BY_ID:
                final RegalBean regalBean = (RegalBean) obj;
                // The answer string is parsed as an int; below zero opens QA with type 1, zero or
                // above with type 2, so "-1" gives type 1 and "3" gives type 2. Both branches
                // first reset every row to the unselected gray look and pass the same number,
                // rank, level and activityId. A non-numeric string makes parseInt throw
                // NumberFormatException out of successHandle.
                if (Integer.parseInt(number) < 0) {
                    ll_a.setBackgroundResource(R.drawable.solid_background);
                    tv_a.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    tv_a_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                    ll_b.setBackgroundResource(R.drawable.solid_background);
                    tv_b.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    tv_b_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                    ll_c.setBackgroundResource(R.drawable.solid_background);
                    tv_c.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    tv_c_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                    ll_d.setBackgroundResource(R.drawable.solid_background);
                    tv_d.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    tv_d_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                    Intent intent = new Intent();
                    // The no-animation flag and overridePendingTransition(0, 0) after
                    // startActivity together make QA appear with no transition.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(ShoeShaped.this, QA.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("number", number);
                    intent.putExtra("now", regalBean.getRank());
                    intent.putExtra("level", regalBean.getLevelNum());
                    intent.putExtra("activityId", getIntent().getStringExtra("activityId"));
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    ll_a.setBackgroundResource(R.drawable.solid_background);
                    tv_a.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    tv_a_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                    ll_b.setBackgroundResource(R.drawable.solid_background);
                    tv_b.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    tv_b_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                    ll_c.setBackgroundResource(R.drawable.solid_background);
                    tv_c.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    tv_c_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                    ll_d.setBackgroundResource(R.drawable.solid_background);
                    tv_d.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    tv_d_text.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(ShoeShaped.this, QA.class);
                    // Type 2 is the only difference from the branch above.
                    intent.putExtra("type", 2);
                    intent.putExtra("number", number);
                    intent.putExtra("now", regalBean.getRank());
                    intent.putExtra("level", regalBean.getLevelNum());
                    intent.putExtra("activityId", getIntent().getStringExtra("activityId"));
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int method) {
        super.failedHandle(obj, method);
        // Unlocks the options after any failed request so the user can answer again.
        setOptionsEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //更新主页数据
        if (RichMan.instanse != null) RichMan.instanse.initData();
        // Clearing only when the field still points here keeps a newer instance, created before
        // this one's onDestroy runs, from losing its reference.
        if (instance == this) {
            instance = null;
        }
    }

}
