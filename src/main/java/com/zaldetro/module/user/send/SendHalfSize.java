/*
 * Shows a small chooser screen with three options and two ways to dismiss it. Each option starts
 * another screen on top of this one without finishing it, while the backdrop area and the left
 * item close it with finish. onCreate sets the layout before initView looks up views, and a static
 * field exposes the live instance to other code.
 */
package com.zaldetro.module.user.send;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.module.user.main.activity.SendSecondHand;
import com.zaldetro.module.user.main.activity.UserSendMessage;
import com.zaldetro.module.user.miaomiao.activity.SendBoom;

public class SendHalfSize extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_click;
    private TextView tv_one, tv_two, tv_three;
    private LinearLayout ll_left;
  /**
   * Holds the most recently created instance. onCreate sets it, and onDestroy clears it if it still
   * points at this screen.
   */
  public static SendHalfSize instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, since findViewById finds views only in the layout set here.
        setContentView(R.layout.send_half_size);
        instance = this;
        initView();
        initData();
    }

    private void initView() {
        rl_click = (RelativeLayout) this.findViewById(R.id.rl_click);
        rl_click.setOnClickListener(this);
        tv_one = (TextView) this.findViewById(R.id.tv_one);
        tv_two = (TextView) this.findViewById(R.id.tv_two);
        tv_three = (TextView) this.findViewById(R.id.tv_three);
        ll_left = (LinearLayout) this.findViewById(R.id.ll_left);
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        ll_left.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only when it still refers to this object, so a newer instance created
        // before this one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // rl_click and ll_left both just call finish, closing the chooser and returning to the
            // screen underneath.
            case R.id.rl_click:
                finish();
                break;
            case R.id.ll_left:
                finish();
                break;
            // The three choices leave this screen on the back stack, so pressing back from the
            // started screen returns here.
            case R.id.tv_one:
                intent = new Intent(this, UserSendMessage.class);
                startActivity(intent);
                break;
            case R.id.tv_two:
                startActivity(new Intent(this, SendSecondHand.class));
                break;
            case R.id.tv_three:
                startActivity(new Intent(this, SendBoom.class));
                break;
        }
    }
}
