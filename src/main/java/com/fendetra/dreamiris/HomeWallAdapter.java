/*
 * Shows the host activity's allItems list as rows, one row per element. getView reuses a recycled
 * row through the GridItemHolder kept in its tag, or inflates a new one and sizes it from
 * ScreenInfo. It then binds the element at that position: an icon loaded through ImageLoader (or a
 * fixed thumbnail when the bean has no id), the description text, and click listeners for the icon
 * and the install button. The adapter copies nothing; count and content are read from the
 * activity's list on every call.
 */
package com.fendetra.dreamiris;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.dreamiris.adapter.GridItemHolder;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ImageLoader;
import com.fendetra.dreamiris.ui.ScreenInfo;
import com.fendetra.lansehupan.R;

class HomeWallAdapter extends BaseAdapter
{
  final HomeWallActivity activity;
  private final LayoutInflater inflater;

  public HomeWallAdapter(HomeWallActivity paramHomeWallActivity)
  {
    this.activity = paramHomeWallActivity;
    this.inflater = LayoutInflater.from(paramHomeWallActivity);
  }

  public int getCount()
  {
    // The count is read live from the activity's list, so the list must not change between this
    // call and the getView calls that follow without the view being told.
    return activity.allItems.size();
  }

  public Object getItem(int paramInt)
  {
    return null;
  }

  public long getItemId(int paramInt)
  {
    // The id is just the position, so ids move when items are inserted or removed.
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    GridItemHolder localObject;
    // the last row is always inflated anew
    if ((paramView != null) && (paramInt < -1 + activity.allItems.size()))
    {
      // Reuse depends on the holder tag set when the row was inflated. With 10 items, positions 0
      // to 8 can reuse a row, while position 9 always takes the inflate branch.
      localObject = (GridItemHolder)paramView.getTag();
    }
    else
    {
      paramView = this.inflater.inflate(R.layout.home_wall_list, paramViewGroup, false);
      localObject = new GridItemHolder();
      localObject.iconView = ((ImageView)paramView.findViewById(R.id.home_wallpaper_icon));
      localObject.infoLayout = ((RelativeLayout)paramView.findViewById(R.id.home_wallpaper_info));
      // The info block is a third of the screen height, for example 1920 / 3 = 640 px. If
      // ScreenInfo has not been initialised, the height is 0.
      localObject.infoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenInfo.screenHeight / 3));
      localObject.describeView = ((TextView)paramView.findViewById(R.id.home_wallpaper_describe));
      localObject.settingView = ((TextView)paramView.findViewById(R.id.home_wallpaper_setting));
      // The button is two sevenths of the screen width, for example 2 * 1080 / 7 = 308 px, and 28
      // dp tall after conversion to pixels.
      localObject.settingView.setLayoutParams(new RelativeLayout.LayoutParams(2 * ScreenInfo.screenWidth / 7, ScreenInfo.dpToPx(this.activity, 28.0F)));
      localObject.settingView.setText(R.string.install);
      paramView.setTag(localObject);
    }
    // Resets the icon of a recycled row to the default before the new element is bound, so the
    // previous element's image is replaced.
    localObject.iconView.setBackgroundResource(R.drawable.plus_page_click);
    // The holder records the position it now shows, and the same position is handed to the loader
    // together with the holder.
    localObject.position = paramInt;
    WallpaperInfoBean localWallpaperInfoBean = (WallpaperInfoBean)activity.allItems.get(paramInt);
    // Only beans with an id get a remote icon load. The others keep the static thumbnail
    // background.
    if (localWallpaperInfoBean.getId() != null)
      ImageLoader.getInstance().load(localWallpaperInfoBean.getIconUrl(), paramInt, localObject);
    else
      localObject.iconView.setBackgroundResource(R.drawable.thumbnail);
    localObject.describeView.setText(localWallpaperInfoBean.getDescription());
    // New listeners are created on every bind, each holding this row's bean, so a recycled row
    // never keeps the handlers of the element it showed before.
    localObject.iconView.setOnClickListener(new HomeWallIconListener(this, localWallpaperInfoBean));
    localObject.settingView.setOnClickListener(new HomeWallSettingListener(this, localWallpaperInfoBean));
    return paramView;
  }

}
