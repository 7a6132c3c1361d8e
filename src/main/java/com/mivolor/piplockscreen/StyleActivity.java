/*
 * Shows the style grid and opens StyleApplyActivity with the tapped grid position as the
 * "position" extra. The grid is refreshed on every resume. The back button finishes with a slide
 * animation, where opening a style uses a fade.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivolor.adapter.StyleGridAdapter;

/**
 * Grid of the clock styles; a tap opens the style's preview.
 */
public class StyleActivity extends Activity {
    StyleGridAdapter adapter;
    GridView grid_style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_style);

        PIPLockApplication.getInstance().trackScreenView("Style Screen");
        grid_style = (GridView) findViewById(R.id.grid_style);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
        grid_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StyleActivity.this, StyleApplyActivity.class);
                // The grid position is the only data passed, under the key "position".
                intent.putExtra("position", position);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // Built in onCreate, which always runs before onResume, so the notifyDataSetChanged there
        // never meets a null adapter.
        adapter = new StyleGridAdapter(StyleActivity.this, StyleActivity.this);
        grid_style.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid so the mark follows a style applied meanwhile.
        adapter.notifyDataSetChanged();
    }
}
