package com.branozo.online;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.branozo.backend.BackendServer;
import com.branozo.backend.Store;
import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.entity.HotelLocationSeachHistory;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.usercenter.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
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

    /** A member of the backend, logged in through the app's login screen. */
    protected Store.Member logIn(String phone, String password) {
        Store.Member member = backend.account.addMember(phone, password, "张三");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_common_login_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_common_login_user_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        return member;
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
