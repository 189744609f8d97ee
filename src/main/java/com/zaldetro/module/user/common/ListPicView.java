/*
 * Full-screen picture viewer started with a comma-separated list of picture paths in the "pics"
 * extra and a 1-based "position" extra. onCreate registers the activity with App, then initView
 * splits the paths and wires the header and pager, and only then initData, which reads listPic and
 * the views found by initView. The pager shows the paths through the pager's
 * LocalViewPagerAdapter, the page listener keeps the "n/total" counter in step, and the save
 * button writes the shown picture (server prefix plus path) to external storage on a background
 * thread that reads the folder and imageName fields. A single tap hides the pager with a
 * shrink-and-fade animation.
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
 * 相册显示列表
 */

public class ListPicView extends BaseActivity implements View.OnClickListener, MatrixImageView.OnSingleTapListener{

    /**
     * Static handle set to each newly created instance; onDestroy clears it if it still points at
     * this activity.
     */
    public static ListPicView instance;
    /**
     * Shows "current/total"; tapping it closes the activity just like the back arrow.
     */
    TextView mCountView;
    ImageView mBackView;
    ImageView delete;
    TextView save;
    TheSunAlbumViewPager viewpager;
    /**
     * Container around the pager; it is animated in by initData and hidden by onSingleTap.
     */
    View pagerContainer;
    View mHeaderBar;
    /**
     * Never assigned or read in this class.
     */
    int position;
    /**
     * Holds exactly one full URL, the picture at the starting index, added in initData.
     */
    List<String> pictures = new ArrayList<>();
    /**
     * Raw result of splitting the "pics" extra; listPic is built from it with Arrays.asList, so it
     * is a fixed-size list over the same array and cannot be added to or removed from.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail);
        App.getInstance().pushOneActivity(this);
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
        // The "pics" extra has to be present because split is called on it directly; for example
        // "a.jpg,b.jpg" yields two pages.
        contextPics = convertStrToArray(getIntent().getStringExtra("pics"));
        listPic = Arrays.asList(contextPics);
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

    /**
     * String转为数组
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray;
        // String.split drops trailing empty entries but keeps inner ones: "a,b," gives 2 items,
        // while "a,,b" gives 3 with an empty middle item.
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;

    }

    private void initData() {
        // The "position" extra is 1-based: position 3 picks listPic.get(2), the same page that
        // setCurrentItem opens below.
        pictures.add(NetworkConstants.IMG_SERVE + listPic.get(getIntent().getIntExtra("position", 0) - 1));
        pagerContainer.setVisibility(View.VISIBLE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0) - 1);

        // The counter first shows the raw 1-based extra over the list size, for example 3/5; after
        // that, onPageSelected keeps it current.
        mCountView.setText(getIntent().getIntExtra("position", 0) + "/" + listPic.size());

        // With AnimationSet(true), both animations share the set's interpolator; over 200 ms the
        // container grows from 90% to full size while fading from 10% to opaque.
        AnimationSet animationSet = new AnimationSet(true);
        // Runs from onCreate before layout, so the pivot is given relative to the view's own size.
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);

    }

    /**
     * 显示当前图片的索引值
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            if (viewpager.getAdapter() != null) {
                // Converts the 0-based page index to the 1-based form used by initData: page 0 of
                // 5 adapter items reads "1/5".
                String text = (arg0 + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                finish();
                break;
            case R.id.header_save:
                // The target folder and the file name go into fields, and the worker thread
                // started below reads those fields when it writes the file.
                folder =
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Community/save/";
                // The picture shown in the pager is saved. The file name is the text after the
                // last separator, e.g. ".../img/abc.jpg" gives "abc.jpg"; images sharing a name map
                // to the same saved file.
                final String path = NetworkConstants.IMG_SERVE + listPic.get(viewpager.getCurrentItem());
                imageName = path.substring(path.lastIndexOf(File.separator) + 1);
                //  如果已存在，提示已保存
                if (FileUtil.checkFileExist(folder + imageName)) {
                    T.showLong(ListPicView.this, "已保存");
                } else {
                    // The write runs on a new thread so the UI thread is not held; once it has
                    // ended, the toast says whether it succeeded.
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            try {
                                // saveImageToSD receives the target file path, the full server URL
                                // and the bare name; only an IOException from it leads to the
                                // failure toast, and other exceptions are not caught here.
                                ImageUtils.saveImageToSD(ListPicView.this, folder + imageName,
                                        path, imageName);
                                // The toasts touch the UI, so both outcomes are posted back from
                                // the worker thread through runOnUiThread.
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
        }
    }

    /**
     * Written by the save branch of onClick and read by the thread it starts.
     */
    String folder = "";
    String imageName = "";

    @Override
    public void onSingleTap() {
        pagerContainer.setVisibility(View.GONE);
        AnimationSet animationSet = new AnimationSet(true);
        // Shrinks to 90% and fades out around the container's centre; because layout is done by
        // now, the pivot is given in pixels from the measured size, for example width 1080 gives
        // pivot x 540 (integer division).
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }


}
