/*
 * Generic one-argument callback, which ActionSheet uses to report the clicked index.
 */
package net.melvero.iqianhe.view.actionsheet;

/**
 * 回调接口
 */
public class Method {

	public interface Action1<T> {
		void invoke(T t);
	}
}
