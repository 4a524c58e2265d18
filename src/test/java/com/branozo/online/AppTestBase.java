/*
 * Robolectric test base. Before each test it starts a BackendServer, nulls the UserInfos and
 * HotelLocationSeachHistory singletons by reflection and reloads the app's preferences. After each
 * test it waits until the app's HTTP thread pool and main looper are idle, then stops the server.
 * The helpers log in through LoginActivity, store travellers, pick them in
 * FrequentCustomerActivity, and find, tap and type into views by text or id. waitUntil drives all
 * of them by running the main looper until a condition holds or 10 seconds pass.
 */
package com.branozo.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branozo.backend.BackendServer;
import com.branozo.backend.CommonService;
import com.branozo.backend.Store;
import com.branozo.online.ApplicationConfig.ClientEngine;
import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.entity.HotelLocationSeachHistory;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.common.FrequentCustomerActivity;
import com.branozo.online.ui.usercenter.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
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
        // Loaded after the singleton is cleared, so getPrefs builds a new instance; app.userInfos
        // would otherwise still hold the previous test's object.
        app.userInfos = UserInfos.getPrefs(app);
    }

    @After
    public void stopBackend() throws Exception {
        // replies still on their way are handled in this test, not in the next one's set-up
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field(field(ClientEngine.getInstance(), "mAsyncHttpClient"), "mThreadPool");
        // The loop ends only when no request thread is active, none is queued and the main looper
        // has no pending work; waitUntil itself runs the callbacks those requests posted. After 10
        // seconds it fails with an AssertionError.
        waitUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        backend.stop();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so the name must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void clearSingleton(Class<?> type) throws Exception {
        Field f = type.getDeclaredField("singleton");
        f.setAccessible(true);
        // The null owner works because the field is static.
        f.set(null, null);
    }

    /** A member of the backend, logged in through the app's login screen. */
    protected Store.Member logIn(String phone, String password) {
        // The member exists on the backend before the login request is sent.
        Store.Member member = backend.account.addMember(phone, password, "张三");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_common_login_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_common_login_user_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing shows that the reply arrived and was accepted.
        waitUntil(login::isFinishing);
        return member;
    }

    /** A frequent traveller (ID card) of the member logged in, kept by the stand-in. */
    protected static void addTraveller(BackendServer backend, String familyname, String surname, String certNo, long birthday) {
        CommonService.Customer c = new CommonService.Customer();
        c.familyname = familyname;
        c.surname = surname;
        c.certType = "idcard";
        c.certNo = certNo;
        c.birthday = birthday;
        // Reads the member id the login stored, so this must come after logIn.
        c.memberId = UserInfos.getPrefs(RuntimeEnvironment.getApplication()).getGlobalInt(UserInfos.MemberId);
        backend.common.addCustomer(c);
    }

    /** Checks these travellers in the FrequentCustomerActivity a booking screen opened, and hands them back. */
    protected static void pickTravellers(Activity booking, String... names) {
        // The booking screen must already have started the picker for a result; this takes the
        // next such start.
        ShadowActivity.IntentForResult picker = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(FrequentCustomerActivity.class.getName(), picker.intent.getComponent().getClassName());
        FrequentCustomerActivity screen = Robolectric.buildActivity(FrequentCustomerActivity.class, picker.intent).setup().get();
        View list = screen.findViewById(R.id.xlv_customer_check);
        for (String name : names) {
            View[] row = new View[1];
            // A one-element array carries the match out of the lambda, which may only use
            // effectively final locals; the wait covers the list rows arriving from the backend.
            waitUntil(() -> (row[0] = find(list, name)) != null);
            // Climbs from the matching text to the nearest ancestor with a click listener, taken
            // to be the row.
            while (!row[0].hasOnClickListeners()) {
                row[0] = (View) row[0].getParent();
            }
            row[0].performClick();
        }
        screen.findViewById(R.id.tv_done).performClick();
        // Delivers the picker's result code and intent to the booking screen, as a finished
        // activity would.
        shadowOf(booking).receiveResult(picker.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The view under root that shows this text. */
    protected static View find(View root, String text) {
        // Depth-first, returning the first match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the views under root that show this text. */
    protected static void tapText(View root, String text) {
        // Taps every matching view under root, not only the first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the backend. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 20ms sleep gives background request threads time to post their replies before the
        // looper runs again.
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
