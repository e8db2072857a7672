/*
 * Uploads one file plus form fields as a multipart/form-data POST on a new background thread and
 * reports progress, the response body or an error on the main looper of the given context. The
 * shared instance holds no request state, so uploads started together don't interfere.
 */
package net.melvero.iqianhe.http;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class RequestUtils {
	private static RequestUtils instance;

	/** 上传回调，全部在主线程调用 */
	public interface ImageUploadCallBack {
		void progress(float progress);

		void failed(int code, String message);

		void completed(String result, Object tag);
	}

	/**
	 * synchronized so two threads can't each create an instance on the first call.
	 */
	public static synchronized RequestUtils getInstance() {
		if (instance == null) {
			instance = new RequestUtils();
		}
		return instance;
	}

	/**
	 * 以multipart/form-data上传图片（字段file）和params中的字段；完成时把响应体和filePath交给completed
	 */
	public void uploadImage(Context context, final ImageUploadCallBack callBack, final String url, final String filePath,
			final Map<String, String> params) {
		// The Handler is bound to the main looper here, so every callback lands on the main thread
		// whichever thread called uploadImage.
		final Handler handler = new Handler(context.getMainLooper());
		new Thread(() -> {
			// Stays 0 when the failure happens before a response code is read, so failed then gets
			// code 0.
			int status = 0;
			try {
				// The boundary separates the parts, so its text must not appear inside any field
				// value or the file bytes.
				String boundary = "----iqianhe" + System.currentTimeMillis();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				StringBuilder head = new StringBuilder();
				// Each param becomes its own part ahead of the file, in the map's iteration order,
				// such as the insertion order of MapUtils.create.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"\r\n\r\n").append(entry.getValue()).append("\r\n");
				}
				// The file part is sent under the field name "file" with the last path segment as
				// its filename.
				File file = new File(filePath);
				head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
						.append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				long sent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					sent += len;
					// One main-thread post per chunk; for a 20000-byte file the 8192-byte reads
					// report about 0.41, 0.82 and 1.0.
					final float progress = (float) sent / file.length();
					handler.post(() -> callBack.progress(progress));
				}
				in.close();
				// The closing boundary ends with "--", which marks the last part.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
				// Reading the response code completes the request; 404 / 100 = 4 fails the 2xx
				// check, so failed gets 404 and the server's message.
				status = conn.getResponseCode();
				if (status / 100 != 2) {
					throw new IOException(conn.getResponseMessage());
				}
				in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				in.close();
				final String result = body.toString("UTF-8");
				// filePath is passed as the tag so a caller running several uploads can tell which
				// file finished.
				handler.post(() -> callBack.completed(result, filePath));
			} catch (final IOException e) {
				final int code = status;
				handler.post(() -> callBack.failed(code, e.getMessage()));
			}
		}).start();
	}
}
