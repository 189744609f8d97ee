package com.zaldetro.common.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Avatar image: the same circle / round-corner clipping as CircleImageView (setIsCircle,
 * setRoundRect).
 */
public class AvatarView extends CircleImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
