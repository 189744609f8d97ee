/*
 * Shows a two-row choice of sex and returns the pick to the caller. The incoming sex extra uses
 * codes, with "1" marking the man row and "0" the girl row, while the result carries the text 男 or
 * 女 under the same key with RESULT_OK. Tapping the background closes the screen without a result.
 */
package com.zaldetro.module.user.manage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldetro.R;

public class SexCheck extends Activity implements View.OnClickListener {

    private RelativeLayout rl_root;
    private RelativeLayout userCheckMan;
    private RelativeLayout userCheckGirl;
    private ImageView ischecked;
    private ImageView unchecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_user_sexcheck);
        rl_root = (RelativeLayout) this.findViewById(R.id.rl_root);
        rl_root.setOnClickListener(this);
        userCheckMan = (RelativeLayout) this.findViewById(R.id.user_check_man_layout);
        userCheckMan.setOnClickListener(this);
        userCheckGirl = (RelativeLayout) this.findViewById(R.id.user_check_girl_layout);
        userCheckGirl.setOnClickListener(this);
        ischecked = (ImageView) this.findViewById(R.id.sex_is_checked);
        unchecked = (ImageView) this.findViewById(R.id.sex_unchecked);

        // Any other value, including a missing extra, draws the same marks as "1".
        if ("1".equals(getIntent().getStringExtra("sex"))){
            setSex(0);
        } else if ("0".equals(getIntent().getStringExtra("sex"))){
            setSex(1);
        } else {
            ischecked.setBackgroundResource(R.drawable.aliwx_common_checkbox_pressed_20);
            unchecked.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_root:
                // No setResult is called here, so the caller receives RESULT_CANCELED and no data.
                SexCheck.this.finish();
                break;
            case R.id.user_check_man_layout:
                setSex(0);
                // The result is text, not the "1"/"0" code this screen accepts, so a caller that
                // passes it back in must convert it first.
                intent.putExtra("sex", "男");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.user_check_girl_layout:
                setSex(1);
                intent.putExtra("sex", "女");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 0 shows ischecked as pressed and unchecked as normal, 1 does the reverse, and any other
     * value leaves both images as they are.
     */
    private void setSex(int sex) {
        if (sex == 0){
            ischecked.setBackgroundResource(R.drawable.aliwx_common_checkbox_pressed_20);
            unchecked.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        } else if (sex == 1){
            unchecked.setBackgroundResource(R.drawable.aliwx_common_checkbox_pressed_20);
            ischecked.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }
}
