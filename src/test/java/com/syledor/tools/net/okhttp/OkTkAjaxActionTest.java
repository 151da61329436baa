/*
 * Checks OkTkAjaxAction end to end: successful requests deliver a parsed JSONObject or JSONArray,
 * failures are tracked through TapatalkTracker and answered with null, the timeout applies to
 * reads, and with redirect enabled a failed request is retried once on a fallback host. Results
 * are collected by the AjaxCallback results::add.
 */
package com.syledor.tools.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syledor.tools.MainLooper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OkTkAjaxActionTest {

	@Rule
	public MockWebServer server = new MockWebServer();

	private final OkTkAjaxAction action = new OkTkAjaxAction(RuntimeEnvironment.getApplication());
	private final List<Object> results = new ArrayList<>();
	/**
	 * A mutable HashMap, since the post methods take HashMap; its single entry topic=1 is what the
	 * server and the retry should see.
	 */
	private final HashMap<String, String> params = new HashMap<>(Map.of("topic", "1"));

	/** The one result that the request delivers on the main looper. */
	private Object awaitResult() throws InterruptedException {
		MainLooper.idleUntil(() -> !results.isEmpty());
		assertEquals(1, results.size());
		// Removing the result leaves the list empty for the next request in the same test.
		return results.remove(0);
	}

	private static String trackedEvents() {
		StringBuilder events = new StringBuilder();
		// TapatalkTracker writes each event to the log under this tag, so the shadowed log holds
		// one line per tracked failure, as its name followed by the field map.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TapatalkTracker")) {
			events.append(item.msg).append('\n');
		}
		return events.toString();
	}

	@Test
	public void getsJsonObjectsAndArrays() throws Exception {
		server.enqueue(new MockResponse().setBody("{\"forum\":\"one\"}"));
		action.getObject(server.url("/api/forum").toString(), results::add);
		assertEquals("one", ((JSONObject) awaitResult()).getString("forum"));

		server.enqueue(new MockResponse().setBody("[1,2]"));
		action.getArray(server.url("/api/list").toString(), results::add);
		assertEquals(2, ((JSONArray) awaitResult()).length());

		server.enqueue(new MockResponse().setBody("{\"sync\":true}"));
		action.syncGetObject(server.url("/api/sync").toString(), results::add);
		// No idling: the synchronous request has delivered its answer before syncGetObject
		// returns.
		assertTrue(((JSONObject) results.get(0)).getBoolean("sync"));
	}

	@Test
	public void failuresAreTrackedThenAnswerNull() throws Exception {
		server.enqueue(new MockResponse().setBody("not json"));
		String url = server.url("/api/bad?x=1").toString();
		action.getObject(url, results::add);
		assertNull(awaitResult());
		// uid=0 and username=null come from UserAccount, where nobody is signed in; method holds
		// the full URL with its query, and host the server's host name.
		assertEquals("dev_directory_request_error {uid=0, reason=org.json.JSONException: Value not of type java.lang.String"
				+ " cannot be converted to JSONObject, method=" + url + ", host=" + server.getHostName()
				+ ", username=null}\n", trackedEvents());

		// setTimeout is in seconds and reaches the call's read timeout
		action.setTimeout(1);
		server.enqueue(new MockResponse().setBody("{}").setBodyDelay(3, TimeUnit.SECONDS));
		action.getObject(server.url("/api/slow").toString(), results::add);
		assertNull(awaitResult());
		assertTrue(trackedEvents(), trackedEvents().contains("reason=java.net.SocketTimeoutException"));
	}

	@Test
	public void redirectEnabledRetriesOnceOnTheFallbackHost() throws Exception {
		action.setRedirectEnabled(true);
		// The .example domain is reserved and never resolves, so the first request fails without
		// reaching a server.
		action.getObject("http://api.forumapp.example/api/forums?page=2", results::add);
		assertNull(awaitResult());
		String[] events = trackedEvents().split("\n");
		// Exactly two events: the first failure on the original host, then one retry on the
		// fallback host that also fails, after which the callback gets a single null.
		assertEquals(2, events.length);
		assertTrue(events[0], events[0].startsWith("dev_directory_request_error {") && events[0].contains("host=api.forumapp.example"));
		assertTrue(events[1], events[1].startsWith("dev_director_retry_request_error {") && events[1].contains("host=search.forumapp.example"));
	}

	@Test
	public void postsItsParametersAndDeletes() throws Exception {
		server.enqueue(new MockResponse().setBody("{}"));
		action.postObject(server.url("/api/post").toString(), params, results::add);
		awaitResult();
		RecordedRequest post = server.takeRequest();
		assertEquals("POST topic=1", post.getMethod() + " " + post.getBody().readUtf8());

		server.enqueue(new MockResponse().setBody("{}"));
		action.deleteObject(server.url("/api/post/1").toString(), results::add);
		awaitResult();
		assertEquals("DELETE", server.takeRequest().getMethod());
	}

	@Test
	public void retriesPostArrayAndPutWithTheirMethodAndParameters() throws Exception {
		// the directory client keeps each request and sends none out
		List<String> sent = new ArrayList<>();
		OkDirectoryHttpUtils directory = OkDirectoryHttpUtils.getInstance(RuntimeEnvironment.getApplication());
		Field client = OkDirectoryHttpUtils.class.getDeclaredField("client");
		client.setAccessible(true);
		Object realClient = client.get(directory);
		// Swaps the private client of the shared directory singleton for one whose interceptor
		// records method, URL and first form value, then fails with IOException, so no request
		// leaves the test.
		client.set(directory, new OkHttpClient.Builder().addInterceptor(chain -> {
			Request request = chain.request();
			sent.add(request.method() + " " + request.url() + " " + ((FormBody) request.body()).value(0));
			throw new IOException("offline");
		}).build());
		String url = "http://api.forumapp.example/api/list";
		try {
			action.setRedirectEnabled(true);
			for (OkTkAjaxAction.Action failed : new OkTkAjaxAction.Action[] {OkTkAjaxAction.Action.PostArray, OkTkAjaxAction.Action.PutObject}) {
				// Called directly, as a callback's onError would call it after a failed request.
				action.onRequestError(url, params, failed, results::add,
						new OkHttpClient().newCall(new Request.Builder().url(url).build()), new IOException("down"));
				assertNull(awaitResult());
			}
		} finally {
			// Restored in finally, since the singleton outlives this test.
			client.set(directory, realClient);
		}
		// Each retry keeps its action's method and parameters but moves to https on
		// search.forumapp.example with the same path; the trailing 1 is the topic value.
		assertEquals(List.of("POST https://search.forumapp.example/api/list 1", "PUT https://search.forumapp.example/api/list 1"), sent);
	}
}
