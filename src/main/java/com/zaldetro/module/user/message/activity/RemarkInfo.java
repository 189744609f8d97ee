/*
 * Edits the remark name of an IM contact. The intent supplies "name" to prefill the field, and
 * "id" and "key" to identify the contact. The setting button sends the trimmed text through the IM
 * contact service, and the screen closes only when the change succeeds.
 */
package com.zaldetro.module.user.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.utils.ProgressDialogUtil;

public class RemarkInfo extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title,tv_setting;
    private EditText et_text_character;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.four_remark_info);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("名称设置");
        tv_setting = (TextView)findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);

        et_text_character = (EditText) findViewById(R.id.et_text_character);
        et_text_character.setText(getIntent().getStringExtra("name"));
        // Moves the cursor to the end of the prefilled name, so typing adds to it.
        et_text_character.setSelection(et_text_character.getText().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_setting:
                // The text is trimmed, so surrounding spaces are dropped and a blank entry is sent
                // as an empty remark.
                App.getInstance().mIMKit.getContactService().chgContactRemark(getIntent().getStringExtra("id"), getIntent().getStringExtra("key"), et_text_character.getText().toString().trim(), new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        finish();
                    }
                    // Errors and progress are ignored, so a failed change leaves the screen open
                    // with the edited text.
                    @Override
                    public void onError(int i, String s) {
                    }
                    @Override
                    public void onProgress(int i) {
                    }
                });
                break;
        }
    }

    @Override
    protected void successHandle(Object object, int what) throws Exception {
        // Once the base class has handled a success reported to this hook, the screen closes.
        super.successHandle(object, what);
        finish();
    }

    @Override
    protected void failedHandle(Object object, int what) {
        super.failedHandle(object, what);
        // A failure reported to this hook dismisses the progress dialog and keeps the screen open.
        ProgressDialogUtil.dismiss(this);
    }
}
