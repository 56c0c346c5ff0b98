/*
 * Wallpaper service whose engine runs a FrameRenderer only while the wallpaper is visible and a
 * surface exists. On every visibility change, the engine stops and discards any running renderer
 * and clears its pending callbacks on the engine's handler. It then starts a fresh renderer if the
 * wallpaper is visible. Surface destruction reuses that path before dropping the holder.
 */
package com.fendetra.dreamiris.service;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.fendetra.dreamiris.ui.FrameRenderer;

/**
 * 本程序的动态壁纸：可见时由 FrameRenderer 逐帧绘制
 */
public class LiveWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new FrameEngine();
	}

	class FrameEngine extends Engine {
		private final Handler handler = new Handler();
		private SurfaceHolder holder;
		private FrameRenderer renderer;

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			this.holder = holder;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (renderer != null) {
				renderer.setRunning(false);
				handler.removeCallbacks(renderer);
				renderer = null;
			}
			if (visible && holder != null) {
				renderer = new FrameRenderer(getApplicationContext(), holder, handler);
				renderer.drawAndReschedule();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			onVisibilityChanged(false);
			this.holder = null;
			super.onSurfaceDestroyed(holder);
		}
	}
}
