/*
 * Confirms the merge of several small red bags into one large bag. The bean passed in the "bean"
 * extra supplies the count, the total fee and the ids of the bags. Agreeing sends doMerge with
 * flag USER_INFO. On success, successHandle reloads the red bag list through MiaoRedBag.instance
 * and then closes this screen. Declining or deleting closes the screen without a request.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.MergeNumMoneyBean;

public class MergeRedBag extends BaseActivity{

    public static final int USER_INFO = 0;

    private TextView tv_agree, tv_no,tv_tip;

    private MergeNumMoneyBean bean;
    private ImageView tv_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_mergan_red_bag);

        bean = (MergeNumMoneyBean) getIntent().getSerializableExtra("bean");
        initContext();
    }

    private void initContext() {
        tv_tip = (TextView)findViewById(R.id.tv_tip);
        // Builds HTML so that Html.fromHtml shows the count and the total in red inside the fixed
        // message; with num 3 and allFee 1.50, both numbers appear red.
        String data = "小红包个数"+"<font color='#ff0000'>"+bean.getNum()+"</font>"+"个，总金额"+"<font color='#ff0000'>"+bean.getAllFee()+"</font>"+"元，合并后的大红包有效期为24小时，是否同意合并？";
        tv_tip.setText(Html.fromHtml(data));
        tv_agree = (TextView)findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the ids of the bags to merge together with the total fee shown to the
                // user.
                SecondModule.getInstance().doMerge(new ResultHandler(USER_INFO),bean.getRedIds(),bean.getAllFee());
            }
        });
        tv_no = (TextView)findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_delete = (ImageView)findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon goes through onBackPressed, whereas the decline button calls
                // finish directly.
                onBackPressed();
            }
        });
    }

    @Override
    protected void successHandle(Object result, int flag)throws Exception {
        super.successHandle(result, flag);
        if (flag == USER_INFO) {
            T.showShort(this,"合并成功");
            // Reloads the list through the static MiaoRedBag.instance, which is null once that
            // fragment is destroyed.
            if (MiaoRedBag.instance != null)
                MiaoRedBag.instance.initData();
            finish();
        }
    }

    @Override
    protected void failedHandle(Object result, int flag) {
        super.failedHandle(result, flag);
    }
}
