/*
 * Lazily decodes and caches full-screen frames from the frames asset folder, all under the
 * instance lock. init fills the sorted name list once per process. getBitmap decodes a frame on
 * first request, scales it to ScreenInfo's size and keeps it.
 */
package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Arrays;

/**
 * 本壁纸的帧图片（assets/frames），按屏幕尺寸缩放
 */
public class ImageLoader2 {
	private static final ImageLoader2 instance = new ImageLoader2();
	private String[] frames;
	private Bitmap[] bitmaps;

	public static ImageLoader2 getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		if (frames != null) {
			return;
		}
		try {
			frames = context.getAssets().list("frames");
		} catch (Exception e) {
			frames = new String[0];
		}
		// Sorting makes playback follow file-name order.
		Arrays.sort(frames);
		bitmaps = new Bitmap[frames.length];
	}

	/**
	 * 第 frame 帧，按帧数循环
	 */
	public synchronized Bitmap getBitmap(Context context, int frame) {
		// Frames wrap: with 12 frames, frame 25 maps to index 1.
		int index = frame % frames.length;
		if (bitmaps[index] == null) {
			try {
				InputStream in = context.getAssets().open("frames/" + frames[index]);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// ScreenInfo.init must have run first; zero sizes make createScaledBitmap throw,
				// which is caught and leaves the slot null to be retried on the next call.
				bitmaps[index] = Bitmap.createScaledBitmap(bitmap,
						ScreenInfo.screenWidth, ScreenInfo.screenHeight, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmaps[index];
	}
}
