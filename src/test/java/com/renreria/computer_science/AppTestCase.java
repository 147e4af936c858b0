package com.renreria.computer_science;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import rest.RestService;

/**
 * Starts the REST stand-in once and points the JVM's HTTP proxy at it, so the app's URLs reach it
 * as written. AsyncTasks wait in a queue until finishLoads() runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static int port;

    PausedExecutorService tasks;

    @Before
    public void startService() throws IOException {
        if (port == 0) {
            port = RestService.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Runs the queued loads, then what they hand to the main thread. */
    void finishLoads() {
        while (tasks.hasQueuedTasks()) {
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the user id where a sign-in would: the app's default SharedPreferences. */
    static void signIn(String userId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(AppDefaults.USER_ID, userId).commit();
    }

    /** Starts the app as the launcher does, selects a tab and lets its loads finish. */
    MainActivity launch(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(tab));
        activity.getSupportFragmentManager().executePendingTransactions();
        finishLoads();
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
