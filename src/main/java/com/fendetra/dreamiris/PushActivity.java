/*
 * Builds a grid that mixes downloadable live wallpapers with promoted app entries. onCreate
 * registers receivers for package changes and ManageService status broadcasts, parses the JSON
 * stored under "acer" and "wallpaper" into adList, pictureList and wallpaperList, and then
 * refreshLists prunes and orders them into displayList. displayList is shown through PushAdapter.
 * Status and package callbacks come back through setItemStatus, installDownloaded and markStarred,
 * which locate entries by "wall_<id>" or "aer_<id>" keys. Both receivers are unregistered in
 * onDestroy.
 */
package com.fendetra.dreamiris;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.dreamiris.adapter.GridItemHolder;
import com.fendetra.dreamiris.adapter.PushAdapter;
import com.fendetra.dreamiris.app.BaseActivity;
import com.fendetra.dreamiris.app.ManageService;
import com.fendetra.dreamiris.dao.AerInfoBean;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.receiver.ManageReceiver;
import com.fendetra.dreamiris.receiver.PackageChangeReceiver;
import com.fendetra.dreamiris.ui.ActionTracker;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.AppConfig;
import com.fendetra.dreamiris.ui.FileNames;
import com.fendetra.dreamiris.ui.InstallDialog;
import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.dreamiris.ui.RandomUtil;
import com.fendetra.dreamiris.ui.ScreenInfo;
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

public class PushActivity extends BaseActivity
{
  private ImageView homeWallIcon;
  private LinearLayout homeWallLayout;
  private ManageReceiver manageReceiver;
  private PackageChangeReceiver packageReceiver;
  private PushAdapter adapter;
  private LinearLayout backLayout;
  private ImageView backIcon;
  private PackageManager packageManager;
  public SharedPreferences preferences;
  /**
   * Filled from the "picture" array of the ad JSON. Here it is only pruned by package.
   */
  private ArrayList pictureList = new ArrayList();
  /**
   * Wallpapers not yet placed. collectDownloaded moves entries out of it, and insertAds copies the
   * rest.
   */
  private ArrayList wallpaperList = new ArrayList();
  /**
   * Promoted entries. addRandomAd removes the one it places, while insertAds reads the rest by
   * index without removing them.
   */
  private ArrayList adList = new ArrayList();
  /**
   * The list handed to PushAdapter. Its order is the grid order.
   */
  private List displayList = new ArrayList();
  private GridView pageGrid;
  /**
   * Read from "setinfo" under "userid" with the default "0", and attached to every ActionTracker
   * report.
   */
  public String userId;

  private void setGridAdapter(PushAdapter adapter)
  {
    this.pageGrid.setAdapter(adapter);
  }

  final void setItemStatus(String key, String text)
  {
    // Only child views currently attached to the grid are visited, so entries scrolled out of view
    // are not changed here.
    int count = this.pageGrid.getChildCount();
    for (int i = 0; i < count; i++)
    {
      View view = this.pageGrid.getChildAt(i);
      GridItemHolder holder = (GridItemHolder)view.getTag();
      // A null key matches no row.
      if ((key != null) && (key.equals(holder.key)))
        holder.settingView.setText(text);
    }
  }

