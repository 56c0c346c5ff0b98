/*
 * Singleton that loads a grid icon on a new thread per call. It reuses a file already in
 * AppConfig.imageDir or downloads it there, decodes it, and posts the bitmap to the main looper.
 * The post applies the bitmap only if the holder still shows the requested position, so a recycled
 * row never gets another row's icon.
 */
package com.fendetra.dreamiris.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.fendetra.dreamiris.adapter.GridItemHolder;

import java.io.File;

/**
 * 在后台取图标，存入 AppConfig.imageDir，再显示到仍在该位置的项目上
 */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ImageLoader getInstance() {
		return instance;
	}

	public void load(final String url, final int position, final GridItemHolder holder) {
		final File file = new File(Environment.getExternalStorageDirectory()
				+ AppConfig.imageDir, FileNames.getFileName(url));
		new Thread(new Runnable() {
			public void run() {
				// A failed download ends the thread quietly and leaves the current background in
				// place.
				if (!file.exists() && !HttpFetcher.save(url, file, null)) {
					return;
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && holder.position == position) {
							holder.iconView.setBackground(new BitmapDrawable(
									holder.iconView.getResources(), bitmap));
						}
					}
				});
			}
		}).start();
	}
}
