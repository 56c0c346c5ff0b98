/*
 * Checks the self-update run at launch. The server's update.json names a versioncode and apk for
 * the app's package, and only an entry that leads to an update brings a download under a progress
 * dialog and then the installer intent. catalogue(update) takes a generated three-picture
 * catalogue, swaps in the given update.json and adds the stub update apk.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.fendetra.lansehupan.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	static final String APK = "/livewallpaper365/lansehupan/update/lansehupan.apk";

	@After
	public void stopServer() {
		AppHost.server.stop();
	}

	/** The sample catalogue with update.json replaced. */
	static File catalogue(String update) throws Exception {
		File dir = MainScreenTest.catalogue(3);
		Files.write(new File(dir, "update.json").toPath(), update.getBytes());
		new File(dir, "files/update").mkdirs();
		Files.copy(new File(MainScreenTest.CATALOGUE, "files/update/lansehupan.apk").toPath(),
				new File(dir, "files/update/lansehupan.apk").toPath());
		return dir;
	}

	@Test
	public void newerVersionDownloadsWithProgressThenInstallsAndIsNotDownloadedTwice() throws Exception {
		AppHost.start(MainScreenTest.CATALOGUE);
		AppHost.launch();
		// The sample catalogue offers an update, so launch downloads to APK and starts the
		// installer; by then the progress dialog is closed at 100.
		File apk = new File(DownloadTest.nextStarted(Intent.ACTION_VIEW, APK).getData().getPath());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing());
		assertEquals(100, ((ProgressBar) ((ShadowAlertDialog) shadowOf(dialog)).getView()).getProgress());

		// A second launch starts the installer again, with no new dialog and a file of the same
		// length.
		AppHost.launch();
		DownloadTest.nextStarted(Intent.ACTION_VIEW, APK);
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertEquals(new File(MainScreenTest.CATALOGUE, "files/update/lansehupan.apk").length(), apk.length());
	}

	@Test
	public void sameVersionOrUnknownPackageDoesNothing() throws Exception {
		// "{}" has no entry for the package, and the other entry gives versioncode 1. In both
		// cases there is no dialog and no started activity within a second.
		for (String update : new String[] { "{}", "{\"com.fendetra.lansehupan\":{\"versioncode\":1,\"apk\":\"http://h/files/update/lansehupan.apk\"}}" }) {
			AppHost.start(catalogue(update));
			AppHost.launch();
			long end = System.currentTimeMillis() + 1000;
			AppHost.runUntil(() -> System.currentTimeMillis() > end);
			assertNull(ShadowDialog.getLatestDialog());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void brokenApkUrlToasts() throws Exception {
		// versioncode 2 leads to a download, but none.apk is not among the copied files, so it
		// fails with the faile_load toast and the dialog ends closed.
		AppHost.start(catalogue("{\"com.fendetra.lansehupan\":{\"versioncode\":2,\"apk\":\"http://h/files/none.apk\"}}"));
		MainActivity main = AppHost.launch();
		AppHost.runUntil(() -> ShadowToast.showedCustomToast(main.getString(R.string.faile_load), R.id.toast_des));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
