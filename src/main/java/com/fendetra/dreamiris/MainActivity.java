/*
 * Main wallpaper grid. onCreate registers a package receiver and a ManageService status receiver,
 * parses the cached JSON ("acer", "wallpaper") into pictureItems, aerItems and wallpaperItems, and
 * builds displayItems for MainWallpaperAdapter. displayItems starts with an entry for this app and
 * ends with a "推荐" placeholder. In between, buildDisplayList puts at most one random aer item,
 * pictures already downloaded to external storage, and up to five other pictures whose package is
 * not an installed live wallpaper. Grid cells are identified by keys "wall_<id>" or "aer_<id>",
 * which updateTagText, findItemByKey, starItem and installDownloaded share.
 */
package com.fendetra.dreamiris;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendetra.dreamiris.adapter.GridItemHolder;
import com.fendetra.dreamiris.adapter.MainWallpaperAdapter;
import com.fendetra.dreamiris.app.BaseActivity;
import com.fendetra.dreamiris.app.ManageService;
import com.fendetra.dreamiris.dao.AerInfoBean;
import com.fendetra.dreamiris.dao.PlaceholderItem;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.push.PushState;
import com.fendetra.dreamiris.receiver.ManageReceiver;
import com.fendetra.dreamiris.receiver.PackageChangeReceiver;
import com.fendetra.dreamiris.service.MyService;
import com.fendetra.dreamiris.ui.ActionTracker;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.AppConfig;
import com.fendetra.dreamiris.ui.FileNames;
import com.fendetra.dreamiris.ui.InstallDialog;
import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.dreamiris.ui.RandomUtil;
import com.fendetra.dreamiris.ui.ScreenInfo;
import com.fendetra.dreamiris.ui.ShortcutCreator;
import com.fendetra.dreamiris.ui.UpdateChecker;
import com.fendetra.dreamiris.ui.WallpaperInstaller;
import com.fendetra.lansehupan.R;
import com.lllfy.newad.core.AdSwitch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends BaseActivity {
	public SharedPreferences prefs;

	private ImageView guideImage1, guideImage2;
 
	private LinearLayout guide4Layout;
	private GridView mainGrid;
	private MainWallpaperAdapter mainAdapter;
 
	private PackageManager packageManager;
 
	private ManageReceiver manageReceiver;
	private PackageChangeReceiver packageReceiver;
	
	/**
	 * Cached picture entries; entries are removed as they are filtered out or moved into
	 * displayItems.
	 */
	private ArrayList pictureItems = new ArrayList();
	/**
	 * Cached aer entries, pruned by removeInstalledAers before one is picked at random.
	 */
	private ArrayList aerItems = new ArrayList();
	private ArrayList wallpaperItems = new ArrayList();
	/**
	 * Mixed list of WallpaperInfoBean, AerInfoBean and PlaceholderItem elements backing the grid;
	 * index 0 is always this app's own entry.
	 */
	private List displayItems = new ArrayList();
 
	/**
	 * 用户ID
	 */
	public String userId;
	public int pageIndex = 0;
	/**
	 * Set at the end of onCreate; onDestroy turns the elapsed time into whole seconds.
	 */
	public long startTime;
	RelativeLayout guideLayout;

	Handler handler = new MainHandler(this);

	/**
	 * Posted to handler only on the first launch, as decided in onCreate.
	 */
	public Runnable refreshTask = new MainRefreshTask(this);

	/**
	 * 根据标识更新列表中对应项目的文字
	 */
	final void updateTagText(String id, String message) {
		View view;
		GridItemHolder holder;
		// getChildCount counts only the grid cells currently laid out, so items scrolled off
		// screen are not relabelled here.
		int childCount = mainGrid.getChildCount();
		for (int i = 0; i < childCount; i++) {
			view = mainGrid.getChildAt(i);
			holder = (GridItemHolder) view.getTag();
			// Every visible cell is checked, so all cells whose holder carries the same key get
			// the message.
			if (id != null && id.equals(holder.key)) {
				holder.settingView.setText(message);
			}
		}
	}

	/**
	 * 主页面引导页布局初始化
	 */
	final void layoutGuideViews() {
		guideLayout.setVisibility(View.VISIBLE);
		// The guide highlight is the icon size plus a small dp margin; ScreenInfo must already be
		// initialised, which initViews does.
		guideImage1	.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.iconWidth
				+ ScreenInfo.dpToPx(this, 8f), AppConfig.iconHeight
				+ ScreenInfo.dpToPx(this, 3f)));
		guide4Layout.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.iconWidth
				+ ScreenInfo.dpToPx(this, 8f),  LinearLayout.LayoutParams.WRAP_CONTENT));
		// Width is two sevenths of the screen plus 10dp with integer division, e.g. a 1080-pixel
		// screen gives 2160 / 7 = 308 px plus 10dp.
		guideImage2.setLayoutParams(new LinearLayout.LayoutParams(
				ScreenInfo.screenWidth * 2 / 7
						+ ScreenInfo.dpToPx(this, 10f), 
				ScreenInfo.dpToPx(this, 40f)));
	}

	/**
	 * 检查更新
	 */
	private void checkForUpdate() {
		new UpdateChecker(this).check();
	}
 

	//处理已下载的壁纸或画质文件
	final void installDownloaded(String key) {
		// The key selects the item. An unknown key, or one naming only the leading entry, returns
		// null and nothing is installed.
		Object item = findItemByKey(key);
		if (item == null) {
			return;
		}
		// Wallpapers and aers download to separate folders; the file name is derived from the
		// item's download URL in both cases.
		if (item instanceof WallpaperInfoBean) {
			WallpaperInstaller.installWallpaper(this, 
					Environment.getExternalStorageDirectory()+ "/livewallpaper365/download/wallpaper", FileNames.getFileName(((WallpaperInfoBean) item).getDownloadUrl()));
		} else {
			WallpaperInstaller.installWallpaper(this, 
					Environment.getExternalStorageDirectory()+ "/livewallpaper365/download/aer", FileNames.getFileName(((AerInfoBean) item).getDownloadUrl()));

		}
	}

	/**
	 * 程序安装卸载广播注册
	 */
	private void registerReceivers() {
		try {
			// Package broadcasts carry package: URIs, so the filter needs the "package" data
			// scheme or they would not match.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			registerReceiver(packageReceiver, filter);

			// Both registrations share one try block, so a failure in the first leaves
			// manageReceiver unregistered too.
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction(ManageService.ACTION_STATUS);
			registerReceiver(manageReceiver, filter2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析图片和画质内容集合数据
	 * 
	 * @param jsonData
	 *            json格式数据
	 */
	private void parsePicturesAndAers(String jsonData) {
		if (jsonData == null || jsonData.equals("")) {
			return;
		}
		try {
			// Both "aer" and "picture" arrays are required. If either key is missing, parsing
			// stops before any picture is added; a bad item mid-array keeps the items parsed
			// before it.
			JSONArray aerArray = (new JSONObject(jsonData))
					.getJSONArray("aer");
			JSONArray picArray = (new JSONObject(jsonData))
					.getJSONArray("picture");
			for (int i = 0; i < picArray.length(); i++) {
				JSONObject item = picArray.getJSONObject(i);
				WallpaperInfoBean bean = new WallpaperInfoBean(
						item.getString("id"), item.getString("name"),
						item.getString("image"), item.getString("apk"),
						item.getString("packname"), item.getString("version"),
						item.getString("versioncode"));
				pictureItems.add(bean);
			}
			for (int i = 0; i < aerArray.length(); i++) {
				JSONObject item = aerArray.getJSONObject(i);
				AerInfoBean bean = new AerInfoBean(item.getString("id"),
						item.getString("name"), item.getString("type"),
						item.getString("url"), item.getString("packname"),
						item.getString("image"));
				aerItems.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载所有缓存数据
	 */
	private void loadAllData() {
		// The "acer" cache holds pictures and aers, and the "wallpaper" cache holds a bare array
		// of wallpaper entries.
		parsePicturesAndAers(PrefStore.getData(this, "acer"));
		parseWallpaperList(PrefStore.getData(this, "wallpaper"));
	}

	private void parseWallpaperList(String jsonData) {
		if (jsonData == null || jsonData.equals("")) {
			return;
		}
		try {
			JSONArray wallArray = new JSONArray(jsonData);
			for (int i = 0; i < wallArray.length(); i++) {
				JSONObject item = wallArray.getJSONObject(i);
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
	
	private void initViews() {
		// ScreenInfo is initialised first because layout code sizes views from its screen
		// dimensions.
		ScreenInfo.init(this);
		prefs = this.getSharedPreferences("setinfo", MODE_PRIVATE);
		mainGrid = (GridView) findViewById(R.id.mainPage);
		guideLayout = (RelativeLayout) findViewById(R.id.guide_lay);
		guideLayout.getBackground().setAlpha(80);
		guideImage1 = (ImageView) findViewById(R.id.index_guide_image1);
		guide4Layout = (LinearLayout) findViewById(R.id.guide4_lay);
		guideImage2 = (ImageView) findViewById(R.id.index_guide_image2);
		guideLayout.setOnClickListener(new MainGuideClickListener(this));
		guideLayout.setOnClickListener(new MainGuideClickListener2(this));
		// "0" is the fallback when registration never stored an id; AppConfig keeps a copy for
		// other classes.
		userId = this.getSharedPreferences("setinfo", MODE_PRIVATE)
				.getString("userid", "0");
		AppConfig.userId = userId;
	}

	private void buildDisplayList() {
		//主画面更新数据源
		removeItemsOfPackage(getPackageName());
		displayItems.add(new WallpaperInfoBean(getString(R.string.description),getPackageName()));

		//主画面加载画质
		removeInstalledAers();
		// Installed aers are removed before the random pick, so only a not-yet-installed aer can
		// appear.
		addRandomAer();
		
		//主画面加载壁纸
		scanWallpaperServices();
		// Downloaded files are checked only when external storage is mounted. They are moved out
		// of pictureItems before the random pick, so no picture appears twice.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			moveDownloadedWallpapers();
		}
		pickRandomItems();
		// The placeholder is added last, so it always ends the grid.
		displayItems.add(new PlaceholderItem(R.drawable.plus_page,"推荐"));
	}

	/**
	 * 将已下载的壁纸项目移入展示列表
	 */
	private void moveDownloadedWallpapers() {
		String wallPath;
		for (int i = 0; i < pictureItems.size(); i++) {
			wallPath = Environment.getExternalStorageDirectory().getPath()
					+ "/livewallpaper365/download/wallpaper"
					+ File.separator
					+ FileNames.getFileName(((WallpaperInfoBean) pictureItems.get(i))
							.getDownloadUrl());
			//判断是否存在
			if (PrefStore.fileExists(wallPath)) {
				// remove(i) hands the item over to displayItems, and i is stepped back so the
				// element that shifts into slot i is still checked.
				displayItems.add(pictureItems.remove(i));
				i--;
			}
		}
	}

	/**
	 * 移除已安装的其他壁纸程序对应的项目
	 */
	private void scanWallpaperServices() {
		Intent findIntent = new Intent(WallpaperService.SERVICE_INTERFACE);
		List<ResolveInfo> wallpaperServices = packageManager
				.queryIntentServices(findIntent, PackageManager.GET_META_DATA);
		for (int i = 0; i < wallpaperServices.size(); i++) {
			ResolveInfo resolveInfo = wallpaperServices.get(i);
			ServiceInfo serviceInfo = resolveInfo.serviceInfo;
			WallpaperInfo info;
			try {
				info = new WallpaperInfo(this, resolveInfo);
			} catch (XmlPullParserException e) {
				Log.e("MainActivity", "Skipping wallpaper " + serviceInfo, e);
				continue;
			} catch (IOException e) {
				Log.e("MainActivity", "Skipping wallpaper " + serviceInfo, e);
				continue;
			}
			// Pictures belonging to any other installed live wallpaper are dropped from
			// pictureItems; this app's own package was already handled.
			if (!info.getPackageName().equals(getPackageName())) {
				removeItemsOfPackage(info.getPackageName());
			}
		}
	}

	/**
	 * 向展示list中随机渲染项目
	 */
	private void pickRandomItems() {
		// With fewer than five pictures, all of them are shown in order.
		if (pictureItems.size() < 5) {
			for (int i = 0; i < pictureItems.size(); i++) {
				displayItems.add(pictureItems.get(i));
			}
		} else {
			int startIndex;
			startIndex = RandomUtil.nextIndex(pictureItems.size());
			displayItems.add(pictureItems.get(startIndex));
			// Otherwise five consecutive items are taken from a random start, wrapping to 0 past
			// the end; e.g. with 7 items and a start of 5, indices 5, 6, 0, 1 and 2 are shown.
			startIndex = (startIndex + 1 > pictureItems.size() - 1) ? 0
					: startIndex + 1;
			displayItems.add(pictureItems.get(startIndex));
			startIndex = (startIndex + 1 > pictureItems.size() - 1) ? 0
					: startIndex + 1;
			displayItems.add(pictureItems.get(startIndex));
			startIndex = (startIndex + 1 > pictureItems.size() - 1) ? 0
					: startIndex + 1;
			displayItems.add(pictureItems.get(startIndex));
			startIndex = (startIndex + 1 > pictureItems.size() - 1) ? 0
					: startIndex + 1;
			displayItems.add(pictureItems.get(startIndex));
		}
	}

	/**
	 * 移除已经安装应用的画质
	 */
	public void removeInstalledAers() {
		for (int i = 0; i < aerItems.size(); i++) {
			if (WallpaperInstaller.isInstalled(this,
					((AerInfoBean) aerItems.get(i)).getPackageName())) {
				// Stepping i back after remove keeps the element that shifts into slot i from
				// being skipped.
				aerItems.remove(i);
				i--;
			}
		}
	}

	/**
	 * 标记指定包名对应的展示项目
	 * @param packageName
	 *            包名
	 */
	public void starItem(String packageName) {
		for (int i = 0; i < displayItems.size(); i++) {
			Object item = displayItems.get(i);
			// Only the first displayed item of the package is handled, because of the break. A
			// wallpaper match is reported with action 1 and its cell labelled with the star text.
			if (item instanceof WallpaperInfoBean
					&& ((WallpaperInfoBean) item).getPackageName().equals(packageName)) {
				ActionTracker.getInstance().report(item, 1,
						"wall_" + ((WallpaperInfoBean) item).getId(), userId);
				updateTagText("wall_" + ((WallpaperInfoBean) item).getId(),
						getString(R.string.star));
				// The install dialog is shown unless the "inslook" preference has been set to
				// false; it defaults to true.
				if (prefs.getBoolean("inslook", true)) {
					InstallDialog.show(this);
				}
				break;
			} else if (item instanceof AerInfoBean
					&& ((AerInfoBean) item).getPackageName().equals(packageName)) {
				ActionTracker.getInstance().report(item, 1,
						"aer_" + ((AerInfoBean) item).getId(), userId);
				// Aer matches are reported and relabelled the same way but never show the install
				// dialog.
				updateTagText("aer_" + ((AerInfoBean) item).getId(),
						getString(R.string.star));
				break;
			}
		}
	}

	/**
	 * 根据屏幕id获取对应渲染对象
	 */
	public Object findItemByKey(String key) {
		Object item = null;
		// The id is everything after the first underscore, so "wall_12" gives "12".
		String id = key.substring(key.indexOf("_") + 1);
		// The loop starts at 1 because index 0 is always this app's own entry, which has no
		// downloadable id.
		for (int i = 1; i < displayItems.size(); i++) {
			if (displayItems.get(i) instanceof WallpaperInfoBean) {
				item = displayItems.get(i);
				if (((WallpaperInfoBean) item).getId().equals(id)
						&& key.contains("wall_")) {
					return item;
				}
			} else if (displayItems.get(i) instanceof AerInfoBean) {
				item = displayItems.get(i);
				if (((AerInfoBean) item).getId().equals(id)
						&& key.contains("aer_")) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 满足条件时随机添加一个画质项目到list
	 */
	public void addRandomAer() {
		// An aer is added only when AdSwitch is enabled and at least one uninstalled aer remains.
		if (AdSwitch.isEnabled(this)&& aerItems.size() > 0) {
			AerInfoBean item = (AerInfoBean) aerItems
					.get(RandomUtil.nextIndex(aerItems.size()));
			displayItems.add(item);
			// The shown aer is reported with action 0, while starItem reports action 1 for the
			// same key.
			ActionTracker.getInstance().report(item, 0, "aer_" + item.getId(),userId);
		}
	}

	/**
	 * 移除指定包名的图片项目
	 * @param packName
	 */
	public void removeItemsOfPackage(String packName) {
		for (int i = 0; i < pictureItems.size(); i++) {
			if (packName.equals(((WallpaperInfoBean) pictureItems.get(i)).getPackageName())) {
				// Only pictureItems is filtered; displayItems is left as it is.
				pictureItems.remove(i);
				i--;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		ActivityRegistry.getInstance().add(this);

		// Both receivers must exist before registerReceivers and before their listeners are
		// attached below.
		packageReceiver = new PackageChangeReceiver();
		manageReceiver = new ManageReceiver();
		registerReceivers();

		// packageManager must be set before buildDisplayList, whose scanWallpaperServices uses it.
		packageManager = getPackageManager();

		//加载控件等
		initViews();
		
		//加载所有数据，解析Json
		loadAllData();
		
		//无数据时只显示默认项目
		if (pictureItems.size() == 0) {
			// With no cached pictures, the grid holds only this app's entry and the placeholder,
			// and no aer is shown even if aers were parsed.
			displayItems.add(new WallpaperInfoBean(
					getString(R.string.description), getPackageName()));
			displayItems.add(
					new PlaceholderItem(R.drawable.plus_page,"推荐"));
		} else {
			//构造视图
			buildDisplayList();
		}

		//绑定adapter
		mainAdapter = new MainWallpaperAdapter(this, displayItems);
		mainGrid.setAdapter(mainAdapter);
		// setOverScrollMode exists only from API level 9, so the call is guarded by the SDK
		// version.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 8) {
			mainGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		//注册广播回调
		manageReceiver.setListener(new MainStatusListener(this));
		packageReceiver.setListener(new MainServiceListener(this));

		//首次启动时投递任务
		if (AppConfig.launchCount == 1) {
			// launchCount is set by IndexActivity, so refreshTask is posted only on the first
			// launch.
			handler.post(refreshTask);
		}

		//创建推送快捷方式
		if (AdSwitch.isEnabled(this)
				&& !PrefStore.isMarked(getApplicationContext(), "short")) {
			// The "short" mark is set before the shortcut is created, so the shortcut is attempted
			// at most once even if creation fails.
			if (PushState
					.getState(getApplicationContext()) != 0) {
				PrefStore
						.mark(getApplicationContext(), "short");
				ShortcutCreator.create(this,
						PushActivity.class, getResources()
								.getString(R.string.push_icon_name),
						R.drawable.icon);
			}
		}

		//检查更新
		if (PushState
				.getState(getApplicationContext()) != 0) {
			// The update check runs only when PushState reports a non-zero state.
			checkForUpdate();
		}
		
		
		 AdSwitch.init(this, MyActivity.class.getName(), null,
				 MyService.class.getName()); 
		 startTime = System.currentTimeMillis();
		 
	}
	
	
	@Override
	protected void onDestroy() {		
		
		
		 // Session length is recorded in whole seconds; e.g. 95,400 ms gives 95.
		 AdSwitch.recordDuration(this, (int)((System.currentTimeMillis()-startTime)/1000)); 
		 
		 if (manageReceiver != null) { 
			 unregisterReceiver(manageReceiver);
			 }
		 if (packageReceiver != null) { 
			 unregisterReceiver(packageReceiver);
			 }
		// Stops the ManageService that IndexActivity started.
		stopService(new Intent(this, ManageService.class));
		super.onDestroy();
	}



}
