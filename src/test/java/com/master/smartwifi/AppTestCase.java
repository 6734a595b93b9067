package com.master.smartwifi;

import android.database.sqlite.SQLiteOpenHelper;

import com.master.smartwifi.activity.BaseActivity;
import com.master.smartwifi.network.ServerUrl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import server.StandInServer;

/**
 * Base of the app's Robolectric tests. Robolectric gives each test a new application, while the
 * app's singletons (settings, databases, EventBus, the list of open screens) live in static
 * fields: BaseActivity's screens and the static fields that
 * hold the app's own objects or a database helper are dropped after each test, before the next
 * test's application is created. The app server's stand-in (stubs/server) runs once for the test JVM and the
 * app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer();
                System.setProperty(ServerUrl.PROPERTY, server.start(0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    @Before
    public void startServer() {
        server();
    }

    @After
    public void resetApp() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field screens = BaseActivity.class.getDeclaredField("activities");
        screens.setAccessible(true);
        ((List<?>) screens.get(null)).clear();
        Field active = BaseActivity.class.getDeclaredField("activeCount");
        active.setAccessible(true);
        active.setInt(null, 0);
        File root = new File(AppTestCase.class.getClassLoader()
                .getResource("com/master/smartwifi/ApplicationEx.class").toURI()).getParentFile().getParentFile()
                .getParentFile().getParentFile();
        resetSingletons(root, root);
    }

    private static void resetSingletons(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String path = root.toPath().relativize(f.toPath()).toString();
            if (f.isDirectory()) {
                if (path.startsWith("com")) {
                    resetSingletons(root, f);
                }
            } else if (path.startsWith("com/master/smartwifi/") && path.endsWith(".class")) {
                Class<?> cls;
                try {
                    cls = Class.forName(path.replace('/', '.').replaceAll("\\.class$", ""), false,
                            AppTestCase.class.getClassLoader());
                } catch (Throwable e) {
                    continue;
                }
                for (Field field : cls.getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.getType().isPrimitive()
                            && (field.getType().getName().startsWith("com.master.smartwifi.")
                            || SQLiteOpenHelper.class.isAssignableFrom(field.getType()))) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
