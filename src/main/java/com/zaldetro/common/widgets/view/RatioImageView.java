/*
 * Image view that sizes one side from the other using a height-to-width ratio. The ratio comes
 * from the RatioImageView styleable or from setRatio.
 */
package com.zaldetro.common.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zaldetro.R;

public class RatioImageView extends ImageView {
	/**
	 * Height divided by width. A value of 0 means no ratio, and that makes onMeasure throw.
	 */
	private float ratio;

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RatioImageView);
		// Reads index 0 of the styleable and falls back to 0 when the attribute is absent.
		ratio = ta.getFloat(0, 0);
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec); // 宽的大小
		int wMode = MeasureSpec.getMode(widthMeasureSpec); // 宽的模式
		int height = MeasureSpec.getSize(heightMeasureSpec); // 高的大小
		int hMode = MeasureSpec.getMode(heightMeasureSpec); // 高的模式
		// Width is exact, so the height is derived. For example, width 300 with ratio 0.75 gives
		// (int)(225 + 0.5) = 225; adding 0.5 rounds to the nearest pixel.
		if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY
				&& ratio != 0) {
			// 宽固定,高不固定,需要设置高
			height = (int) (width * ratio + 0.5f);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else if (wMode != MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY
				& ratio != 0) {
			// 宽不固定,高固定,需要设置宽
			width = (int) (height / ratio + 0.5f);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
		} else {
			// Reached when ratio is 0, or when both or neither spec is EXACTLY, so such layouts
			// fail during measuring.
			throw new RuntimeException("无法设定宽高比");
		}

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

}
