/*
 * Form screen that collects a red-packet percentage, a minimum spend, a time and a note, and
 * submits them through BusinessModule.addConsumotionRed. Pressing send disables the button, checks
 * that the percentage is at least 5, turns it into a fraction with two decimals and shows a
 * loading dialog before the request goes out. The request is tagged SET. successHandle then closes
 * the dialog, opens Success with type 2 and finishes, while failedHandle closes the dialog and
 * turns the button back on for another try. A static instance points at the live screen from
 * onCreate to onDestroy.
 */
package com.zaldetro.module.business.firmiana.send;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.second.Success;

import java.math.BigDecimal;

public class ConsumptionRedSetUp extends BaseBusinessActivity implements View.OnClickListener {
    public static ConsumptionRedSetUp instance;
    private EditText et_num, et_proportion, et_min_fee, et_time, et_note;
    private TextView tv_send;
    private BigDecimal bd;
    private ImageView civ_left;//title:返回
    private static final int SET = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_consumption_red_set_up);
        initView();
        initData();
    }


    private void initView() {
        et_num = (EditText) findViewById(R.id.et_num);
        civ_left = (ImageView) findViewById(R.id.civ_left);
        civ_left.setOnClickListener(this);
        et_proportion = (EditText) findViewById(R.id.et_proportion);
        et_min_fee = (EditText) findViewById(R.id.et_min_fee);
        et_time = (EditText) findViewById(R.id.et_time);
        et_note = (EditText) findViewById(R.id.et_note);
        // setMaxEms limits how wide the field is, not how many characters it takes.
        et_proportion.setMaxEms(6);
        et_min_fee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The minimum-spend field accepts decimals with at most two digits after the point,
        // together with a six-character LengthFilter.
        et_min_fee.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //source:当前输入的字符
                //dest:输入之前文本框内容
                //dstart、dend：输入内容在文本中的位置
                if (source.equals(".") && dest.toString().length() == 0) {
                    // Typing "." into an empty field inserts "0." instead, so the value never
                    // starts with a bare point.
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    // If the text already holds a point with two digits after it, any insertion
                    // after the point is dropped by returning "". For "12.34" the substring from
                    // the point is ".34", length 3. Insertions before the point are still allowed,
                    // up to the length limit.
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                // Returning null keeps the typed text unchanged.
                return null;
            }
        }, new InputFilter.LengthFilter(6)});
        et_min_fee.setMaxEms(6);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so repeated taps do not send duplicate requests.
                // It is turned back on when the input is rejected or the request fails.
                tv_send.setClickable(false);
                tv_send.setFocusable(false);
                // Empty input is rejected like a value under the minimum.
                if (et_proportion.getText().toString().trim() != null && et_proportion.getText().toString().trim().length() > 0) {
                    if (Integer.parseInt(et_proportion.getText().toString().trim()) < 5) {
                        T.showShort(ConsumptionRedSetUp.this, "红包比例不能小于5%");
                        tv_send.setClickable(true);
                        tv_send.setFocusable(true);
                        return;
                    }
                } else {
                    T.showShort(ConsumptionRedSetUp.this, "红包比例不能小于5%");
                    tv_send.setClickable(true);
                    tv_send.setFocusable(true);
                    return;
                }
                // The percentage becomes a fraction. "15" gives 0.15 as a double, whose exact
                // binary value is slightly off, so rounding half-up to scale 2 makes toString send
                // "0.15" rather than a long expansion.
                bd = new BigDecimal(Double.parseDouble(et_proportion.getText().toString().trim()) / 100);
                bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                ProgressDialogUtil.showLoading(ConsumptionRedSetUp.this);
                // The minimum fee, time and note are sent as trimmed raw strings, with no further
                // checks here.
                BusinessModule.getInstance().addConsumotionRed(new ResultHandler(SET), bd.toString() , et_min_fee.getText().toString().trim(), et_time.getText().toString().trim(), et_note.getText().toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_left:
                finish();
                break;
        }
    }

    private void initData() {

    }

    @Override
    protected void successHandle(Object object, int id) throws Exception {
        super.successHandle(object, id);
        switch (id) {
            case SET:
                ProgressDialogUtil.dismiss(this);
                startActivity(new Intent(this, Success.class).putExtra("type", 2));
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int id) {
        super.failedHandle(obj, id);
        ProgressDialogUtil.dismiss(this);
        tv_send.setClickable(true);
        tv_send.setFocusable(true);

    }

    @Override
    protected void onDestroy() {
        // The field is cleared only while it still points at this screen, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


}
