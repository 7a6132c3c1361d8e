/*
 * Lists the available themes in a grid and opens ThemeDetailActivity for a tapped one. When
 * online, the list is fetched from the content server. When offline, or when the fetch gives
 * nothing usable, it is rebuilt from the JSON last stored in settings. The parsed list is kept in
 * the static list_theme, which the detail screen indexes with the tapped position, so grid
 * positions and list indexes must stay the same.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivolor.adapter.ThemeListadapter;
import com.mivolor.network.AsyncTaskCompleteListener;
import com.mivolor.network.GetDataFromServer;
import com.mivolor.network.JSONThemeObjectApp;
import com.mivolor.network.JsonParser;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ThemesActivity extends Activity implements AsyncTaskCompleteListener<String> {
    public static final int THEME_DOWNLOAD_CODE = 1;
    /**
     * Shared with ThemeDetailActivity; replaced on each parse and null until the first getData
     * call.
     */
    public static ArrayList<JSONThemeObjectApp> list_theme;
    ThemeListadapter adapter;
    GridView list_themes;
    Settings setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_themes);

        PIPLockApplication.getInstance().trackScreenView("Themes Screen");
        setting = Settings.getInstance(ThemesActivity.this);
        list_themes = (GridView) findViewById(R.id.list_themes);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        list_themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ThemesActivity.this, ThemeDetailActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        if (!comman.isNetworkAvailable(ThemesActivity.this)) {
            // Offline with no stored JSON, the grid stays empty.
            if (!setting.getThemeDownloadJson().equals("")) {
                getData(setting.getThemeDownloadJson());
            }
        } else {
            callLoadMore(THEME_DOWNLOAD_CODE, false);
        }

        if (comman.isNetworkAvailable(ThemesActivity.this)) {
            loadAd();
        }
    }

    public void loadAd() {
        // Store builds load the banner; other builds hide it as INVISIBLE, which keeps its layout
        // space. This only runs when the network is available.
        if (comman.isStoreVersion(ThemesActivity.this)) {
            AdView adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            AdView adView = (AdView) this.findViewById(R.id.adView);
            adView.setVisibility(View.INVISIBLE);
        }
    }

    private void callLoadMore(int requestType, boolean isProgress) {
        // The task reports back through onTaskComplete with this request type, where an empty
        // result falls back to the stored JSON.
        GetDataFromServer task = new GetDataFromServer(
                ThemesActivity.this, requestType);
        String request = "http://www.content-server.example/Upload/PIPLock/theme.html";
        task.getJsonFromServer(
                ThemesActivity.this, request, null, isProgress);
    }

    @Override
    public void onTaskComplete(String result, int requestType) {

        switch (requestType) {
            case THEME_DOWNLOAD_CODE:
                if (!result.equals(""))
                    getData(result);
                else
                    getData(setting.getThemeDownloadJson());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid cells when coming back, for example from a theme's detail screen.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Parses a theme list and, if it has entries, stores that JSON as the new fallback. An empty
     * parse retries once with the stored JSON. The equality test ends the recursion, since the
     * retry passes the stored string itself. Because the retry reassigns list_theme, the check
     * below sees the stored list.
     */
    private void getData(String result) {
        list_theme = JsonParser.getThemeDetail(result);
        if (list_theme.size() > 0)
            setting.setThemeDownloadJson(result);
        else if (!setting.getThemeDownloadJson().equals(result)) {
            // Fall back to the last stored theme list
            getData(setting.getThemeDownloadJson());
        }

        if (list_theme.size() > 0) {
            adapter = new ThemeListadapter(ThemesActivity.this, ThemesActivity.this, list_theme);
            list_themes.setAdapter(adapter);
        }
    }
}
