/*
 * Builds the cells of the style picker grid. Each position maps to an asset path in
 * Constant.style_thumb. That asset's bitmap is decoded, scaled by comman.getResizeBitmap and shown
 * in the cell. The selected marker is made visible only when the position equals the style index
 * stored in Settings.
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

import com.mivolor.piplockscreen.R;
import com.mivolor.util.Constant;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;

/**
 * A Adapter Class for Styles, holds bitmap of style at ImageView.
 */
public class StyleGridAdapter extends BaseAdapter {
	Context context;
	Settings setting;
	Activity activity;

	public StyleGridAdapter(Context context,Activity activity) {
		this.context = context;
		setting = Settings.getInstance(context);
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return Constant.style_thumb.length;
	}

	@Override
	public Object getItem(int position) {
		return Constant.style_thumb[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, the same index that Settings stores for the selected
		// style.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh cell is inflated on every call instead of reusing convertView, so the asset is
		// decoded and scaled again each time a cell is rebuilt.
		View grid_view = layoutInflater.inflate(R.layout.layout_theme_single_photo, null);
		ImageView img_style = (ImageView) grid_view.findViewById(R.id.img_theme_single_photo);
		ImageView img_theme_selected= (ImageView) grid_view.findViewById(R.id.img_selected_icon);
		// Only ever switches the marker on; its hidden state comes from the layout, which is safe
		// because no inflated view is reused.
		if(setting.getStyleSelected()==position) {
			img_theme_selected.setVisibility(View.VISIBLE);
        }
		Bitmap bit_thum=comman.getBitmapFromAsset(context,Constant.style_thumb[position]);
		bit_thum=comman.getResizeBitmap(bit_thum,activity,context,false);
		img_style.setImageBitmap(bit_thum);
		return grid_view;
	}

}
