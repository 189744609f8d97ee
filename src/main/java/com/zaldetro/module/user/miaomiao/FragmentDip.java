package com.zaldetro.module.user.miaomiao;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The older map tab. Only the flags its callers set are kept: screens that change the user's
 * pictures, board place or list ask it to reload them (ifPic, ifUpper, ifList) when it shows
 * again. Nothing hosts it in this version, so instance stays null.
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
