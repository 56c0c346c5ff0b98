/*
 * Covers the recommendations screen reached from the main screen's last tile, and the home-wall
 * screen of installed wallpapers reached from it. openRecommendations launches the app, scrolls to
 * the tile, clicks it and returns the started PushActivity. Each test sets up files or packages
 * first, so that launch sees them.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.GridView;

import com.fendetra.dreamiris.adapter.GridItemHolder;
import com.fendetra.lansehupan.R;
import com.lllfy.newad.core.AdSwitch;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushAndHomeTest {

	@After
	public void tearDown() {
		AppHost.server.stop();
		AdSwitch.enabled = true;
	}

	static PushActivity openRecommendations() throws Exception {
		AppHost.start(MainScreenTest.CATALOGUE);
		MainActivity main = AppHost.launch();
		GridView grid = main.findViewById(R.id.mainPage);
		grid.setSelection(grid.getCount() - 1);
		// The tile is the last adapter item and gets a child view only once scrolled into view.
		AppHost.runUntil(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
		((GridItemHolder) grid.getChildAt(grid.getChildCount() - 1).getTag()).iconView.performClick();
		return AppHost.next(PushActivity.class);
	}

	@Test
	public void recommendationsListDownloadedFirstWithAersInTheirSlots() throws Exception {
		Files.copy(new File(MainScreenTest.CATALOGUE, "files/apk/aurora.apk").toPath(),
				MainScreenTest.download("wallpaper", "aurora.apk").toPath());
		MainScreenTest.installWallpaperPackage("com.example.wall.fireworks");
		PushActivity push = openRecommendations();
		List<String> rows = AppHost.rows(push, R.id.pushPage);
		// Either aer may come first; the other then sits at position 6 among the pictures.
		String aer = rows.get(0), otherAer = aer.startsWith("天气") ? "手机清理 [下载]" : "天气助手 [下载]";
		// The downloaded aurora apk shows as the "安装" row right after the first aer, and the
		// installed fireworks wallpaper is not listed.
		assertEquals(Arrays.asList(aer, "极光 [安装]", "雪花纷飞 [下载]", "秋叶 [下载]", "萤火虫 [下载]", "雨夜 [下载]",
				otherAer, "金鱼 [下载]", "竹林 [下载]"), rows);
		// one aer shown on the main screen, two here
		AppHost.runUntil(() -> AppHost.server.reports().size() == 3);
		assertTrue(AppHost.server.reports().containsAll(Arrays.asList("aer_301 0 1001", "aer_302 0 1001")));

		// home_wall_lay opens HomeWallActivity, and push_back finishes the recommendations screen.
		push.findViewById(R.id.home_wall_lay).performClick();
		AppHost.next(HomeWallActivity.class);
		push.findViewById(R.id.push_back).performClick();
		assertTrue(push.isFinishing());
	}

	@Test
	public void recommendationsHaveNoAersWithAdsOff() throws Exception {
		AdSwitch.enabled = false;
		List<String> rows = AppHost.rows(openRecommendations(), R.id.pushPage);
		// With ads off the two aer rows are gone, leaving the eight pictures in order.
		assertEquals(8, rows.size());
		assertEquals("雪花纷飞 [下载]", rows.get(0));
		assertEquals("竹林 [下载]", rows.get(7));
	}

	@Test
	public void homeWallListsInstalledWallpapersAndFollowsPackages() throws Exception {
		// The home list holds the app's own wallpaper first, then the installed wallpaper
		// packages.
		MainScreenTest.installWallpaperPackage("com.example.wall.fireworks");
		openRecommendations().findViewById(R.id.home_wall_icon).performClick();
		HomeWallActivity home = AppHost.next(HomeWallActivity.class);
		assertEquals(Arrays.asList("蓝色湖畔动态壁纸 [设置]", "烟花 [设置]"), AppHost.rows(home, R.id.homePage));

		MainScreenTest.installWallpaperPackage("com.example.wall.starry");
		// The broadcasts update the open screen: starry is added, and removing fireworks leaves
		// two rows with starry second.
		DownloadTest.packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.wall.starry");
		AppHost.runUntil(() -> AppHost.rows(home, R.id.homePage).contains("星空壁纸 [设置]"));
		DownloadTest.packageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.example.wall.fireworks");
		AppHost.runUntil(() -> AppHost.rows(home, R.id.homePage).size() == 2);
		assertEquals("星空壁纸 [设置]", AppHost.rows(home, R.id.homePage).get(1));

		// Another package's icon opens the system live-wallpaper chooser, while the app's own row
		// opens WallPreview.
		GridView grid = home.findViewById(R.id.homePage);
		((GridItemHolder) grid.getChildAt(1).getTag()).iconView.performClick();
		DownloadTest.nextStarted(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, "");
		((GridItemHolder) grid.getChildAt(0).getTag()).iconView.performClick();
		AppHost.next(WallPreview.class);
		home.findViewById(R.id.home_wall_back).performClick();
		assertTrue(home.isFinishing());
	}
}
