/*
 * Keeps the app's settings in the default SharedPreferences and reaches them through one shared
 * instance, with a typed getter and setter pair for each setting. Each setter opens an editor,
 * writes a single key and calls commit(), so the value is written to storage before the call
 * returns. Each getter supplies its own default, and callers get that default until the matching
 * setter has run. Two getters use whole JSON catalogues as their defaults, listing bundled themes
 * and wallpapers until a stored list replaces them.
 */
package com.mivolor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * Only reachable through getInstance, because the constructor is private, so every caller that
 * goes through it shares the same preferences handle.
 */
public class Settings {

    /**
     * These strings are the names values are saved under, so editing one makes earlier saved
     * values unreachable and its getter falls back to its default. A constant's name does not
     * always match its string: PRE_No_THANKS is stored as "is_false".
     */
    private String PRE_No_THANKS = "is_false";
    private String PRE_APP_OPEN_COUNTER = "app_open_counter";
    private String PRE_IS_PASSWORD = "is_password";
    private String PRE_LOCKSCREEN_PASSWORD = "lockscreen_password";
    private String PRE_IS_LOCK = "is_lock";
    private String PRE_THEME_SELECTED = "theme_selected";
    private String PRE_TIME_FORMAT_12 = "time_format_12";
    private String PRE_STYLE_SELECTED = "style_selected";
    private String PRE_IS_VIBRATE = "is_vibrate";

    /**
     * Wallpaper state uses three keys. PRE_IS_WALLPAPER and PRE_IS_FIRST hold booleans, and
     * PRE_WALLPAPER_SELECTED holds an int index.
     */
    private String PRE_IS_WALLPAPER = "is_wallpaper";
    private String PRE_IS_FIRST = "is_first";
    private String PRE_WALLPAPER_SELECTED = "wallpaper_selected";
    private String PRE_TEXT_COLOR = "text_color";

    /**
     * Both PIP keys hold strings whose default is empty when nothing has been saved.
     */
    private String PRE_PIP_PHOTO = "pip_photo";
    private String PRE_PIP_PHOTO_BLUR = "pip_photo_blur";

    // for Selector
    private String PRE_THEME_PWD_FILL = "theme_pwd_fill";
    /**
     * Read and written as a string that defaults to empty, like its fill counterpart above.
     */
    private String PRE_THEME_PWD_EMPTY = "theme_pwd_empty";
    /**
     * Twenty keys follow, a deselected and a selected entry for each digit 0 to 9. All are stored
     * as strings and read back as empty when unset.
     */
    private String PRE_THEME_NUM_0_DESELECTED = "theme_num_0_deselected";
    private String PRE_THEME_NUM_1_DESELECTED = "theme_num_1_deselected";
    private String PRE_THEME_NUM_2_DESELECTED = "theme_num_2_deselected";
    private String PRE_THEME_NUM_3_DESELECTED = "theme_num_3_deselected";
    private String PRE_THEME_NUM_4_DESELECTED = "theme_num_4_deselected";
    private String PRE_THEME_NUM_5_DESELECTED = "theme_num_5_deselected";
    private String PRE_THEME_NUM_6_DESELECTED = "theme_num_6_deselected";
    private String PRE_THEME_NUM_7_DESELECTED = "theme_num_7_deselected";
    private String PRE_THEME_NUM_8_DESELECTED = "theme_num_8_deselected";
    private String PRE_THEME_NUM_9_DESELECTED = "theme_num_9_deselected";
    private String PRE_THEME_NUM_0_SELECTED = "theme_num_0_selected";
    private String PRE_THEME_NUM_1_SELECTED = "theme_num_1_selected";
    private String PRE_THEME_NUM_2_SELECTED = "theme_num_2_selected";
    private String PRE_THEME_NUM_3_SELECTED = "theme_num_3_selected";
    private String PRE_THEME_NUM_4_SELECTED = "theme_num_4_selected";
    private String PRE_THEME_NUM_5_SELECTED = "theme_num_5_selected";
    private String PRE_THEME_NUM_6_SELECTED = "theme_num_6_selected";
    private String PRE_THEME_NUM_7_SELECTED = "theme_num_7_selected";
    private String PRE_THEME_NUM_8_SELECTED = "theme_num_8_selected";
    private String PRE_THEME_NUM_9_SELECTED = "theme_num_9_selected";

    private String PRE_THEME_NUM_SELECTED = "theme_num_selected";
    /**
     * Stored as a string rather than a boolean, so readers compare text, and an unset value reads
     * as empty.
     */
    private String PRE_IS_COMMAN_SELECTOR = "is_comman_selector";

