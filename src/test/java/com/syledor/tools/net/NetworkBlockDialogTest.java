/*
 * Drives NetworkBlockDialog through the Robolectric ConnectivityManager shadow: a BLOCKED active
 * network shows the dialog and stores when it was shown, a later check within the quiet period
 * shows nothing, and a network that is not blocked shows nothing and stores no time.
 */
package com.syledor.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syledor.tapatalkpro.util.PreferencesUtils;
import com.tapatalk.pocketpcch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkBlockDialogTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void setNetwork(NetworkInfo.DetailedState state) {
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// The detailed state decides isNetworkBlocked; the coarse state stays CONNECTED in both
		// tests, so only BLOCKED matters.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void blockedNetworkShowsTheDialogOnceInTwoDays() {
		setNetwork(NetworkInfo.DetailedState.BLOCKED);
		NetworkBlockDialog blockDialog = new NetworkBlockDialog(activity);
		blockDialog.showIfNeeded(false);

		AlertDialog dialog = blockDialog.dialog;
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
		long shown = PreferencesUtils.getPreferences(activity).getLong(PreferencesUtils.NETWORK_BLOCK_DIALOG_SHOWN_TIME, 0);
		// The stored time is the moment of showing, checked here to within one minute.
		assertTrue(System.currentTimeMillis() - shown < 60000L);

		// The positive button dismisses the dialog.
		dialog.findViewById(R.id.positive_btn).performClick();
		assertFalse(dialog.isShowing());

		// within two days: none, also for the app's context when none is given
		NetworkBlockDialog again = new NetworkBlockDialog(null);
		again.showIfNeeded(false);
		assertNull(again.dialog);
		// The time is unchanged, so a check that shows nothing does not restart the period.
		assertEquals(shown, PreferencesUtils.getPreferences(activity).getLong(PreferencesUtils.NETWORK_BLOCK_DIALOG_SHOWN_TIME, 0));
	}

	@Test
	public void networkThatIsNotBlockedShowsNone() {
		setNetwork(NetworkInfo.DetailedState.CONNECTED);
		NetworkBlockDialog blockDialog = new NetworkBlockDialog(activity);
		blockDialog.showIfNeeded(false);

		assertNull(blockDialog.dialog);
		assertNull(ShadowDialog.getLatestDialog());
		// Nothing is stored either, since the time is saved only when the dialog appears.
		assertFalse(PreferencesUtils.getPreferences(activity).contains(PreferencesUtils.NETWORK_BLOCK_DIALOG_SHOWN_TIME));
	}
}
