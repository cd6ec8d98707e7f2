package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test host helpers: the backend replacement (stubs/backend/server.py) started afresh on a free
 * port with the app pointed at it, and waiting for background work with the main looper idled.
 */
public class AppHarness {

    /**
     * Static, so one backend and one proxy per JVM; startBackend replaces whatever is already
     * running.
     */
    private static Process backend;
    private static HttpServer shortPrices;

    public static void startBackend() throws IOException {
        // Stops the old ones first, so a test that skipped tearDown does not leave a second server
        // or a proxy behind.
        stopBackend();
        backend = new ProcessBuilder("python3", "stubs/backend/server.py").start();
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        System.setProperty("fuel.backend", "http://127.0.0.1:" + line.substring("port ".length()));
    }

    public static void stopBackend() {
        // The proxy goes first because it forwards to the backend. The fuel.backend property is
        // left as it is.
        if (shortPrices != null) {
            shortPrices.stop(0);
            shortPrices = null;
        }
        if (backend != null) {
            backend.destroy();
            backend = null;
        }
    }

    /** Idles the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time. The condition is checked right after each idle, so a
        // condition already true returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Placed after the check, so a condition that turns true at the last moment still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The real sleep lets background threads progress. Advancing the looper clock by 20 ms
            // lets delayed main-thread messages become due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** A backend answer, asked directly, e.g. "check_ref.php?ref=SG1001". */
    public static JSONArray askBackend(String path) throws Exception {
        // The path is resolved under /ZenvoVo/ on whatever fuel.backend names at the moment, which
        // may be the proxy.
        URL url = new URL(System.getProperty("fuel.backend") + "/ZenvoVo/" + path);
        // The "\\A" delimiter makes next() return the whole body. An empty body throws
        // NoSuchElementException.
        try (Scanner s = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONArray(s.next());
        }
    }

    /**
     * Points the app at a backend that hands every request on to the running one, but answers
     * the price list with only three of shell's prices; returns the count of price requests.
     */
    public static AtomicInteger serveShortShellPrices() throws Exception {
        String real = System.getProperty("fuel.backend");
        // Read from the running backend before the property is switched to the proxy below.
        JSONArray all = askBackend("get_all_fuel_price.php"), few = new JSONArray();
        for (int i = 0, shell = 0; i < all.length(); i++) {
            // Thanks to the short-circuit, the counter rises only on "shell" entries. The first
            // three in server order are kept, and every other company is kept whole.
            if (!all.getJSONObject(i).getString("company").equals("shell") || shell++ < 3) {
                few.put(all.get(i));
            }
        }
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when the property is set.
        shortPrices = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        shortPrices.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            byte[] body;
            if (path.contains("get_all_fuel_price.php")) {
                asked.incrementAndGet();
                body = few.toString().getBytes("UTF-8");
            } else {
                // The request URI includes the query string, so forwarded requests keep their
                // parameters.
                body = new URL(real + path).openStream().readAllBytes();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        shortPrices.start();
        System.setProperty("fuel.backend", "http://127.0.0.1:" + shortPrices.getAddress().getPort());
        return asked;
    }

    /** Runs the sync job: MyService's work as the app starts it. */
    public static void sync() {
        // onHandleIntent is called directly on this thread, so the sync has finished when this
        // returns.
        Robolectric.buildIntentService(MyService.class).create().get()
                .onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), MyService.class));
    }

    /** Taps a bottom navigation item of MainActivity; returns the fragment it shows. */
    public static Fragment openTab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens MainActivity (Home) with the intent the start job made; Picasso's provider is the host's part. */
    public static MainActivity openHome(Intent main) {
        // Picasso's provider must be registered before MainActivity starts loading logos.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Runs the start job: SplashActivity until it opens MainActivity; returns that intent. */
    public static Intent splashToMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return awaitMain();
    }

    /** Waits until an activity of the app opens MainActivity; returns that intent. */
    public static Intent awaitMain() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] main = new Intent[1];
        waitUntil(() -> {
            // Drains every queued start and keeps the first MainActivity intent. The rest are
            // consumed, so later getNextStartedActivity calls will not see them.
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
