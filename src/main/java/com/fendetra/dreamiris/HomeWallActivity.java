/*
 * Shows a grid of wallpaper entries built from the JSON cached under the "acer" and "wallpaper"
 * keys. onCreate registers a package add/remove receiver, binds views, fills allItems through
 * loadWallpapers, then attaches a HomeWallAdapter and the receiver's listener. allItems always
 * starts with one entry for this app. When either cache has data, it then gains picture and
 * wallpaper entries whose package belongs to an installed live wallpaper other than this app.
 * removeItemsOfPackage and addItemsOfPackage are public and change allItems in place, and the
 * receiver is unregistered in onDestroy.
 */
package com.fendetra.dreamiris;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.receiver.PackageChangeReceiver;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.lansehupan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class HomeWallActivity extends Activity {
	private HomeWallAdapter adapter;
	private GridView gridView;
	private LinearLayout backLayout;
	private PackageChangeReceiver receiver;
	private ImageView backIcon;

	/**
	 * Entries currently shown; package-private and untyped, so every element is cast to
	 * WallpaperInfoBean when read.
	 */
	ArrayList allItems = new ArrayList();
	/**
	 * Parsed cache entries that have not yet been copied into allItems; entries of this app's own
	 * package are deleted from both lists by addItemsOfPackage.
	 */
	private ArrayList pictureItems = new ArrayList();
	private ArrayList wallpaperItems = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_wall);

		// Records this activity in the shared registry as soon as it exists.
		ActivityRegistry.getInstance().add(this);
		receiver = new PackageChangeReceiver();
		registerPackageReceiver();

		bindViews();

		backLayout.setOnClickListener(new HomeBackClickListener(this));
		backIcon.setOnClickListener(new HomeBackIconClickListener(this));

		loadWallpapers();
		adapter = new HomeWallAdapter(this);
		setGridAdapter(adapter);
		// setOverScrollMode exists only from API level 9, so it is guarded by the SDK version.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 8) {
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// The listener is attached only after adapter is set, and removeItemsOfPackage
		// dereferences adapter.
		receiver.setListener(new HomePackageListener(this));
	}

	private void registerPackageReceiver() {
		try {
			receiver = new PackageChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			registerReceiver(receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void setGridAdapter(HomeWallAdapter adapter){
		gridView.setAdapter(adapter);
	}


	/**
	 * 构造list数据源
	 */
	private void loadWallpapers() {
		// Both caches must be parsed before the size check below, which decides whether any
		// installed wallpapers are looked up.
		parsePictures(PrefStore.getData(this, "acer"));
		parseWallpapers(PrefStore.getData(this, "wallpaper"));

		// Either branch adds the same leading entry for this app; only the branch with data goes
		// on to add other items.
		if (pictureItems.size() > 0 || wallpaperItems.size() > 0) {
			allItems.add(new WallpaperInfoBean(getString(R.string.description),
					getPackageName()));
			// Passing this app's own package removes its entries from both caches instead of
			// showing them, so the scan below cannot re-add them.
			addItemsOfPackage(getPackageName());
			scanWallpaperServices();
		} else {
			allItems.add(new WallpaperInfoBean(getString(R.string.description),
					getPackageName()));
		}
	}

	/**
	 * 其他壁纸程序加入
	 */
	private void scanWallpaperServices() {
		// Finds every installed live wallpaper service by querying for the WallpaperService
		// interface with metadata included.
		PackageManager packageManager = getPackageManager();
		Intent findIntent = new Intent(WallpaperService.SERVICE_INTERFACE);
		List<ResolveInfo> wallpaperServices = packageManager
				.queryIntentServices(findIntent,PackageManager.GET_META_DATA);
		for (int i = 0; i < wallpaperServices.size(); i++) {
			ResolveInfo resolveInfo = wallpaperServices.get(i);
			ServiceInfo serviceInfo = resolveInfo.serviceInfo;
			WallpaperInfo info;
			try {
				// WallpaperInfo parses the service's wallpaper metadata; an XML or I/O failure
				// skips just that service.
				info = new WallpaperInfo(this, resolveInfo);
			} catch (XmlPullParserException e) {
				Log.e("HomeWallActivity", "Skipping wallpaper " + serviceInfo,
						e);
				continue;
			} catch (IOException e) {
				Log.e("HomeWallActivity", "Skipping wallpaper " + serviceInfo,
						e);
				continue;
			}
			// This app's own package was already handled in loadWallpapers, so only other packages
			// add their cached entries here.
			if (!info.getPackageName().equals(getPackageName())) {
				addItemsOfPackage(info.getPackageName());
			}
		}
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.homePage);
		backLayout = (LinearLayout) findViewById(R.id.home_wall_back);
		backIcon = (ImageView) findViewById(R.id.home_wall_back_icon);
	}

	/**
	 * 解析图片json数据
	 * 
	 * @param jsonData
	 *            需要解析的图片json数据
	 */
	private void parsePictures(String jsonData) {
		// A missing or empty cache leaves pictureItems unchanged.
		if (jsonData == null || jsonData.equals("")) {
			return;
		}
		try {
			// The picture cache is an object holding a "picture" array. A missing key throws and
			// is caught, and beans parsed before the failure stay in the list.
			JSONArray pictures = (new JSONObject(jsonData))
					.getJSONArray("picture");
			for (int i = 0; i < pictures.length(); i++) {
				JSONObject item = pictures.getJSONObject(i);
				WallpaperInfoBean bean = new WallpaperInfoBean(
						item.getString("id"), item.getString("name"),
						item.getString("image"), item.getString("apk"),
						item.getString("packname"), item.getString("version"),
						item.getString("versioncode"));
				pictureItems.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析壁纸json数据
	 * 
	 * @param jsonData
	 *            需要解析的壁纸json数据
	 */
	private void parseWallpapers(String jsonData) {
		if (jsonData == null || jsonData.equals("")) {
			return;
		}
		try {
			// Unlike the picture cache, the wallpaper cache is a bare JSON array with the same
			// seven string fields per item.
			JSONArray pictures = new JSONArray(jsonData);
			for (int i = 0; i < pictures.length(); i++) {
				JSONObject item = pictures.getJSONObject(i);
				WallpaperInfoBean bean = new WallpaperInfoBean(
						item.getString("id"), item.getString("name"),
						item.getString("image"), item.getString("apk"),
						item.getString("packname"), item.getString("version"),
						item.getString("versioncode"));
				wallpaperItems.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeItemsOfPackage(String packName) {
		// Iterator.remove deletes every matching entry without skipping the element after a
		// removal, which index-based removal would do.
		Iterator<WallpaperInfoBean> iterator = ((ArrayList<WallpaperInfoBean>) allItems).iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getPackageName().equals(packName)) {
				iterator.remove();
			}
		}
		// The grid reads a changed list only after this notification.
		adapter.notifyDataSetChanged();
	}

	public void addItemsOfPackage(String packName) {
		// Pictures of a matching package are all appended. For this app's own package they are
		// deleted instead, and i is stepped back so the element that shifts into slot i is still
		// checked.
		for (int i = 0; i < pictureItems.size(); i++) {
			if (packName.equals(((WallpaperInfoBean) pictureItems.get(i)).getPackageName())) {
				if (packName.equals(getPackageName())) {
					pictureItems.remove(i);
					i--;
				} else {
					allItems.add(pictureItems.get(i));
				}
			}
		}
		for (int i = 0; i < wallpaperItems.size(); i++) {
			if (packName.equals(((WallpaperInfoBean) wallpaperItems.get(i))
					.getPackageName())) {
				if (packName.equals(getPackageName())) {
					wallpaperItems.remove(i);
					i--;
				} else if (!hasItemOfPackage(packName)) {
					allItems.add(wallpaperItems.get(i));
				}
			}
		}
	}

	/**
	 * Linear scan of allItems; the instanceof check lets it pass over any element that is not a
	 * WallpaperInfoBean.
	 */
	public boolean hasItemOfPackage(String packName) {
		for (Object item : allItems) {
			if (item instanceof WallpaperInfoBean) {
				if (packName.equals(((WallpaperInfoBean) item).getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that registerPackageReceiver registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
