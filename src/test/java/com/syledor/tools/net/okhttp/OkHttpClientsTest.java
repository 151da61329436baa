/*
 * Runs both HttpUtils clients, the directory one and the forum one, against a MockWebServer with a
 * callback that records each stage and its thread. An asynchronous execute parses on a worker and
 * delivers the response and onAfter on the main looper; syncExecute reports a non-200 answer
 * through onError; the forum client writes request and body to app.log when logging is enabled.
 */
package com.syledor.tools.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.PreferencesUtils;
import com.syledor.tools.MainLooper;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.TkBaseCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientsTest {

	@Rule
	public MockWebServer server = new MockWebServer();

	private final Context context = RuntimeEnvironment.getApplication();

	/** Records each call it gets, and whether it came on the main looper. */
	static final class RecordingCallback extends TkBaseCallback {
		final List<String> events = new ArrayList<>();
		int code;

		private void record(String event) {
			// Under Robolectric the test runs on the main looper's thread, so stages that
			// syncExecute calls directly are tagged main.
			events.add((Looper.getMainLooper().isCurrentThread() ? "main " : "worker ") + event);
		}

		@Override
		public Object parseNetworkResponse(Response response) throws Exception {
			record("parse");
			return response.body().string();
		}

		@Override
		public Object asyncParseData(Object data) {
			record("async");
			// The prefix shows that onResponse gets what asyncParseData returned, not the raw
			// body.
			return "parsed:" + data;
		}

		@Override
		public void onResponse(Object response) {
			record("response " + response);
		}

		@Override
		public void onError(Call call, Exception e) {
			record("error " + e.getMessage());
		}

		@Override
		public void onAfter() {
			record("after");
		}

		@Override
		public void setStatusCode(int statusCode) {
			code = statusCode;
		}
	}

	private void executeDeliversOnMainLooper(HttpUtils client) throws InterruptedException {
		server.enqueue(new MockResponse().setBody("hello"));
		RecordingCallback callback = new RecordingCallback();
		// The request comes from OkDirectoryHttpUtils' builder whichever client runs it; the
		// client is only chosen at execute.
		OkDirectoryHttpUtils.newGetBuilder().url(server.url("/x").toString()).build().execute(client, callback);
		// Response and onAfter are posted to the main looper, so the test idles it until all four
		// stages are in.
		MainLooper.idleUntil(() -> callback.events.size() == 4);
		assertEquals(List.of("worker parse", "worker async", "main response parsed:hello", "main after"), callback.events);
	}

	@Test
	public void directoryClientExecutes() throws Exception {
		executeDeliversOnMainLooper(OkDirectoryHttpUtils.getInstance(context));
	}

	@Test
	public void directorySyncExecuteTurnsServerErrorIntoOnError() {
		server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
		RecordingCallback callback = new RecordingCallback();
		OkDirectoryHttpUtils.newGetBuilder().url(server.url("/y").toString()).build()
				.syncExecute(OkDirectoryHttpUtils.getInstance(context), callback);
		assertEquals(500, callback.code);
		// A non-200 answer skips both parsing stages; the status code is set before onError.
		assertEquals(List.of("main error StatusCode Non-200", "main after"), callback.events);
	}

	@Test
	public void forumClientExecutesAndLogsWhenEnabled() throws Exception {
		// commit writes the flag at once, before the forum client is fetched.
		PreferencesUtils.getPreferences(context).edit().putBoolean(PreferencesUtils.LOG_ENABLED, true).commit();
		executeDeliversOnMainLooper(OkForumHttpUtils.getInstance(context, new TapatalkForum()));
		String log = new String(Files.readAllBytes(new File(context.getFilesDir(), "app.log").toPath()));
		// Log lines carry the tag forum: the request line with its URL, then the body text.
		assertTrue(log, log.contains("forum: --> GET " + server.url("/x")) && log.contains("forum: hello"));
	}
}
