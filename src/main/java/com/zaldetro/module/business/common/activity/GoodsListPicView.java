/*
 * Shows a goods item's pictures in a full-screen pager, opened with a "list" of picture beans, a
 * "bean" and a 1-based "position" in the intent. onCreate reads the extras, initView wires the
 * header and the page listener, and initData sets a pager adapter over the list, jumps to the
 * starting page and plays a zoom-and-fade-in animation. The page listener keeps the header's
 * "n/total" counter current. onSingleTap hides the pager with the reverse animation. The save
 * handler builds a target path from the pictures list at the current index and writes the file on
 * a worker thread, posting the result back to the UI thread.
 */
package com.zaldetro.module.business.common.activity;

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
import com.zaldetro.common.widgets.album.GoodsAlbumViewPager;
import com.zaldetro.common.widgets.album.ImageUtils;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.album.MatrixImageView;
import com.zaldetro.module.business.common.bean.HideGiftListBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示商品大图
 */

public class GoodsListPicView extends BaseActivity implements View.OnClickListener,
        MatrixImageView.OnSingleTapListener {


    /**
     * Header widgets; initView hides delete and save.
     */
    ImageView mBackView, delete;
    TextView mCountView, save;
    /**
     * The pictures the pager shows, read from the "list" extra; initData uses its size, so it must
     * not be null.
     */
    private List<HideGiftListBean.PicListBean> lstBean;
    private HideGiftListBean bean;
    View mHeaderBar;
    View pagerContainer;
    /**
     * The save handler reads this list at index position.
     */
    List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();

    int position;
    GoodsAlbumViewPager viewpager;
    /**
     * Set in initView and cleared in onDestroy only while it still refers to this screen.
     */
    public static GoodsListPicView instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_album_detail);
        App.getInstance().pushOneActivity(this);
        // Both extras are cast from Serializable; if the "list" extra is absent, lstBean stays
        // null.
        lstBean = (List<HideGiftListBean.PicListBean>) getIntent().getSerializableExtra("list");
        bean = (HideGiftListBean)getIntent().getSerializableExtra("bean");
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


    /**
     * *实例化组件
     */
    private void initView() {
        instance=this;
        viewpager = (GoodsAlbumViewPager) findViewById(R.id.albumviewpager);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        save = (TextView) findViewById(R.id.header_save);
        pagerContainer = findViewById(R.id.pagerview);
        delete.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        mHeaderBar.setBackgroundResource(R.color.white);//满屏后白色背景的变化
        save.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        viewpager.setOnPageChangeListener(pageChangeListener);

    }

    /**
     * 将字符串转成数组
     */
    public static String[] convertStrToArray(String str) {
        // String.split drops trailing empty pieces but keeps inner ones, so "a,,b," gives ["a",
        // "", "b"].
        return str.split(",");
    }

    /**
     * ****
     * 填充数据
     */
    private void initData() {
        pagerContainer.setVisibility(View.VISIBLE);
        // LocalViewPagerAdapter is an inner class of GoodsAlbumViewPager, so it must be created
        // through the viewpager instance.
        GoodsAlbumViewPager.LocalViewPagerAdapter adapter = viewpager.new LocalViewPagerAdapter(lstBean);
        viewpager.setAdapter(adapter);
        // The "position" extra is 1-based and the pager is 0-based, so 1 is subtracted; for
        // example, position 3 of 5 pictures selects page 2 and the counter reads "3/5". If the
        // extra is absent, the default 0 gives index -1 and the counter reads "0/5".
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0) - 1);
        mCountView.setText(getIntent().getIntExtra("position", 0) + "/" + lstBean.size());
        // Over 200 ms, the container scales from 90% to full size around its centre and fades from
        // 10% to full opacity. The true argument makes both animations share one interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
                //返回键返回
            case R.id.header_bar_photo_count:
                finish();
                break;
            case R.id.header_save:
                // The target is the external storage root, plus "/hongbao/Community/save/", plus
                // the part of the current picture's path after the last separator; for example,
                // "/x/y/a.jpg" gives the name "a.jpg".
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Community/save/";
                imageName = pictures.get(position).getPath().substring(pictures.get(position).getPath().lastIndexOf(File.separator) + 1);
                // If a file with that name already exists, nothing is written and the
                // already-saved toast is shown.
                if (FileUtil.checkFileExist(folder + imageName)) {
                    T.showLong(this,"已保存");
                } else {
                    // The write runs off the UI thread. Once it has ended, the toast says whether
                    // it succeeded.
                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                // Only an IOException leads to the failure toast; this thread
                                // catches no other exception.
                                ImageUtils.saveImageToSD(GoodsListPicView.this, folder + imageName,
                                        pictures.get(position).getPath(), imageName);
                                // Toasts touch the UI, so they are posted through runOnUiThread
                                // rather than shown from the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.showLong(GoodsListPicView.this, "保存成功！");
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.showLong(GoodsListPicView.this, "保存失败");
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
     * The save handler sets these and the worker thread reads them, so they are fields that the
     * anonymous thread can reach.
     */
    String folder = "";
    String imageName = "";

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            if (viewpager.getAdapter() != null) {
                // Pages are 0-based, so 1 is added for the counter; for example, page 0 of 4 shows
                // "1/4". With no adapter the counter shows "0/0".
                CharSequence text = new StringBuilder().append(arg0 + 1)
                        .append("/").append(viewpager.getAdapter().getCount())
                        .toString();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }
        }


        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onSingleTap() {
        // The container is hidden, then a 200 ms exit animation plays: it scales from full size to
        // 90% and fades from opaque to clear. The pivot is in absolute pixels, half of the
        // container's width and height, using integer division.
        pagerContainer.setVisibility(View.GONE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

}
