package com.mivolor.util;

import com.mivolor.piplockscreen.R;

/**
 * Asset paths, layouts and file names shared across the app. Arrays named together are
 * index-aligned.
 */
public class Constant {

    // House ads: the image shown and the package it advertises.
    public static final String[] AD = {"ad/ad_1.png", "ad/ad_2.png"};
    public static final String[] AD_URL = {"com.example.housead.photo", "com.example.housead.collage"};

    public static final String[] wallpaper = {"wallpaper/wallpaper_1.jpg", "wallpaper/wallpaper_2.jpg",
            "wallpaper/wallpaper_3.jpg", "wallpaper/wallpaper_4.jpg", "wallpaper/wallpaper_5.jpg",
            "wallpaper/wallpaper_6.jpg", "wallpaper/wallpaper_7.jpg", "wallpaper/wallpaper_8.jpg"};

    // Clock styles: background, thumbnail and layout.
    public static final String[] style = {"style/style_1.jpg", "style/style_2.jpg"};
    public static final String[] style_thumb = {"style/style_thumb_1.jpg", "style/style_thumb_2.jpg"};
    public static final int[] main_fragment_layout = {R.layout.fragment_main_style_1, R.layout.fragment_main_style_2};

    public static final String[] THEME_NUM_DESELECTED_ITEM = {"number_0_deselected.png", "number_1_deselected.png",
            "number_2_deselected.png", "number_3_deselected.png", "number_4_deselected.png", "number_5_deselected.png",
            "number_6_deselected.png", "number_7_deselected.png", "number_8_deselected.png", "number_9_deselected.png"};
    public static final String[] THEME_NUM_SELECTED_ITEM = {"number_0_selected.png", "number_1_selected.png",
            "number_2_selected.png", "number_3_selected.png", "number_4_selected.png", "number_5_selected.png",
            "number_6_selected.png", "number_7_selected.png", "number_8_selected.png", "number_9_selected.png"};

    /**
     * Every file of a remote theme. The shared "number_selected.png" must come directly before the
     * ten per-digit selected images: a theme with a shared selector stops after it, one without
     * skips it.
     */
    public static final String[] THEME_DOWNLOAD_ITEM = {"frame.png", "mask.png",
            "number_0_deselected.png", "number_1_deselected.png", "number_2_deselected.png", "number_3_deselected.png",
            "number_4_deselected.png", "number_5_deselected.png", "number_6_deselected.png", "number_7_deselected.png",
            "number_8_deselected.png", "number_9_deselected.png", "pwd_empty.png", "pwd_fill.png",
            "number_selected.png",
            "number_0_selected.png", "number_1_selected.png", "number_2_selected.png", "number_3_selected.png",
            "number_4_selected.png", "number_5_selected.png", "number_6_selected.png", "number_7_selected.png",
            "number_8_selected.png", "number_9_selected.png"};

    public static final int[] ad_app_star = {R.drawable.star_3, R.drawable.star_4, R.drawable.star_5};
}
