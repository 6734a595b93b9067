package com.master.smartwifi;

import android.app.Service;
import android.database.sqlite.SQLiteOpenHelper;

import com.master.smartwifi.activity.BaseActivity;
import com.master.smartwifi.network.ServerUrl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * Base of the app's Robolectric tests. Robolectric gives each test a new application, while the
 * app's singletons (settings, databases, EventBus, the list of open screens) live in static
 * fields. After each test, the services it left running are destroyed, as the end of the app's
 * process would stop them, and the worker threads that its application started are let finish
 * what they are doing, so that none of them makes a singleton over this application once the next
 * has been created; then BaseActivity's screens and the static fields that hold the app's own
 * objects or a database helper are dropped; the fields are found once per sandbox. The app
 * server's stand-in (stubs/server) runs once for the test JVM and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static StandInServer server;
    private static String serverUrl;
    /**
     * Gathered on the first reset in this class loader and reused for every later reset.
     */
    private static List<Field> singletons;
    /** The threads that were busy when the test began (the stand-in's, the test's own). */
    private final Set<Thread> busyBefore = new HashSet<>();

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer();
                serverUrl = server.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(ServerUrl.PROPERTY, serverUrl);
        return server;
    }

    /** Each Robolectric sandbox has its own stand-in: the app is pointed at this one's. */
    @Before
    public void startServer() {
        server();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (busy(thread)) {
                busyBefore.add(thread);
            }
        }
    }

    private static boolean busy(Thread thread) {
        // WAITING and TIMED_WAITING threads count as idle; only running or lock-blocked threads
        // count as busy.
        return thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED;
    }

    @After
    public void resetApp() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied before iterating, so a service that unregisters in onDestroy does
        // not change the map mid-loop.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof Service) {
                ((Service) subscriber).onDestroy();
            }
        }
        // Waiting threads are idle (a looper, a pool, a timer, a loop between rounds); working ones
        // are RUNNABLE (HTTP and file reads included) or BLOCKED.
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        boolean working;
        do {
            working = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                working |= !thread.isDaemon() && thread != Thread.currentThread() && !busyBefore.contains(thread) && busy(thread);
            }
            Thread.sleep(5);
        } while (working && System.nanoTime() < until);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static default nulled, the next EventBus.getDefault() builds a new bus.
        bus.set(null, null);
        Field screens = BaseActivity.class.getDeclaredField("activities");
        screens.setAccessible(true);
        ((List<?>) screens.get(null)).clear();
        Field active = BaseActivity.class.getDeclaredField("activeCount");
        active.setAccessible(true);
        active.setInt(null, 0);
        if (singletons == null) {
            singletons = new ArrayList<>();
            // Four levels up from com/master/smartwifi/ApplicationEx.class is the root of the
            // compiled class output.
            File root = new File(AppTestCase.class.getClassLoader()
                    .getResource("com/master/smartwifi/ApplicationEx.class").toURI()).getParentFile().getParentFile()
                    .getParentFile().getParentFile();
            findSingletons(root, root);
        }
        for (Field field : singletons) {
            // Only non-final, non-primitive statics are collected, so setting null cannot fail on
            // their type.
            field.set(null, null);
        }
    }

    /**
     * Runs the main looper's due tasks, moving its clock on by idleMillis, then polls value, while the
     * app's worker threads (and the server's stand-in) work, until it gives something other than null
     * or false, which it returns; fails after 30 s.
     */
    public static <T> T await(long idleMillis, Callable<T> value) throws Exception {
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        do {
            // Runs main-looper tasks due within idleMillis of Robolectric's clock; with 0 only
            // those already due run.
            ShadowLooper.idleMainLooper(idleMillis, TimeUnit.MILLISECONDS);
            T result = value.call();
            // Both null and Boolean.FALSE mean not yet; any other value, even 0 or an empty
            // string, ends the wait.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(5);
        } while (System.nanoTime() < until);
        throw new AssertionError("timed out");
    }

    public static <T> T await(Callable<T> value) throws Exception {
        return await(0, value);
    }

    private static void findSingletons(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String path = root.toPath().relativize(f.toPath()).toString();
            if (f.isDirectory()) {
                // Only directories whose path starts with com are entered.
                if (path.startsWith("com")) {
                    findSingletons(root, f);
                }
            } else if ((path.startsWith("com/master/smartwifi/") || path.startsWith("com/adsdk/")) && path.endsWith(".class")) {
                Class<?> cls;
                try {
                    // initialize is false, so loading a class does not run its static
                    // initialisers.
                    cls = Class.forName(path.replace('/', '.').replaceAll("\\.class$", ""), false,
                            AppTestCase.class.getClassLoader());
                } catch (Throwable e) {
                    // Classes that fail to load are skipped rather than failing the reset.
                    continue;
                }
                for (Field field : cls.getDeclaredFields()) {
                    int m = field.getModifiers();
                    // A field is kept when it is static, non-final, of an object type, and typed
                    // as one of the app's or com.adsdk classes or as an SQLiteOpenHelper.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.getType().isPrimitive()
                            && (field.getType().getName().startsWith("com.master.smartwifi.")
                            || field.getType().getName().startsWith("com.adsdk.")
                            || SQLiteOpenHelper.class.isAssignableFrom(field.getType()))) {
                        field.setAccessible(true);
                        singletons.add(field);
                    }
                }
            }
        }
    }
}
