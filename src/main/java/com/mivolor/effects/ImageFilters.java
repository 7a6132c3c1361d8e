package com.mivolor.effects;

import android.graphics.Bitmap;

/**
 * Image effects used for the lock screen backgrounds.
 */
public class ImageFilters {

    /**
     * Returns a new bitmap, scaled by scale and blurred by a box blur of the given radius, run
     * once along the rows and once along the columns.
     */
    public Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, rows, height, width, 1, width, radius);
        blurLines(rows, pixels, width, height, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel of every line with its radius neighbours on both sides, edges repeated.
     * A line holds length pixels step apart; line l starts at l * lineStep.
     */
    private static void blurLines(int[] src, int[] dst, int lines, int length, int step, int lineStep, int radius) {
        int window = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                int out = src[base + clamp(i - radius, length) * step];
                int in = src[base + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.min(Math.max(i, 0), length - 1);
    }
}
