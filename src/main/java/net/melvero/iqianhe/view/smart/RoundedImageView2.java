/*
 * Shows a picture from a URL clipped to a circle, using a default avatar while loading or when the
 * URL is empty. setImageUrl checks an LRU cache of 20 bitmaps shared by every instance; otherwise
 * it shows the placeholder and downloads on a new thread, caching the result and posting it to the
 * UI thread. mUrl keeps the latest request so a late download cannot replace a newer image.
 */
package net.melvero.iqianhe.view.smart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import net.melvero.iqianhe.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 圆形的网络图片，地址为空时显示默认头像
 */
public class RoundedImageView2 extends ImageView {

	/**
	 * LruCache counts entries here, not bytes, since sizeOf is not overridden.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
	private String mUrl;
	private final Path mPath = new Path();

	public RoundedImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		mUrl = url;
		// A null or empty URL skips the cache lookup.
		Bitmap bitmap = TextUtils.isEmpty(url) ? null : cache.get(url);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		setImageResource(R.drawable.icon_touxiang);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					// A response that does not decode leaves the placeholder showing and caches
					// nothing.
					if (bm == null) {
						return;
					}
					cache.put(url, bm);
					// The bitmap is set through post because views may only be changed on the UI
					// thread.
					post(new Runnable() {
						@Override
						public void run() {
							// 行复用时只显示最后一次设置的地址
							if (url.equals(mUrl)) {
								setImageBitmap(bm);
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// Circle fits the smaller side. A 100x80 view gives center (50,40) and radius 40.
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Clipping comes before super so the image is drawn only inside the circle.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
