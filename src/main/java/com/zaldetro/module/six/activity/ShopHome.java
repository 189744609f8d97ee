/*
 * Chooser screen with two options that slide up from below, staggered by 50 ms, when it opens.
 * Tapping img_02 opens MerchantNewActive and tapping img_03 opens MerchantNew; both forward the
 * ifShop extra this screen was started with and then finish. Tapping btn_dialog slides both
 * options back down in reverse order and finishes once they are gone. Every delay is posted on one
 * Handler, so all of the timing runs on the main thread.
 */
package com.zaldetro.module.six.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.widgets.KickBackAnimator;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.business.leaflet.MerchantNewActive;

public class ShopHome extends BaseActivity implements View.OnClickListener {
    private TextView img02;
    private TextView img03;
    /**
     * Built during field initialisation, so it binds to the main thread's looper, on which the
     * activity is created.
     */
    private Handler mHandler = new Handler();
    private LinearLayout ll_send_service;
    private RelativeLayout button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.select_service_demand);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        ll_send_service = (LinearLayout) findViewById(R.id.ll_send_service);
        img02 = (TextView) findViewById(R.id.img_02);
        img03 = (TextView) findViewById(R.id.img_03);
        img02.setOnClickListener(this);
        img03.setOnClickListener(this);
        button = (RelativeLayout) findViewById(R.id.btn_dialog);
        button.setOnClickListener(this);
        ll_send_service.setVisibility(View.VISIBLE);
        img02.setVisibility(View.VISIBLE);
        // showAnim hides each view until its delay passes, so img02 appears at 200 ms and img03 at
        // 250 ms, each then sliding for 600 ms.
        showAnim(img02, 200);
        showAnim(img03, 250);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog:
                // img03 starts closing 100 ms after the tap and img02 at 150 ms. The finish is
                // scheduled only by the img03 call, at 750 ms, once both 600 ms slides have ended.
                closeAnim(img03, 100, 750);//关闭第2个
                closeAnim(img02, 150, 430);//关闭第1个
                break;
            case R.id.img_02:
                Intent second = new Intent();
                second.setClass(ShopHome.this, MerchantNewActive.class);
                second.putExtra("ifShop", getIntent().getStringExtra("ifShop"));
                startActivity(second);
                finish();
                break;
            case R.id.img_03:
                Intent first = new Intent();
                first.setClass(ShopHome.this, MerchantNew.class);
                first.putExtra("ifShop", getIntent().getStringExtra("ifShop"));
                startActivity(first);
                finish();
                break;
        }
    }

    /**
     * Hides the view at once, then after d ms shows it and animates translationY from 1000 px down
     * to 0 over 600 ms; KickBackAnimator, set as the evaluator, computes the in-between values.
     */
    private void showAnim(final TextView i, int d) {
        i.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                i.setVisibility(View.VISIBLE);
                ValueAnimator fadeAnim = ObjectAnimator.ofFloat(i, "translationY", 1000, 0);
                fadeAnim.setDuration(600);
                KickBackAnimator kickAnimator = new KickBackAnimator();
                kickAnimator.setDuration(600);
                // Setting the same 600 ms on the evaluator as on the animator keeps the two
                // timings in step.
                fadeAnim.setEvaluator(kickAnimator);
                fadeAnim.start();
                fadeAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The property animation leaves translationY at 0, so the view stays in
                        // its final place after this.
                        i.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }, d);

    }

    /**
     * @param img
     * @param i   关闭动画延时
     * @param j   关闭activity 延时
     */
    private void closeAnim(final TextView img, int i, int j) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reverse of showAnim: translationY goes from 0 to 1000 px, pushing the view
                // downward off its place over 600 ms.
                ValueAnimator fadeAnim = ObjectAnimator.ofFloat(img, "translationY", 0, 1000);
                fadeAnim.setDuration(600);
                KickBackAnimator kickAnimator = new KickBackAnimator();
                kickAnimator.setDuration(600);
                fadeAnim.setEvaluator(kickAnimator);
                fadeAnim.start();
                fadeAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Hidden once the slide ends so the view does not stay visible at its
                        // offset position.
                        img.setVisibility(View.INVISIBLE);
                        img.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }
                });
            }
        }, i);
        // The finish is posted alongside the animation rather than from its end callback, so it
        // fires j ms after the tap whether or not the slide has finished.
        if (img.getId() == R.id.img_03) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShopHome.this.finish();
                }
            }, j);
        }
    }

}
