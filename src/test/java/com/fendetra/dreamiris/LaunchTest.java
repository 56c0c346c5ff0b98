package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.widget.GridView;

import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.lansehupan.R;

import java.io.File;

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
		SharedPreferences prefs = Robolectric.setupActivity(MyActivity.class).getSharedPreferences("setinfo", 0);
		prefs.edit().putString("userid", "777").commit();
		AppHost.launch();
		assertEquals("777", prefs.getString("userid", null));
	}

	@Test
	public void emptyAnswerToastsAndStillOpensMainScreen() throws Exception {
		AppHost.start(CATALOGUE);
		AppHost.server.stop();
		MainActivity main = AppHost.launch();
		assertEquals(main.getString(R.string.wallpaper_intent), ShadowToast.getTextOfLatestToast());
		assertEquals("", PrefStore.getData(main, "acer"));
		assertNotNull(main.findViewById(R.id.mainPage));
	}
}
