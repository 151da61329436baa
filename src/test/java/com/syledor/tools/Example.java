/*
 * Runs the network tools once against a live server, printing instead of asserting: an image
 * download with its recorded content length, a JSON request through OkTkAjaxAction, then the
 * network-blocked dialog on a device the shadows report as blocked.
 */
package com.syledor.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tools.imagedownload.ForumImageDownloader;
import com.syledor.tools.net.NetworkBlockDialog;
import com.syledor.tools.net.okhttp.OkTkAjaxAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Plays the rest of the app and the host around the network tools; the README tells how to start it. */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Each address can be overridden with a -D system property; the defaults point at port
		// 8000 on the local machine.
		String forum = System.getProperty("example.forum", "http://127.0.0.1:8000/");
		String image = System.getProperty("example.image", forum + "image.png");
		String json = System.getProperty("example.json", forum + "forum.json");

		ForumStatus status = new ForumStatus();
		status.setUrl(forum);
		status.setCookie(System.getProperty("example.cookie", "session=example"));
		// Registered before the downloader is built, since ForumImageDownloader(context, 1) finds
		// the forum's URL and cookie by this id.
		ForumStatusManager.getInstance().putForumStatus(1, status);
		try (InputStream in = new ForumImageDownloader(context, 1).getStream(image, null)) {
			System.out.println("image: " + in.readAllBytes().length + " bytes read, length recorded "
					+ TapatalkApp.getInstance().imageContentLengths.get(image));
		} catch (IOException e) {
			// Printing rather than rethrowing lets the JSON and dialog steps run even when no
			// server answers.
			System.out.println("image: download failed: " + e);
		}

		List<Object> results = new ArrayList<>();
		new OkTkAjaxAction(context).getObject(json, results::add);
		// The answer arrives through the main looper, so the loop idles it; a failed request adds
		// null, which prints as json: null, while no answer within ten seconds prints no answer.
		MainLooper.idleUntil(() -> !results.isEmpty());
		System.out.println("json: " + (results.isEmpty() ? "no answer" : results.get(0)));

		// the host's part: the device blocks the app's network
		ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.BLOCKED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NetworkBlockDialog blockDialog = new NetworkBlockDialog(activity);
		blockDialog.showIfNeeded(false);
		// The dialog field stays null when showIfNeeded decides to show nothing.
		System.out.println("network blocked dialog shown: " + (blockDialog.dialog != null && blockDialog.dialog.isShowing()));
	}
}
