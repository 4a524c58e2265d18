package com.branozo.online.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branozo.online.AppTestBase;
import com.branozo.online.ui.MainHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Steps a user takes through the user centre: the tab, taps on labelled views, typing. */
public abstract class UserCenterTestBase extends AppTestBase {

    /** The home screen with the user-centre tab shown. */
    protected ActivityController<MainHomeActivity> userCentre() {
        ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class).setup();
        // Runs what the tap posted to the main looper, so the tab's views are in place before the
        // caller looks for them.
        tap(home.get(), "我的");
        shadowOf(home.get().getMainLooper()).idle();
        return home;
    }

    /** Taps the view that shows this text (or the row that holds it). */
    protected static void tap(Activity activity, String text) {
        View view = findShown(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // The matched text view often has no listener of its own, so the click goes to the nearest
        // ancestor that has one, such as the row.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts of this view in the rows that a list shows. */
    protected static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out as children are read; a row without this id is skipped, and a
            // view with this id that is not a TextView throws.
            TextView tv = (TextView) list.getChildAt(i).findViewById(id);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    private static View findShown(View view, String text) {
        // Needs the whole text to match, and isShown skips views that are hidden themselves or
        // under a hidden parent. The first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Opens the screen that this one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric takes this intent off its list, so a later call does not return it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The user comes back to this screen from the ones it opened. */
    protected static void back(ActivityController<?> screen) {
        // Runs the screen's onPause and onResume, so anything it reloads on resume runs again.
        screen.pause().resume();
        shadowOf(screen.get().getMainLooper()).idle();
    }
}
