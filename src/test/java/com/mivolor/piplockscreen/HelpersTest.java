/*
 * Checks how the JSON parser and the bitmap helpers behave on good, partial and broken input; one
 * test opens a screen, but only to read the display size. Each test passes literal text or a
 * bundled asset straight to a helper and asserts the result, so the tests share no state beyond
 * what the base class resets.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.mivolor.effects.ImageFilters;
import com.mivolor.network.JSONObjectApp;
import com.mivolor.network.JSONThemeObjectApp;
import com.mivolor.network.JSONWallpaperObjectApp;
import com.mivolor.network.JsonParser;
import com.mivolor.util.comman;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: parsing the server's lists, and the bitmap helpers. */
public class HelpersTest extends AppTestCase {

    @Test
    public void parserAndWrappersFallBackInsteadOfThrowing() {
        // Input that is not JSON, or JSON without the count field, must give a count of 0 rather
        // than an exception.
        assertEquals(0, JsonParser.getTotalRecords("not json"));
        assertEquals(0, JsonParser.getTotalRecords("{}"));
        assertTrue(JsonParser.getAppDetail("not json").isEmpty());
        assertTrue(JsonParser.getThemeDetail("{\"theme\": []}").isEmpty());

        // The bare number 5 sits between two wallpaper objects. Only "a.jpg" comes back, so the
        // entries before the bad element are kept and that element and everything after it are
        // dropped.
        ArrayList<JSONWallpaperObjectApp> partial =
                JsonParser.getWallpaper("{\"wallpaper\": [{\"file_name\": \"a.jpg\"}, 5, {\"file_name\": \"b.jpg\"}]}");
        assertEquals(1, partial.size());
        assertEquals("a.jpg", partial.get(0).getWallpaperName());
        // Fields missing from an entry come back as empty strings, except the theme text colour,
        // which defaults to "0xffffff".
        assertEquals("", partial.get(0).getIsAssets());

        JSONThemeObjectApp theme = JsonParser.getThemeDetail("{\"theme\": [{\"folder_name\": \"t\"}]}").get(0);
        assertEquals("", theme.getIsAssets());
        assertEquals("", theme.getIsSameSelector());
        assertEquals("0xffffff", theme.getTextColor());

        JSONObjectApp app = JsonParser.getAppDetail("{\"app_list\": [{\"app_name\": \"A\"}]}").get(0);
        assertEquals("A", app.getAppName());
        assertEquals("", app.getAppPackage());
        assertEquals("", app.getAppBanner());
    }

    @Test
    public void base64RoundTripKeepsEveryPixelAndEmptyOrMissingGiveNull() {
        Bitmap key = comman.getBitmapFromAsset(app(), "theme_3/number_7_selected.png");
        // sameAs compares every pixel, so an encoding that loses any pixel fails here. An empty
        // string and a missing asset must both give null.
        assertTrue(comman.decodeBase64(comman.encodeTobase64(key)).sameAs(key));
        assertNull(comman.decodeBase64(""));
        assertNull(comman.getBitmapFromAsset(app(), "no/such.png"));
    }

    @Test
    public void resizeFitsTheScreenWidthOrAGridCellKeepingTheAspectRatio() {
        Activity activity = launch(StyleActivity.class);
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Bitmap wallpaper = comman.getBitmapFromAsset(app(), "wallpaper/wallpaper_3.jpg");
        // true fits the screen width and false a third of it, one cell of a three-column grid. The
        // height keeps 640 to 360: a screen 360 wide gives 360 by 640, and a cell 120 wide is
        // about 213 high.
        Bitmap full = comman.getResizeBitmap(wallpaper, activity, activity, true);
        assertEquals(screen.x, full.getWidth());
        assertEquals(640f * screen.x / 360, full.getHeight(), 1f);
        Bitmap cell = comman.getResizeBitmap(wallpaper, activity, activity, false);
        assertEquals(screen.x / 3, cell.getWidth());
        assertEquals(640f * (screen.x / 3) / 360, cell.getHeight(), 1f);
    }

    @Test
    public void fastblurBlursAcrossAnEdgeIntoANewScaledBitmap() {
        Bitmap edge = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        new Canvas(edge).drawRect(0, 0, 50, 100, black);

        // The left half is black and the right half white. Radius 10 at scale 1 must return a new
        // bitmap and leave the source untouched. Pixel 50, on the edge, turns grey with red
        // between 80 and 180, and pixel 45 is darker than it. Pixels 5 and 95, more than 10 from
        // the edge, keep their colours.
        Bitmap blurred = new ImageFilters().fastblur(edge, 1f, 10);
        assertNotSame(edge, blurred);
        assertEquals(Color.BLACK, edge.getPixel(49, 50));
        int grey = Color.red(blurred.getPixel(50, 50));
        assertTrue(String.valueOf(grey), grey > 80 && grey < 180);
        assertTrue(Color.red(blurred.getPixel(45, 50)) < grey);
        assertEquals(Color.BLACK, blurred.getPixel(5, 50));
        assertEquals(Color.WHITE, blurred.getPixel(95, 50));

        // A scale of 0.5 halves both sides, from 100 to 50.
        Bitmap half = new ImageFilters().fastblur(edge, 0.5f, 4);
        assertEquals(50, half.getWidth());
        assertEquals(50, half.getHeight());
    }
}
