/*
 * Shows one how-to-play entry passed as the serializable "bean" extra: its title in the header
 * and, when it has a path, a page loaded into the WebView.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.module.user.upper.bean.HowPlayBean;

/**
 * One how-to-play entry from the "bean" extra: its title, and the page at its path.
 */
public class HowPlayDetail extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_play_detail);
        // Precondition: the "bean" extra must be present; without it bean is null and the title
        // line throws.
        HowPlayBean bean = (HowPlayBean) getIntent().getSerializableExtra("bean");
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(bean.getTitle());
        // A null or empty path leaves the WebView blank. Paths starting with http load as given;
        // any other path is appended to IMG_SERVE, so a path of a/b.html loads IMG_SERVE followed
        // by a/b.html.
        if (bean.getPath() != null && bean.getPath().length() > 0) {
            ((WebView) findViewById(R.id.web_view)).loadUrl(bean.getPath().startsWith("http") ? bean.getPath() : NetworkConstants.IMG_SERVE + bean.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
