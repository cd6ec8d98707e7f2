package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Test host helpers: the backend replacement (stubs/backend/server.py) started afresh on a free
 * port with the app pointed at it, and waiting for background work with the main looper idled.
 */
public class AppHarness {

    private static Process backend;

    public static void startBackend() throws IOException {
        stopBackend();
        backend = new ProcessBuilder("python3", "stubs/backend/server.py").start();
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        System.setProperty("fuel.backend", "http://127.0.0.1:" + line.substring("port ".length()));
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.destroy();
            backend = null;
        }
    }

    /** Idles the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Opens MainActivity (Home) with the intent the start job made; Picasso's provider is the host's part. */
    public static MainActivity openHome(Intent main) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Runs the start job: SplashActivity until it opens MainActivity; returns that intent. */
    public static Intent splashToMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        final Intent[] main = new Intent[1];
        waitUntil(() -> {
            Intent next = app.getNextStartedActivity();
            while (next != null && main[0] == null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    main[0] = next;
                }
                next = app.getNextStartedActivity();
            }
            return main[0] != null;
        });
        return main[0];
    }
}
