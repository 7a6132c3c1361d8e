/*
 * Turns server response text into a record count and lists of typed items. Each list method parses
 * the top-level object, takes the array under its key ("app_list", "theme" or "wallpaper"), and
 * rebuilds each element as a wrapper from its JSON text. Any failure is logged, and the list built
 * so far is returned, so callers get an empty or partial list instead of an exception. For
 * example, if element 2 of 5 fails, the list holds elements 0 and 1. getValue applies the same ""
 * fallback to single fields.
 */
package com.mivolor.network;

import com.mivolor.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Returns 0 when "total_records" is absent or the text does not parse, so callers cannot tell
	 * a real zero from a failure.
	 */
	public static int getTotalRecords(String str_data) {
		int totalRecords = 0;
		try {
			JSONObject obj = new JSONObject(str_data);
			if (obj.has("total_records")) {
				totalRecords = obj.getInt("total_records");
			}
		} catch (JSONException e) {
			totalRecords = 0;
			Logger.printStackTrace(e);
		}
		return totalRecords;
	}
	public static ArrayList<JSONObjectApp> getAppDetail(String str_data)
	{
		ArrayList<JSONObjectApp> list = new ArrayList<>();
		try {
			JSONObject jsonobj = new JSONObject(str_data);
			// Throws if the key is missing, which the catch turns into an empty list.
			JSONArray jsonarray = jsonobj.getJSONArray("app_list");
			if (jsonarray.length()>0)
			{
				for(int i = 0; i < jsonarray.length(); i++)
				{
					JSONObjectApp item = new JSONObjectApp(jsonarray.getJSONObject(i).toString());
					list.add(item);
				}
			}
			
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} 
		return list;
	}
	
	public static ArrayList<JSONThemeObjectApp> getThemeDetail(String str_data)
	{
		ArrayList<JSONThemeObjectApp> list = new ArrayList<>();
		try {
			JSONObject jsonobj = new JSONObject(str_data);
			// Theme elements become JSONThemeObjectApp items, which the theme grid reads by
			// position.
			JSONArray jsonarray = jsonobj.getJSONArray("theme");
			if (jsonarray.length()>0)
			{
				for(int i = 0; i < jsonarray.length(); i++)
				{
					JSONThemeObjectApp item = new JSONThemeObjectApp(jsonarray.getJSONObject(i).toString());
					list.add(item);
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} 
		return list;
	}
	
	public static ArrayList<JSONWallpaperObjectApp> getWallpaper(String str_data)
	{
		ArrayList<JSONWallpaperObjectApp> list = new ArrayList<>();
		try {
			JSONObject jsonobj = new JSONObject(str_data);
			// Wallpaper elements use the same rebuild-from-text pattern as the other lists.
			JSONArray jsonarray = jsonobj.getJSONArray("wallpaper");
			if (jsonarray.length()>0)
			{
				for(int i = 0; i < jsonarray.length(); i++)
				{
					JSONWallpaperObjectApp item = new JSONWallpaperObjectApp(jsonarray.getJSONObject(i).toString());
					list.add(item);
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} 
		return list;
	}

	/**
	 * The string under key, or "" when it can't be read. Serves the app and wallpaper items.
	 */
	static String getValue(JSONObject object, String key) {
		String str_value;
		try {
			str_value = object.getString(key);
		} catch (Exception e) {
			str_value = "";
			Logger.printStackTrace(e);
		}
		return str_value;
	}
}
