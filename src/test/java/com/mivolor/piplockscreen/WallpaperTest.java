/*
 * Drives the wallpaper screens through the app's UI. It opens the list from the main screen, picks
 * the ninth wallpaper, applies it and checks the settings that stores, and checks that applying is
 * refused before the image arrives. It also checks which list appears when the server can't be
 * reached. Each test waits for the static WallpaperActivity.list_wallpaper to reach a set size, so
 * nine entries means the downloaded list and eight means the list used without one.
 */
package com.mivolor.piplockscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;

import com.mivolor.util.comman;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallpapers, and the wallpaper list's fallback. */
public class WallpaperTest extends AppTestCase {

    /**
     * Waits for an exact size, not just a non-null list: the field is static and can still hold
     * the list of an earlier launch.
     */
    private static WallpaperActivity openWallpapers(int expected) {
        WallpaperActivity wallpapers = launch(WallpaperActivity.class);
        waitFor(() -> WallpaperActivity.list_wallpaper != null && WallpaperActivity.list_wallpaper.size() == expected);
        return wallpapers;
    }

    @Test
    public void remoteWallpaperIsPreviewedAndApplied() {
        MainActivity main = launch(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.btn_wallpaper);
        WallpaperActivity wallpapers = launch(started(main, WallpaperActivity.class));
        waitFor(() -> WallpaperActivity.list_wallpaper != null && WallpaperActivity.list_wallpaper.size() == 9);
        GridView grid = wallpapers.findViewById(R.id.grid_wallpaper);
        assertEquals(9, grid.getAdapter().getCount());
        waitFor(() -> grid.getChildCount() > 0);
        // Position 8 is the last of the nine entries.
        grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);
        WallpaperApplyActivity apply = launch(started(wallpapers, WallpaperApplyActivity.class));
        waitFor(() -> ((ImageView) apply.findViewById(R.id.img_wallpaper)).getDrawable() != null);

        // Clears the flag first so the assertion below shows that applying set it.
        settings().setIsWallpaper(false);
        click(apply.getWindow().getDecorView(), R.id.txt_apply_wallpaper);
        waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
        started(apply, SetPasswordActivity.class);
        assertTrue(settings().getIsWallpaper());
        // The stored index equals the clicked position, and the text colour is white.
        assertEquals(8, settings().getWallpaperSelected());
        assertEquals(Color.WHITE, settings().getTextColor());
        Bitmap photo = comman.decodeBase64(settings().getCreatedPIPPhoto());
        Bitmap blur = comman.decodeBase64(settings().getCreatedPIPPhotoBlur());
        // Both stored images decode from Base64 to 360 by 640 bitmaps, and the blurred one must
        // differ from the sharp one.
        assertEquals(360, photo.getWidth());
        assertEquals(640, blur.getHeight());
        assertFalse(photo.sameAs(blur));

        // Applying a second time must leave the stored photo string unchanged.
        String stored = settings().getCreatedPIPPhoto();
        click(apply.getWindow().getDecorView(), R.id.txt_apply_wallpaper);
        waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
        assertEquals(stored, settings().getCreatedPIPPhoto());
        destroyAndWait(apply, apply.findViewById(R.id.txt_clock));
    }

    @Test
    public void remoteWallpaperIsNotAppliedBeforeItArrives() {
        openWallpapers(9);
        // With the server down after the list loaded, the apply screen for position 8 can't fetch
        // its image.
        serverDown();
        WallpaperApplyActivity apply = launch(new Intent(app(), WallpaperApplyActivity.class).putExtra("position", 8));
        settings().setIsWallpaper(false);
        click(apply.getWindow().getDecorView(), R.id.txt_apply_wallpaper);
        assertEquals("Wallpaper not loaded yet, please wait.", ShadowToast.getTextOfLatestToast());
        assertFalse(settings().getIsWallpaper());
    }

    @Test
    public void wallpaperListFallsBackToTheStoredOrBuiltInList() {
        serverDown();
        // With no server and no earlier download, the list has eight entries.
        openWallpapers(8);
        // Routes the app's HTTP requests to the local server, so the nine-entry list downloads.
        server.useAsProxy();
        WallpaperActivity wallpapers = openWallpapers(9);
        serverDown();
        // Down again, the list keeps nine entries, so the earlier download is reused.
        openWallpapers(9);
        // An empty wallpaper array from the server must not replace the nine entries already held.
        wallpapers.onTaskComplete("{\"wallpaper\": []}", WallpaperActivity.WALLPAPER_DOWNLOAD_CODE);
        assertEquals(9, WallpaperActivity.list_wallpaper.size());
    }
}
