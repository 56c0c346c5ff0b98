package com.fendetra.dreamiris;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.fendetra.dreamiris.adapter.GridItemHolder;
import com.fendetra.dreamiris.app.ManageService;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part: the content server replacement behind the http proxy settings, mounted
 * external storage, ManageService handed to bindService, and the looper run while the app works.
 */
public class AppHost {
	public static ContentServer server;

	public static void start(File catalogue) throws Exception {
		server = new ContentServer(catalogue);
		// Every HTTP request the app makes goes through this proxy, so whatever host a URL names,
		// the local content server answers it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// server.start() returns the port it listens on, and this becomes the proxy port.
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
		// With storage mounted, the app's download paths under external storage are usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		ManageService service = Robolectric.setupService(ManageService.class);
		// From here on, bindService for ManageService gets this one instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ManageService.class), service.onBind(null));
	}

	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds: 25 s of looper time and 5 s of real sleep. The sleep lets background
		// threads such as downloads make progress between idles.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		// Fails the test when the condition never held within the rounds.
		assertTrue(done.getAsBoolean());
	}

	/** Runs until the app starts cls, then starts it as the system would. */
	public static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** Runs until the app starts cls; the intent it started it with. */
	public static Intent started(Class<?> cls) throws InterruptedException {
		Intent[] found = new Intent[1];
		runUntil(() -> {
			// getNextStartedActivity takes intents off the queue. Intents for other classes are
			// dropped, and a later call will not see them.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(cls.getName())) {
				found[0] = intent;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Each row of the grid as "text [label]", drawn as the grid's adapter draws it. */
	public static List<String> rows(Activity activity, int gridId) {
		GridView grid = activity.findViewById(gridId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// A fresh row is built with no convertView, so the texts are the adapter's, whatever
			// the on-screen children show.
			GridItemHolder holder = (GridItemHolder) grid.getAdapter().getView(i, null, grid).getTag();
			rows.add(holder.describeView.getText() + " [" + holder.settingView.getText() + "]");
		}
		return rows;
	}

	/** Starts the app from its launcher activity and returns the main screen it opens. */
	public static MainActivity launch() throws InterruptedException {
		// The launcher activity opens MainActivity itself, and next waits for that start.
		Robolectric.buildActivity(IndexActivity.class).setup();
		return next(MainActivity.class);
	}
}
