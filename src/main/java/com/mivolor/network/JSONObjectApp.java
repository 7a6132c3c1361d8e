package com.mivolor.network;

import com.mivolor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object holding an App Item's Attributes. Every getter falls back to "".
 */
public class JSONObjectApp extends JSONObject {
    public JSONObjectApp(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public String getAppName() {
        return getValue("app_name");
    }

    public String getAppPackage() {
        return getValue("app_package");
    }

    public String getAppIcon() {
        return getValue("app_icon");
    }

    public String getAppBanner() {
        return getValue("app_banner");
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
