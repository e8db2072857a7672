/*
 * Reports an AT_MOST height so large that the grid sizes itself to every row.
 */
package net.melvero.iqianhe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的GridView，放在ScrollView中使用
 */
public class SGridView extends GridView {

	public SGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
