/*
 * Prepares shared test state and drives the app's launcher activity until its startup work
 * settles. Call prepare before launch in every test. prepare starts or reuses the StubSites
 * server, gives every MediaPlayer source a fixed duration, and registers disk space for Downloads.
 * It also grants storage permission when asked and resets Main2Activity statics and the AppRate
 * singleton. launch resolves and builds the launcher activity, then polls through idle, which
 * advances the looper clock and also sleeps real time so that HTTP calls on other threads can
 * finish and post back.
 */
package com.selsavan.muzika;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubsites.StubSites;

/**
 * The host's part that Robolectric leaves to its user, for the tests and the start runner: the
 * stand-in sites, media info for MediaPlayer, disk space for the download folder, and launching
 * Main2Activity from the manifest's launcher entry.
 */
class Host {
    static StubSites sites;

    static void prepare(boolean storagePermission) {
        // start returns the server already running if there is one, so every test shares one
        // server and its request log.
        sites = StubSites.start();
        // Every data source reports a 30000 ms duration with no preparation delay, so players can
        // prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // The three counts are total, free and available blocks for the Downloads path.
        ShadowStatFs.registerStats(downloads, 100000, 100000, 100000);
        Application app = RuntimeEnvironment.getApplication();
        if (storagePermission) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The app's statics outlive an activity, and Robolectric keeps them between tests.
        Main2Activity.names = new ArrayList<>();
        Main2Activity.searchtext = "";
        Main2Activity.oncekidow = "bos";
        Main2Activity.katindex = 1000;
        try {
            // Clearing AppRate's private singleton makes the next launch build a fresh instance
            // with fresh counters. A missing field fails the test at once.
            Field rate = AppRate.class.getDeclaredField("singleton");
            rate.setAccessible(true);
            rate.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher activity with the given extras and lets the startup chain end. */
    static ActivityController<Main2Activity> launch(Intent extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) assumes the manifest declares a launcher activity; with none it throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name).putExtras(extras);
        @SuppressWarnings("unchecked")
        ActivityController<Main2Activity> c = (ActivityController<Main2Activity>) Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Main2Activity.class), main).setup();
        idle(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.fm) instanceof FragmenParty2
                && !c.get().newReleases.isEmpty());
        return c;
    }

    /** Runs the main looper, its clock along with real time, until done holds or ten seconds pass. */
    static void idle(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms make the ten-second ceiling. Hitting it ends the loop without
        // failing, so callers must assert afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
