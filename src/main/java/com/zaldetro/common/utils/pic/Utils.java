package com.zaldetro.common.utils.pic;

import com.zaldetro.common.utils.WantuPic;

import java.util.Comparator;

public class Utils {

    /**
     * Orders uploaded picture names by their "-N." index; see WantuPic.sort().
     */
    public static Comparator sort() {
        return WantuPic.sort();
    }
}
