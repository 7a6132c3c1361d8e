package com.mivolor.network;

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
        return JsonParser.getValue(this, "app_name");
    }

    public String getAppPackage() {
        return JsonParser.getValue(this, "app_package");
    }

    public String getAppIcon() {
        return JsonParser.getValue(this, "app_icon");
    }

    public String getAppBanner() {
        return JsonParser.getValue(this, "app_banner");
    }
}
