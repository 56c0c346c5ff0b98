/*
 * Handles a tap on the setting label of an AER row in PushAdapter's grid, with the same choices as
 * the icon listener. The loaded check on path comes first, so a file that is missing or not loaded
 * always leads to a download, whatever the label says.
 */
package com.fendetra.dreamiris.adapter;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.fendetra.dreamiris.dao.AerInfoBean;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.FileNames;
import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.dreamiris.ui.ToastMaker;
import com.fendetra.dreamiris.ui.WallpaperInstaller;
import com.fendetra.lansehupan.R;

class PushAerSettingListener implements View.OnClickListener {
    private final AerInfoBean aer;
    private final String path;
    private final GridItemHolder holder;
    final PushAdapter adapter;

    PushAerSettingListener(PushAdapter adapter, String path, final GridItemHolder holder,final AerInfoBean aer) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
        this.aer = aer;
    }

    @Override
    public void onClick(View v) {
        if (PrefStore.isPackageLoaded(this.adapter.activity.getPackageManager(),this.path)){
            // Any label other than star sends a loaded file to installWallpaper.
            if(this.holder.settingView.getText().toString().equals(this.adapter.activity.getString(R.string.star))){
                WallpaperInstaller.uninstallWallpaper(this.adapter.activity,this.aer.getPackageName());
                ActivityRegistry.getInstance().notifyChanged();
            }else {
                // The folder and the file name are passed separately; joined, they match the path
                // PushAdapter tested, such as the aer download folder plus the URL's file name.
                String installPath = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/aer";
                WallpaperInstaller.installWallpaper(this.adapter.activity, installPath, FileNames.getFileName(this.aer.getDownloadUrl()));
            }
        } else {
            try{
                this.adapter.activity.downloadManager.startDownload("aer_"+this.aer.getId(), this.aer.getDescription(),
                        this.aer.getIconUrl(), this.aer.getDownloadUrl(), this.aer.getPackageName(), null, null, this.aer.getExtraData(),-1);
            }catch (Exception e){
                // The exception is printed, and the user sees the faile_load string in a short
                // black toast.
                e.printStackTrace();
                ToastMaker.makeToast(this.adapter.activity, this.adapter.activity.getString(R.string.faile_load),
                        Toast.LENGTH_SHORT, Color.BLACK).show();
            }
        }
    }
}
