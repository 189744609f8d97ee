/*
 * Full-screen pager for a comma-separated list of image paths passed in the "pics" extra, opened
 * at the 1-based "position" extra. initView splits the paths and binds the views. initData
 * attaches the pager adapter, sets the counter and plays a zoom-in and fade-in, and paging then
 * updates the counter as "n/total". The save header downloads the current image to a folder on
 * external storage on a background thread. A single tap hides the pager with the reverse
 * animation.
 */
package com.zaldetro.module.user.miaomiao.activity;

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

public class ListPicView extends BaseActivity implements View.OnClickListener, MatrixImageView.OnSingleTapListener {
    View mHeaderBar;
    View pagerContainer;
    TextView mCountView;
    TheSunAlbumViewPager viewpager;
    ImageView mBackView, delete;
    TextView save;
    /**
     * Points to the most recently created viewer. It is set in initView and cleared in onDestroy
     * only if it still refers to this one.
     */
    public static ListPicView instance = null;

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
    private String[] contextPics;
    private List<String> listPic=new ArrayList<>();
    private void initView() {
        instance = this;
        contextPics = convertStrToArray(getIntent().getStringExtra("pics"));
        // Arrays.asList gives a fixed-size list backed by contextPics, so entries can be read but
        // not added or removed.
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

        //点击事件
        save.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);


        //计数的监听
        viewpager.setOnPageChangeListener(pageChangeListener);

    }
    /**
     * Example: "a.jpg,b.jpg," gives ["a.jpg", "b.jpg"], because String.split drops trailing empty
     * strings, and a string without commas gives a one-element array. A null str throws
     * NullPointerException, so the "pics" extra must be present.
     */
    public static String[] convertStrToArray(String str){
        String[] strArray = null;
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    private void initData() {
        pagerContainer.setVisibility(View.VISIBLE);

        //设置Adapter
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
        //设置ViewPager的原始位置
        viewpager.setCurrentItem( getIntent().getIntExtra("position", 0) -1);
        // The extra is 1-based and the pager is 0-based. For example, position 3 with 5 pictures
        // selects item 2 above and shows "3/5" here.
        mCountView.setText(getIntent().getIntExtra("position", 0) +"/"+listPic.size() );
        // Both animations run together for 200 ms. The container grows from 90% to full size
        // around its centre while its alpha goes from 0.1 to 1.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation a = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(200);
        set.addAnimation(a);
        AlphaAnimation b = new AlphaAnimation(0.1f, 1.0f);
        b.setDuration(200);
        set.addAnimation(b);
        pagerContainer.startAnimation(set);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                finish();
                break;

            case R.id.header_save:
                // Files go into a fixed folder under external storage. The existence check below
                // uses the same folder plus name, so an image saved once is reported as already
                // saved on the next tap.
                folder = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/hongbao/Community/save/";

                // The picture shown in the pager is saved. The file name is the part of the path
                // after the last separator, for example ".../img/a.jpg" gives "a.jpg".
                final String path = NetworkConstants.IMG_SERVE + listPic.get(viewpager.getCurrentItem());
                // If the path has no separator, lastIndexOf returns -1 and the whole path becomes
                // the name.
                imageName = path.substring(path.lastIndexOf(File.separator) + 1);

                if (FileUtil.checkFileExist(folder+imageName)) {
                    T.showLong(ListPicView.this, "已保存");

                } else {
                    // The save runs off the UI thread because it does file I/O. It reads the
                    // folder and imageName fields set just above, and says once it has ended
                    // whether it succeeded.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                ImageUtils.saveImageToSD(
                                        ListPicView.this,
                                        folder + imageName,
                                        path,
                                        imageName);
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
     * The save click writes these fields and the background thread it starts reads them, so they
     * hold the values from the most recent save tap.
     */
    String folder = "";
    String imageName = "";


    /**
     * ViewPager的监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {


        @Override
        public void onPageSelected(int position) {
            //这里需要通过Adapter展示当前的条数
            if (viewpager.getAdapter() != null) {
                // position is 0-based, so the third of five pictures shows "3/5". Without an
                // adapter, the counter reads "0/0".
                String text = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);

            } else {
                mCountView.setText("0/0");
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * 单击手势，带动画隐藏图片页
     */
    @Override
    public void onSingleTap() {
        pagerContainer.setVisibility(View.GONE);
        AnimationSet set = new AnimationSet(true);
        // The shrink pivots on the container's centre in pixels, for example 540,960 for a 1080 by
        // 1920 container. It runs alongside a fade to transparent over 200 ms.
        ScaleAnimation a = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        a.setDuration(200);
        set.addAnimation(a);
        AlphaAnimation b = new AlphaAnimation(1.0f, 0.0f);
        b.setDuration(200);
        set.addAnimation(b);
        pagerContainer.startAnimation(set);
    }
}
