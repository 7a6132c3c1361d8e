package com.mivolor.piplockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.mivolor.util.Settings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts the app under Robolectric with real bitmaps, and its content server's stand-in on a free
 * port of this machine. Resets the static state that outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    protected static ContentServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ContentServer(new File("stubs/content"), 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetState() {
        server.useAsProxy();
        ReflectionHelpers.setStaticField(Settings.class, "store", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MainActivity.list_app.clear();
        controllers.clear();
        ThemesActivity.list_theme = null;
        WallpaperActivity.list_wallpaper = null;
    }

    @After
    public void destroyImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /** Sends the app's HTTP requests to a port where nothing listens, as with the server down. */
    protected static void serverDown() {
        System.setProperty("http.proxyPort", "1");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static Settings settings() {
        return Settings.getInstance(app());
    }

    /** Starts the activity an intent names, as Android would, and shows it. */
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
            @SuppressWarnings("unchecked")
            T activity = (T) controller.get();
            controllers.put(activity, controller);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Destroys a launched activity, as Android does once it is left, then lets 31 s pass: its clock must stay still. */
    protected static void destroyAndWait(Activity activity, TextView clock) {
        controllers.remove(activity).pause().stop().destroy();
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("", clock.getText().toString());
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app(), type));
    }

    /** The activity this one started last, its class checked. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Runs the main looper and the clock, letting background work land, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited 15 s", condition.getAsBoolean());
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static final int[] KEYS = {R.id.img_zero, R.id.img_one, R.id.img_two, R.id.img_three, R.id.img_four,
            R.id.img_five, R.id.img_six, R.id.img_seven, R.id.img_eight, R.id.img_nine};

    /** Presses PIN keys: a digit, or x for delete. */
    protected static void press(View root, String keys) {
        for (char key : keys.toCharArray()) {
            click(root, key == 'x' ? R.id.txt_delete : KEYS[key - '0']);
        }
    }
}
