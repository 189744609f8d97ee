package com.zaldetro.module.user.miaomiao;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The tab that RunHigh and RichMan (miaomiao) close back to when the user joins an activity: they
 * mark through instance which of its parts to reload when it shows again, its pictures (ifPic),
 * board place (ifUpper) and list (ifList). instance is the fragment created last.
 */
public class FragmentDip extends Fragment {
    public static FragmentDip instance;
    public int ifPic;
    public int ifUpper;
    public int ifList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
