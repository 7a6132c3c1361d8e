/*
 * Runs an exit screen that promotes other apps taken from the shared list MainActivity.list_app.
 * The first entry fills a banner with its name and image, and the rest fill a grid through the
 * inner AdapterAppList. Tapping the banner or a grid cell opens the store page for that entry's
 * package. The okay button returns result code 3 with an "exit" flag, while back only finishes.
 * When the list is null or empty, nothing is loaded and the grid gets no adapter.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolor.network.JSONObjectApp;
import com.mivolor.util.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

public class ExitActivity extends Activity implements View.OnClickListener{

	public final int RESULT_CODE = 3;
	Random r = new Random();
	ArrayList<JSONObjectApp> list_app_tmp; 
	GridView gridview;
	ImageView ad_main_app_banner;
	TextView ad_main_app_name;
	RelativeLayout ad_rl_main_app;
	AdapterAppList adapter_app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exit);
		
		// Google Analytics
		PIPLockApplication.getInstance().trackScreenView("Exit Screen");
		
		findViewById(R.id.ad_okay).setOnClickListener(this);
		// Refers to the same list object as MainActivity.list_app.
		list_app_tmp = MainActivity.list_app;
		
		gridview = (GridView) findViewById(R.id.ad_gridview);
		ad_main_app_banner = (ImageView) findViewById(R.id.ad_main_app_banner);
		ad_main_app_name = (TextView) findViewById(R.id.ad_main_app_name);
		ad_rl_main_app = (RelativeLayout) findViewById(R.id.ad_rl_main_app);
		ad_rl_main_app.setOnClickListener(this);
		findViewById(R.id.ad_back).setOnClickListener(this);
		
		if (list_app_tmp != null && !list_app_tmp.isEmpty()) {
			// Image paths are built from catalog names with spaces turned into %20, so a banner
			// named "Top Pick" becomes "Top%20Pick.png".
			String icon_path = ("http://www.app-catalog.example/api/"+list_app_tmp.get(0).getAppIcon()+".png").replaceAll(" ", "%20");
			String path_banner = ("http://www.app-catalog.example/api/"+list_app_tmp.get(0).getAppBanner()+".png").replaceAll(" ", "%20");
			
			// Cancelling any pending load for the view before starting a new one keeps a late
			// earlier request from overwriting this image.
			if (!TextUtils.isEmpty(path_banner)) {
				Picasso.with(this).cancelRequest(ad_main_app_banner); 
				Picasso.with(this).load(path_banner).into(ad_main_app_banner);
			}
			
			ad_main_app_name.setText(list_app_tmp.get(0).getAppName());
			
			// Set adapter app grid.
			adapter_app = new AdapterAppList(this, this);
			gridview.setAdapter(adapter_app);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_okay:
			Intent i = new Intent();
	        // The caller can read the "exit" extra and code 3 in its result handler.
	        i.putExtra("exit", true);
	        setResult(RESULT_CODE, i);
	        finish();
			break;
		case R.id.ad_back:
			finish();
			break;
			
		case R.id.ll_app_item:{
			// Grid cells carry their list index as a tag, already offset past the banner entry.
			int index =Integer.parseInt(v.getTag().toString());
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+list_app_tmp.get(index).getAppPackage()))); 
		}
			break;
			
		case R.id.ad_rl_main_app:{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+list_app_tmp.get(0).getAppPackage()))); 
			}
			break;
		}
	}
	
	/**
	 * Inner rather than static, so it reads the activity's list_app_tmp and Random.
	 */
	public class AdapterAppList extends BaseAdapter {

	    LayoutInflater inflater;
	    View.OnClickListener listener;
	    Activity context;

	    public AdapterAppList(Activity context, View.OnClickListener listener) {
	        try {
	            this.context = context;
	            this.listener = listener;
	            inflater = LayoutInflater.from(context);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    @Override
	    public int getCount() {
	        // Entry 0 is the banner, so the grid shows one fewer cell; with 5 apps, positions 0 to
	        // 3 show entries 1 to 4.
	        return list_app_tmp.size()-1;
	    }

	    @Override
	    public Object getItem(int position) {
	        return list_app_tmp.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        final ViewHolder holder = new ViewHolder();
	        View view = inflater.inflate(R.layout.ad_grid_items, null);

	        holder.ll_app_item = (LinearLayout) view.findViewById(R.id.ll_app_item);
	        holder.txt_name = (TextView) view.findViewById(R.id.ad_app_name);
	        holder.img_icon = (ImageView) view.findViewById(R.id.ad_app_icon);
	        holder.img_rate = (ImageView) view.findViewById(R.id.ad_app_rate);

	        holder.txt_name.setText(list_app_tmp.get(position+1).getAppName());
	        // Random rate star.
	        int random_num = r.nextInt(Constant.ad_app_star.length);
	        holder.img_rate.setImageResource(Constant.ad_app_star[random_num]);
	        
	        // icon image
			String path = ("http://www.app-catalog.example/api/"+list_app_tmp.get(position+1).getAppIcon()+".png").replaceAll(" ", "%20");
			if (!TextUtils.isEmpty(path)) {
				Picasso.with(context).cancelRequest(holder.img_icon); 
				Picasso.with(context).load(path).into(holder.img_icon);
			}
			
	        // The tag holds the list index (position+1) that onClick parses back to find the
	        // package.
	        holder.ll_app_item.setTag(position+1);
	        holder.ll_app_item.setOnClickListener(listener);

	        return view;
	    }
	}

	static class ViewHolder {
		LinearLayout ll_app_item;
	    TextView txt_name;
	    ImageView img_icon;
	    ImageView img_rate;
	}
}
