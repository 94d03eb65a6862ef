/*
 * Each test class calls reset in its @Before, which clears the cached RegPhotoList singleton and
 * replaces the shared static executor that holds every AsyncTask body. Tests then advance the app
 * explicitly: idle runs what is due on the main looper, runBackground alternates draining the
 * executor and idling, and waitUntil repeats that until a condition holds. The remaining helpers
 * read private fields by reflection, write JPEG input files, report the last activity started and
 * render a screen to a PNG.
 */
package com.cyvolio.neoidphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyvolio.neo.data.RegPhotoList;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared test steps: fresh app statics, background work run on demand, screenshots. */
final class AppTestSupport {
    /**
     * Replaced on every reset, so queued work never carries over between tests.
     */
    static PausedExecutorService executor;

    private AppTestSupport() {
    }

    /** Drops the RegPhotoList singleton and queues AsyncTasks until {@link #runBackground}. */
    static void reset() throws Exception {
        // Clears the private static field by reflection so a list loaded in one test is not reused
        // by the next.
        Field f = RegPhotoList.class.getDeclaredField("regPhotoList");
        f.setAccessible(true);
        f.set(null, null);
        executor = new PausedExecutorService();
        // AsyncTasks submitted after this wait in executor until runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every queued AsyncTask body, then what they posted to the main thread. */
    static void runBackground() {
        // Each pass runs the queued bodies and then idles, which may queue new tasks from
        // onPostExecute. Example: A's result starts B; pass 1 runs A, pass 2 runs B, pass 3 runs
        // none and the loop stops. At most 10 passes, so tasks that keep re-queueing cannot loop
        // forever.
        for (int i = 0; i < 10 && executor.runAll() > 0; i++) {
            idle();
        }
        // The loop ends without idling when runAll returns 0, so this flushes main-thread messages
        // posted by anything else.
        idle();
    }

    /** For work on threads of its own (HttpsURLConnection calls in AsyncTasks run inline here). */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Fails with an AssertionError after 20 seconds of wall-clock time instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Gives other threads time between polls, then pumps executor and looper so their
            // results can land.
            Thread.sleep(5);
            runBackground();
        }
    }

    static File writeJpeg(File file, Bitmap bitmap) throws Exception {
        // Creates missing parent directories so the FileOutputStream can be opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static String startedClass(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started; getNextStartedActivity consumes the intent, so a second
        // call reports the next start or null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Saves what the activity shows as a PNG under target/ and prints its path. */
    static File saveScreen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Runs pending layout and posted work so the decor has its final size and content before
        // drawing.
        idle();
        // Bitmap.createBitmap throws for a zero width or height, so the decor must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Resolved against the working directory; FileOutputStream fails if the target directory
        // does not exist.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file);
        return file;
    }
}
