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
  private ArrayList pictureList = new ArrayList();
  private ArrayList wallpaperList = new ArrayList();
  private ArrayList adList = new ArrayList();
  private List displayList = new ArrayList();
  private GridView pageGrid;
  public String userId;

  private void setGridAdapter(PushAdapter paramPushAdapter)
  {
    this.pageGrid.setAdapter(paramPushAdapter);
  }

  final void setItemStatus(String paramString1, String paramString2)
  {
    int i = this.pageGrid.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = this.pageGrid.getChildAt(j);
      GridItemHolder localGridItemHolder = (GridItemHolder)localView.getTag();
      if ((paramString1 != null) && (paramString1.equals(localGridItemHolder.key)))
        localGridItemHolder.settingView.setText(paramString2);
    }
  }

  private void registerReceivers()
  {
    try
    {
      IntentFilter localIntentFilter1 = new IntentFilter();
      localIntentFilter1.addAction(Intent.ACTION_PACKAGE_ADDED);
      localIntentFilter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
      localIntentFilter1.addDataScheme("package");
      registerReceiver(this.packageReceiver, localIntentFilter1);
      IntentFilter localIntentFilter2 = new IntentFilter();
      localIntentFilter2.addAction(ManageService.ACTION_STATUS);
      registerReceiver(this.manageReceiver, localIntentFilter2);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private void loadLists()
  {
    parseAdJson(PrefStore.getData(this, "acer"));
    parseWallpaperJson(PrefStore.getData(this, "wallpaper"));
  }

  final void installDownloaded(String key)
  {
    Object localObject = findItem(key);
    if (localObject != null)
    {
      if (localObject instanceof WallpaperInfoBean)
        WallpaperInstaller.installWallpaper(this, Environment.getExternalStorageDirectory() + "/livewallpaper365/download/wallpaper", FileNames.getFileName(((WallpaperInfoBean)localObject).getDownloadUrl()));
      else
        WallpaperInstaller.installWallpaper(this, Environment.getExternalStorageDirectory() + "/livewallpaper365/download/aer", FileNames.getFileName(((AerInfoBean)localObject).getDownloadUrl()));
    }
  }

  private void refreshLists()
  {
    removeByPackage(getPackageName());
    removeInstalledAds();
    addRandomAd();
    findWallpaperServices();
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      collectDownloaded();
    insertAds();
  }

  private void parseAdJson(String string)
  {
    try
    {
      JSONArray localJSONArray1 = new JSONObject(string).getJSONArray("aer");
      JSONArray localJSONArray2 = new JSONObject(string).getJSONArray("picture");
      for (int i = 0; i < localJSONArray2.length(); i++)
      {
        JSONObject localJSONObject2 = localJSONArray2.getJSONObject(i);
        WallpaperInfoBean localWallpaperInfoBean = new WallpaperInfoBean(localJSONObject2.getString("id"), localJSONObject2.getString("name"), localJSONObject2.getString("image"), localJSONObject2.getString("apk"), localJSONObject2.getString("packname"), localJSONObject2.getString("version"), localJSONObject2.getString("versioncode"));
        this.pictureList.add(localWallpaperInfoBean);
      }
      for (int j = 0; j < localJSONArray1.length(); j++)
      {
        JSONObject localJSONObject1 = localJSONArray1.getJSONObject(j);
        AerInfoBean localAerInfoBean = new AerInfoBean(localJSONObject1.getString("id"), localJSONObject1.getString("name"), localJSONObject1.getString("type"), localJSONObject1.getString("url"), localJSONObject1.getString("packname"), localJSONObject1.getString("image"));
        this.adList.add(localAerInfoBean);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  // moves wallpapers whose download already exists to the display list first
  private void collectDownloaded()
  {
    for (int i = 0; i < this.wallpaperList.size(); i++)
      if (PrefStore.fileExists(Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper" + File.separator + FileNames.getFileName(((WallpaperInfoBean)this.wallpaperList.get(i)).getDownloadUrl())))
      {
        this.displayList.add(this.wallpaperList.remove(i));
        i--;
      }
  }

  private void parseWallpaperJson(String paramString)
  {
    try
    {
      JSONArray localJSONArray = new JSONArray(paramString);
      int i = 0;
      while (i < localJSONArray.length())
      {
        JSONObject localJSONObject = localJSONArray.getJSONObject(i);
        WallpaperInfoBean localWallpaperInfoBean = new WallpaperInfoBean(localJSONObject.getString("id"), localJSONObject.getString("name"), localJSONObject.getString("image"), localJSONObject.getString("apk"), localJSONObject.getString("packname"), localJSONObject.getString("version"), localJSONObject.getString("versioncode"));
        this.wallpaperList.add(localWallpaperInfoBean);
        i++;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  // adds the remaining wallpapers, putting the next ad at every sixth slot while ads are enabled
  private void insertAds()
  {
    int adNum = 0;
    for (int i = 0; i < this.wallpaperList.size(); i++)
    {
      if ((AdSwitch.isEnabled(this)) && (this.displayList.size() % 6 == 0))
      {
        if (adNum < this.adList.size())
        {
          this.displayList.add(this.adList.get(adNum));
          ActionTracker.getInstance().report(this.adList.get(adNum), 0, "aer_" + ((AerInfoBean)this.adList.get(adNum)).getId(), this.userId);
        }
        adNum++;
      }
      this.displayList.add(this.wallpaperList.get(i));
    }
  }

  private void findWallpaperServices()
  {
    List localList = this.packageManager.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
    for (int i = 0; i < localList.size(); i++)
    {
      ResolveInfo localResolveInfo = (ResolveInfo)localList.get(i);
      ServiceInfo localServiceInfo = localResolveInfo.serviceInfo;
      try
      {
        WallpaperInfo localWallpaperInfo = new WallpaperInfo(this, localResolveInfo);
        if (!localWallpaperInfo.getPackageName().equals(getPackageName()))
          removeByPackage(localWallpaperInfo.getPackageName());
      }
      catch (XmlPullParserException localXmlPullParserException)
      {
        Log.e("PushActivity", "Skipping wallpaper " + localServiceInfo, localXmlPullParserException);
      }
      catch (IOException localIOException)
      {
        Log.e("PushActivity", "Skipping wallpaper " + localServiceInfo, localIOException);
      }
    }
  }

  private void initViews()
  {
    if ((AppConfig.imageDir == null) || (AppConfig.updateDir == null))
    {
      String temp = getPackageName().substring(getPackageName().lastIndexOf(".") + 1);
      AppConfig.imageDir = "/livewallpaper365/" + temp + "/image";
      AppConfig.updateDir = "/livewallpaper365/" + temp + "/update";
    }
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
    if ((AdSwitch.isEnabled(this)) && (this.adList.size() > 0))
    {
      int i = RandomUtil.nextIndex(this.adList.size());
      AerInfoBean localAerInfoBean = (AerInfoBean)this.adList.get(i);
      this.displayList.add(this.adList.remove(i));
      ActionTracker.getInstance().report(localAerInfoBean, 0, "aer_" + localAerInfoBean.getId(), this.userId);
    }
  }

  public void markStarred(String paramString)
  {
    for (int i = 0; i < this.displayList.size(); i++)
    {
      Object localObject = this.displayList.get(i);
      if (((localObject instanceof WallpaperInfoBean)) && (((WallpaperInfoBean)localObject).getPackageName().equals(paramString)))
      {
        ActionTracker.getInstance().report(localObject, 1, "wall_" + ((WallpaperInfoBean)localObject).getId(), this.userId);
        setItemStatus("wall_" + ((WallpaperInfoBean)localObject).getId(), getString(R.string.star));
        if (this.preferences.getBoolean("inslook", true))
          InstallDialog.show(this);
        return;
      }
      if ((localObject instanceof AerInfoBean) && (((AerInfoBean)localObject).getPackageName().equals(paramString)))
      {
        ActionTracker.getInstance().report(localObject, 1, "aer_" + ((AerInfoBean)localObject).getId(), this.userId);
        setItemStatus("aer_" + ((AerInfoBean)localObject).getId(), getString(R.string.star));
        return;
      }
    }
  }

  // the key is "wall_<id>" or "aer_<id>"
  public Object findItem(String paramString)
  {
    String str = paramString.substring(paramString.indexOf("_") + 1);
    for (int i = 0; ; i++)
    {
      WallpaperInfoBean localWallpaperInfoBean;
      if (i >= this.displayList.size())
        return null;
      if ((this.displayList.get(i) instanceof WallpaperInfoBean))
      {
        localWallpaperInfoBean = (WallpaperInfoBean)this.displayList.get(i);
        if ((localWallpaperInfoBean.getId().equals(str)) && (paramString.contains("wall_")))
          return localWallpaperInfoBean;
      }
      else
      {
        if ((this.displayList.get(i) instanceof AerInfoBean))
        {
          AerInfoBean localAerInfoBean = (AerInfoBean)this.displayList.get(i);
          if ((localAerInfoBean.getId().equals(str)) && (paramString.contains("aer_")))
            return localAerInfoBean;
        }
      }
    }
  }

  public void removeInstalledAds()
  {
    for (int i = 0; i < this.adList.size(); i++)
    {
      if (WallpaperInstaller.isInstalled(this, ((AerInfoBean)this.adList.get(i)).getPackageName()))
      {
        this.adList.remove(i);
        i--;
      }
    }
  }

  public void removeByPackage(String paramString)
  {
    for (int j = 0; j < this.pictureList.size(); j++)
    {
      if (paramString.equals(((WallpaperInfoBean)this.pictureList.get(j)).getPackageName()))
      {
        this.pictureList.remove(j);
        j--;
      }
    }
    for (int i = 0; i < this.wallpaperList.size(); i++)
    {
      if (paramString.equals(((WallpaperInfoBean)this.wallpaperList.get(i)).getPackageName().trim()))
      {
        this.wallpaperList.remove(i);
        i--;
      }
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.push);
    ActivityRegistry.getInstance().add(this);
    this.manageReceiver = new ManageReceiver();
    this.packageReceiver = new PackageChangeReceiver();
    registerReceivers();
    this.packageManager = getPackageManager();
    initViews();
    this.userId = getSharedPreferences("setinfo", MODE_PRIVATE).getString("userid", "0");
    loadLists();
    refreshLists();
    this.adapter = new PushAdapter(this, this.displayList);
    setGridAdapter(this.adapter);
    if (Integer.valueOf(Build.VERSION.SDK).intValue() > 8)
      this.pageGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
    this.manageReceiver.setListener(new PushStatusListener(this));
    this.packageReceiver.setListener(new PushPackageListener(this));
  }

  protected void onDestroy()
  {
    if (this.manageReceiver != null)
      unregisterReceiver(this.manageReceiver);
    if (this.packageReceiver != null)
      unregisterReceiver(this.packageReceiver);
    super.onDestroy();
  }
}
