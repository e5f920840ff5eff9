/*
 * Covers a launch without storage permission: the startup chain and its permission request, the
 * rate prompt's timing, crash relaunch and error reporting, the drawer items and back handling.
 * setUp calls Host.prepare(false), so each test starts with fresh app statics, a fresh AppRate and
 * no storage permission. Every test launches through Host.launch, which already waits for the main
 * screen and its new releases. The tests then read the views, dialogs, started intents and toasts
 * that Robolectric records.
 */
package com.selsavan.muzika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubsites.StubSites;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.prepare(false);
    }

    /**
     * Reads ItemElement titles straight from the adapter items, not the rendered row text.
     */
    private static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            s.append(((ItemElement) list.getItemAtPosition(i)).getTitle()).append('|');
        }
        return s.toString();
    }

    @Test
    public void startupChainEndsOnTheMainScreenAndAsksForStorage() throws Exception {
        Main2Activity a = Host.launch(new Intent()).get();
        assertEquals("Главный", a.toolbar.getTitle().toString());
        assertEquals("Летний дождь|Sun|Звёздная ночь|Electric Heart|Summer Nights|", titles(a.findViewById(R.id.list1)));
        assertEquals("Sun|Звёздная ночь|Electric Heart|", titles(a.findViewById(R.id.list2)));
        assertEquals("Летний дождь|Белые ночи|Город огней|Summer Nights|", titles(a.findViewById(R.id.list3)));
        // The whole chain ran: top list, categories (reversed), trends.
        assertEquals(12, a.topItems.size());
        assertEquals(Arrays.asList("Chanson", "Rock", "Pop"), a.titles);
        assertEquals(11, a.trendItems.size());
        // Any dialog shown during startup, such as a progress dialog, must be dismissed by the end
        // of the chain.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        // setUp granted no permission, so the activity must have asked for write access.
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private static boolean ratePromptShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Progress dialogs are skipped so that a loading dialog is not taken for the rate
            // prompt.
            if (d.isShowing() && !(d instanceof ProgressDialog)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void ratePromptWaitsForThreeLaunchesAndADay() throws Exception {
        Host.launch(new Intent());
        // Two days pass since the first launch (android-rate reads the wall clock).
        SharedPreferences rate = app.getSharedPreferences("android_rate_pref_file", 0);
        // Moving the stored install date back by 172800000 ms meets the one-day wait. The second
        // launch still shows no prompt, and only the third launch does.
        rate.edit().putLong("android_rate_install_date", rate.getLong("android_rate_install_date", 0) - 2 * 86400000L).commit();
        Host.launch(new Intent());
        assertFalse(ratePromptShowing());
        Host.launch(new Intent());
        assertTrue(ratePromptShowing());
    }

    @Test
    public void crashRelaunchesWithTheTraceWhichIsToastedAndSent() throws Exception {
        Host.launch(new Intent());
        // Calls the default handler directly instead of throwing, so the test thread survives. The
        // app's handler must start a relaunch intent carrying the trace and kill the process,
        // which the shadow only records.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("crash", false));
        String text = restart.getStringExtra("text");
        assertTrue(text.contains("IllegalStateException: boom"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Relaunching with the crash extras must show the fixed toast and post the trace.
        // StubSites keeps POSTs to /indexforrus.php in its static errors list.
        Host.launch(restart);
        assertTrue(ShadowToast.showedToast("Просим прощения, мы работаем над ошибками.В скором времени мы вернемся."));
        // Waits up to ten seconds for the text to reach the server. idle never fails, so the
        // assertion follows.
        Host.idle(() -> StubSites.errors.contains(text));
        assertTrue(StubSites.errors.contains(text));
    }

    @Test
    public void drawerRatesOpensInstagramAndExits() throws Exception {
        Main2Activity a = Host.launch(new Intent()).get();
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.rate, 0);
        // Activity checks are off by default, so Robolectric records the intent even though no
        // installed app handles it.
        assertEquals(Uri.parse("market://details?id=com.selsavan.muzika"), shadowOf(app).getNextStartedActivity().getData());
        nav.getMenu().performIdentifierAction(R.id.ins, 0);
        assertEquals("com.instagram.android", shadowOf(app).getNextStartedActivity().getPackage());

        // Without the apps that take them, rate toasts and ins falls back to the web page.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("http://instagram.com/example_user");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the plain VIEW intent for the web URI gets a resolver, so the package-bound attempt
        // fails and the fallback succeeds.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        nav.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        nav.getMenu().performIdentifierAction(R.id.ins, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(web, started.getData());
        assertNull(started.getPackage());

        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // face must cancel the notification posted under id 100 and kill the process.
        nm.notify(100, new Notification());
        nav.getMenu().performIdentifierAction(R.id.face, 0);
        assertNull(shadowOf(nm).getNotification(100));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backClosesTheOpenDrawerElseSendsTheTaskBack() throws Exception {
        Main2Activity a = Host.launch(new Intent()).get();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        // The slide settles as frames are drawn, which the host does here.
        Host.idle(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closed the drawer. The second, with the drawer shut, moves the
        // task back instead of finishing, so the activity and its fragment container remain.
        assertFalse(shadowOf(a).isTaskMovedToBack());
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
        assertNotNull(a.findViewById(R.id.fm));
    }
}
