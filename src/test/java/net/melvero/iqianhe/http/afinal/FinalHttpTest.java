/*
 * Exercises the app's HTTP client against a local server started on a free port for each test.
 * Recorder captures every callback of a request and notes whether each one ran on the main looper.
 * await idles the main looper until a result or an error arrives or five seconds pass. The tests
 * cover a refused connection and an error status reaching onFailure, a POST whose header and form
 * the server echoes back, and a download that creates its folder, reports progress and returns the
 * file.
 */
package net.melvero.iqianhe.http.afinal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String base;

	/** /echo answers the cookie and the decoded form pairs, /pdf 20000 bytes, anything else 500. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = new byte[0];
			if (path.equals("/echo")) {
				String form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
				// /echo returns the Cookie header, a bar, then each form pair URL-decoded on its
				// own line; since splitting on & happens before decoding, an encoded & stays
				// inside one value.
				body = (ex.getRequestHeaders().getFirst("Cookie") + "|" + Arrays.stream(form.split("&"))
						.map(pair -> URLDecoder.decode(pair, UTF_8)).collect(Collectors.joining("\n"))).getBytes(UTF_8);
			} else if (path.equals("/pdf")) {
				body = new byte[20000];
			}
			// An empty body means an unknown path, which gets status 500 with length -1, so no
			// body is sent.
			ex.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length > 0 ? body.length : -1);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	static class Recorder<T> extends AjaxCallBack<T> {
		/**
		 * onMain starts true and is ANDed in each callback, so a single off-main call turns it
		 * false for good.
		 */
		boolean started, onMain = true;
		long count, current;
		T result;
		Integer errorNo;

		@Override
		public void onStart() {
			started = true;
		}

		@Override
		public void onLoading(long count, long current) {
			// Progress and results are expected on the main looper, where the UI would read them.
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			this.count = count;
			this.current = current;
		}

		@Override
		public void onSuccess(T t) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			result = t;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			this.errorNo = errorNo;
		}
	}

	private static <T> Recorder<T> await(Recorder<T> r) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		// The main looper is idled on each pass so callbacks queued to it can run; after five
		// seconds the loop ends even if result and errorNo are still null.
		while (r.result == null && r.errorNo == null && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(r.onMain);
		return r;
	}

	@Test
	public void refusedConnectionAndErrorStatusReachOnFailure() throws Exception {
		// Binding and then closing a socket yields a local port with nothing listening.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		Recorder<Object> refused = new Recorder<Object>();
		new FinalHttp().post("http://127.0.0.1:" + closed.getLocalPort() + "/", new AjaxParams(), refused);
		// A refused connection reports error number 0, while an HTTP error reports its status.
		assertEquals(Integer.valueOf(0), await(refused).errorNo);
		assertNull(refused.result);

		Recorder<Object> status = new Recorder<Object>();
		new FinalHttp().post(base + "/missing", new AjaxParams(), status);
		assertEquals(Integer.valueOf(500), await(status).errorNo);
		assertNull(status.result);
	}

	@Test
	public void postSendsHeaderAndFormAndDeliversBody() throws Exception {
		FinalHttp fh = new FinalHttp();
		// The cookie value is sent exactly as given, still percent-encoded.
		fh.addHeader("Cookie", "QJB_USIGN=a%2Bb;");
		AjaxParams params = new AjaxParams();
		params.put("un", "13800138000");
		params.put("nickname", "钱 和&=");
		// A null value is left out of the form, since the echo shows no citizenid line.
		params.put("citizenid", null);
		Recorder<Object> r = new Recorder<Object>();
		fh.post(base + "/echo", params, r);
		// The nickname arrives as one line with its space, & and = intact, so the client encoded
		// them.
		assertEquals("QJB_USIGN=a%2Bb;|un=13800138000\nnickname=钱 和&=", await(r).result);
	}

	@Test
	public void downloadMakesFolderReportsProgressAndGivesFile() throws Exception {
		// The pdf folder does not exist yet under the temporary root.
		File target = new File(tmp.getRoot(), "pdf/aa1abcda.pdf");
		Recorder<File> r = new Recorder<File>();
		new FinalHttp().download(base + "/pdf", target.getPath(), r);
		// onStart has already run by the time download returns.
		assertTrue(r.started);
		assertEquals(target, await(r).result);
		assertEquals(20000, Files.size(target.toPath()));
		// After completion, both the total and the current progress equal the full 20000 bytes.
		assertEquals(20000, r.count);
		assertEquals(20000, r.current);
	}
}
