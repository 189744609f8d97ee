/*
 * Shows a comma-separated list of picture paths from the "pics" intent extra in a full-screen
 * pager. The pager opens at the 1-based "position" extra, and the header counter is kept in sync
 * on every page change. The save button downloads the current picture into a fixed folder on a
 * worker thread, unless a file with that name already exists there. A single tap hides the pager
 * with a shrink-and-fade animation, and the back and counter views close the activity.
 */
package com.zaldetro.module.one.activity;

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
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.FileUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.album.ImageUtils;
import com.zaldetro.common.widgets.album.MatrixImageView;
import com.zaldetro.common.widgets.album.TheSunAlbumViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 以viewpager形式浏览详情图片
 */
public class ListPicView extends BaseActivity implements View.OnClickListener, MatrixImageView.OnSingleTapListener {

    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;
    ImageView delete;
    TextView save;
    TheSunAlbumViewPager viewpager;

    /**
     * Assigned in initView and cleared in onDestroy only while it still refers to this activity.
     */
    public static ListPicView instance;

    private String[] contextPics;

    /**
     * Replaced in initView by a fixed-size list backed by the split array, so entries can't be
     * added or removed.
     */
    private List<String> listPic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail);
        // The activity is registered with the app before any views are set up.
        App.getInstance().pushOneActivity(ListPicView.this);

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
        // Requires the "pics" extra: with it missing, split is called on null and throws
        // NullPointerException.
        contextPics = convertStrToArray(getIntent().getStringExtra("pics"));
        listPic = Arrays.asList(contextPics);
        viewpager = findViewById(R.id.albumviewpager);
        mBackView = findViewById(R.id.header_bar_photo_back);
        mCountView = findViewById(R.id.header_bar_photo_count);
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

    /**
     * Splits on commas, so "a.jpg,b.jpg" gives two entries. Trailing empty entries are dropped by
     * String.split, so "a.jpg," gives one.
     */
    public static String[] convertStrToArray(String str) {
        return str.split(",");
    }

    private void initData() {
        pagerContainer.setVisibility(View.VISIBLE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
        // The extra is 1-based while pager items are 0-based: position 3 with five pictures
        // selects item 2, and the counter reads "3/5". Without the extra, the pager is asked for
        // item -1 and the counter reads "0/5".
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0) - 1);
        mCountView.setText(getIntent().getIntExtra("position", 0) + "/" + listPic.size());

        // Scales the pager up from 90% around its centre while fading it in from 10% opacity, both
        // over 200 ms.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1F, 1.0F);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                finish();
                break;
            case R.id.header_save:
                // The picture's URL is the server prefix plus the current list entry, and the file
                // name is the text after the last separator.
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Community/save/";
                // The picture shown in the pager is saved. The file name is the part after the
                // last separator: ".../img/x.jpg" becomes "x.jpg".
                final String path = NetworkConstants.IMG_SERVE + listPic.get(viewpager.getCurrentItem());
                imageName = path.substring(path.lastIndexOf(File.separator) + 1);
                // An existing file of the same name counts as already saved, so a second tap shows
                // a toast and skips the download.
                if (FileUtil.checkFileExist(folder + imageName)) {
                    T.showLong(this, "该图片已保存");
                    return;
                } else {
                    // The write runs on a worker thread. The toast appears once the write has
                    // ended and says whether it succeeded.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                ImageUtils.saveImageToSD(ListPicView.this, folder + imageName, path, imageName);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.showLong(ListPicView.this, "保存成功！");
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.showLong(ListPicView.this, "保存失败");
                                    }
                                });
                            }
                        }
                    }.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Written on the UI thread in onClick and read by the save thread when it runs.
     */
    String folder = "";
    String imageName = "";

    @Override
    public void onSingleTap() {
        pagerContainer.setVisibility(View.GONE);
        AnimationSet set = new AnimationSet(true);
        // The pivot is given in pixels at the container's centre, e.g. 540 and 960 for a 1080 by
        // 1920 container, and matches the relative 0.5 pivot used when opening.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
    }


    /**
     * The container whose visibility and open or close animations track the pager; it is looked up
     * in initView.
     */
    View pagerContainer;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                // ViewPager positions are 0-based, so the first page of four reads "1/4".
                String text = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                // Shown when no adapter is set yet, since there is no count to display.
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


}
