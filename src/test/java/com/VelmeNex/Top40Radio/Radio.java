/*
 * Helpers that bring RadioActivity and MyService up through Robolectric the way the system would.
 * launch seeds the preferences the screen reads at start, builds it from the manifest's launcher
 * intent and runs it to resumed. tapRow and startedService turn a list tap into a created, started
 * service. waitFor pumps the main looper while background threads do network work.
 */
package com.VelmeNex.Top40Radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// Starts the app's parts as the host does, for the tests
final class Radio {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String today() {
        // dd/MM/yyyy with the US locale, the string launch writes to Date1 and the update test
        // reads back.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    // {"stationlist":[url, name, ...]}
    static String feed(String... urlsAndNames) {
        // Example: feed("u1", "One") gives {"stationlist":["u1","One"]}; values are not escaped,
        // so they must hold no quotes or backslashes.
        return "{\"stationlist\":[\"" + String.join("\",\"", urlsAndNames) + "\"]}";
    }

    // RadioActivity from the manifest's launcher intent; a cached feed is today's, so no update runs
    static ActivityController<RadioActivity> launch(String cachedFeed) {
        // Reset because the static flag outlives each test's activity and service.
        Config.isServiceRunning = false;
        if (cachedFeed != null) {
            // commit writes synchronously, so the values are in place before the activity is
            // created below.
            app().getSharedPreferences("appData", 0).edit().putString("appData", cachedFeed).commit();
            app().getSharedPreferences("Date1", 0).edit().putString("Date1", today()).commit();
        }
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(RadioActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and makes the window visible.
        return Robolectric.buildActivity(RadioActivity.class, launch).setup();
    }

    static void tapRow(RadioActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listMode);
        // A null view clicks by position alone, and the position also serves as the item id.
        list.performItemClick(null, position, position);
    }

    // the MyService that the screen asked the host for, created and started
    static MyService startedService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(MyService.class.getName(), intent.getComponent().getClassName());
        // startCommand with flags 0 and start id 1.
        return Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1).get();
    }

    static boolean stoppedService() {
        Intent intent = shadowOf(app()).getNextStoppedService();
        // False when no stop request is pending; each call consumes one request.
        return intent != null && MyService.class.getName().equals(intent.getComponent().getClassName());
    }

    // runs the main looper, with its clock, until done holds
    static void waitFor(BooleanSupplier done) {
        // At most 300 rounds of 100 ms looper time, about 30 seconds of clock, with a short real
        // sleep so background threads can progress.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
