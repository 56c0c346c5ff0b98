package com.fendetra.dreamiris.service;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;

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
		private FrameRenderer renderer;

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (renderer != null) {
				renderer.setRunning(false);
				handler.removeCallbacks(renderer);
			}
			if (visible) {
				renderer = new FrameRenderer(getApplicationContext(), getSurfaceHolder(), handler);
				renderer.drawAndReschedule();
			}
		}

		@Override
		public void onDestroy() {
			onVisibilityChanged(false);
			super.onDestroy();
		}
	}
}
