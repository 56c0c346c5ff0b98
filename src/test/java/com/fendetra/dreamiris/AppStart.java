/*
 * Runs the app end to end under Robolectric against the stub catalogue and lets it settle for two
 * seconds. It then prints each main-screen row and writes a PNG of the rendered window. Native
 * graphics and the 360x640dp qualifier give real drawing at a fixed size.
 */
package com.fendetra.dreamiris;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fendetra.lansehupan.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (README's start command): prints the main screen's rows and saves
 * a screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.start(new File("stubs/catalogue"));
		MainActivity main = AppHost.launch();
		// runUntil stops once the deadline passes, so the looper is pumped for about two seconds
		// while downloads and icons finish.
		long end = System.currentTimeMillis() + 2000;
		AppHost.runUntil(() -> System.currentTimeMillis() > end);
		System.out.println("Main screen:");
		for (String row : AppHost.rows(main, R.id.mainPage)) {
			System.out.println("  " + row);
		}
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the PNG holds the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The server is static and started by AppHost.start; it stays up until stopped here.
		AppHost.server.stop();
	}
}
