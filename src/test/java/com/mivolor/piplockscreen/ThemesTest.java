/*
 * Exercises the theme list, a theme's detail screen and download, and the photo editor that
 * combines a picked photo with a theme. ThemesActivity keeps its parsed list in a static field
 * that later screens read by position, so tests either open the list first with openThemes or set
 * the list directly. Remote files come through the base class's server, through a second server
 * built over a temporary folder, or through a local server that holds back its answer; serverDown
 * turns all of them away. Photos reach the editor through a content provider registered under the
 * gallery authority and through the application object's photo field.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolor.network.JsonParser;
import com.mivolor.util.Constant;
import com.mivolor.util.comman;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Themes, theme detail with a remote theme's download, the photo editor. */
public class ThemesTest extends AppTestCase {

    /** The gallery: one photo, found by its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Each test sets this before a query; null switches the cursor to the form with no path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no path, a provider without a data column, as a cloud or document picker.
            MatrixCursor cursor = new MatrixCursor(new String[]{path == null ? MediaStore.MediaColumns.DISPLAY_NAME : MediaStore.MediaColumns.DATA});
            // Every query returns one row, whatever the URI, holding the path or null.
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ThemesActivity openThemes(int expected) {
        // Waits until the static list has the expected size, because the fetch finishes in the
        // background.
        ThemesActivity themes = launch(ThemesActivity.class);
        waitFor(() -> ThemesActivity.list_theme != null && ThemesActivity.list_theme.size() == expected);
        return themes;
    }

    private static boolean inDiskCache(String folder, String file) {
        // The image loader's disk cache is keyed by the full URL, so this rebuilds the URL of the
        // theme file.
        String url = "http://www.content-server.example/Upload/PIPLock/" + folder + "/" + file;
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null;
    }

    private static String buttonText(Activity detail) {
        return ((TextView) detail.findViewById(R.id.txt_set_theme)).getText().toString();
    }

    /** Opens a remote theme's detail, downloads it and returns to it: the photo picker follows. */
    private static ActivityController<ThemeDetailActivity> download(int position) {
        // The controller is returned to the caller and not put into the base class's map of
        // launched activities.
        ActivityController<ThemeDetailActivity> controller = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent(app(), ThemeDetailActivity.class).putExtra("position", position)).setup();
        ThemeDetailActivity detail = controller.get();
        assertEquals("Download", buttonText(detail));
        click(detail.getWindow().getDecorView(), R.id.txt_set_theme);
        // The photo picker starting marks the end of the download. The button text is checked only
        // after a pause and a resume, as when the user comes back from the picker.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        controller.pause().resume();
        assertEquals("Try it now", buttonText(detail));
        return controller;
    }

    @Test
    public void themesListTheServersThemesAndMarkTheAppliedOne() {
        // Theme 2 is applied with wallpaper mode off, so row 2 shows the mark and row 0 does not.
        settings().setIsWallpaper(false);
        settings().setThemeSelected(2);
        GridView grid = openThemes(6).findViewById(R.id.list_themes);
        // The checks read laid-out child rows, so the test waits until all six exist.
        waitFor(() -> grid.getChildCount() == 6);
        View applied = grid.getChildAt(2);
        assertEquals(View.VISIBLE, applied.findViewById(R.id.img_selected_icon).getVisibility());
        View builtIn = grid.getChildAt(0);
        assertEquals(View.GONE, builtIn.findViewById(R.id.img_selected_icon).getVisibility());
        // Row 0's thumbnail is there at once, while row 5's arrives later over the network. The
        // fetched list is also stored, as its theme_6 entry shows.
        assertNotNull(((ImageView) builtIn.findViewById(R.id.img_theme_single_photo)).getDrawable());
        ImageView remote = grid.getChildAt(5).findViewById(R.id.img_theme_single_photo);
        waitFor(() -> remote.getDrawable() != null);
        assertTrue(settings().getThemeDownloadJson().contains("theme_6"));
    }

    @Test
    public void themeListFallsBackToTheStoredOrBuiltInList() {
        // Trace: with the server down and nothing stored, there are 5 themes. One good fetch gives
        // 6 and stores them. Down again, the store still gives 6. A non-HTML list answer fed in
        // directly leaves the list at 6.
        serverDown();
        openThemes(5);
        server.useAsProxy();
        ThemesActivity themes = openThemes(6);
        serverDown();
        openThemes(6);
        themes.onTaskComplete("<html>not a list</html>", ThemesActivity.THEME_DOWNLOAD_CODE);
        assertEquals(6, ThemesActivity.list_theme.size());
    }

    @Test
    public void remoteThemeDownloadsEveryFileThenItsPickedPhotoGoesToTheEditor() throws IOException {
        ThemesActivity themes = openThemes(6);
        GridView grid = themes.findViewById(R.id.list_themes);
        // Position 5 is a remote theme, and the detail screen receives it as an extra.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        assertEquals(5, started(themes, ThemeDetailActivity.class).getIntExtra("position", -1));

        ActivityController<ThemeDetailActivity> controller = download(5);
        // For this theme every listed file except number_selected.png must be in the disk cache;
        // the shared-selector test checks the opposite case.
        for (String file : Constant.THEME_DOWNLOAD_ITEM) {
            assertEquals(file, !file.equals("number_selected.png"), inDiskCache("theme_6", file));
        }
        ThemeDetailActivity detail = controller.get();
        // The download ends by starting a chooser around an ACTION_PICK intent for the photo.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A JPEG written to the cache folder gives the provider a real file path to return.
        File photo = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            comman.getBitmapFromAsset(app(), "wallpaper/wallpaper_2.jpg").compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // First case: the provider answers with a data column holding the path. The editor opens
        // with the same position, and the photo is on the application object.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        assertEquals(5, started(detail, PIPActivity.class).getIntExtra("position", -1));
        assertNotNull(((PIPLockApplication) app()).photo);

        ((PIPLockApplication) app()).photo = null;
        // Second case: there is no data column, only a display name holding null. The photo is
        // then read from the stream registered for the URI, which comes from the same file.
        Gallery.path = null;
        Uri cloud = Uri.parse("content://gallery/2");
        shadowOf(app().getContentResolver()).registerInputStream(cloud, new FileInputStream(photo));
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(cloud));
        started(detail, PIPActivity.class);
        assertNotNull(((PIPLockApplication) app()).photo);
    }

    @Test
    public void failedThemeDownloadEndsTheWait() {
        // The server has no folder for this theme, so its download must fail.
        ThemesActivity.list_theme = JsonParser.getThemeDetail(
                "{\"theme\": [{\"folder_name\": \"theme_gone\", \"is_assets\": \"0\", \"is_selector_same\": \"0\"}]}");
        ThemeDetailActivity detail = launch(new Intent(app(), ThemeDetailActivity.class).putExtra("position", 0));
        click(detail.getWindow().getDecorView(), R.id.txt_set_theme);
        // The failure shows a toast, closes the progress dialog and leaves the button at Download.
        waitFor(() -> "Download failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download", buttonText(detail));
    }

    @Test
    public void sharedSelectorThemeDownloadsUpToItsSharedKeyOnly() throws IOException {
        // A temporary tree links the server path to the bundled theme_1 assets with a symbolic
        // link. A second server serves it and becomes the proxy in place of the one shared by the
        // class.
        File root = Files.createTempDirectory("themes").toFile();
        File folder = new File(root, "Upload/PIPLock");
        assertTrue(folder.mkdirs());
        Files.createSymbolicLink(new File(folder, "theme_1").toPath(), new File("assets/theme_1").getAbsoluteFile().toPath());
        ContentServer shared = new ContentServer(root, 0);
        shared.useAsProxy();
        ThemesActivity.list_theme = JsonParser.getThemeDetail(
                "{\"theme\": [{\"folder_name\": \"theme_1\", \"is_assets\": \"0\", \"is_selector_same\": \"1\"}]}");
        // With is_selector_same set to 1, the common number_selected.png is fetched and the
        // per-key number_0_selected.png is not.
        download(0);
        assertTrue(inDiskCache("theme_1", "number_selected.png"));
        assertFalse(inDiskCache("theme_1", "number_0_selected.png"));
        // The next test's setup points the proxy back at the shared server.
        shared.stop();
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per pointer. Pointer ids run 0, 1 and so on,
        // and a trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0; meta and button state are 0; x and y precision are 1;
        // device, edge flags, source and flags are 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float value(ImageView image, int index) {
        // Returns one of the nine entries of the view's 3x3 image matrix, indexed by Matrix
        // constants such as MTRANS_X.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[index];
    }

    @Test
    public void photoEditorMovesPinchesAndRotatesThePhotoThenAppliesTheTheme() {
        openThemes(6);
        ((PIPLockApplication) app()).photo = comman.getBitmapFromAsset(app(), "wallpaper/wallpaper_2.jpg");
        PIPActivity editor = launch(new Intent(app(), PIPActivity.class).putExtra("position", 0));
        ImageView image = editor.findViewById(R.id.image);
        // The blurred layer appearing shows that the editor has finished preparing the photo.
        waitFor(() -> ((ImageView) editor.findViewById(R.id.img_blur)).getDrawable() != null);

        // A one-finger drag from (100,100) to (150,130) moves the photo by 50 across and 30 down.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 130));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 130));
        assertEquals(50f, value(image, Matrix.MTRANS_X), 0.01f);
        assertEquals(30f, value(image, Matrix.MTRANS_Y), 0.01f);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down at (200,100), 100 away from the first. Moving it to
        // (300,100) doubles the distance, so the scale becomes 2.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        assertEquals(2f, value(image, Matrix.MSCALE_X), 0.01f);
        // Moving the second finger to (100,200) puts it 100 away again, but straight below the
        // first finger: a 90 degree turn at the starting distance, which gives a skew entry of
        // magnitude 1.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        assertEquals(1f, Math.abs(value(image, Matrix.MSKEW_X)), 0.01f);

        // Apply works in the background, and password setup starting marks its end.
        click(editor.getWindow().getDecorView(), R.id.txt_apply);
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        started(editor, SetPasswordActivity.class);
        View photoLayer = editor.findViewById(R.id.rl_photo);
        Bitmap photo = comman.decodeBase64(settings().getCreatedPIPPhoto());
        // The stored photo has the photo layer's size. Theme 0's white text, the common selector
        // flag "1" and its key images from the theme_1 assets are stored, and wallpaper mode is
        // turned off.
        assertEquals(photoLayer.getWidth(), photo.getWidth());
        assertEquals(photoLayer.getHeight(), photo.getHeight());
        assertNotEquals("", settings().getCreatedPIPPhotoBlur());
        assertEquals(Color.parseColor("#ffffff"), settings().getTextColor());
        assertEquals(0, settings().getThemeSelected());
        assertFalse(settings().getIsWallpaper());
        assertEquals("1", settings().getIsCommanSelector());
        assertTrue(comman.decodeBase64(settings().getThemeNumSelected())
                .sameAs(comman.getBitmapFromAsset(app(), "theme_1/number_selected.png")));
        assertTrue(comman.decodeBase64(settings().getThemeNum7Deselected())
                .sameAs(comman.getBitmapFromAsset(app(), "theme_1/number_7_deselected.png")));
        // Destroying the editor must stop its clock.
        destroyAndWait(editor, editor.findViewById(R.id.txt_clock));
    }

    @Test
    public void remoteThemeLoadsOffTheUiThreadAndAFailedLoadStoresNothing() throws IOException {
        openThemes(6);
        ((PIPLockApplication) app()).photo = comman.getBitmapFromAsset(app(), "wallpaper/wallpaper_2.jpg");
        Intent remote = new Intent(app(), PIPActivity.class).putExtra("position", 5);
        // With the server down the remote theme cannot load, so the editor finishes and shows a
        // toast.
        serverDown();
        PIPActivity failed = launch(remote);
        waitFor(failed::isFinishing);
        assertEquals("Could not load the theme, please try again.", ShadowToast.getTextOfLatestToast());

        // A server that answers only once released (or after 5 s).
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        held.createContext("/", exchange -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            answered.set(true);
            // Answers with the file under stubs/content at the request's path, so the proxied URL
            // maps onto the same folder the main server serves.
            byte[] body = Files.readAllBytes(new File("stubs/content" + exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        held.start();
        // Sends the app's HTTP traffic to the held server.
        System.setProperty("http.proxyPort", String.valueOf(held.getAddress().getPort()));
        PIPActivity editor = launch(remote);
        // launch returns while the server is still holding its answer, so the load does not block
        // the main thread. Apply stays disabled until the frame arrives.
        assertFalse(answered.get());
        assertFalse(editor.findViewById(R.id.txt_apply).isEnabled());
        // Releasing the latch lets the answer through. Once the frame loads, apply is enabled.
        release.countDown();
        waitFor(() -> ((ImageView) editor.findViewById(R.id.img_frame)).getDrawable() != null);
        assertTrue(editor.findViewById(R.id.txt_apply).isEnabled());
        held.stop(0);

        // With the server down again, apply must fail with the same toast and change no settings:
        // wallpaper mode stays on and no key image is stored.
        serverDown();
        settings().setIsWallpaper(true);
        ShadowToast.reset();
        click(editor.getWindow().getDecorView(), R.id.txt_apply);
        waitFor(() -> "Could not load the theme, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings().getIsWallpaper());
        assertEquals("", settings().getThemeNum0Deselected());
    }
}
