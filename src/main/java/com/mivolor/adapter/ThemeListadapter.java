/*
 * Builds grid cells for a list of themes supplied by the caller. Each cell shows the theme's icon.
 * When the item's is_assets value is "1" the icon comes from the app assets; otherwise it is
 * fetched over the network with Universal Image Loader. In both cases it is scaled by
 * comman.getResizeBitmap. The selected marker shows only when the wallpaper flag in Settings is
 * off and the stored theme index equals the position, so a chosen wallpaper hides every theme
 * marker.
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
import com.mivolor.network.JSONThemeObjectApp;
import com.mivolor.piplockscreen.PIPLockApplication;
import com.mivolor.piplockscreen.R;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * A Adapter Class for LockScreen's Themes.
 */
public class ThemeListadapter extends BaseAdapter {
    Context context;
    Activity activity;
    /**
     * Held by reference, and getCount and getItem read it on each call, so the grid reflects the
     * list's current contents.
     */
    ArrayList<JSONThemeObjectApp> theme_list;
    Settings setting;

    public ThemeListadapter(Activity activity, Context context, ArrayList<JSONThemeObjectApp> theme_list) {
        this.context = context;
        this.activity=activity;
        this.theme_list = theme_list;
        setting=Settings.getInstance(context);
    }

    @Override
    public int getCount() {
        return theme_list.size();
    }

    @Override
    public Object getItem(int position) {
        return theme_list.get(position);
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
        View  grid_view = layoutInflater.inflate(R.layout.layout_theme_single_photo, null);
        final ImageView img_theme_single_photo = (ImageView) grid_view.findViewById(R.id.img_theme_single_photo);
        final ImageView img_theme_selected= (ImageView) grid_view.findViewById(R.id.img_selected_icon);
        boolean is_wallpaper_selected=setting.getIsWallpaper();
        // A theme counts as selected only while no wallpaper is active; otherwise no theme cell
        // shows the marker.
        if (!is_wallpaper_selected) {
            if(setting.getThemeSelected() == position) {
                img_theme_selected.setVisibility(View.VISIBLE);
            }
        }
        // getIsAssets returns "" for a missing key, which is not "1", so such items take the
        // network branch. For a folder "ocean" with is_assets "1", the asset path is
        // "ocean/theme_icon.jpg"; otherwise the URL is MAIN_URL_DATA plus "ocean/theme_icon.jpg".
        if(theme_list.get(position).getIsAssets().equals("1")) {
            String theme_url=theme_list.get(position).getFolderName()+"/theme_icon.jpg";
            Bitmap bit_thum = comman.getBitmapFromAsset(context, theme_url);
            bit_thum = comman.getResizeBitmap(bit_thum, activity, context,false);
            img_theme_single_photo.setImageBitmap(bit_thum);
        }else{
            String theme_icon_url= AppConstant.MAIN_URL_DATA +theme_list.get(position).getFolderName()+"/theme_icon.jpg";
            // The load is asynchronous, so the cell is returned before its image arrives. The
            // listener later sets the bitmap on the captured ImageView, which is why that view is
            // final. A null result leaves the cell without an image.
            ImageLoader.getInstance().loadImage(theme_icon_url, ((PIPLockApplication)activity.getApplication()).optionsUIL,new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //update your UI here
                    if (loadedImage != null) {
                        img_theme_single_photo.setImageBitmap(comman.getResizeBitmap(loadedImage,activity,context,false));
                    }
                }
            });
        }
        return grid_view;
    }

}
