/*
 * Checks the animated drawing in the in-app preview and the live-wallpaper engine, and the
 * set-wallpaper guide. Both tests hand their drawer a surface backed by a 64x64 bitmap and log its
 * centre pixel on each post. The frame count shows the drawing loop runs, differing colours show
 * it animates, and idling with no new frames shows it stopped.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fendetra.dreamiris.adapter.GridItemHolder;
import com.fendetra.dreamiris.service.LiveWallpaperService;
import com.fendetra.dreamiris.ui.ScreenInfo;
import com.fendetra.lansehupan.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	/** The colour at the middle of each frame posted to the surface. */
	final List<Integer> frames = new ArrayList<Integer>();

	/** A surface the host gives, backed by a bitmap. */
	final SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
		// One bitmap is reused for every lockCanvas, so each post reads the centre pixel of the
		// latest frame.
		final Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);

		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			frames.add(bitmap.getPixel(32, 32));
		}
	};

	/**
	 * Advances the main looper's clock and runs the callbacks due in that span, including posted
	 * drawing.
	 */
	static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void previewDrawsFramesUntilPauseAndSetGoesThroughTheGuide() throws Exception {
		AppHost.start(MainScreenTest.CATALOGUE);
		MainActivity main = AppHost.launch();
		GridItemHolder own = (GridItemHolder) ((GridView) main.findViewById(R.id.mainPage)).getChildAt(0).getTag();
		own.iconView.performClick();
		// left before its surface is made
		Robolectric.buildActivity(WallPreview.class, AppHost.started(WallPreview.class)).setup().pause();
		own.iconView.performClick();
		// The second preview gets its surface by hand: each callback the SurfaceView registered is
		// told the bitmap surface was created.
		ActivityController<WallPreview> preview = Robolectric.buildActivity(WallPreview.class, AppHost.started(WallPreview.class)).setup();
		SurfaceView view = preview.get().findViewById(R.id.wall_preview);
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface);
		}
		// 350 ms of looper time must give at least three frames, with frames 1 and 2 differing.
		idle(350);
		assertTrue(frames.size() >= 3);
		assertNotEquals(frames.get(1), frames.get(2));
		preview.pause();
		int drawn = frames.size();
		// After pause, no frame is posted across another 500 ms.
		idle(500);
		assertEquals(drawn, frames.size());

		preview.get().findViewById(R.id.preview_set).performClick();
		SetWallpaperGuidence guide = AppHost.next(SetWallpaperGuidence.class);
		// 20dp is 40px at xhdpi
		LinearLayout.LayoutParams guide3 = (LinearLayout.LayoutParams) guide.findViewById(R.id.setting_guide_image3).getLayoutParams();
		// Integer division: a screen 720px wide gives 40 + 45 = 85.
		assertEquals(40 + ScreenInfo.screenWidth / 16, guide3.topMargin);
		// Both next and no_long open the live-wallpaper chooser.
		guide.findViewById(R.id.next).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(guide).getNextStartedActivity().getAction());
		guide.findViewById(R.id.no_long).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(guide).getNextStartedActivity().getAction());
		// Pressing set again after no_long leads to the chooser.
		preview.get().findViewById(R.id.preview_set).performClick();
		DownloadTest.nextStarted(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, "");
		AppHost.server.stop();
	}

	@Test
	public void wallpaperEngineDrawsFramesWhileVisible() {
		// The engine draws to the surface once it is created and made visible; 250 ms gives at
		// least three frames, and hiding it stops posting.
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
		engine.onSurfaceCreated(surface);
		engine.onVisibilityChanged(true);
		idle(250);
		assertTrue(frames.size() >= 3);
		assertNotEquals(frames.get(1), frames.get(2));
		engine.onVisibilityChanged(false);
		int drawn = frames.size();
		idle(500);
		assertEquals(drawn, frames.size());
	}
}
