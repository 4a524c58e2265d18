/*
 * Starts BackendServer and finds the app's launcher activity through the package manager. It
 * builds that activity with Robolectric and waits until the trip list has rows. It then prints the
 * activity's name, the backend URL and every visible non-empty text, and renders the decor view
 * into target/screens/home.png. The backend is stopped in the finally block, so its server is shut
 * down even when a step throws.
 */
package com.branozo.online;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branozo.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the backend stand-in on a free localhost port, the app created
 * from its manifest, its launcher screen shown with the stand-in's data, its texts printed and a
 * picture of it written to target/screens/home.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launch intent only names the class, so it is loaded by name; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
            LinearLayout items = (LinearLayout) home.findViewById(R.id.trip_info_item_partial_view);
            // The rows are filled from the backend's reply after setup returns, so printing or
            // drawing earlier would capture an empty list.
            AppTestBase.waitUntil(() -> items.getChildCount() > 0);
            System.out.println("Screen " + home.getClass().getSimpleName() + " at " + backend.baseUrl());
            printTexts(home.getWindow().getDecorView());

            View root = home.getWindow().getDecorView();
            // Measuring with EXACTLY at the window's current size and then laying out settles
            // every child's bounds before drawing. The bitmap uses the same width and height;
            // createBitmap throws if either is zero.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/home.png");
            // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
            // constructor fails instead.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE returns before its
     * children are visited, so a whole INVISIBLE or GONE subtree is skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
