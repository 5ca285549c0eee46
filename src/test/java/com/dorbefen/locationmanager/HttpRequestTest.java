/*
 * Checks HttpRequest in two ways. The first sends a real POST through Volley to a local echo
 * server, then checks the JSON answer, the forwarded header and the Bundle posted on the default
 * EventBus; the main looper is pumped because Volley delivers there. The second calls
 * parseNetworkResponse directly with hand-built responses, so no queue, network or listener is
 * involved.
 */
package com.dorbefen.locationmanager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	/**
	 * Keeps only the latest Bundle posted; the test expects it to carry the response text under
	 * the empty key.
	 */
	private final AtomicReference<Bundle> posted = new AtomicReference<Bundle>();

	public void onEvent(Bundle event) {
		posted.set(event);
	}

	@Before
	public void register() {
		EventBus.getDefault().register(this);
	}

	@After
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}

	@Test
	public void sendsTheBodyAndHeadersAndReportsTheAnswer() throws Exception {
		AtomicReference<String> header = new AtomicReference<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records the X-Key header and echoes the request body back with status 200, so the answer
		// should equal what was sent.
		server.createContext("/", exchange -> {
			header.set(exchange.getRequestHeaders().getFirst("X-Key"));
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			AtomicReference<Object> answer = new AtomicReference<Object>();
			HttpRequest request = new HttpRequest(Request.Method.POST, url, new JSONObject("{\"a\":1}"),
					new JSONObject("{\"X-Key\":\"v\"}"), answer::set, answer::set);
			// The tag is the URL itself and the timeout is 20000 ms, both set before queueing.
			assertEquals(url, request.getTag());
			assertEquals(20000, request.getTimeoutMs());
			queue.add(request);
			long deadline = System.currentTimeMillis() + 10000;
			while (answer.get() == null && System.currentTimeMillis() < deadline) {
				shadowOf(getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals("{\"a\":1}", answer.get().toString());
			assertEquals("v", header.get());
			assertEquals("{\"a\":1}", posted.get().getString(""));
		} finally {
			queue.stop();
			server.stop(0);
		}
	}

	@Test
	public void otherAnswersGiveEmptyJsonOrErrors() throws Exception {
		HttpRequest request = new HttpRequest(Request.Method.GET, "http://127.0.0.1/", null, new JSONObject(), null, null);
		// A 204 with no body yields an empty JSONObject, not an error.
		Response empty = request.parseNetworkResponse(new NetworkResponse(204, null, Map.of(), false));
		assertEquals("{}", empty.result.toString());
		// A 500 with a body fails with the status code as its message; without a body the message
		// is empty instead.
		Response withBody = request.parseNetworkResponse(new NetworkResponse(500, "no".getBytes(), Map.of(), false));
		assertEquals("500", withBody.error.getMessage());
		Response withoutBody = request.parseNetworkResponse(new NetworkResponse(500, null, Map.of(), false));
		assertEquals("", withoutBody.error.getMessage());
	}
}
