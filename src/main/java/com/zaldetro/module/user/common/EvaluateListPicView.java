/*
 * Gallery screen that pages through the pictures of whatever record the caller passes, with a page
 * counter, a save button and a fade-in. In onCreate the type extra picks the class the bean extra
 * is read as. initView then pulls a picture list from that bean, mostly by splitting a
 * comma-separated string. initData copies that list into pictures, attaches the pager and opens it
 * at the 1-based position extra. Save writes the current picture to external storage on a worker
 * thread unless the file exists, and a single tap fades the pager out without closing the screen.
 */
package com.zaldetro.module.user.common;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.utils.FileUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.album.ImageUtils;
import com.zaldetro.common.widgets.album.MatrixImageView;
import com.zaldetro.common.widgets.album.TheSunAlbumViewPager;
import com.zaldetro.module.business.firmiana.bean.ExtensionRedBadBean;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.bean.EvaBean;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;
import com.zaldetro.module.user.upper.bean.ShoeShapedBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvaluateListPicView extends BaseActivity implements View.OnClickListener, MatrixImageView.OnSingleTapListener {

    ImageView mBackView;
    TextView mCountView;
    TextView save;
    ImageView delete;
    View mHeaderBar;
    TheSunAlbumViewPager viewpager;
    View pagerContainer;
    /**
     * Copy of the shown list made in initData; save reads the current picture from it by
     * positionItem.
     */
    List<String> pictures = new ArrayList<String>();

    private LoveGoodsBean loveGoodsBean;
    private ThirdBean listBean;
    private EvaBean lstBean;
    private String[] contextPics;

    private SingleShopActionBean singleShopActionBean;
    private GoodsStreetBean goodsStreetBean;
    private ShoeShapedBean shoeShapedBean;
    private UserListBean userListBean;
    private HideTreasureListBean hideTreasureListBean;

    private ShopDetailBean shopDetailBean;

    private ExtensionRedBadBean extensionRedBadBean;

    /**
     * Static handle set in initView; onDestroy clears it only if it still refers to this screen.
     */
    public static EvaluateListPicView instance = null;
    /**
     * Starts as an empty mutable list: type 9 appends to it, and every other type replaces it with
     * a fixed-size Arrays.asList view.
     */
    private List<String> listPic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail);
        App.getInstance().pushOneActivity(this);
        // Each type value reads the bean extra as a different class; 3, a missing extra (-1) and
        // any unlisted value all read it as EvaBean. A class mismatch throws ClassCastException
        // here, before any view is set up.
        if (getIntent().getIntExtra("type", -1) == 2) {
            listBean = (ThirdBean) getIntent().getSerializableExtra("bean");
        } else if (getIntent().getIntExtra("type", -1) == 4) {
            loveGoodsBean = (LoveGoodsBean) getIntent().getSerializableExtra("bean");

        } else if (getIntent().getIntExtra("type", -1) == 5) {
            singleShopActionBean = (SingleShopActionBean) getIntent().getSerializableExtra("bean");

        } else if (getIntent().getIntExtra("type", -1) == 6) {
            goodsStreetBean = (GoodsStreetBean) getIntent().getSerializableExtra("bean");

        } else if (getIntent().getIntExtra("type", -1) == 7) {
            shoeShapedBean = (ShoeShapedBean) getIntent().getSerializableExtra("bean");

        } else if (getIntent().getIntExtra("type", -1) == 8) {
            userListBean = (UserListBean) getIntent().getSerializableExtra("bean");

        } else if (getIntent().getIntExtra("type", -1) == 9) {
            hideTreasureListBean = (HideTreasureListBean) getIntent().getSerializableExtra("bean");
        } else if (getIntent().getIntExtra("type", -1) == 10) {
            shopDetailBean = (ShopDetailBean) getIntent().getSerializableExtra("bean");
        } else if (getIntent().getIntExtra("type", -1) == 11) {
            extensionRedBadBean = (ExtensionRedBadBean) getIntent().getSerializableExtra("bean");

        } else {
            lstBean = (EvaBean) getIntent().getSerializableExtra("bean");
        }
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
        instance = this;
        // A failure while extracting, such as a null bean or a null pics string, is only printed;
        // the gallery then opens with listPic as it stood, which for most types is still empty.
        try {
            if (getIntent().getIntExtra("type", -1) == 2) {
                contextPics = convertStrToArray(listBean.getPics());
                listPic = Arrays.asList(contextPics);

            } else if (getIntent().getIntExtra("type", -1) == 4) {
                contextPics = convertStrToArray(loveGoodsBean.getPics());
                listPic = Arrays.asList(contextPics);

            } else if (getIntent().getIntExtra("type", -1) == 5) {
                contextPics = convertStrToArray(singleShopActionBean.getPics());
                listPic = Arrays.asList(contextPics);

            } else if (getIntent().getIntExtra("type", -1) == 6) {
                contextPics = convertStrToArray(goodsStreetBean.getPics());
                listPic = Arrays.asList(contextPics);


            } else if (getIntent().getIntExtra("type", -1) == 7) {
                contextPics = convertStrToArray(shoeShapedBean.getPics());
                listPic = Arrays.asList(contextPics);

            } else if (getIntent().getIntExtra("type", -1) == 8) {
                contextPics = convertStrToArray(userListBean.getPics());
                listPic = Arrays.asList(contextPics);

            } else if (getIntent().getIntExtra("type", -1) == 9) {
                // Type 9 carries a list of picture objects instead of a string, so each pic is
                // appended to the initial ArrayList in turn.
                for (int i = 0; i < hideTreasureListBean.getPicList().size(); i++) {
                    listPic.add(hideTreasureListBean.getPicList().get(i).getPic());
                }

            } else if (getIntent().getIntExtra("type", -1) == 10) {
                // Type 10 takes its pictures from the shop's getShopRzMobile string, split on
                // commas like the other types.
                contextPics = convertStrToArray(shopDetailBean.getShop().getShopRzMobile());

                listPic = Arrays.asList(contextPics);
            } else if (getIntent().getIntExtra("type", -1) == 11) {
                contextPics = convertStrToArray(extensionRedBadBean.getPics());
                listPic = Arrays.asList(contextPics);
            } else {
                contextPics = convertStrToArray(lstBean.getPics());
                listPic = Arrays.asList(contextPics);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        viewpager = (TheSunAlbumViewPager) findViewById(R.id.albumviewpager);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        save = (TextView) findViewById(R.id.header_save);
        pagerContainer = findViewById(R.id.pagerview);
        delete.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        mHeaderBar.setBackgroundResource(R.color.white);

        save.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        viewpager.setOnPageChangeListener(pageChangeListener);


    }

    private int positionItem;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Remembers the page for the save button; holds 0 until a page-selected callback
            // arrives.
            positionItem = position;
            if (viewpager.getAdapter() != null) {
                // Converts the 0-based index to the 1-based counter, e.g. position 2 of 5 pages
                // shows "3/5".
                String countString = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(countString);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * String.split drops trailing empty strings: "a.jpg,b.jpg," gives two entries, and an empty
     * string gives one empty entry. A null argument throws NullPointerException, which initView
     * catches.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    private void initData() {
        AlphaAnimation animation;
        ScaleAnimation scaleAnimation;
        // pictures is refilled from listPic so that save indexes pictures in the same order the
        // pager shows them.
        pictures.clear();
        pictures.addAll(listPic);
        pagerContainer.setVisibility(View.VISIBLE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
        // The position extra is 1-based: 3 opens index 2, and with five pictures the counter reads
        // "3/5". With no extra the pager gets -1, which ViewPager clamps to the first page, while
        // the counter shows "0/n".
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0) - 1);
        mCountView.setText(getIntent().getIntExtra("position", 0) + "/" + listPic.size());
        //缩放动画效果  

        AnimationSet animationSet = new AnimationSet(true);

        // This runs from onCreate, before layout, so the pivot is given relative to the view's own
        // size.
        scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The scale from 90 percent and the alpha from 0.1 to 1 both run for 200 ms in one set
        // that shares its interpolator.
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);

        animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(200);

        animationSet.addAnimation(animation);

        pagerContainer.startAnimation(animationSet);
    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and the counter close the gallery.
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
                finish();
                break;
            case R.id.header_bar_photo_count:
                finish();
                break;

            case R.id.header_save:
                //判断文件是否存在，不存在则保存
                folder = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/hongbao/Community/save/";
                // The picture string itself serves as the file name under folder and as the source
                // passed to saveImageToSD.
                imageName = pictures.get(positionItem);

                if (FileUtil.checkFileExist(folder + imageName)) {
                    T.showLong(EvaluateListPicView.this, "该图片已保存");
                } else {
                    // The write runs off the main thread. The thread reads folder, imageName and
                    // positionItem only when it runs, and says once the write has ended whether it
                    // succeeded.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                ImageUtils.saveImageToSD(EvaluateListPicView.this,
                                        folder + imageName,
                                        pictures.get(positionItem), imageName);
                                // Toasts go through the main thread, so each outcome is posted
                                // back with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.showLong(EvaluateListPicView.this, "保存成功！");
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.showLong(EvaluateListPicView.this, "保存失败");
                                    }
                                });
                            }
                        }
                    }.start();
                }
                break;
        }
    }

    /**
     * Set by the save handler on the main thread and read later by the worker thread.
     */
    String folder = "";
    String imageName = "";

    /**
     * Hides the pager at once, then plays the reverse of the opening effect: a shrink to 90
     * percent and a fade to transparent, both over 200 ms. The pager has been laid out by now, so
     * its measured width and height give an absolute centre pivot.
     */
    @Override
    public void onSingleTap() {
        AlphaAnimation animation;
        ScaleAnimation scaleAnimation;
        pagerContainer.setVisibility(View.GONE);
        //缩放动画效果  

        AnimationSet animationSet = new AnimationSet(true);

        scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.ABSOLUTE, pagerContainer.getWidth() / 2,
                Animation.ABSOLUTE, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);

        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);

        animationSet.addAnimation(animation);

        pagerContainer.startAnimation(animationSet);

    }
}
