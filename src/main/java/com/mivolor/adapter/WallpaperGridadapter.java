/*
 * Builds grid cells for wallpapers. Items come from the static WallpaperActivity.list_wallpaper
 * rather than a list held by the adapter, so count and items follow whatever that list holds at
 * call time. A wallpaper whose is_assets is "1" is decoded from the "wallpaper/" asset folder; any
 * other is fetched from WALLPAPER_IMG_URL with Universal Image Loader. Either way it is scaled by
 * comman.getResizeBitmap. The marker shows only when the wallpaper flag in Settings is on and the
 * stored wallpaper index equals the position, the inverse of the theme grid's condition.
 */
package com.mivolor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivolor.network.AppConstant;
import com.mivolor.piplockscreen.PIPLockApplication;
import com.mivolor.piplockscreen.R;
import com.mivolor.piplockscreen.WallpaperActivity;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A Adapter Class for LockScreen's Wallpapers.
 */
public class WallpaperGridadapter extends BaseAdapter {
    Context context;
    Settings setting;
    Activity activity;

    public WallpaperGridadapter(Context context, Activity activity) {
        this.context = context;
        this.activity=activity;
        setting=Settings.getInstance(context);
    }

    @Override
    public int getCount() {
        // Reads the shared list owned by WallpaperActivity, so any change to it there changes this
        // grid's size too.
        return WallpaperActivity.list_wallpaper.size();
    }

    @Override
    public Object getItem(int position) {
        return WallpaperActivity.list_wallpaper.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grid_view = layoutInflater.inflate(R.layout.layout_theme_single_photo, null);
        final ImageView img_wallpaper = (ImageView) grid_view.findViewById(R.id.img_theme_single_photo);
        ImageView img_theme_selected= (ImageView) grid_view.findViewById(R.id.img_selected_icon);
        boolean is_wallpaper_selected=setting.getIsWallpaper();
        // Wallpaper markers appear only while the wallpaper flag is set, so a chosen theme hides
        // them all.
        if (is_wallpaper_selected) {
            if(setting.getWallpaperSelected() == position) {
                img_theme_selected.setVisibility(View.VISIBLE);
            }
        }
        // For a name "w1.jpg", the asset path is "wallpaper/w1.jpg", and the remote URL is
        // WALLPAPER_IMG_URL followed by "w1.jpg".
        if(WallpaperActivity.list_wallpaper.get(position).getIsAssets().equals("1"))
        {
            String wall_url="wallpaper/" + WallpaperActivity.list_wallpaper.get(position).getWallpaperName();
            Bitmap bit_thum = comman.getBitmapFromAsset(context, wall_url);
            bit_thum = comman.getResizeBitmap(bit_thum, activity, context,false);
            img_wallpaper.setImageBitmap(bit_thum);
        }else{
            String wall_url=AppConstant.WALLPAPER_IMG_URL + WallpaperActivity.list_wallpaper.get(position).getWallpaperName();
            // The fetch completes after getView has returned. The listener sets the scaled bitmap
            // on the final ImageView it captured and skips a null result.
            ImageLoader.getInstance().loadImage(wall_url,((PIPLockApplication)activity.getApplication()).optionsUIL,new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //update your UI here
                    if (loadedImage != null) {
                        img_wallpaper.setImageBitmap(comman.getResizeBitmap(loadedImage,activity,context,false));
                    }
                }
            });}
        return grid_view;
    }

}
