package com.mivolor.network;

import com.mivolor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object holding a Wallpaper Item's Attributes. Every getter falls back to "".
 */
public class JSONWallpaperObjectApp extends JSONObject {
    public JSONWallpaperObjectApp(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public String getIsAssets() {
        return getValue("is_assets");
    }

    public String getWallpaperName() {
        return getValue("file_name");
    }

    private String getValue(String key) {
        String str_value;
        try {
            str_value = this.getString(key);
        } catch (Exception e) {
            str_value = "";
            Logger.printStackTrace(e);
        }
        return str_value;
    }
}
