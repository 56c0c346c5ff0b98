/*
 * Checks what the launcher path leaves behind: the catalogue JSON stored under "acer" and
 * "wallpaper", and the registered user id in the "setinfo" preferences. It also checks that the
 * main screen opens when the server is gone or answers 0. Each test starts the content server, and
 * the @After hook stops it.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.widget.GridView;

import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.lansehupan.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private static final File CATALOGUE = new File("stubs/catalogue");

	@After
	public void stopServer() {
		AppHost.server.stop();
	}

	@Test
	public void launchStoresCatalogueRegistersAndOpensMainScreen() throws Exception {
		AppHost.start(CATALOGUE);
		MainActivity main = AppHost.launch();
		assertEquals(MainScreenTest.read("index.json"), PrefStore.getData(main, "acer"));
		assertEquals(MainScreenTest.read("list.json"), PrefStore.getData(main, "wallpaper"));
		assertEquals("1001", main.getSharedPreferences("setinfo", 0).getString("userid", null));
		// own item, an aer, the three pictures and the 推荐 tile
		assertEquals(6, ((GridView) main.findViewById(R.id.mainPage)).getCount());
	}

	@Test
	public void secondLaunchKeepsTheStoredUserId() throws Exception {
		AppHost.start(CATALOGUE);
		// MyActivity is set up only to reach the app's "setinfo" preferences before launch; the
		// pre-stored "777" must survive registration.
		SharedPreferences prefs = Robolectric.setupActivity(MyActivity.class).getSharedPreferences("setinfo", 0);
		prefs.edit().putString("userid", "777").commit();
		AppHost.launch();
		assertEquals("777", prefs.getString("userid", null));
	}

	@Test
	public void emptyAnswerToastsAndStillOpensMainScreen() throws Exception {
		AppHost.start(CATALOGUE);
		// With the server stopped, every request through the proxy fails. The app still shows the
		// wallpaper_intent toast, stores "" under "acer" and opens the main screen.
		AppHost.server.stop();
		MainActivity main = AppHost.launch();
		assertEquals(main.getString(R.string.wallpaper_intent), ShadowToast.getTextOfLatestToast());
		assertEquals("", PrefStore.getData(main, "acer"));
		assertNotNull(main.findViewById(R.id.mainPage));
	}

	@Test
	public void registrationAnswered0KeepsNoUserId() throws Exception {
		AppHost.start(CATALOGUE);
		// This second server binds port 0 to get a free port and answers every path with the
		// single byte 0. Pointing http.proxyPort at it after AppHost.start reroutes all the app's
		// requests there.
		HttpServer zero = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		zero.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write('0');
			exchange.close();
		});
		zero.start();
		System.setProperty("http.proxyPort", String.valueOf(zero.getAddress().getPort()));
		MainActivity main = AppHost.launch();
		zero.stop(0);
		assertFalse(main.getSharedPreferences("setinfo", 0).contains("userid"));
	}
}
