package com.mitavik.gushugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** RequestClient's three outcomes reach the listener, against the shop server replacement. */
@RunWith(ShopRunner.class)
public class RequestClientTest {

	/** Runs one call (POST, as the app does); gives "complete:" + body, "error:" + message, or the exception. */
	static Object call(String url, String... keyValues) throws Exception {
		RequestParameters p = new RequestParameters();
		// Keys and values come in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			p.addParam(keyValues[i], keyValues[i + 1]);
		}
		// The listener may run on a background thread, so the result is handed over through an
		// atomic reference.
		final AtomicReference<Object> got = new AtomicReference<Object>();
		new RequestClient(RuntimeEnvironment.getApplication()).request(url, p, new RequestListener() {
			public void onComplete(String response) { got.set("complete:" + response); }
			public void onError(String error) { got.set("error:" + error); }
			public void onException(Exception e) { got.set(e); }
		}, true);
		// If no outcome arrives within 10 s, the assertion fails and names the URL.
		assertTrue(url, ShopRunner.waitFor(() -> got.get() != null));
		return got.get();
	}

	@Test
	public void answerStatusAndFailureEachReachTheListener() throws Exception {
		// an answer: DES text (with + / =) goes form-encoded and comes back decoded by the server
		assertEquals("complete:{\"PayCount\":\"1\",\"SendCount\":\"2\",\"TakeCount\":\"0\",\"OrderCount\":\"5\",\"ShopCarCount\":\"3\"}",
				call("http://www.shop.example/api/app/GetOrderCountByUser.api", "username", DesUtil.DESencrypt("test"), "type", "All"));
		// another HTTP status
		Object notFound = call("http://www.shop.example/api/app/NoSuchCall.api");
		// Only the prefix is checked, because the message may carry more after the status.
		assertTrue(String.valueOf(notFound), String.valueOf(notFound).startsWith("error:HTTP 404"));
		// failed calls: a malformed url; a port nothing listens on (https does not take the http proxy setting)
		assertTrue(call("htp:/www.shop.example/") instanceof MalformedURLException);
		// Binding port 0 gets a port that was just free. Closing the socket leaves nothing
		// listening there, so the call is refused.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Object refused = call("https://127.0.0.1:" + port + "/api/app/SlidesList.api");
		assertTrue(String.valueOf(refused), refused instanceof ConnectException);
	}
}