    private String PRE_THEME_DOWNLOAD_JSON = "theme_download_json";
    /**
     * The string saved under is "theme_wallpaper_json" even though the constant says wallpaper.
     * Keep it unchanged or saved wallpaper lists stop being found.
     */
    private String PRE_WALLPAPER_DOWNLOAD_JSON = "theme_wallpaper_json";

    /**
     * Obtained once in the constructor and used by every accessor below.
     */
    private SharedPreferences pref;

    /**
     * Created lazily by getInstance and kept for the life of the class.
     */
    private static Settings store;

    private Settings(Context context) {
        // Only the default preferences file is used, so every key in this class shares one
        // namespace.
        this.pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds the instance only when store is null. Only the first call's context is used; later
     * calls ignore their argument and return the existing object.
     */
    public static Settings getInstance(Context context) {
        if (store == null) {
            store = new Settings(context);
        }
        return store;
    }

    public void setNoThanks(boolean val) {
        // commit() writes to disk synchronously and returns a success flag that is discarded here.
        // Every setter in the class follows this same pattern.
        this.pref.edit().putBoolean(this.PRE_No_THANKS, val).commit();
    }

    public boolean getNoThanks() {
        return this.pref.getBoolean(this.PRE_No_THANKS, false);
    }

    public void setAppOpenCounter(int val) {
        this.pref.edit().putInt(this.PRE_APP_OPEN_COUNTER, val).commit();
    }

    public int getAppOpenCounter() {
        // The default is 1, not 0, so before any write the counter already reads 1.
        return this.pref.getInt(this.PRE_APP_OPEN_COUNTER, 1);
    }

    public void setIsPassword(boolean ispwd) {
        this.pref.edit().putBoolean(this.PRE_IS_PASSWORD, ispwd).commit();
    }

    public boolean getIsPassword() {
        return this.pref.getBoolean(this.PRE_IS_PASSWORD, false);
    }

    public void setLockscreenPassword(String val) {
        // The value is saved exactly as passed in, with no transformation.
        this.pref.edit().putString(this.PRE_LOCKSCREEN_PASSWORD, val).commit();
    }

    public String getLockscreenPassword() {
        // An unset password comes back as an empty string rather than null.
        return this.pref.getString(this.PRE_LOCKSCREEN_PASSWORD, "");
    }

    public void setIsLock(boolean val) {
        this.pref.edit().putBoolean(this.PRE_IS_LOCK, val).commit();
    }

    public boolean getIsLock() {
        // Defaults to true, so the lock reads as on until setIsLock(false) is stored.
        return this.pref.getBoolean(this.PRE_IS_LOCK, true);
    }

    public void setThemeSelected(int val) {
        this.pref.edit().putInt(this.PRE_THEME_SELECTED, val).commit();
    }

    public int getThemeSelected() {
        // Holds an int index that defaults to 0 on a fresh install.
        return this.pref.getInt(this.PRE_THEME_SELECTED, 0);
    }

    public boolean getIsTimeFormat12() {
        // Defaults to true, so the 12-hour format applies until it is changed.
        return this.pref.getBoolean(this.PRE_TIME_FORMAT_12, true);
    }

    public void setIsTimeFormat12(boolean val) {
        this.pref.edit().putBoolean(this.PRE_TIME_FORMAT_12, val).commit();
    }

    public void setStyleSelected(int val) {
        this.pref.edit().putInt(this.PRE_STYLE_SELECTED, val).commit();
    }

    public int getStyleSelected() {
        return this.pref.getInt(this.PRE_STYLE_SELECTED, 0);
    }

    public boolean getIsVibrate() {
        // Defaults to true, so vibration reads as enabled until it is turned off.
        return this.pref.getBoolean(this.PRE_IS_VIBRATE, true);
    }

    public void setIsVibrate(boolean val) {
        this.pref.edit().putBoolean(this.PRE_IS_VIBRATE, val).commit();
    }

    public void setThemeDownloadJson(String val) {
        this.pref.edit().putString(this.PRE_THEME_DOWNLOAD_JSON, val).commit();
    }

    public String getThemeDownloadJson() {
        // Until setThemeDownloadJson stores a list, this returns a five-entry "theme" array for
        // theme_1 through theme_5. Every entry has is_assets "1", is_selector_same "1" for the
        // first two and "0" for the rest, and text_color "#ffffff" except theme_3 at "#000000".
        // Every value is a quoted string, so readers get "1" and not a number. The tab inside the
        // theme_5 entry is ordinary JSON whitespace.
        return this.pref.getString(this.PRE_THEME_DOWNLOAD_JSON, "{\"theme\": [{" +
                "\"folder_name\": \"theme_1\"," +
                "\"is_assets\": \"1\"," +
                "\"is_selector_same\": \"1\"," +
                "\"text_color\": \"#ffffff\"" +
                "}, {" +
                "\"folder_name\": \"theme_2\"," +
                "\"is_assets\": \"1\"," +
                "\"is_selector_same\": \"1\"," +
                "\"text_color\": \"#ffffff\"" +
                "}, {" +
                "\"folder_name\": \"theme_3\"," +
                "\"is_assets\": \"1\"," +
                "\"is_selector_same\": \"0\"," +
                "\"text_color\": \"#000000\"" +
                "}, {" +
                "\"folder_name\": \"theme_4\"," +
                "\"is_assets\": \"1\"," +
                "\"is_selector_same\": \"0\"," +
                "\"text_color\": \"#ffffff\"" +
                "}, {" +
                "\"folder_name\": \"theme_5\"," +
                "\t\"is_assets\": \"1\"," +
                "\"is_selector_same\": \"0\"," +
                "\"text_color\": \"#ffffff\"" +
                "}]" +
                "}");
    }

    public void setCreatedPIPPhotoBlur(String val) {
        this.pref.edit().putString(this.PRE_PIP_PHOTO_BLUR, val).commit();
    }

    public String getCreatedPIPPhotoBlur() {
        // The blurred and plain PIP photo strings are stored under separate keys and can be set
        // independently.
        return this.pref.getString(this.PRE_PIP_PHOTO_BLUR, "");
    }

    public void setCreatedPIPPhoto(String val) {
        this.pref.edit().putString(this.PRE_PIP_PHOTO, val).commit();
    }

    public String getCreatedPIPPhoto() {
        return this.pref.getString(this.PRE_PIP_PHOTO, "");
    }

    public void setThemePwdFill(String val) {
        this.pref.edit().putString(this.PRE_THEME_PWD_FILL, val).commit();
    }

    public String getThemePwdFill() {
        // Returns an empty string when no fill value has been saved.
        return this.pref.getString(this.PRE_THEME_PWD_FILL, "");
    }

    public void setThemePwdEmpty(String val) {
        this.pref.edit().putString(this.PRE_THEME_PWD_EMPTY, val).commit();
    }

    public String getThemePwdEmpty() {
        return this.pref.getString(this.PRE_THEME_PWD_EMPTY, "");
    }

    public void setThemeNum0Deselected(String val) {
        // This get and set pattern repeats for digits 0 to 9, each with a deselected and a
        // selected key, so twenty setters and twenty getters differ only in their key.
        this.pref.edit().putString(this.PRE_THEME_NUM_0_DESELECTED, val).commit();
    }

    public String getThemeNum0Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_0_DESELECTED, "");
    }

    public void setThemeNum0Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_0_SELECTED, val).commit();
    }

    public String getThemeNum0Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_0_SELECTED, "");
    }

    public void setThemeNum1Deselected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_1_DESELECTED, val).commit();
    }

    public String getThemeNum1Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_1_DESELECTED, "");
    }

    public void setThemeNum1Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_1_SELECTED, val).commit();
    }

    public String getThemeNum1Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_1_SELECTED, "");
    }

    public void setThemeNum2Deselected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_2_DESELECTED, val).commit();
    }

    public String getThemeNum2Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_2_DESELECTED, "");
    }

    public void setThemeNum2Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_2_SELECTED, val).commit();
    }

    public String getThemeNum2Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_2_SELECTED, "");
    }

    public void setThemeNum3Deselected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_3_DESELECTED, val).commit();
    }

    public String getThemeNum3Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_3_DESELECTED, "");
    }

    public void setThemeNum3Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_3_SELECTED, val).commit();
    }

    public String getThemeNum3Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_3_SELECTED, "");
    }

    public void setThemeNum4Deselected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_4_DESELECTED, val).commit();
    }

    public String getThemeNum4Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_4_DESELECTED, "");
    }

    public void setThemeNum4Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_4_SELECTED, val).commit();
    }

    public String getThemeNum4Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_4_SELECTED, "");
    }

    public void setThemeNum5Deselected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_5_DESELECTED, val).commit();
    }

    public String getThemeNum5Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_5_DESELECTED, "");
    }

    public void setThemeNum5Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_5_SELECTED, val).commit();
    }

    public String getThemeNum5Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_5_SELECTED, "");
    }

    public void setThemeNum6Deselected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_6_DESELECTED, val).commit();
    }

    public String getThemeNum6Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_6_DESELECTED, "");
    }

    public void setThemeNum6Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_6_SELECTED, val).commit();
    }

    public String getThemeNum6Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_6_SELECTED, "");
    }

    public void setThemeNum7Deselected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_7_DESELECTED, val).commit();
    }

    public String getThemeNum7Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_7_DESELECTED, "");
    }

    public void setThemeNum7Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_7_SELECTED, val).commit();
    }

    public String getThemeNum7Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_7_SELECTED, "");
    }

    public void setThemeNum8Deselected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_8_DESELECTED, val).commit();
    }

    public String getThemeNum8Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_8_DESELECTED, "");
    }

    public void setThemeNum8Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_8_SELECTED, val).commit();
    }

    public String getThemeNum8Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_8_SELECTED, "");
    }

    public void setThemeNum9Deselected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_9_DESELECTED, val).commit();
    }

    public String getThemeNum9Deselected() {
        return this.pref.getString(this.PRE_THEME_NUM_9_DESELECTED, "");
    }

    public void setThemeNum9Selected(String val) {
        this.pref.edit().putString(this.PRE_THEME_NUM_9_SELECTED, val).commit();
    }

    public String getThemeNum9Selected() {
        return this.pref.getString(this.PRE_THEME_NUM_9_SELECTED, "");
    }

    public void setThemeNumSelected(String val) {
        // Held as a string with an empty default rather than an int like getThemeSelected.
        this.pref.edit().putString(this.PRE_THEME_NUM_SELECTED, val).commit();
    }

    public String getThemeNumSelected() {
        return this.pref.getString(this.PRE_THEME_NUM_SELECTED, "");
    }

    public void setIsCommanSelector(String val) {
        this.pref.edit().putString(this.PRE_IS_COMMAN_SELECTOR, val).commit();
    }

    public String getIsCommanSelector() {
        // Because this value is a string, an unset key gives an empty string, not false.
        return this.pref.getString(this.PRE_IS_COMMAN_SELECTOR, "");
    }

    public void setIsWallpaper(boolean val) {
        this.pref.edit().putBoolean(this.PRE_IS_WALLPAPER, val).commit();
    }

    public boolean getIsWallpaper() {
        // Defaults to false, unlike getIsFirst below, which defaults to true.
        return this.pref.getBoolean(this.PRE_IS_WALLPAPER, false);
    }

    public void setIsFirst(boolean val) {
        this.pref.edit().putBoolean(this.PRE_IS_FIRST, val).commit();
    }

    public boolean getIsFirst() {
        // Reads true until setIsFirst(false) is committed.
        return this.pref.getBoolean(this.PRE_IS_FIRST, true);
    }

    public void setWallpaperSelected(int val) {
        this.pref.edit().putInt(this.PRE_WALLPAPER_SELECTED, val).commit();
    }

    public int getWallpaperSelected() {
        // An int index that defaults to 0 when nothing is saved.
        return this.pref.getInt(this.PRE_WALLPAPER_SELECTED, 0);
    }

    public void setTextColor(int val) {
        this.pref.edit().putInt(this.PRE_TEXT_COLOR, val).commit();
    }

    public int getTextColor() {
        // The default Color.WHITE is the packed ARGB int 0xFFFFFFFF, which an int holds as -1, so
        // a stored -1 cannot be told apart from the default.
        return this.pref.getInt(this.PRE_TEXT_COLOR, Color.WHITE);
    }

    public void setWallpaperDownloadJson(String val) {
        this.pref.edit().putString(this.PRE_WALLPAPER_DOWNLOAD_JSON, val).commit();
    }

    public String getWallpaperDownloadJson() {
        // Without a stored value this returns an eight-entry "wallpaper" array naming
        // wallpaper_1.jpg through wallpaper_8.jpg, each with is_assets "1" as a string. Anything
        // passed to setWallpaperDownloadJson replaces this list as stored, with no merge.
        return this.pref.getString(this.PRE_WALLPAPER_DOWNLOAD_JSON, "{\"wallpaper\": [{" +
                "\"file_name\": \"wallpaper_1.jpg\"," +
                "\"is_assets\": \"1\"" +
                "},{" +
                "\"file_name\": \"wallpaper_2.jpg\"," +
                "\"is_assets\": \"1\"" +
                "},{" +
                "\"file_name\": \"wallpaper_3.jpg\"," +
                "\"is_assets\": \"1\"" +
                "},{" +
                "\"file_name\": \"wallpaper_4.jpg\"," +
                "\"is_assets\": \"1\"" +
                "},{" +
                "\"file_name\": \"wallpaper_5.jpg\"," +
                "\"is_assets\": \"1\"" +
                "},{" +
                "\"file_name\": \"wallpaper_6.jpg\"," +
                "\"is_assets\": \"1\"" +
                "},{" +
                "\"file_name\": \"wallpaper_7.jpg\"," +
                "\"is_assets\": \"1\"" +
                "},{" +
                "\"file_name\": \"wallpaper_8.jpg\"," +
                "\"is_assets\": \"1\"" +
                "}]" +
                "}");
    }


}
