/*
 * Handles a tap on a wallpaper row's icon in PushAdapter's grid, choosing among uninstall, install
 * and download. A loaded file at path leads to uninstall when the setting label shows the star
 * text and to install otherwise. Anything else queues a "wall_" download that carries the bean's
 * summary and detail.
 */
package com.fendetra.dreamiris.adapter;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.FileNames;
import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.dreamiris.ui.ToastMaker;
import com.fendetra.dreamiris.ui.WallpaperInstaller;
import com.fendetra.lansehupan.R;

class PushWallpaperIconListener implements View.OnClickListener {
    private final WallpaperInfoBean bean;
    private final String path;
    private final GridItemHolder holder;
    final PushAdapter adapter;

    PushWallpaperIconListener(PushAdapter adapter, String path, final GridItemHolder holder,final WallpaperInfoBean bean) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (PrefStore.isPackageLoaded(this.adapter.activity.getPackageManager(),path)) {
            // The label is read at click time, so it reflects the last getView bind of this
            // holder.
            if(holder.settingView.getText().toString().equals(this.adapter.activity.getString(R.string.star))){
                WallpaperInstaller.uninstallWallpaper(this.adapter.activity,this.bean.getPackageName());
                ActivityRegistry.getInstance().notifyChanged();
            }else {
                // Installs from the wallpaper folder, not the aer one, using the file name taken
                // from the download URL.
                WallpaperInstaller.installWallpaper(this.adapter.activity,Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper", FileNames.getFileName(this.bean.getDownloadUrl()));
            }
        } else {
            try {
                this.adapter.activity.downloadManager.startDownload("wall_"+this.bean.getId(), this.bean.getDescription(),
                        bean.getIconUrl(), this.bean.getDownloadUrl(), this.bean.getPackageName(), this.bean.getSummary(), this.bean.getDetail(), null,-1);
            }catch (Exception e){
                // Failures to queue are printed and shown as a short black toast instead of being
                // passed up.
                e.printStackTrace();
                ToastMaker.makeToast(this.adapter.activity, this.adapter.activity.getString(R.string.faile_load),
                        Toast.LENGTH_SHORT, Color.BLACK).show();
            }
        }
    }
}
