/*
 * Builds a vertical tab from an inflated layout holding an icon, a label and a badge, reading
 * icons, colours and the label from the AlphaTabView styled attributes once in the constructor.
 * setChecked switches the icon and the text colour between the normal and selected values, while
 * showNumber and removeShow only change the badge. The constructor leaves the tab unchecked.
 */
package com.zaldetro.common.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;

/**
 * One tab of AlphaTabsIndicator: an icon over a text, with a red number badge on the icon
 * (showNumber / removeShow). Icons, text and colours come from the alphaTab* attributes.
 */
public class AlphaTabView extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    private final TextView badge;
    /**
     * Icon ids are drawable resource ids, 0 when the attribute is absent; colours are ARGB ints.
     */
    private final int iconNormal, iconSelected, colorNormal, colorSelected;

    public AlphaTabView(Context context) {
        this(context, null);
    }

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.widget_alpha_tab_view, this, true);
        icon = (ImageView) findViewById(R.id.alpha_tab_icon);
        text = (TextView) findViewById(R.id.alpha_tab_text);
        badge = (TextView) findViewById(R.id.alpha_tab_badge);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaTabView);
        iconNormal = a.getResourceId(R.styleable.AlphaTabView_alphaTabIconNormal, 0);
        // The selected icon falls back to the normal one, so a tab given only one icon keeps it
        // when checked.
        iconSelected = a.getResourceId(R.styleable.AlphaTabView_alphaTabIconSelected, iconNormal);
        // Grey for normal and red for selected are the defaults when the attributes are absent.
        colorNormal = a.getColor(R.styleable.AlphaTabView_alphaTabTextColorNormal, 0xFF999999);
        colorSelected = a.getColor(R.styleable.AlphaTabView_alphaTabTextColorSelected, 0xFFF0483E);
        text.setText(a.getString(R.styleable.AlphaTabView_alphaTabText));
        // The typed array is recycled only after every value has been copied into a field.
        a.recycle();
        setChecked(false);
    }

    /** Shows the badge with the number; above 99 it reads "99+". */
    public void showNumber(int number) {
        // E.g. 150 shows "99+" and 7 shows "7"; zero and negative numbers are shown as they are.
        badge.setText(number > 99 ? "99+" : String.valueOf(number));
        badge.setVisibility(VISIBLE);
    }

    public void removeShow() {
        badge.setVisibility(GONE);
    }

    void setChecked(boolean checked) {
        int res = checked ? iconSelected : iconNormal;
        // With no icon attribute the id is 0 and the ImageView keeps whatever image it already
        // had.
        if (res != 0) {
            icon.setImageResource(res);
        }
        text.setTextColor(checked ? colorSelected : colorNormal);
    }
}
