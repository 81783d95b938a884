/*
 * Plays the device and the system for the tests. device() must run first in each test: it grants
 * storage permission, mounts external storage, registers the media provider, stubs media playback
 * and thumbnails, and resets the app's static state. Activities come up fully through
 * Robolectric's buildActivity(...).setup(); what the app starts lands in the application shadow's
 * queues, where follow takes the next activity and runServices drains the services. idle and
 * waitUntil advance the main looper so posted and delayed work runs.
 */
package fendefen.movie.videomakerfrench;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.effects.French_THEMES;
import fendefen.movie.videomakerfrench.host.French_MediaProvider;
import fendefen.movie.videomakerfrench.model.French_Extend;
import fendefen.movie.videomakerfrench.webservice.French_ImageCreatorService;

/**
 * Plays the device's and the host's part for the tests: storage and media, started services and
 * activities, activity results.
 */
public final class French_Host {

    /**
     * Static helpers only; no instances.
     */
    private French_Host() {
    }

    /** A device whose user allowed storage; the app's shared state as a fresh process has it. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(French_MediaProvider.class, "media");
        // Every media source reports a 4000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Robolectric cannot decode thumbnails itself; the device hands one back.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Static fields live for the whole test JVM, so each one the tests touch is put back to
        // its fresh-process value.
        French_Extend.fre_Final_Selected_Image.clear();
        French_Extend.fre_Gallery_size = 0;
        French_MyApplication.fre_selectedImages.clear();
        French_MyApplication.fre_selectedImages_early.clear();
        French_MyApplication.fre_isBreak = false;
        French_MyApplication.fre_isFromSdCardAudio = false;
        French_MyApplication.fre_MusicData = null;
        French_MyApplication.fre_default_musicData = null;
        French_MyApplication.fre_selectedTheme = French_THEMES.RANDOM_THEME;
        // The name is kept in step with the enum value set on the line before.
        French_MyApplication.fre_selectedThemeName = French_THEMES.RANDOM_THEME.toString();
        French_GalleryPhotoListActivity.fre_bucketid = 0;
        French_GalleryPhotoListActivity.fre_x = 0;
        French_GalleryPhotoListActivity.fre_gridadapter = null;
        French_ImageCreatorService.fre_isImageComplate = false;
        return app;
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    public static File appFolder() {
        // Read on each call, so it follows whatever fre_folderPath holds at the time.
        return new File(French_MyApplication.fre_folderPath);
    }

    /** Writes a real JPEG of the given size under external storage. */
    public static File picture(String relativePath, int width, int height) throws Exception {
        File file = new File(storage(), relativePath);
        // Creates the album folder, so a path like Pictures/Zoo/z0.jpg starts a new album.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour; only the size matters to the tests.
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 90; the size given is the image's real size, and width() reads it back.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    public static <T extends Activity> T start(Class<T> cls) {
        // An explicit intent naming the class, with no extras.
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views can be found and clicked at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, which the host then brings up. */
    public static Activity follow() {
        // Taking the intent removes it from the queue, so each call follows a different start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        return startIntent(next);
    }

    public static <T extends Activity> T follow(Class<T> expected) {
        Activity next = follow();
        // Fails with both class names instead of a cast error.
        if (!expected.isInstance(next)) {
            fail("expected " + expected.getSimpleName() + " but " + next.getClass().getSimpleName() + " was started");
        }
        return expected.cast(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity startIntent(Intent intent) {
        try {
            // The intent must name a component; the class is loaded from that name.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished callee's result to the caller that started it for a result. */
    public static void returnResult(Activity caller, Activity callee) {
        // Uses the callee's own intent, result code and result data, as set when it finished.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /**
     * Runs every service the app started, as the system would: an IntentService's work on a
     * worker thread, a plain service through onStartCommand. Returns their classes in order.
     */
    public static ArrayList<Class<?>> runServices() {
        ArrayList<Class<?>> ran = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Polls again after each run, so services started by a service that just ran are run as
        // well.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ran.add(cls);
                // onHandleIntent is protected, so it is called by reflection, on its own thread as
                // the system would; join waits for the work to end.
                if (IntentService.class.isAssignableFrom(cls)) {
                    final ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
                    final Intent work = intent;
                    Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(IntentService.class, controller.get(),
                            "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, work)));
                    worker.start();
                    worker.join();
                } else {
                    // Flags 0 and start id 1.
                    Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Runs main-thread work the service posted before the next service starts.
            idle();
        }
        return ran;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and background work run until the condition holds (20 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // A wall-clock limit of 20 s, since background threads need real time to progress.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The app's clock moves on too, so delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives background threads real time between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The texts a user sees on the screen. */
    public static ArrayList<String> texts(Activity activity) {
        ArrayList<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, ArrayList<String> out) {
        // Only TextViews that are shown; Buttons and EditTexts count too, since they extend
        // TextView.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts come out in view-tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
