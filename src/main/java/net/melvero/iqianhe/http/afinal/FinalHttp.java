/*
 * Runs HTTP requests with HttpURLConnection on a shared pool and delivers AjaxCallBack events
 * through a main-looper Handler. post sends the AjaxParams string as a URL-encoded body and hands
 * back the body as a UTF-8 String; download issues a GET and streams into a file, handing back
 * that File. Both go through request, where a null form means GET and a null target means
 * buffering in memory. Headers added to an instance go on each of its requests.
 */
package net.melvero.iqianhe.http.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.http.afinal.http.entityhandler.EntityCallBack;

/**
 * HttpURLConnection请求在后台线程执行，回调经Handler回到主线程
 */
public class FinalHttp {
	/**
	 * Static, so all FinalHttp instances share three worker threads and further requests queue;
	 * daemon threads don't keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "FinalHttp");
		thread.setDaemon(true);
		return thread;
	});

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read on the worker thread when the connection opens, so addHeader belongs before post or
	 * download.
	 */
	private final Map<String, String> headers = new HashMap<String, String>();

	/** 本实例的每个请求都带上这个头 */
	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	/** 异步POST表单（UTF-8），响应体以String交给onSuccess */
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		// An empty AjaxParams gives "", which is not null, so the request is still a POST with an
		// empty body.
		request(url, params.toString(), null, callBack);
	}

	/** GET下载到target（建好其目录），完成后onSuccess(File) */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		request(url, null, new File(target), callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void request(final String url, final String form, final File target, final AjaxCallBack<T> callBack) {
		// onStart runs synchronously on the calling thread before the task is queued, not through
		// the Handler.
		callBack.onStart();
		EXECUTOR.execute(() -> {
			// Remains 0 if the connection fails before a response code arrives, giving errorNo 0
			// as AjaxCallBack describes.
			int status = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				if (form != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
				}
				status = conn.getResponseCode();
				// Example: status 500 gives 500 / 100 = 5, so an IOException carries the response
				// message to onFailure with errorNo 500.
				if (status / 100 != 2) {
					throw new IOException(conn.getResponseMessage());
				}
				OutputStream out;
				if (target == null) {
					out = new ByteArrayOutputStream();
				} else {
					// Missing directories are created before FileOutputStream opens the target.
					target.getParentFile().mkdirs();
					out = new FileOutputStream(target);
				}
				// The arguments are passed as (total, current) to match onLoading(count, current);
				// the done flag is not used by this callback.
				EntityCallBack progress = (current, total, done) -> handler.post(() -> callBack.onLoading(total, current));
				InputStream in = conn.getInputStream();
				// getContentLength is -1 when the length is unknown, so total stays -1 and current
				// == total is never true.
				long total = conn.getContentLength();
				long current = 0;
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					current += len;
					progress.callBack(current, total, current == total);
				}
				in.close();
				out.close();
				// post yields the String and download the File; the unchecked cast means the
				// callback's type must match, such as AjaxCallBack<Object> or <String> for post.
				final Object result = target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : target;
				handler.post(() -> callBack.onSuccess((T) result));
			} catch (final IOException e) {
				// a broken download must not stay behind as the finished file
				if (target != null) {
					target.delete();
				}
				final int errorNo = status;
				handler.post(() -> callBack.onFailure(e, errorNo, e.getMessage()));
			}
		});
	}
}
