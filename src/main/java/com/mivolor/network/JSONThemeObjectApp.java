/*
 * Wraps one theme's JSON object and exposes its fields as strings. Each getter logs and falls back
 * instead of throwing when its key is missing or unreadable: "" for the folder, asset and selector
 * fields, and "0xffffff" for the text color. The adapters depend on the "" fallback, since an
 * empty is_assets never equals "1".
 */
package com.mivolor.network;

import com.mivolor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object holding a Theme Item's Attributes.
 */
public class JSONThemeObjectApp extends JSONObject{
    /**
     * Throws JSONException on malformed text; JsonParser builds each item from an array element's
     * toString output.
     */
    public JSONThemeObjectApp(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public String getFolderName(){
        String str_value;
        try {
            str_value=this.getString("folder_name");
        } catch (Exception e) {
            str_value="";
            Logger.printStackTrace(e);
        }
        return str_value;
    }
    public String getIsAssets(){
        String str_value;
        try {
            str_value=this.getString("is_assets");
        } catch (Exception e) {
            str_value="";
            Logger.printStackTrace(e);
        }
        return str_value;
    }
    public String getIsSameSelector(){
        String str_value;
        try {
            str_value=this.getString("is_selector_same");
        } catch (Exception e) {
            str_value="";
            Logger.printStackTrace(e);
        }
        return str_value;
    }

    public String getTextColor() {
        String str_value;
        try {
            str_value=this.getString("text_color");
        } catch (Exception e) {
            // The fallback color string is returned as is, without any parsing or validation.
            str_value="0xffffff";
            Logger.printStackTrace(e);
        }
        return str_value;
    }
}
