/*
 * Checks ForumImageDownloader against a MockWebServer: which headers a forum image request
 * carries, that redirects are followed and the content length recorded, and how other hosts, error
 * statuses and file URIs are handled. Each forum's ForumStatus is registered in ForumStatusManager
 * before the download, which is how the downloader finds it.
 */
package com.syledor.tools.imagedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ForumImageDownloaderTest {

	@Rule
	public MockWebServer server = new MockWebServer();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	private ForumStatus registerForum(int fid, boolean headerFlags) {
		ForumStatus status = new ForumStatus();
		status.setUrl("http://127.0.0.1:" + server.getPort() + "/");
		status.setCookie("sid=42");
		status.setContentType(headerFlags);
		status.setRequestZip(headerFlags);
		ForumStatusManager.getInstance().putForumStatus(fid, status);
		return status;
	}

	private String download(int fid, String uri) throws Exception {
		try (InputStream in = new ForumImageDownloader(context, fid).getStream(uri, null)) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	public void downloadsForumImageWithItsHeadersAndRecordsTheLength() throws Exception {
		registerForum(1, true);
		// The first answer redirects, so two requests reach the server and the body comes from the
		// second.
		server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/final.png"));
		server.enqueue(new MockResponse().setBody("image-bytes"));
		String imageUri = "http://127.0.0.1:" + server.getPort() + "/img.png";

		assertEquals("image-bytes", download(1, imageUri));
		RecordedRequest first = server.takeRequest();
		assertEquals("sid=42", first.getHeader("Cookie"));
		assertEquals("http://127.0.0.1:" + server.getPort() + "/", first.getHeader("Referer"));
		// RequestHeaderUtils builds this from the test application's package name and versionName.
		assertEquals("com.tapatalk.pocketpcch/1.0", first.getHeader("User-Agent"));
		assertEquals("image/*", first.getHeader("Accept"));
		assertEquals("text/xml", first.getHeader("Content-Type"));
		assertEquals("gzip", first.getHeader("Content-Encoding"));
		assertEquals("/final.png", server.takeRequest().getPath());
		// 11 is the length of image-bytes, stored under the URI asked for rather than the redirect
		// target.
		assertEquals(Integer.valueOf(11), TapatalkApp.getInstance().imageContentLengths.get(imageUri));
	}

	@Test
	public void rulesForOtherHostsErrorsAndFiles() throws Exception {
		// another host gets no cookie; no Content-Type or Content-Encoding when the forum sets none
		ForumStatus status = registerForum(2, false);
		server.enqueue(new MockResponse().setBody("x"));
		download(2, "http://localhost:" + server.getPort() + "/a.png");
		RecordedRequest request = server.takeRequest();
		assertNull(request.getHeader("Cookie"));
		assertNull(request.getHeader("Content-Type"));
		assertNull(request.getHeader("Content-Encoding"));

		// a 4xx for a forum that is logged in marks it as having no avatars
		status.setLogin(true);
		server.enqueue(new MockResponse().setResponseCode(404));
		// HttpURLConnection throws FileNotFoundException when the stream of a 404 answer is read.
		assertThrows(FileNotFoundException.class, () -> download(2, "http://127.0.0.1:" + server.getPort() + "/b.png"));
		assertFalse(status.isSupportAvatar());

		File image = folder.newFile("c.png");
		Files.write(image.toPath(), "on-disk".getBytes());
		// A file URI is read from disk; the server is not asked.
		assertEquals("on-disk", download(2, "file://" + image.getPath()));
	}
}
