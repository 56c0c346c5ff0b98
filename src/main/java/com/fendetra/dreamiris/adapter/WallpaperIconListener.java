/*
 * Handles a tap on a wallpaper row's icon in MainWallpaperAdapter's grid. An item whose package
 * name equals the app's own opens WallPreview. Otherwise, a loaded file at path is uninstalled or
 * installed depending on whether the setting label shows the star text, and anything else queues a
 * "wall_" download. Download failures are caught and reported in a toast.
 */
package com.fendetra.dreamiris.adapter;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.fendetra.dreamiris.WallPreview;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ActivityLauncher;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.FileNames;
import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.dreamiris.ui.ToastMaker;
import com.fendetra.dreamiris.ui.WallpaperInstaller;
import com.fendetra.lansehupan.R;

class WallpaperIconListener implements View.OnClickListener {
    private final WallpaperInfoBean bean;
    private final String path;
    private final GridItemHolder holder;
    final MainWallpaperAdapter adapter;

    WallpaperIconListener(MainWallpaperAdapter adapter, WallpaperInfoBean bean, String path,final GridItemHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The own-package check comes first, so the app's own entry never reaches the install or
        // download calls; getView gives that row the install label.
        if(this.adapter.activity.getPackageName().equals(this.bean.getPackageName())) {
            ActivityLauncher.launch(this.adapter.activity,WallPreview.class);
        } else if (PrefStore.isPackageLoaded(this.adapter.activity.getPackageManager(),path)) {
            // getView sets star only for a loaded file whose package isInstalled reports, so this
            // branch removes that package.
            if(holder.settingView.getText().toString().equals(this.adapter.activity.getString(R.string.star))){
                WallpaperInstaller.uninstallWallpaper(this.adapter.activity,this.bean.getPackageName());
                ActivityRegistry.getInstance().notifyChanged();
            }else {
                WallpaperInstaller.installWallpaper(this.adapter.activity,Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper", FileNames.getFileName(this.bean.getDownloadUrl()));
            }
        } else {
            try {
                // The id "wall_" + id matches the holder key; the summary and detail travel with
                // the request, and the extra data is null.
                this.adapter.activity.downloadManager.startDownload("wall_"+this.bean.getId(), this.bean.getDescription(),
                        bean.getIconUrl(), this.bean.getDownloadUrl(), this.bean.getPackageName(), this.bean.getSummary(), this.bean.getDetail(), null,-1);
            }catch (Exception e){
                e.printStackTrace();
                ToastMaker.makeToast(this.adapter.activity, this.adapter.activity.getString(R.string.faile_load),
                        Toast.LENGTH_SHORT, Color.BLACK).show();
            }
        }
    }
}
