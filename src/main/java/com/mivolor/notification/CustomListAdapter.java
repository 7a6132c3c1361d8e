/*
 * Feeds a list view with notification rows: each row is inflated from a layout and filled from the
 * Model at that position. A row shows the model's title and text, plus either the model's own
 * bitmap or the icon of the app named by its package.
 */
package com.mivolor.notification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolor.piplockscreen.R;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter  {

	Context context;
	ArrayList<Model> modelList;

	public CustomListAdapter(Context context, ArrayList<Model> list) {
		this.context = context;
		modelList = list;
	}

	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.notification_list_item, null, true);

		TextView txtTitle = (TextView) rowView.findViewById(R.id.txt_notification_title);
		TextView txtText = (TextView) rowView.findViewById(R.id.txt_notification_detail);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.img_notification);
		ImageView image_app_icon = (ImageView) rowView.findViewById(R.id.img_appicon);

		
		Model m = modelList.get(position);
		txtTitle.setText(m.getTitle());
		txtText.setText(m.getText());
		Drawable icon = null;
		
		// If the package is not installed the lookup throws, the trace is printed and icon stays
		// null, so the image views below get no drawable.
		try {
			icon = context.getPackageManager().getApplicationIcon(m.getPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		// With a notification bitmap, that bitmap fills the large image and the app icon appears
		// as a small badge. Without one, the app icon takes the large image and the badge view is
		// set to GONE, which removes it from the layout.
		if (m != null && m.getImage() != null) {
			imageView.setImageBitmap(m.getImage());
			image_app_icon.setImageDrawable(icon);
		}else{
			imageView.setImageDrawable(icon);
			image_app_icon.setVisibility(View.GONE);
		}

		return rowView;
	}

}
