/*
 * Lets a business user edit the shop's search keywords. On creation it loads user info and fills
 * the field with the stored keywords, and the confirm button sends the trimmed text to
 * BusinessModule.setKeyWords. Both requests report through a ResultHandler tagged SET or
 * USER_INFO, and successHandle dispatches on that tag. A successful save opens Success with type 3
 * and closes this screen. The static instance points at the live activity.
 */
package com.zaldetro.module.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.module.business.second.Success;
import com.zaldetro.module.user.manage.bean.UserInfoBean;

public class SearchMarketing extends BaseBusinessActivity {
    public static SearchMarketing instance;
    private RelativeLayout rl_back;
    private static final int USER_INFO = 1;
    public static final int SET = 0;
    private EditText et_key;
    private TextView tv_confirm;
    private UserInfoBean userInforBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_search_marketing);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still refers to this activity, so a newer instance created first is
        // not wiped out.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMarketing.this.finish();
            }
        });
        et_key = (EditText) findViewById(R.id.et_key);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed before sending; an empty field is sent
                // as "".
                BusinessModule.getInstance().setKeyWords(new ResultHandler(SET),et_key.getText().toString().trim());
            }
        });
    }

    private void initData() {
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    @Override
    protected void successHandle(Object result, int type) {
        // Result types other than SET and USER_INFO are ignored.
        switch (type) {
            case SET:
                startActivity(new Intent(this, Success.class).putExtra("type", 3));
                finish();
                break;
            case USER_INFO:
                userInforBeanList = (UserInfoBean) result;
                et_key.setText(userInforBeanList.getShopKeyWords());
                break;
        }
    }
}
