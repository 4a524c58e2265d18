/*
 * Keeps the open screens in one static stack so a screen can be finished by reference, the newest
 * one finished, or all of them finished at once. The stack is shared through the single instance
 * from getAppManager.
 */
package com.branozo.online.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open screens; closing the app finishes them all and leaves the process alone.
 */
public class ApplicationManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();

    private static ApplicationManager instance;

    private ApplicationManager() {
    }

    public static synchronized ApplicationManager getAppManager() {
        if (instance == null) {
            instance = new ApplicationManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are skipped, so one remove takes a screen out completely.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Finishes the screen added last.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed before finishing; a screen already finishing is only removed.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void AppExit() {
        // Each pass removes the top screen, so the loop ends once the stack is empty.
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }
}
