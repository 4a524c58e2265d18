package com.branozo.online;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branozo.backend.BackendServer;
import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.entity.HotelLocationSeachHistory;
import com.branozo.online.entity.UserInfos;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in for each test and gives the app fresh preferences: Robolectric keeps
 * the app's static singletons from one test to the next, which a real process would not.
 */
public abstract class AppTestBase {
    protected BackendServer backend;
    protected ApplicationBranozoOnline app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        app = (ApplicationBranozoOnline) RuntimeEnvironment.getApplication();
        clearSingleton(UserInfos.class);
        clearSingleton(HotelLocationSeachHistory.class);
        app.userInfos = UserInfos.getPrefs(app);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void clearSingleton(Class<?> type) throws Exception {
        Field f = type.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the backend. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
