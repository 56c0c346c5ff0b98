/*
 * Checks the main screen's rows and their button labels against download and install state, the
 * icon loading, the one-time guide with its pinned shortcut, and catalogue variations with ads
 * off. The helpers here fake the device side: files under livewallpaper365/download on external
 * storage, packages in the shadow package manager, and a generated catalogue directory. tearDown
 * stops the server and turns AdSwitch back on, so a test that switched it off leaves it on for the
 * next.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.GridView;

import com.fendetra.dreamiris.adapter.GridItemHolder;
import com.fendetra.lansehupan.R;
import com.lllfy.newad.core.AdSwitch;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	static final File CATALOGUE = new File("stubs/catalogue");

	@After
	public void tearDown() {
		AppHost.server.stop();
		AdSwitch.enabled = true;
	}

	/**
	 * Builds the path under external storage where the app keeps downloads for dir, such as
	 * "wallpaper", and creates the parent so a test can write the file directly.
	 */
	static File download(String dir, String name) {
		File file = new File(Environment.getExternalStorageDirectory(), "livewallpaper365/download/" + dir + "/" + name);
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * Registers a package with only basic info, enough for getPackageInfo to find it, as
	 * WallpaperInstaller.isInstalled does.
	 */
	static void installPackage(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void mainScreenListsRowsLoadsIconsShowsGuideOnceAndOpensRecommendations() throws Exception {
		AppHost.start(CATALOGUE);
		File starry = download("wallpaper", "starry.apk");
		// Only the first 100 bytes of starry.apk are written, and the row reads "下载中". The full
		// copies of waves and sakura read "安装", and sakura, also installed, reads "卸载".
		Files.write(starry.toPath(), Arrays.copyOf(Files.readAllBytes(new File(CATALOGUE, "files/apk/starry.apk").toPath()), 100));
		Files.copy(new File(CATALOGUE, "files/apk/waves.apk").toPath(), download("wallpaper", "waves.apk").toPath());
		Files.copy(new File(CATALOGUE, "files/apk/sakura.apk").toPath(), download("wallpaper", "sakura.apk").toPath());
		installPackage("com.example.wall.sakura");

		MainActivity main = AppHost.launch();
		// The app picks which aer to show, so either label is accepted and the expected list
		// reuses whatever was shown.
		String aer = AppHost.rows(main, R.id.mainPage).get(1);
		assertTrue(aer, aer.equals("天气助手 [下载]") || aer.equals("手机清理 [下载]"));
		assertEquals(Arrays.asList("蓝色湖畔动态壁纸 [设置]", aer, "星空壁纸 [下载中]", "海浪动态壁纸 [安装]",
				"樱花飘落 [卸载]", " []"), AppHost.rows(main, R.id.mainPage));

		GridView grid = main.findViewById(R.id.mainPage);
		// The last, placeholder row is passed back as convertView for position 1, to check that a
		// reused placeholder view comes back with both text views visible.
		View placeholderRow = grid.getAdapter().getView(5, null, grid);
		GridItemHolder recycled = (GridItemHolder) grid.getAdapter().getView(1, placeholderRow, grid).getTag();
		assertEquals(View.VISIBLE, recycled.describeView.getVisibility());
		assertEquals(View.VISIBLE, recycled.settingView.getVisibility());
		// Icons load asynchronously; the row's background becomes a BitmapDrawable once its image
		// arrives.
		AppHost.runUntil(() -> ((GridItemHolder) grid.getChildAt(1).getTag()).iconView.getBackground() instanceof BitmapDrawable);
		AppHost.runUntil(() -> AppHost.server.reports().size() == 1);
		// Showing the aer posts one report: its key, 0, and the user id 1001.
		assertTrue(AppHost.server.reports().get(0).matches("aer_30[12] 0 1001"));

		// The guide shows on first launch. Dismissing it pins a shortcut to PushActivity, and a
		// second launch shows no guide and leaves one shortcut.
		AppHost.runUntil(() -> main.guideLayout.getVisibility() == View.VISIBLE);
		main.guideLayout.performClick();
		assertEquals(View.GONE, main.guideLayout.getVisibility());
		List<ShortcutInfo> shortcuts = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(PushActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());

		MainActivity again = AppHost.launch();
		assertEquals(View.GONE, again.guideLayout.getVisibility());
		assertEquals(1, again.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());

		// setSelection scrolls the recommendations tile at position 5 into view; it is then the
		// last child, and its icon opens PushActivity.
		grid.setSelection(5);
		AppHost.runUntil(() -> grid.getLastVisiblePosition() == 5);
		((GridItemHolder) grid.getChildAt(grid.getChildCount() - 1).getTag()).iconView.performClick();
		AppHost.next(PushActivity.class);
	}

	/**
	 * Reads a catalogue file as UTF-8 so stored JSON can be compared as text.
	 */
	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(CATALOGUE, name).toPath()), "UTF-8");
	}

	/** A catalogue of n pictures p1..pn (packages com.example.p1..) and the sample's aers. */
	static File catalogue(int n) throws Exception {
		// Picture i gets id i, name pi, image and apk URLs on host h, package com.example.pi,
		// version 1 and versioncode 1; n=3 gives p1, p2, p3.
		JSONArray pictures = new JSONArray();
		for (int i = 1; i <= n; i++) {
			pictures.put(new JSONObject().put("id", "" + i).put("name", "p" + i).put("image", "http://h/p" + i + ".png")
					.put("apk", "http://h/p" + i + ".apk").put("packname", "com.example.p" + i).put("version", "1")
					.put("versioncode", "1"));
		}
		// Only the picture array of the sample index.json is replaced, so its aers stay.
		JSONObject index = new JSONObject(read("index.json"));
		File dir = Files.createTempDirectory("catalogue").toFile();
		Files.write(new File(dir, "index.json").toPath(), index.put("picture", pictures).toString().getBytes("UTF-8"));
		Files.write(new File(dir, "list.json").toPath(), "[]".getBytes());
		// An update.json of "{}" offers no update, as UpdateTest checks.
		Files.write(new File(dir, "update.json").toPath(), "{}".getBytes());
		return dir;
	}

	/**
	 * Adds to the bare package a service for the WallpaperService interface with wallpaper
	 * meta-data, so the package is found as an installed wallpaper.
	 */
	static void installWallpaperPackage(String packageName) {
		installPackage(packageName);
		ServiceInfo service = new ServiceInfo();
		service.packageName = packageName;
		service.name = packageName + ".Wallpaper";
		service.applicationInfo = new ApplicationInfo();
		service.applicationInfo.packageName = packageName;
		service.metaData = new Bundle();
		service.metaData.putInt(WallpaperService.SERVICE_META_DATA, R.xml.wallpaper);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addOrUpdateService(service);
		pm.addIntentFilterForService(new ComponentName(packageName, service.name), new IntentFilter(WallpaperService.SERVICE_INTERFACE));
		// the package's own resources stand for its wallpaper's meta-data
		ShadowPackageManager.resources.put(packageName, RuntimeEnvironment.getApplication().getResources());
	}

	@Test
	public void fivePicturesInARowNoInstalledWallpaperAndNoAerOrShortcutWithAdsOff() throws Exception {
		AdSwitch.enabled = false;
		AppHost.start(catalogue(7));
		installWallpaperPackage("com.example.p3");
		MainActivity main = AppHost.launch();
		List<String> rows = AppHost.rows(main, R.id.mainPage);
		assertEquals(7, rows.size());
		String shown = String.join(",", rows.subList(1, 6)).replace(" [下载]", "");
		assertTrue(shown, "p1,p2,p4,p5,p6,p7,p1,p2,p4,p5,p6".contains(shown));
		assertTrue(main.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
		assertTrue(AppHost.server.reports().isEmpty());
	}

	@Test
	public void installedAersAreLeftOut() throws Exception {
		AppHost.start(CATALOGUE);
		installPackage("com.example.aer.weather");
		installPackage("com.example.aer.cleaner");
		MainActivity main = AppHost.launch();
		assertEquals("星空壁纸 [下载]", AppHost.rows(main, R.id.mainPage).get(1));
		assertTrue(AppHost.server.reports().isEmpty());
	}
}
