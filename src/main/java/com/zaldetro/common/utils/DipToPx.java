/*
 * Converts dp to whole pixels using the display density.
 */
package com.zaldetro.common.utils;

import android.content.Context;

public class DipToPx {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 is 27.5 + 0.5, which
        // gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
