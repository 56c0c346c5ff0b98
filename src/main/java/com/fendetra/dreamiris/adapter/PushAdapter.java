/*
 * Binds wallpaper and AER items to push_list rows for PushActivity, holding each row's views in a
 * GridItemHolder. For each position it resets the icon, asks ImageLoader for the item's icon,
 * shows the description and sets the setting label from the item's file and package state. It then
 * attaches Push listeners that act on the same path and label. Unlike the main adapter, it reuses
 * every recycled view, has no placeholder or own-package case, and loads icons without an id
 * check.
 */
package com.fendetra.dreamiris.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.dreamiris.PushActivity;
import com.fendetra.dreamiris.dao.AerInfoBean;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.AppConfig;
import com.fendetra.dreamiris.ui.FileNames;
import com.fendetra.dreamiris.ui.ImageLoader;
import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.dreamiris.ui.ScreenInfo;
import com.fendetra.dreamiris.ui.WallpaperInstaller;
import com.fendetra.lansehupan.R;

import java.io.File;
import java.util.List;

public class PushAdapter extends BaseAdapter{
	/**
	 * Raw list; only WallpaperInfoBean and AerInfoBean elements get bound.
	 */
	private List items;
	private final LayoutInflater inflater;
	/**
	 * Package-private so the Push listeners can use its downloadManager and strings.
	 */
	PushActivity activity;

    public PushAdapter(PushActivity activity,List paramList) {
        this.activity=activity;
        this.items = paramList;
        inflater = LayoutInflater.from(activity);
    }
	
	@Override
    public int getCount() {
        return items.size();
    }
	
	@Override
    public Object getItem(int paramInt) {
		return null;
    }
	
	@Override
    public long getItemId(int paramInt) {
        return paramInt;
    }
	
	@Override
    public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
		GridItemHolder localGridItemHolder;
		// Any non-null recycled view is expected to carry the GridItemHolder tag set below.
		if (paramView == null) {
            paramView = inflater.inflate(R.layout.push_list, paramViewGroup, false);
			localGridItemHolder = new GridItemHolder();
            localGridItemHolder.iconView = ((ImageView)paramView.findViewById(R.id.push_wallpaper_icon));
            localGridItemHolder.infoLayout= ((RelativeLayout)paramView.findViewById(R.id.push_wallpaper_info));
            // The info area is a third of the screen height, and the label below is two sevenths
            // of the width, so a screen 1080 px wide gives 2*1080/7 = 308 px.
            localGridItemHolder.infoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenInfo.screenHeight/3));
            localGridItemHolder.describeView= ((TextView)paramView.findViewById(R.id.push_wallpaper_describe));
            localGridItemHolder.settingView= ((TextView)paramView.findViewById(R.id.push_wallpaper_setting));
            localGridItemHolder.settingView.setLayoutParams(new RelativeLayout.LayoutParams(2*ScreenInfo.screenWidth/7, ScreenInfo.dpToPx(this.activity,28.0F)));
            paramView.setTag(localGridItemHolder);
		} else {
			localGridItemHolder = (GridItemHolder)paramView.getTag();
        }
        // Reset so a reused row does not keep the previous item's background before the new load
        // request.
        localGridItemHolder.iconView.setBackgroundResource(R.drawable.plus_page_click);
        localGridItemHolder.position = position;
        final Object item = this.items.get(position);
        try{
            // Exceptions from refresh(0) are swallowed, so the row is still bound.
            this.activity.downloadManager.refresh(0);
        }catch (Exception e){}

		if ((item instanceof WallpaperInfoBean)) {
            WallpaperInfoBean wallpaper = (WallpaperInfoBean)item;
            // The key uses the same "wall_" + id form as the download task id, for example
            // "wall_5".
            localGridItemHolder.key=("wall_"+wallpaper.getId());
            String newPath=Environment.getExternalStorageDirectory().getPath()+
                    "/livewallpaper365/download/wallpaper"+File.separator+
                    FileNames.getFileName(wallpaper.getDownloadUrl());
            ImageLoader.getInstance().load(wallpaper.getIconUrl(), position, localGridItemHolder);
            localGridItemHolder.describeView.setText(wallpaper.getDescription());
            // Label states: a missing file gives unload, a present but not loaded file gives load,
            // and a loaded file gives star when isInstalled is true and uninstall otherwise.
            if(PrefStore.fileExists(newPath)){
                if(PrefStore.isPackageLoaded(activity.getPackageManager(),newPath)){
                    if(WallpaperInstaller.isInstalled(this.activity,wallpaper.getPackageName())){
                        localGridItemHolder.settingView.setText(this.activity.getString(R.string.star));
                    }else{
                        localGridItemHolder.settingView.setText(this.activity.getString(R.string.uninstall));
                    }
                }else{
                    localGridItemHolder.settingView.setText(this.activity.getString(R.string.load));
                }
            }else {
                localGridItemHolder.settingView.setText(this.activity.getString(R.string.unload));
            }
            // The listeners get the path, holder and bean and read the label at click time, so the
            // label must stay as set above.
            localGridItemHolder.iconView.setOnClickListener(new PushWallpaperIconListener(this,newPath,localGridItemHolder, wallpaper));
            localGridItemHolder.settingView.setOnClickListener(new PushWallpaperSettingListener(this, newPath, localGridItemHolder,wallpaper));
		} else if ((item instanceof AerInfoBean)) {
            final AerInfoBean aer = (AerInfoBean)item;
            // AER keys use the "aer_" prefix, so they never equal a wallpaper key with the same
            // id.
            localGridItemHolder.key=("aer_"+aer.getId());
            ImageLoader.getInstance().load(aer.getIconUrl(), position, localGridItemHolder);
            localGridItemHolder.describeView.setText(aer.getDescription());

            String newPath=Environment.getExternalStorageDirectory().getPath() +
                    "/livewallpaper365/download/aer"+File.separator +
                    FileNames.getFileName(aer.getDownloadUrl());

			// The same label rules as the wallpaper branch, checked against the aer download
			// folder.
			if (PrefStore.fileExists(newPath)) {
				if (PrefStore.isPackageLoaded(activity.getPackageManager(),newPath)) {
                    if(WallpaperInstaller.isInstalled(this.activity,aer.getPackageName())){
                        localGridItemHolder.settingView.setText(this.activity.getString(R.string.star));
                    }else{
                        localGridItemHolder.settingView.setText(this.activity.getString(R.string.uninstall));
                    }
				} else {
					localGridItemHolder.settingView.setText(this.activity.getString(R.string.load));
				}
			} else {
                localGridItemHolder.settingView.setText(this.activity.getString(R.string.unload));
            }
            localGridItemHolder.settingView.setOnClickListener(new PushAerSettingListener(this, newPath, localGridItemHolder, aer));
            localGridItemHolder.iconView.setOnClickListener(new PushAerIconListener(this, newPath, localGridItemHolder, aer));
        }
        return paramView;
    }
}
