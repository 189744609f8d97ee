/*
 * Shows one quiz question tied to a shop, read from a ShoeShapedBean in the launching Intent, and
 * lets the user pick one of up to four options. onCreate builds the image options and reads the
 * bean, then initView binds the views and initData fills them: the shop picture and texts, the
 * option rows, and the pictures as one large image, a three-column grid, or nothing. Tapping an
 * option highlights it and sends that option's number to SecondModule.doAnswer. The reply comes
 * back through successHandle under the ANSWER tag and replaces the question block with a level-up
 * or level-down message. Tapping a grid picture opens EvaluateListPicView, and closing the screen
 * triggers a refresh on whichever of two static instances is set.
 */
package com.zaldetro.module.user.miaomiao.activity;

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
import com.zaldetro.module.user.upper.bean.ShoeShapedBean;
import com.zaldetro.module.user.upper.adapter.ShoeShapedImageAdapter;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShoeShaped extends BaseActivity implements View.OnClickListener {
    private RelativeLayout iv_sl_login_close;
    private ImageView iv_top;
    private TextView tv_shop_name;
    private TextView tv_distance;
    private TextView tv_shop_address;
    private RecyclerView rv_grid;
    private TextView tv_content;
    private TextView tv_ask;

    private LinearLayout ll_a;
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

    private LinearLayout ll_result;
    private TextView tv_result;
    private LinearLayout ll_ask_and_answer;
    private CircleImageView civ_img;

    /**
     * Read from the "bean" Intent extra in onCreate; every view filled in initData and every
     * answer request reads from it, so it must be set before initData runs.
     */
    private ShoeShapedBean bean;
    /**
     * Starts empty but is replaced by the bean's own list in initData; onClick indexes it with
     * type.
     */
    private List<ShoeShapedBean.OptionListBean> optionList = new ArrayList<>();
    private DisplayImageOptions options;

    /**
     * Pieces of the bean's comma-separated pics string; listPic is an Arrays.asList view over this
     * same array, so its size is fixed.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    private ShoeShapedImageAdapter imageAdapter;

    /**
     * Request tag passed to ResultHandler and matched against netNum in successHandle, so the
     * reply to doAnswer reaches the result branch.
     */
    private static final int ANSWER = 0;
    /**
     * Index of the chosen option: -1 until the first tap, then 0 to 3 for rows a to d.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoe_shaped);

        // Shared by every ImageLoader call in initData: images are cached in memory and on disk,
        // and EXIF orientation is taken into account.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer((new SimpleBitmapDisplayer())).build();

        bean = (ShoeShapedBean) getIntent().getSerializableExtra("bean");

        // initView must run first because initData writes into the views it binds, and initData
        // needs both options and bean already set.
        initView();
        initData();
    }

    private void initView() {
        civ_img = (CircleImageView) findViewById(R.id.civ_img);
        civ_img.setIsCircle(false);
        civ_img.setRoundRect(5.0F);
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(this);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        ViewGroup.LayoutParams para;
        para = iv_top.getLayoutParams();
        // Makes iv_top square, as wide as the display less the pixels DipToPx returns for 50; for
        // example, a 1080-pixel display with 150 returned gives a 930 by 930 image.
        para.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(this, 50.0F);
        para.height = para.width;
        iv_top.setLayoutParams(para);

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

        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        tv_result = (TextView) findViewById(R.id.tv_result);

        ll_a.setOnClickListener(this);
        ll_b.setOnClickListener(this);
        ll_c.setOnClickListener(this);
        ll_d.setOnClickListener(this);

        ll_ask_and_answer = (LinearLayout) findViewById(R.id.ll_ask_and_answer);
    }

    private void initData() {

        // An empty or null shop picture path hides civ_img. A relative path is prefixed with
        // NetworkConstants.IMG_SERVE, so "a.jpg" becomes IMG_SERVE + "a.jpg", while a path
        // starting with "http" is used as is.
        if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), civ_img, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(), civ_img, options);
            }
        } else {
            civ_img.setVisibility(View.GONE);
        }
        tv_shop_name.setText(bean.getShopName());
        tv_shop_address.setText(bean.getShopAddress());
        tv_distance.setText(bean.getDistance());
        // Four leading spaces indent the first line of the content, and the question gets a "问："
        // ("Q:") prefix.
        tv_content.setText("    " + bean.getContent());
        tv_ask.setText("问：" + bean.getQuestion());

        // Shows one option row per entry, filled in order a to d, and hides the rest. A list of
        // any size other than 1 to 4 changes no row visibility and sets no option text. Rows left
        // GONE can't be tapped, so onClick only indexes entries that exist.
        optionList = bean.getOptionList();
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

        // Splits pics on commas, so "a.jpg,b.jpg,c.jpg" gives three entries and takes the grid
        // branch below.
        contextPics = convertStrToArray(bean.getPics(), ",");

        listPic = Arrays.asList(contextPics);
        // Three layouts: a single picture goes into iv_top with the same IMG_SERVE prefix rule as
        // the shop picture, several pictures fill a three-column grid, and an empty pics string
        // hides both.
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            if (listPic.size() == 1) {
                // Built but not attached to rv_grid, which stays hidden, so its click listener
                // can't fire from the grid in this case.
                imageAdapter = new ShoeShapedImageAdapter(listPic, this);
                rv_grid.setVisibility(View.GONE);
                iv_top.setVisibility(View.VISIBLE);
                if (!listPic.get(0).startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), iv_top, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(0), iv_top, options);
                }
            } else {
                imageAdapter = new ShoeShapedImageAdapter(listPic, this);
                rv_grid.setLayoutManager(new GridLayoutManager(this, 3));
                rv_grid.setAdapter(imageAdapter);
                rv_grid.setVisibility(View.VISIBLE);
                iv_top.setVisibility(View.GONE);
            }
        } else {
            rv_grid.setVisibility(View.GONE);
            iv_top.setVisibility(View.GONE);
            // Created even with no pictures, so imageAdapter is non-null in every branch when the
            // listener is set below.
            imageAdapter = new ShoeShapedImageAdapter(listPic, this);
        }
        // A tapped grid cell opens EvaluateListPicView with the whole bean, a 1-based position
        // (cell 0 is sent as 1) and type 7.
        imageAdapter.setOnItemClickListener(new ShoeShapedImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(ShoeShaped.this, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", itemPosition + 1);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each option case stores its index in type and highlights its own row with
        // solid_main_color and white text. It resets the other three rows to solid_background and
        // deep gray text. It then sends the option's number, the bean id and the "activityId"
        // extra to doAnswer. Every tap sends a new request, even a repeat tap on the same row.
        switch (v.getId()) {
            case R.id.iv_sl_login_close:
                // Finishing the activity leads to onDestroy, which runs the refresh below.
                finish();
                break;
            case R.id.ll_a:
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

                // The ANSWER tag routes the reply to the ANSWER case in successHandle; the
                // option's number, not its row index, is what gets sent.
                SecondModule.getInstance().doAnswer(new ResultHandler(ANSWER), optionList.get(type).getNo(), bean.getId(), getIntent().getStringExtra("activityId"));

                break;
            case R.id.ll_b:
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
                SecondModule.getInstance().doAnswer(new ResultHandler(ANSWER), optionList.get(type).getNo(), bean.getId(), getIntent().getStringExtra("activityId"));

                break;
            case R.id.ll_c:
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
                SecondModule.getInstance().doAnswer(new ResultHandler(ANSWER), optionList.get(type).getNo(), bean.getId(), getIntent().getStringExtra("activityId"));

                break;
            case R.id.ll_d:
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
                SecondModule.getInstance().doAnswer(new ResultHandler(ANSWER), optionList.get(type).getNo(), bean.getId(), getIntent().getStringExtra("activityId"));

                break;

        }
    }

    /**
     * Thin wrapper over String.split, where dot is read as a regular expression. Trailing empty
     * strings are dropped, so "a,b," gives two items, and a null str throws NullPointerException.
     */
    public static String[] convertStrToArray(String str, String dot) {
        String[] strArray;
        strArray = str.split(dot); // split on the given separator
        return strArray;
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // super runs first, so the base class sees every reply before the ANSWER case is handled.
        super.successHandle(obj, netNum);
        switch (netNum) {
            case ANSWER:
                // The reply is a numeric string of levels: a negative value marks a wrong answer,
                // so "-2" shows a drop of 2 levels, while zero or more marks a correct one, so "3"
                // shows a rise of 3. Either way the question block is hidden and the result block
                // shown. A non-numeric string throws NumberFormatException out of this method.
                String number = (String) obj;
                if (Integer.parseInt(number) < 0) {
                    ll_result.setVisibility(View.VISIBLE);
                    ll_ask_and_answer.setVisibility(View.GONE);
                    tv_result.setText("答错了，很遗憾，降了" + Math.abs(Integer.parseInt(number)) + "级");
                } else {
                    ll_result.setVisibility(View.VISIBLE);
                    ll_ask_and_answer.setVisibility(View.GONE);
                    tv_result.setText("答案正确，恭喜您，升了" + number + "级");

                }
                break;
        }

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Failures only reach the base class; the tapped row stays highlighted, the question block
        // stays visible and no result is shown.
        super.failedHandle(obj, netNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On close, onFresh is called on RichMan.instanse when it is set, and otherwise on
        // RunHigh.instanse when that is set.
        if (RichMan.instanse == null) {
            if (RunHigh.instanse != null) RunHigh.instanse.onFresh();
        } else {
            RichMan.instanse.onFresh();
        }
    }


}