  private void registerReceivers()
  {
    try
    {
      // Package broadcasts carry a package: URI, so the filter matches them only because the
      // "package" data scheme is added.
      IntentFilter packageFilter = new IntentFilter();
      packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
      packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
      packageFilter.addDataScheme("package");
      registerReceiver(this.packageReceiver, packageFilter);
      IntentFilter statusFilter = new IntentFilter();
      statusFilter.addAction(ManageService.ACTION_STATUS);
      registerReceiver(this.manageReceiver, statusFilter);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void loadLists()
  {
    // Ads are parsed before wallpapers. Both lists must be filled before refreshLists runs.
    parseAdJson(PrefStore.getData(this, "acer"));
    parseWallpaperJson(PrefStore.getData(this, "wallpaper"));
  }

  final void installDownloaded(String key)
  {
    // Resolves the key against displayList. The bean's type picks the download folder, and the
    // file name comes from its download URL. An unknown key does nothing.
    Object item = findItem(key);
    if (item != null)
    {
      if (item instanceof WallpaperInfoBean)
        WallpaperInstaller.installWallpaper(this, Environment.getExternalStorageDirectory() + "/livewallpaper365/download/wallpaper", FileNames.getFileName(((WallpaperInfoBean)item).getDownloadUrl()));
      else
        WallpaperInstaller.installWallpaper(this, Environment.getExternalStorageDirectory() + "/livewallpaper365/download/aer", FileNames.getFileName(((AerInfoBean)item).getDownloadUrl()));
    }
  }

  private void refreshLists()
  {
    // The order matters: this app's own package is dropped, installed ads are removed, one random
    // ad is placed first, wallpapers whose package already provides a wallpaper service are
    // dropped, and downloaded wallpapers are moved in ahead of insertAds. Each step shrinks the
    // lists the next step reads.
    removeByPackage(getPackageName());
    removeInstalledAds();
    addRandomAd();
    findWallpaperServices();
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      collectDownloaded();
    insertAds();
  }

  private void parseAdJson(String jsonData)
  {
    try
    {
      // A missing key or field throws and ends parsing. Because pictures are read first, a bad
      // picture entry keeps the pictures before it and leaves adList empty.
      JSONArray aerArray = new JSONObject(jsonData).getJSONArray("aer");
      JSONArray pictureArray = new JSONObject(jsonData).getJSONArray("picture");
      for (int i = 0; i < pictureArray.length(); i++)
      {
        JSONObject item = pictureArray.getJSONObject(i);
        WallpaperInfoBean bean = new WallpaperInfoBean(item.getString("id"), item.getString("name"), item.getString("image"), item.getString("apk"), item.getString("packname"), item.getString("version"), item.getString("versioncode"));
        this.pictureList.add(bean);
      }
      for (int j = 0; j < aerArray.length(); j++)
      {
        JSONObject item = aerArray.getJSONObject(j);
        AerInfoBean bean = new AerInfoBean(item.getString("id"), item.getString("name"), item.getString("type"), item.getString("url"), item.getString("packname"), item.getString("image"));
        this.adList.add(bean);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // moves wallpapers whose download already exists to the display list first
  private void collectDownloaded()
  {
    for (int i = 0; i < this.wallpaperList.size(); i++)
      if (PrefStore.fileExists(Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper" + File.separator + FileNames.getFileName(((WallpaperInfoBean)this.wallpaperList.get(i)).getDownloadUrl())))
      {
        // remove(i) shifts later items down, so i-- makes the loop look at the same index again.
        // For [A, B, C] with A and B downloaded, A moves, B is then checked at index 0 and moves,
        // then C.
        this.displayList.add(this.wallpaperList.remove(i));
        i--;
      }
  }

  private void parseWallpaperJson(String jsonData)
  {
    try
    {
      // The stored value is a top-level array. A malformed entry stops the loop, and the entries
      // before it are kept.
      JSONArray wallArray = new JSONArray(jsonData);
      int i = 0;
      while (i < wallArray.length())
      {
        JSONObject item = wallArray.getJSONObject(i);
        WallpaperInfoBean bean = new WallpaperInfoBean(item.getString("id"), item.getString("name"), item.getString("image"), item.getString("apk"), item.getString("packname"), item.getString("version"), item.getString("versioncode"));
        this.wallpaperList.add(bean);
        i++;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // adds the remaining wallpapers, putting the next ad at every sixth slot while ads are enabled
  private void insertAds()
  {
    // An ad goes in before a wallpaper whenever displayList's size is a multiple of 6. For
    // example, with one random ad and two downloaded entries the size is 3, so wallpapers take
    // indexes 3 to 5, an ad goes to 6 and the next ad to 12. No ad is added after the last
    // wallpaper.
    int adNum = 0;
    for (int i = 0; i < this.wallpaperList.size(); i++)
    {
      if ((AdSwitch.isEnabled(this)) && (this.displayList.size() % 6 == 0))
      {
        if (adNum < this.adList.size())
        {
          this.displayList.add(this.adList.get(adNum));
          // Each placed ad is reported with code 0 under its "aer_" key, as in addRandomAd.
          ActionTracker.getInstance().report(this.adList.get(adNum), 0, "aer_" + ((AerInfoBean)this.adList.get(adNum)).getId(), this.userId);
        }
        // adNum also advances when the ads have run out, so slots past the end simply hold
        // wallpapers.
        adNum++;
      }
      this.displayList.add(this.wallpaperList.get(i));
    }
  }

  private void findWallpaperServices()
  {
    // Finds every installed service that handles the live wallpaper action. The meta-data flag is
    // needed for WallpaperInfo to parse each service's description.
    List<ResolveInfo> wallpaperServices = this.packageManager.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
    for (int i = 0; i < wallpaperServices.size(); i++)
    {
      ResolveInfo resolveInfo = wallpaperServices.get(i);
      ServiceInfo serviceInfo = resolveInfo.serviceInfo;
      try
      {
        WallpaperInfo info = new WallpaperInfo(this, resolveInfo);
        // Wallpapers from packages that already provide a live wallpaper are removed from the
        // candidates. This app's own package was removed earlier in refreshLists.
        if (!info.getPackageName().equals(getPackageName()))
          removeByPackage(info.getPackageName());
      }
      catch (XmlPullParserException e)
      {
        // A service whose wallpaper meta-data cannot be parsed is logged and skipped, and the loop
        // continues.
        Log.e("PushActivity", "Skipping wallpaper " + serviceInfo, e);
      }
      catch (IOException e)
      {
        Log.e("PushActivity", "Skipping wallpaper " + serviceInfo, e);
      }
    }
  }

  private void initViews()
  {
    // The paths are set once per process from the last segment of the package name. For example, a
    // package ending in ".lansehupan" gives "/livewallpaper365/lansehupan/image".
    if ((AppConfig.imageDir == null) || (AppConfig.updateDir == null))
    {
      String appName = getPackageName().substring(getPackageName().lastIndexOf(".") + 1);
      AppConfig.imageDir = "/livewallpaper365/" + appName + "/image";
      AppConfig.updateDir = "/livewallpaper365/" + appName + "/update";
    }
    // Fills the screen size only when either dimension is still 0. Later layout sizing in the
    // adapters reads these values.
    if ((ScreenInfo.screenWidth == 0) || (ScreenInfo.screenHeight == 0))
      ScreenInfo.init(this);
    this.preferences = getSharedPreferences("setinfo", MODE_PRIVATE);
    this.pageGrid = ((GridView)findViewById(R.id.pushPage));
    this.backLayout = ((LinearLayout)findViewById(R.id.push_back));
    this.backLayout.setOnClickListener(new PushBackLayoutListener(this));
    this.backIcon = ((ImageView)findViewById(R.id.push_back_icon));
    this.backIcon.setOnClickListener(new PushBackIconListener(this));
    this.homeWallLayout = ((LinearLayout)findViewById(R.id.home_wall_lay));
    this.homeWallLayout.setOnClickListener(new PushHomeWallLayoutListener(this));
    this.homeWallIcon = ((ImageView)findViewById(R.id.home_wall_icon));
    this.homeWallIcon.setOnClickListener(new PushHomeWallIconListener(this));
  }

  public void addRandomAd()
  {
    // Needs ads enabled and at least one ad. The index is drawn from 0 to size minus 1 by
    // RandomUtil.
    if ((AdSwitch.isEnabled(this)) && (this.adList.size() > 0))
    {
      int i = RandomUtil.nextIndex(this.adList.size());
      AerInfoBean item = (AerInfoBean)this.adList.get(i);
      // Removing the ad from adList stops insertAds from placing the same ad a second time.
      this.displayList.add(this.adList.remove(i));
      ActionTracker.getInstance().report(item, 0, "aer_" + item.getId(), this.userId);
    }
  }

  public void markStarred(String packageName)
  {
    // Only the first entry whose package matches is reported and relabelled. For a wallpaper, the
    // install dialog also shows unless "inslook" has been set to false, since it defaults to true.
    for (int i = 0; i < this.displayList.size(); i++)
    {
      Object item = this.displayList.get(i);
      if (((item instanceof WallpaperInfoBean)) && (((WallpaperInfoBean)item).getPackageName().equals(packageName)))
      {
        ActionTracker.getInstance().report(item, 1, "wall_" + ((WallpaperInfoBean)item).getId(), this.userId);
        setItemStatus("wall_" + ((WallpaperInfoBean)item).getId(), getString(R.string.star));
        if (this.preferences.getBoolean("inslook", true))
          InstallDialog.show(this);
        return;
      }
      if ((item instanceof AerInfoBean) && (((AerInfoBean)item).getPackageName().equals(packageName)))
      {
        ActionTracker.getInstance().report(item, 1, "aer_" + ((AerInfoBean)item).getId(), this.userId);
        setItemStatus("aer_" + ((AerInfoBean)item).getId(), getString(R.string.star));
        return;
      }
    }
  }

  // the key is "wall_<id>" or "aer_<id>"
  public Object findItem(String key)
  {
    // The id is the text after the first underscore, for example "wall_12" gives "12". The prefix
    // test then keeps "aer_12" from matching wallpaper 12, and entries of other types are skipped.
    String id = key.substring(key.indexOf("_") + 1);
    for (int i = 0; ; i++)
    {
      WallpaperInfoBean wallpaper;
      if (i >= this.displayList.size())
        return null;
      if ((this.displayList.get(i) instanceof WallpaperInfoBean))
      {
        wallpaper = (WallpaperInfoBean)this.displayList.get(i);
        if ((wallpaper.getId().equals(id)) && (key.contains("wall_")))
          return wallpaper;
      }
      else
      {
        if ((this.displayList.get(i) instanceof AerInfoBean))
        {
          AerInfoBean aer = (AerInfoBean)this.displayList.get(i);
          if ((aer.getId().equals(id)) && (key.contains("aer_")))
            return aer;
        }
      }
    }
  }

  public void removeInstalledAds()
  {
    // Uses the same remove-and-step-back loop, so consecutive installed ads are all removed.
    for (int i = 0; i < this.adList.size(); i++)
    {
      if (WallpaperInstaller.isInstalled(this, ((AerInfoBean)this.adList.get(i)).getPackageName()))
      {
        this.adList.remove(i);
        i--;
      }
    }
  }

  public void removeByPackage(String packageName)
  {
    for (int j = 0; j < this.pictureList.size(); j++)
    {
      // pictureList compares package names as stored, while wallpaperList trims them first, so
      // surrounding spaces in the wallpaper JSON still match.
      if (packageName.equals(((WallpaperInfoBean)this.pictureList.get(j)).getPackageName()))
      {
        this.pictureList.remove(j);
        j--;
      }
    }
    for (int i = 0; i < this.wallpaperList.size(); i++)
    {
      if (packageName.equals(((WallpaperInfoBean)this.wallpaperList.get(i)).getPackageName().trim()))
      {
        this.wallpaperList.remove(i);
        i--;
      }
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.push);
    ActivityRegistry.getInstance().add(this);
    this.manageReceiver = new ManageReceiver();
    this.packageReceiver = new PackageChangeReceiver();
    // Receivers are registered before the lists exist. Their listeners are attached only at the
    // end of onCreate.
    registerReceivers();
    // Must be set before refreshLists, because findWallpaperServices queries it. userId likewise
    // must be read first, because the ad reports use it.
    this.packageManager = getPackageManager();
    initViews();
    this.userId = getSharedPreferences("setinfo", MODE_PRIVATE).getString("userid", "0");
    loadLists();
    refreshLists();
    // The adapter is given displayList itself, after it has been fully assembled.
    this.adapter = new PushAdapter(this, this.displayList);
    setGridAdapter(this.adapter);
    // Build.VERSION.SDK is parsed as a number. Over-scroll control exists only from API 9 onward,
    // which is why the check is above 8.
    if (Integer.valueOf(Build.VERSION.SDK).intValue() > 8)
      this.pageGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
    this.manageReceiver.setListener(new PushStatusListener(this));
    this.packageReceiver.setListener(new PushPackageListener(this));
  }

  protected void onDestroy()
  {
    // The null checks cover the case where onCreate ended before the receivers were created.
    if (this.manageReceiver != null)
      unregisterReceiver(this.manageReceiver);
    if (this.packageReceiver != null)
      unregisterReceiver(this.packageReceiver);
    super.onDestroy();
  }
}
