/*
 * Drives the download, install and uninstall flow of catalogue rows against the content server. It
 * checks the labels a row's button passes through, the intents the app sends to the system, and
 * the reports it posts back. Package installs and removals are faked in the shadow package manager
 * and announced with the matching broadcast. Each test starts the server through AppHost.start,
 * and the @After hook stops it.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.GridView;
import android.widget.TextView;

import com.fendetra.dreamiris.adapter.GridItemHolder;
import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.lansehupan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@After
	public void stopServer() {
		AppHost.server.stop();
	}

	/**
	 * Grid children are only the laid-out rows, so the adapter position is shifted by the first
	 * visible position. These holders are the live views on screen, unlike the fresh ones
	 * AppHost.rows builds.
	 */
	static GridItemHolder row(GridView grid, int position) {
		return (GridItemHolder) grid.getChildAt(position - grid.getFirstVisiblePosition()).getTag();
	}

	/** The texts a label takes from now on. */
	static List<String> watch(TextView label) {
		// The watcher adds each text after it is set, in order, so the first entry is the label
		// the click put up.
		List<String> texts = new ArrayList<String>();
		label.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		return texts;
	}

	/**
	 * Matches on action and on the end of the data string. String.valueOf turns a missing data URI
	 * into "null" so endsWith can run. An empty suffix matches any intent with that action.
	 * Started intents that don't match are taken off the queue and lost.
	 */
	static Intent nextStarted(String action, String data) throws InterruptedException {
		Intent[] found = new Intent[1];
		AppHost.runUntil(() -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && action.equals(intent.getAction()) && String.valueOf(intent.getDataString()).endsWith(data)) {
				found[0] = intent;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void packageChanged(String action, String packageName) {
		// ACTION_PACKAGE_ADDED installs a bare package; any other action is treated as a removal.
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			MainScreenTest.installPackage(packageName);
		} else {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(packageName);
		}
		// The broadcast goes out after the package manager has changed, so a receiver that queries
		// it sees the new state.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
	}

	@Test
	public void downloadInstallAndUninstallFromTheMainScreen() throws Exception {
		AppHost.start(MainScreenTest.CATALOGUE);
		MainActivity main = AppHost.launch();
		GridView grid = main.findViewById(R.id.mainPage);
		AppHost.runUntil(() -> main.downloadManager != null);
		// Position 2 is the first picture of the sample catalogue, after the app's own row and the
		// aer row.
		GridItemHolder starry = row(grid, 2);
		assertEquals("星空壁纸", starry.describeView.getText().toString());
		List<String> labels = watch(starry.settingView);
		starry.settingView.performClick();

		// The installer intent carries a file URI to the saved apk under external storage, so its
		// path is read back as a File.
		Intent installer = nextStarted(Intent.ACTION_VIEW, "/livewallpaper365/download/wallpaper/starry.apk");
		File apk = new File(installer.getData().getPath());
		// Equal lengths show the whole stub apk was written.
		assertEquals(new File(MainScreenTest.CATALOGUE, "files/apk/starry.apk").length(), apk.length());
		assertEquals("下载中", labels.get(0));
		assertTrue(labels.toString(), labels.contains("100%"));
		assertEquals("安装", starry.settingView.getText().toString());

		// After the added-package broadcast, the label turns to "卸载" and a report is posted with
		// the row key, a 1 and the user id 1001 stored at launch.
		packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.wall.starry");
		AppHost.runUntil(() -> starry.settingView.getText().toString().equals("卸载"));
		AppHost.runUntil(() -> AppHost.server.reports().contains("wall_101 1 1001"));
		// Confirming the dialog shown after the install closes it and opens SetWallpaperGuidence.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.ins_dialog_confirm).performClick();
		assertTrue(!dialog.isShowing());
		AppHost.next(SetWallpaperGuidence.class);

		// With the package installed, the same button now starts the system uninstaller for it.
		starry.settingView.performClick();
		nextStarted(Intent.ACTION_DELETE, "package:com.example.wall.starry");
		packageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.example.wall.starry");
		// The row is looked up again rather than through starry. Once the package is removed it
		// reads "安装", and the icon click sends the installer the same file URI as before.
		AppHost.runUntil(() -> row(grid, 2).settingView.getText().toString().equals("安装"));
		row(grid, 2).iconView.performClick();
		nextStarted(Intent.ACTION_VIEW, installer.getDataString());
	}

	@Test
	public void missingFileToastsAndLabelReturnsToDownload() throws Exception {
		AppHost.start(MainScreenTest.catalogue(3));
		MainActivity main = AppHost.launch();
		AppHost.runUntil(() -> main.downloadManager != null);
		GridItemHolder first = row((GridView) main.findViewById(R.id.mainPage), 2);
		List<String> labels = watch(first.settingView);
		first.settingView.performClick();
		AppHost.runUntil(() -> ShadowToast.showedCustomToast(main.getString(R.string.faile_load), R.id.toast_des));
		// The label goes to "下载中" and then straight back to "下载", with no percentage in between.
		assertEquals("[下载中, 下载]", labels.toString());
	}

	@Test
	public void firstRecommendedRowDownloadsInstallsAndStars() throws Exception {
		AppHost.start(MainScreenTest.CATALOGUE);
		// opened from its home-screen shortcut, on the catalogue an earlier start cached
		PrefStore.saveData(RuntimeEnvironment.getApplication(), MainScreenTest.read("index.json"), "acer");
		PrefStore.saveData(RuntimeEnvironment.getApplication(), MainScreenTest.read("list.json"), "wallpaper");
		// The push screen is opened directly, with the catalogue already stored, so no
		// MainActivity launch or registration runs first.
		PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
		AppHost.runUntil(() -> push.downloadManager != null);
		GridView grid = push.findViewById(R.id.pushPage);
		GridItemHolder aer = row(grid, 0);
		List<String> labels = watch(aer.settingView);
		aer.settingView.performClick();
		// The first row is whichever aer the app picked: aer_301 has weather in its download path,
		// and the other has cleaner.
		String name = aer.key.equals("aer_301") ? "weather" : "cleaner";
		nextStarted(Intent.ACTION_VIEW, "/livewallpaper365/download/aer/" + name + ".apk");
		assertEquals("下载中", labels.get(0));
		assertEquals("安装", aer.settingView.getText().toString());
		packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.aer." + name);
		AppHost.runUntil(() -> aer.settingView.getText().toString().equals("卸载"));
		// The report ends in 0 here, where the main-screen flow gives 1001; this path never runs
		// the launch that stores the user id.
		AppHost.runUntil(() -> AppHost.server.reports().contains(aer.key + " 1 0"));
	}
}
