/*
 * Hosts the IM kit's conversation fragment in the R.id.fragments container, with a back arrow that
 * closes the activity. initData takes the fragment from the App singleton's mIMKit, pushes it on
 * fragmentStack and adds it in one committed transaction.
 */
package com.zaldetro.module.six.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragmentActivity;

import java.util.Stack;

public class ContactMessage extends BaseFragmentActivity {

    private FragmentManager manager;
    FragmentTransaction transaction;

    private ImageView back;

    private Stack<Fragment> fragmentStack = new Stack<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_message);
        initView();
        initData();
    }

    private void initView(){
        manager = getSupportFragmentManager();

        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData(){
        // If mIMKit has not been set up, no fragment is added and the container stays empty.
        if(App.getInstance().mIMKit == null){
            return;
        }
        Fragment f =  App.getInstance().mIMKit.getConversationFragment();
        fragmentStack.push(f);
        // The transaction uses the manager assigned in initView, so initView must run before
        // initData.
        transaction = manager.beginTransaction();
        transaction.add(R.id.fragments,f);
        transaction.commit();
    }



}
