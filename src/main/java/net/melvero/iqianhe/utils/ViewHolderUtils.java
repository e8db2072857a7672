/*
 * Finds a row's child view by id, caching lookups in a SparseArray kept as the row's tag so
 * recycled rows skip findViewById.
 */
package net.melvero.iqianhe.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtils {

	/**
	 * 取行内的子View，缓存在行View的tag里，复用的convertView不再查找
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder;
		// A tag holding anything else is replaced.
		if (view.getTag() instanceof SparseArray) {
			holder = (SparseArray<View>) view.getTag();
		} else {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		// A missing id caches null and is searched again next call.
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
