/*
 * Fills a grid with the wallpaper list parsed from JSON, which is fetched from the server when a
 * network is available and otherwise taken from the copy cached in Settings. The network reply
 * arrives in onTaskComplete, and both paths meet in getData, which parses, caches and attaches the
 * adapter. The parsed list is kept in the static list_wallpaper, so the apply screen can read the
 * entry at the grid position passed in its intent.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivolor.adapter.WallpaperGridadapter;
import com.mivolor.network.AsyncTaskCompleteListener;
import com.mivolor.network.GetDataFromServer;
import com.mivolor.network.JSONWallpaperObjectApp;
import com.mivolor.network.JsonParser;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class WallpaperActivity extends Activity implements
AsyncTaskCompleteListener<String>
{
	// Activity Request Code
	public static final int WALLPAPER_DOWNLOAD_CODE = 1;
	
	// Decalre GridView
	GridView grid_wallpaper;
	
	// Declare Shared Preference
	Settings setting;
	
	// Declare WallpaperGridAdapter
	WallpaperGridadapter adapter;
	
	// Declare Wallpaper ArrayList
	public static ArrayList<JSONWallpaperObjectApp> list_wallpaper;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wallpaper);
		
		// Send Event to Google Analytics
		PIPLockApplication.getInstance().trackScreenView(
				"Wallpaper Screen");
		setting = Settings.getInstance(this);
		// Link Gridview to local
		grid_wallpaper = (GridView) findViewById(R.id.grid_wallpaper);
		
		// Link back button to local
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		
		// Created here but attached to the grid only in getData after a non-empty parse, so the
		// grid stays empty until wallpapers are known.
		adapter = new WallpaperGridadapter(this, this);
		grid_wallpaper.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(WallpaperActivity.this,
						WallpaperApplyActivity.class);
				// The index refers to list_wallpaper, which the apply screen reads directly, so
				// the list must not be replaced between this click and that screen's onCreate.
				intent.putExtra("position", position);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			
		});
		
		// Offline, the cached JSON is used only when one was saved before; with no cache the grid
		// simply stays empty.
		if (!comman.isNetworkAvailable(WallpaperActivity.this))
		{
			if (!setting.getWallpaperDownloadJson().equals(""))
			{
				getData(setting.getWallpaperDownloadJson());
			}
			
		}
		else
		{
			// The reply comes back through onTaskComplete with this request code.
			callLoadMore(WALLPAPER_DOWNLOAD_CODE, false);
		}
		if (comman.isNetworkAvailable(WallpaperActivity.this))
		{
			// Load Admob Ad
			loadAd();
		}
		
	}
	
	// Load Admob
	public void loadAd()
	{
		if (comman.isStoreVersion(this))
		{
			// Instantiate an AdView view
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			
		}
		else
		{
			((AdView) findViewById(R.id.adView)).setVisibility(View.INVISIBLE);
		}
	}
	
	private void callLoadMore(int requestType, boolean status)
	{
		GetDataFromServer task = new GetDataFromServer(
				WallpaperActivity.this, requestType);
		String url = "http://content.example/Upload/PIPLock/wallpaper.html";
		task.getJsonFromServer(WallpaperActivity.this, url, null, status);
		
	}
	
	@Override
	public void onTaskComplete(String result, int requestType)
	{
		switch (requestType)
		{
			case WALLPAPER_DOWNLOAD_CODE:
				// An empty reply falls back to the cached JSON, so a failed download still shows
				// the last known list.
				if (!result.equals(""))
				{
					getData(result);
				}
				else
				{
					getData(setting.getWallpaperDownloadJson());
				}
				break;
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Redraws the grid items when returning from the apply screen.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	private void getData(String result)
	{
		// A non-empty parse is cached and shown. An empty parse of text that differs from the
		// cache retries once with the cache; the recursion stops because the second call's input
		// equals the cached value. For example, a server reply that parses to zero items falls
		// back to a cached list of twelve.
		list_wallpaper = JsonParser.getWallpaper(result);
		if (list_wallpaper.size() > 0)
		{
			setting.setWallpaperDownloadJson(result);
			grid_wallpaper.setAdapter(adapter);
		}
		else if (!result.equals(setting.getWallpaperDownloadJson()))
		{
			// Fall back to the cached list
			getData(setting.getWallpaperDownloadJson());
		}
	}
}
