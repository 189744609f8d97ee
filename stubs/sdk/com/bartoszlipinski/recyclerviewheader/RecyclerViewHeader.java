// Stand-in for the RecyclerViewHeader library (com.bartoszlipinski.recyclerviewheader): the app
// only declares a field of this type, so this is a plain RelativeLayout.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
