/*
 * Holds constants shared across the app: server endpoints, alert titles and messages, and an email
 * pattern. Image URLs are formed by appending relative names to the base URLs. The email pattern
 * accepts 1 to 256 local characters from letters, digits and + . _ % -, then "@" and a domain
 * label of 1 to 65 characters starting with a letter or digit. After that it needs one or more
 * dot-led labels of 1 to 26 characters.
 */
package com.mivolor.network;

import java.util.regex.Pattern;

/**
 * Global Strings used across the application.
 */
public class AppConstant {

    /**
     * Typed as CharSequence rather than String, unlike the other messages.
     */
    public static final CharSequence MSG_WAIT = "Please Wait...";
    public static final String API_APP = "http://www.content-server.example/DroidAPI/app.html";
    public static final String THEME_DOWNLOAD_URL = "http://www.content-server.example/Upload/PIPLock/theme.html";
    public static final String WALLPAPER_URL = "http://www.content-server.example/Upload/PIPLock/wallpaper.html";

    /**
     * Ends with a slash so a wallpaper file name can be appended directly.
     */
    public static final String WALLPAPER_IMG_URL = "http://www.content-server.example/Upload/PIPLock/wallpaper/";
    /****************************URL*********************************/

    public static final String MAIN_URL_DATA = "http://www.content-server.example/Upload/PIPLock/";
    public static final String MAIN_URL = "http://www.content-server.example/DroidAPI/";
    /**
     * Titles for alert dialogs; the ALERT_MSG constants below are the matching message texts.
     */
    public static final String ALERT_MSG_TITLE_WARNING = "Warning";
    public static final String ALERT_MSG_TITLE_INFO = "Info";
    public static final String ALERT_MSG_VALIDATION = "Validation Alert";
    public static final String ALERT_MSG_VALID_DATE = "Select valid date";

    /******************** EMAIL ADDRESS VALIDATION*********************/
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    public static final String CONNECTION_ERROR_MSG = "No connection found. Please connect & try again.";
    public static final String BAD_RESPONSE = "Bad response from server.";
    public static final String ALERT_MSG_VALID_ZIPCODE = "Invalid zipcode";
    public static final String ALERT_MSG_EMAIL_VALID = "Enter valid email address";
    public static final String ALERT_MSG_PASSWORD = "Provide valid password";
    public static final String ALERT_MSG_EMAIL = "Provide valid email address";
    public static final String ALERT_MSG_SELECT_GENDER= "Invalid gender";
    public static final String ALERT_MSG_SELECT_USER_TYPE= "Select user type";
    public static final String ALERT_MSG_SELECT_DOB = "Invalid DOB";
    public static final String ALERT_MSG_PROFILE_NAME = "Invalid profile name";
}
