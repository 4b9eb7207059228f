package tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import app.pos.PosDatabase;
import stubs.StandIns;

/**
 * The README's start command: starts the app as Android would, under Robolectric, with the stand-ins of
 * its servers running (stubs.StandIns). It launches the manifest's launcher activity, or the activity named
 * by -Dstart.activity with the Intent extras given as -Dextra.NAME=value, runs the main looper, follows
 * each activity the app starts in turn, and saves a PNG of each screen it reaches as
 * target/screen-<Activity>.png.
 * -Dstart.user=NAME first stores what a sign-in stores for that user (the userData row of default_db, and
 * the account in the backend stand-in), for screens that sign-in opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Caps the chain of screens, so an app that keeps starting activities still stops after ten;
     * an Intent found on the tenth screen is dropped.
     */
    private static final int MAX_SCREENS = 10;
    /**
     * Each step advances the looper 100 ms and sleeps 50 ms. A screen therefore waits at most 60
     * steps: 6 s of looper time and about 3 s of real time.
     */
    private static final int SETTLE_STEPS = 60;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("AppStart: stand-ins at " + StandIns.startAll() + ", receipt printer at 127.0.0.1:" + StandIns.printer.port());
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            StandIns.backend.addAccount(user, user + "@example.com", "");
            PosDatabase database = new PosDatabase(app);
            database.insertRow("userData", new Object[]{user, "", 1});
            // Settings are written only when the table is empty, so settings stored by an earlier
            // run are kept.
            if (database.queryColumn("app_settings", "*", "", "").isEmpty()) {
                database.insertRow("app_settings", new Object[]{"en", 0, 0, 0});
            }
            // Closed before any activity starts, so the app opens the database with these rows
            // already in place.
            database.close();
        }
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // A leading dot is taken as relative to the app's package, so .Sales becomes
            // <package>.Sales.
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        // Every extra is put as a String, and only on the first Intent, so -Dextra.count=3 gives
        // the String "3".
        for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
            String key = property.getKey().toString();
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring("extra.".length()), property.getValue().toString());
            }
        }

        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            // The next Intent must name its component, and the class must load and extend
            // Activity, or asSubclass throws.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("AppStart: starting " + type.getName());
            // setup() takes the activity through create, start, postCreate, resume and visible
            // before the wait begins.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Work on other threads (HTTP to the stand-ins) runs in real time: wait for it, a step at a time.
            intent = null;
            for (int step = 0; step < SETTLE_STEPS && intent == null; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                // Takes the Intent off Robolectric's queue. The first one ends the wait, so the
                // screen is saved as it stood when the app moved on.
                intent = shadowOf(app).getNextStartedActivity();
            }
            save(activity);
        }

        // Reached only when no step above throws.
        StandIns.stopAll();
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that has not been laid out reports 0, so the bitmap falls back to 1080 by
        // 1920.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named by the simple class name, so an activity reached twice keeps only its
        // last screen.
        File file = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: saved " + file.getAbsolutePath());
    }
}
