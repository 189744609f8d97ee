/*
 * Full-screen viewer for the one picture named by the pic extra; the back button just closes it.
 * onCreate builds the display options, then finds the views, then loads the picture, because the
 * load needs both. The options keep loaded bitmaps in memory and on disk and apply EXIF rotation.
 */
package com.zaldetro.module.user.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class CommonPicBig extends BaseActivity {
    private ImageView iv_back;
    private ImageView iv_pic;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_pic_big);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        initView();
        initData();
    }

    private void initData() {
        // A value starting with http is loaded as is, any other non-empty value is appended to
        // IMG_SERVE, and null or empty shows default_img; e.g. "x.jpg" loads IMG_SERVE + "x.jpg".
        if (getIntent().getStringExtra("pic") != null && getIntent().getStringExtra("pic").length() > 0) {
            if (getIntent().getStringExtra("pic").startsWith("http")) {
                ImageLoader.getInstance()
                        .displayImage(getIntent().getStringExtra("pic"), iv_pic, options);
            } else {
                ImageLoader.getInstance()
                        .displayImage(NetworkConstants.IMG_SERVE + getIntent().getStringExtra("pic"), iv_pic, options);
            }
        } else {
            iv_pic.setImageResource(R.drawable.default_img);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        iv_pic = (ImageView) findViewById(R.id.iv_pic);


    }
}
