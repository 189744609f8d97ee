/*
 * Shows the result of one answered question: the current rank and level come from the intent
 * extras, and the type extra picks a wrong-answer or right-answer message and images, each with
 * the number of levels lost or gained. The close button and back also finish the ShoeShaped screen
 * behind this one, through its static instance when set, while the next button makes that screen
 * load again and only closes this one.
 */
package com.zaldetro.module.user.upper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;

public class QA extends BaseActivity implements View.OnClickListener {
    private TextView tv_result, tv_to_next;
    private TextView tv_now, tv_gradle;
    private ImageView iv_tip,iv_img;
    private RelativeLayout iv_sl_login_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upper_qa);
        initView();
        initData();
    }

    private void initView() {
        tv_now = (TextView) findViewById(R.id.tv_now);
        tv_gradle = (TextView) findViewById(R.id.tv_gradle);
        iv_tip = (ImageView) findViewById(R.id.iv_tip);
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_to_next = (TextView) findViewById(R.id.tv_to_next);
        tv_to_next.setOnClickListener(this);

        tv_now.setText("当前排名：" + getIntent().getStringExtra("now"));
        tv_gradle.setText("等级：" + getIntent().getStringExtra("level"));

        // A type of 1 means a wrong answer and a drop of number levels. Any other value, including
        // a missing extra read as -1, means a right answer.
        if(getIntent().getIntExtra("type", -1) == 1){
            tv_result.setText("答错了，很遗憾，降了" + getIntent().getStringExtra("number") + "级");
            iv_tip.setImageResource(R.drawable.error_tip);
            iv_img.setImageResource(R.drawable.error);
        }else{
            tv_result.setText("回答正确，恭喜您，升了" + getIntent().getStringExtra("number") + "级");
            iv_tip.setImageResource(R.drawable.right_tip);
            iv_img.setImageResource(R.drawable.right);
        }
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sl_login_close:
                // Closing also finishes the ShoeShaped screen behind this one, so both close
                // together, when that screen is still there.
                if (ShoeShaped.instance != null) ShoeShaped.instance.finish();
                finish();
                break;
            case R.id.tv_to_next:
                // Moving on keeps ShoeShaped open and has it load its data again, so it is ready
                // when this screen closes.
                if (ShoeShaped.instance != null) ShoeShaped.instance.initData();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void back() {
        super.back();
        // Back also finishes ShoeShaped when it is still open, as the close button does.
        if (ShoeShaped.instance != null) ShoeShaped.instance.finish();
    }
}
