/*
 * Lets a signed-in user write a friend-making post, pick a region and send it through
 * StrollModule.userAdd; the text may come back filled in from a voice screen. The text passed in
 * as the "message" extra is shown in tv_message and sent with the post. Region and voice results
 * arrive in onActivityResult, which fills area, adCode and the text box, and a post is sent only
 * once adCode is non-empty. The confirm button is disabled while input is checked and sent, and
 * every later path turns it back on: missing text, missing region, success or failure.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.common.activity.SelectRegional;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.miaomiao.activity.SendBoom;
import com.zaldetro.module.user.send.SendHalfSize;
import com.zaldetro.module.user.send.activity.SendDemandVoice;

public class SelectFriends extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the submit request, matched in successHandle and failedHandle.
     */
    private static final int ADD_ORDER = 0;
    /**
     * Request code for the region picker; its reply is read whenever data is non-null, whatever
     * the result code.
     */
    private static final int SELECTCITY = 100;
    private LinearLayout   ll_select_area;
    private RelativeLayout iv_back;
    private Button         button_confirm;
    private EditText       et_demand_content;
    private TextView       tv_send_voice;
    private TextView       tv_message;
    /**
     * Display name and code of the chosen region; both stay null until the picker returns them.
     */
    private String         area;
    private String         adCode;
    /**
     * Request code for the voice screen; only a RESULT_OK reply replaces the text.
     */
    public static final int TO_GET          = 200;
    private TextView       tv_area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_friends);
        initView();
        initData();
    }

    private void initView() {

        button_confirm = (Button) findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(this);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_message = (TextView) findViewById(R.id.tv_message);
        et_demand_content = (EditText) findViewById(R.id.et_demand_content);
        tv_send_voice = (TextView) findViewById(R.id.tv_send_voice);
        tv_area = (TextView) findViewById(R.id.tv_area);
        ll_select_area = (LinearLayout) findViewById(R.id.ll_select_area);
        ll_select_area.setOnClickListener(this);
        tv_send_voice.setOnClickListener(this);
        // This text comes from the starting intent and is sent as the post's first field.
        tv_message.setText(getIntent().getStringExtra("message"));
    }

    private void initData() {
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case ADD_ORDER:
                // The button is re-enabled before the dialog. OK closes this screen and also
                // SendBoom.instance and SendHalfSize.instance if they are set.
                ProgressDialogUtil.dismiss(this);
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);
                new DialogCommon(this).
                        setMessageTwo("您的交友邀请已发布成功").
                        setDialogClick("我知道了", "我知道了", new DialogCommon.DialogClick() {

                            @Override
                            public void okClick(DialogCommon dialogCommon) {
                                dialogCommon.dismiss();
                                finish();
                                if (SendBoom.instance != null) {
                                    SendBoom.instance.finish();
                                }
                                if (SendHalfSize.instance != null) {
                                    SendHalfSize.instance.finish();
                                }
                            }

                            @Override
                            public void cancelClick(DialogCommon dialogCommon) {
                                dialogCommon.dismiss();
                            }
                        }).show();
                break;
        }

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        button_confirm.setClickable(true);
        button_confirm.setFocusable(true);
        ProgressDialogUtil.dismiss(this);
        switch (netNum) {
            case ADD_ORDER:
                super.failedHandle(obj, netNum);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.button_confirm:
                // A null or empty token sends the user to Login before the button is disabled, so
                // it stays clickable.
                if (App.getInstance().getToken() == null || App.getInstance().getToken().length() <= 0) {
                    startActivity(new Intent(this, Login.class));
                    return;
                }

                // Disabled before the checks to block repeat taps while the post is checked and
                // sent; each early exit below turns it back on.
                button_confirm.setClickable(false);
                button_confirm.setFocusable(false);
                if (StringUtils.isEmpty(et_demand_content.getText().toString().trim())) {
                    T.showLong(this, "请填写你的交友信息~");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    return;
                } else {
                    // Both text and region are required; for example, with text filled in but no
                    // region picked, a prompt is shown and the button comes back.
                    if (adCode != null && adCode.length() > 0) {
                        StrollModule.getInstance().userAdd(new ResultHandler(ADD_ORDER),
                                tv_message.getText().toString().trim(),
                                et_demand_content.getText().toString().trim(),
                                adCode
                        );
                    } else {
                        T.showLong(this, "请选择发布范围");
                        button_confirm.setClickable(true);
                        button_confirm.setFocusable(true);
                    }
                }
                break;
            case R.id.tv_send_voice:
                // The current text goes to the voice screen, which may return new text under
                // "text".
                startActivityForResult(new Intent(this, SendDemandVoice.class)
                        .putExtra("type", 1).putExtra("text", et_demand_content.getText().toString().trim()), TO_GET);
                break;
            case R.id.ll_select_area:
                startActivityForResult(new Intent(this, SelectRegional.class), SELECTCITY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_GET && resultCode == RESULT_OK) {
            et_demand_content.setText(data.getStringExtra("text"));
        } else if (requestCode == SELECTCITY && data != null) {
            if (data.getStringExtra("address") != null) {
                area = data.getStringExtra("address");
            }
            if (data.getStringExtra("adCode") != null) {
                adCode = data.getStringExtra("adCode");
            }
            tv_area.setText(area);
        }
    }
}
