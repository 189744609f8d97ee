/*
 * Shows a web page inside the screen, driven by two integer intent extras: "type" sets the title
 * bar and, for 1, the cache mode, while "webUrl" picks what to load. onCreate reads type before
 * initView so every branch can see it. initView sets the title, then initWebView applies the
 * settings and the client, and only after that does initData start the load. Links followed inside
 * the page stay in the same view, with a loading dialog shown until the page finishes.
 */
package com.zaldetro.module.user.common.webView;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.utils.ProgressDialogUtil;

public class WebView extends BaseActivity {
	private android.webkit.WebView mWebView;
	private TextView tv_detail,tv_title;
	private CookieManager cookie;
	/**
	 * type is 0 when the extra is absent, which matches no branch below, so tv_detail stays
	 * visible and no title is set.
	 */
	RelativeLayout rl_layout;int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_web_view);
		type = getIntent().getIntExtra("type", 0);
		initView();
		initData();
	}

	private void initView() {
		rl_layout=(RelativeLayout) findViewById(R.id.rl_title);
		mWebView = (android.webkit.WebView) findViewById(R.id.web_view);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		// Types 1, 2, 5, 6 and 7 all get the same plain title from the "title" extra;
		// BindingPhoneNumber, for example, passes type 1 for its agreement page.
		if(type ==1||type==2)
		{
			tv_detail.setVisibility(View.GONE);
			setTitleImg(0, getIntent().getStringExtra("title"), 0);
		}else if(type ==5)
		{
			tv_detail.setVisibility(View.GONE);
			setTitleImg(0, getIntent().getStringExtra("title"), 0);
		}else if(type ==6)
		{
			tv_detail.setVisibility(View.GONE);
			setTitleImg(0, getIntent().getStringExtra("title"), 0);
		}else if(type ==7)
		{
			tv_detail.setVisibility(View.GONE);
			setTitleImg(0, getIntent().getStringExtra("title"), 0);
		}else if(type==888)//自定义标题
		{
			// Type 888 also recolours the title bar and switches to a white back icon, so the
			// white title text stays readable.
			tv_detail.setVisibility(View.GONE);
			rl_layout.setBackgroundResource(R.color.project_shop_background);
			tv_title.setTextColor(getResources().getColor(R.color.white));
			setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, getIntent().getStringExtra("title"), 0);
		}
		initWebView();
	}

	@Override
	protected void rightClick() {
		super.rightClick();

	}
	
	private void initWebView()
	{
		cookie = CookieManager.getInstance();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// With type 1 a cached copy is used whenever one exists, even an expired one, and the
		// network is used only on a miss.
		if(type == 1)
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDisplayZoomControls(false);// 关闭缩放按钮
		}
		mWebView.setWebViewClient(new MyWebViewClient());
	}
	
	private void initData()
	{
		// webUrl 1 loads a page bundled in the app's assets, 2 to 4 load the "url" extra, and 888
		// loads Constants.PLAY; any other value, including a missing extra, leaves the view blank.
		switch (getIntent().getIntExtra("webUrl", 0)) {
		case 1:
			mWebView.loadUrl("file:///android_asset/zhuce.html");
			break;
		case 2:
			mWebView.loadUrl(getIntent().getStringExtra("url"));
			break;
		case 3:
			mWebView.loadUrl(getIntent().getStringExtra("url"));
			break;
		case 4:
			mWebView.loadUrl(getIntent().getStringExtra("url"));
			break;
		case 888:
			mWebView.loadUrl(Constants.PLAY);
			break;
		default:
			break;
		}
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
				String url) {
			// Returning true after loading the URL here keeps navigation inside this view; the
			// dialog opened here is closed in onPageFinished.
			ProgressDialogUtil.showLoading(WebView.this);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			ProgressDialogUtil.dismiss(WebView.this);
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(android.webkit.WebView view, String url,
				Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(android.webkit.WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}

}
