/*
 * Binds a mixed list of placeholder, wallpaper and AER items to grid rows for MainActivity, with
 * one GridItemHolder per row view. getView sizes each row from ScreenInfo and asks ImageLoader for
 * the icon. It then sets the setting label from the item's state: file missing, file present but
 * not loaded, loaded but not reported installed, or installed. Finally it attaches a new pair of
 * click listeners that read the same path and the label text back when tapped, so the label text
 * is state shared between binding and clicking. Items of any other type only get the icon
 * background reset and the position stored.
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

import com.fendetra.dreamiris.MainActivity;
import com.fendetra.dreamiris.dao.AerInfoBean;
import com.fendetra.dreamiris.dao.PlaceholderItem;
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

public class MainWallpaperAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Raw list; getView dispatches on each element's class, so elements of other types bind no
     * data or listeners.
     */
    private List items;
    /**
     * Package-private so the listeners in this package can reach the activity's downloadManager,
     * package manager and strings.
     */
    MainActivity activity;

    public MainWallpaperAdapter(MainActivity activity, List paramList) {
        this.activity = activity;
        this.items = paramList;
        inflater = LayoutInflater.from(this.activity);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int paramInt) {
        return items.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
        GridItemHolder holder;
        // The last row is always inflated fresh, the others reuse their holder
        if ((paramView == null) || (position >= (-1 + items.size()))) {
            paramView = inflater.inflate(R.layout.wallpaper_list, paramViewGroup, false);
            holder = new GridItemHolder();
            holder.iconView = ((ImageView) paramView.findViewById(R.id.wallpaper_icon));
            holder.infoLayout = ((RelativeLayout) paramView.findViewById(R.id.main_wallpaper_info));
            // The info area is a third of the screen height, so a screen 1920 px tall gives 640.
            holder.infoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenInfo.screenHeight / 3));
            holder.describeView = ((TextView) paramView.findViewById(R.id.wallpaper_describe));
            holder.settingView = ((TextView) paramView.findViewById(R.id.wallpaper_setting));
            // The label width is two sevenths of the screen width using integer division, so
            // 2*1080/7 = 308 px; its height is 28 dp converted to pixels.
            holder.settingView.setLayoutParams(new RelativeLayout.LayoutParams(2 * ScreenInfo.screenWidth / 7, ScreenInfo.dpToPx(this.activity, 28.0F)));
            paramView.setTag(holder);
        } else {
            holder = (GridItemHolder) paramView.getTag();
        }
        // Reset before binding so a reused row does not show the previous item's icon; the
        // placeholder branch overrides it.
        holder.iconView.setBackgroundResource(R.drawable.plus_page_click);
        holder.position = position;
        Object item = items.get(position);
        try {
            // Any exception from refresh(0) is discarded, so binding continues.
            activity.downloadManager.refresh(0);
        } catch (Exception ex) {
        }

        if ((item instanceof PlaceholderItem)) {
            holder.describeView.setVisibility(View.INVISIBLE);
            holder.settingView.setVisibility(View.INVISIBLE);
            // Placeholders hide both text views and carry only an image and a
            // ListPlaceholderListener.
            holder.iconView.setBackgroundResource(((PlaceholderItem) item).getImageResource());
            holder.iconView.setOnClickListener(new ListPlaceholderListener(this));
        } else if ((item instanceof WallpaperInfoBean)) {
            // Visibility is set again because a reused view may come from a placeholder row whose
            // views were hidden.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.describeView.setVisibility(View.VISIBLE);
            holder.settingView.setVisibility(View.VISIBLE);
            WallpaperInfoBean wallpaper = (WallpaperInfoBean) item;
            // The key matches the download task id the listeners use, so id 42 gives "wall_42"; a
            // null id gives "wall_null".
            holder.key = ("wall_" + wallpaper.getId());
            String newPath = Environment.getExternalStorageDirectory().getPath() +
                    "/livewallpaper365/download/wallpaper" +
                    File.separator +
                    FileNames.getFileName(wallpaper.getDownloadUrl());
            // Items without an id show the bundled thumbnail instead of making an ImageLoader
            // request.
            if (wallpaper.getId() != null) {
                ImageLoader.getInstance().load(wallpaper.getIconUrl(), position, holder);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.thumbnail);
            }
            // The icon size is captured once in layout mode 1. A view that has not been laid out
            // yet reports 0, so the capture repeats on later binds until both sizes are non-zero.
            if (AppConfig.layoutMode == 1 && (AppConfig.iconWidth == 0 || AppConfig.iconHeight == 0)) {
                AppConfig.iconWidth = holder.iconView.getWidth();
                AppConfig.iconHeight = holder.iconView.getHeight();
            }
            holder.describeView.setText(wallpaper.getDescription());
            // Label order: the app's own package gets install. Otherwise a missing file gives
            // unload, a present but not loaded file gives load, and a loaded file gives star or
            // uninstall depending on isInstalled.
            if (activity.getPackageName().equals(wallpaper.getPackageName())) {
                holder.settingView.setText(activity.getString(R.string.install));
            } else if (PrefStore.fileExists(newPath)) {
                if (PrefStore.isPackageLoaded(activity.getPackageManager(), newPath)) {
                    if (WallpaperInstaller.isInstalled(activity,wallpaper.getPackageName())) {
                        holder.settingView.setText(activity.getString(R.string.star));
                    } else {
                        holder.settingView.setText(activity.getString(R.string.uninstall));
                    }
                } else {
                    holder.settingView.setText(activity.getString(R.string.load));
                }
            } else {
                holder.settingView.setText(activity.getString(R.string.unload));
            }
            holder.iconView.setOnClickListener(new WallpaperIconListener(this, wallpaper, newPath, holder));
            holder.settingView.setOnClickListener(new WallpaperSettingListener(this, wallpaper, newPath, holder));
        } else if ((item instanceof AerInfoBean)) {
            holder.describeView.setVisibility(View.VISIBLE);
            holder.settingView.setVisibility(View.VISIBLE);
            AerInfoBean aer = (AerInfoBean) item;
            holder.key = ("aer_" + aer.getId());
            // AER items always request their icon; there is no fallback for a null id here.
            ImageLoader.getInstance().load(aer.getIconUrl(), position, holder);
            holder.describeView.setText(aer.getDescription());

            String newPath = Environment.getExternalStorageDirectory().getPath() +
                    "/livewallpaper365/download/aer" +
                    File.separator +
                    FileNames.getFileName(aer.getDownloadUrl());

            if (PrefStore.fileExists(newPath)) {
                if (PrefStore.isPackageLoaded(activity.getPackageManager(), newPath)) {
                    if (WallpaperInstaller.isInstalled(activity,aer.getPackageName())) {
                        holder.settingView.setText(activity.getString(R.string.star));
                    } else {
                        holder.settingView.setText(activity.getString(R.string.uninstall));
                    }
                } else {
                    holder.settingView.setText(activity.getString(R.string.load));
                }
            } else {
                holder.settingView.setText(activity.getString(R.string.unload));
            }
            // Both listeners get the same path and holder, so either tap acts on the state this
            // bind just wrote.
            holder.settingView.setOnClickListener(new AerSettingListener(this, newPath, holder, aer));
            holder.iconView.setOnClickListener(new AerIconListener(this, newPath, holder, aer));
        }
        return paramView;
    }
}
