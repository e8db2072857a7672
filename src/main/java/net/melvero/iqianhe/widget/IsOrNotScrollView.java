/*
 * ScrollView subclass adding no behavior, only the constructor inflation from XML uses.
 */
package net.melvero.iqianhe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页的ScrollView，界面监听它的触摸和滚动位置
 */
public class IsOrNotScrollView extends ScrollView {

	public IsOrNotScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
