package com.mivolor.network;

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
        return JsonParser.getValue(this, "is_assets");
    }

    public String getWallpaperName() {
        return JsonParser.getValue(this, "file_name");
    }
}
