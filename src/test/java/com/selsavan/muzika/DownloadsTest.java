/*
 * Robolectric tests of the player's download button and what follows a tap. They check files saved
 * under the public Downloads folder and the okdownload notification keyed by the current task id,
 * including its cancel action. They also check that the downloads tab refreshes when a task ends
 * and that a repeated tap or missing storage permission starts nothing. The connectivity toast and
 * ClosingService on task removal are covered as well, and Host.sites records the request paths
 * served.
 */
package com.selsavan.muzika;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.liulishuo.okdownload.DownloadMonitor;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubsites.StubSites;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    // A plain audio URL: neither site's marker, so the button downloads it as is.
    private static final String DIRECT = "http://localhost/audio/t01.mp3";
    /**
     * Request path of the t03 video page; counting it shows whether a tap fetched the page again.
     */
    private static final String WATCH = "/watch.php?v=t03";
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ActivityController<Main2Activity> c;
    private Main2Activity a;

    /**
     * Runs before and after every test, clearing the okdownload monitor and emptying the Downloads
     * folder, so no test sees another's files or blocking monitor.
     */
    @Before
    @After
    public void clean() {
        OkDownload.with().setMonitor(null);
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private void launch(boolean permission) throws Exception {
        // The flag chooses whether storage permission is granted before the activity launches.
        Host.prepare(permission);
        c = Host.launch(new Intent());
        a = c.get();
    }

    private void tapTopRow(int tab, int list) throws Exception {
        a.findViewById(tab).performClick();
        // An always-true condition, used only to let the tab's fragment settle before its list is
        // read.
        Host.idle(() -> true);
        ListView l = a.findViewById(list);
        l.getAdapter().getView(0, null, l).performClick();
    }

    private void playDirect() {
        // A one-entry list with the DIRECT link and false as the last argument, as the site
        // adapters pass.
        a.oxut(new ArrayList<>(Arrays.asList("Прямая")), new ArrayList<>(Arrays.asList(DIRECT)), 0, false);
    }

    private Notification note() {
        return shadowOf(nm).getNotification(Main2Activity.gorev.getId());
    }

    private boolean ended() {
        // NotificationDow clears the ongoing flag only in taskEnd, so a clear flag means the task
        // has ended.
        return (note().flags & Notification.FLAG_ONGOING_EVENT) == 0;
    }

    private String text() {
        return note().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Taps the player's download button; returns the text of the new download's end notification. */
    private String download() throws Exception {
        DownloadTask before = Main2Activity.gorev;
        // okdownload gives a finished task's id to the next task, so the last end notification may hold it.
        Notification last = before == null ? null : note();
        a.findViewById(R.id.downloadfromplayer).performClick();
        // Waits for a new task whose notification is a fresh, already ended object. Without the
        // check against last, a reused id could match the previous end notification.
        Host.idle(() -> Main2Activity.gorev != before && note() != null && note() != last && ended());
        return text();
    }

    private byte[] file(String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    /** Taps the download button and gives a wrongly started fetch time to show. */
    private void tapAgain() throws Exception {
        a.findViewById(R.id.downloadfromplayer).performClick();
        // Real time, not looper time: a fetch wrongly started on a background thread needs it to
        // reach the stub site.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerButtonSavesTheTrackOfEachRouteUnderItsName() throws Exception {
        launch(true);
        tapTopRow(R.id.tab_recents, R.id.list);
        // Video-site route. The saved bytes are the stub's t03 audio, the task URL is the audio
        // link rather than the page, and the file takes the row's title with .mp3.
        assertEquals("Загружено", download());
        assertArrayEquals(StubSites.audio("t03"), file("AC_DC Live.mp3"));
        assertEquals("https://www.video-enyou-stub.net/audio/t03.m4a", Main2Activity.gorev.getUrl());
        // The finished notification has no actions left, because taskEnd clears them.
        assertNull(note().actions);
        tapTopRow(R.id.tab_main, R.id.list1);
        assertEquals("Загружено", download());
        assertArrayEquals(StubSites.audio("t11"), file("Летний дождь.mp3"));
        playDirect();
        assertEquals("Загружено", download());
        assertArrayEquals(StubSites.audio("t01"), file("Прямая.mp3"));
    }

    @Test
    public void secondTapOnTheSameTrackOnlyToasts() throws Exception {
        launch(true);
        tapTopRow(R.id.tab_recents, R.id.list);
        download();
        DownloadTask first = Main2Activity.gorev;
        // Page requests so far, kept to show that the second tap adds none.
        int pages = Collections.frequency(Host.sites.requests, WATCH);
        tapAgain();
        assertEquals("загрузка...", ShadowToast.getTextOfLatestToast());
        assertSame(first, Main2Activity.gorev);
        assertEquals(pages, Collections.frequency(Host.sites.requests, WATCH));
    }

    @Test
    public void withoutStoragePermissionTheTapAsksAndDownloadsNothing() throws Exception {
        launch(false);
        // The request made at startup, kept to tell it apart from any request the tap makes.
        Object startup = shadowOf(a).getLastRequestedPermission();
        int pages = Collections.frequency(Host.sites.requests, WATCH);
        tapTopRow(R.id.tab_recents, R.id.list);
        tapAgain();
        // A new request for WRITE_EXTERNAL_STORAGE, no page request and an empty folder show the
        // tap stopped before any network work.
        assertNotSame(startup, shadowOf(a).getLastRequestedPermission());
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(pages, Collections.frequency(Host.sites.requests, WATCH));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void notificationShowsTheRunningDownloadWhoseCancelActionStopsIt() throws Exception {
        launch(true);
        // Holds the download on its thread once started and connected, before a byte is fetched.
        final CountDownLatch hold = new CountDownLatch(1);
        // Monitor callbacks run on the download thread, so blocking here holds the task without
        // blocking the main looper.
        OkDownload.with().setMonitor(new DownloadMonitor() {
            public void taskStart(DownloadTask t) { }
            public void taskDownloadFromBreakpoint(DownloadTask t, BreakpointInfo i) { }
            public void taskDownloadFromBeginning(DownloadTask t, BreakpointInfo i, ResumeFailedCause c) {
                try {
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // cancel() interrupts a download that is not fetching yet.
                }
            }
            public void taskEnd(DownloadTask t, EndCause c, Exception e) { }
        });
        playDirect();
        a.findViewById(R.id.downloadfromplayer).performClick();
        Host.idle(() -> note() != null);
        Notification running = note();
        assertFalse(ended());
        // Still held before any progress, so the bar is the indeterminate one from
        // initNotification.
        assertTrue(running.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        assertEquals("отменить", running.actions[0].title.toString());
        // Fires the action's PendingIntent, then idles the looper so its receiver runs before the
        // hold is released.
        running.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the hold lets the cancelled task reach taskEnd.
        hold.countDown();
        Host.idle(this::ended);
        assertEquals("Отменено", text());
        // A partial file may remain; only a complete copy of the t01 audio fails this check.
        assertFalse(new File(dir, "Прямая.mp3").exists() && Arrays.equals(StubSites.audio("t01"), file("Прямая.mp3")));
    }

    @Test
    public void openDownloadsTabListsTheNewFile() throws Exception {
        launch(true);
        a.findViewById(R.id.tab_food).performClick();
        Host.idle(() -> true);
        // 3 is the fragmentid value NotificationDow checks before refreshing the downloads list.
        assertEquals(3, (int) a.fragmentid);
        playDirect();
        download();
        // The tab is not tapped again: the row appears because the task's end refreshed the
        // screen. It is the only row because clean emptied the folder.
        ListView l = a.findViewById(R.id.list);
        assertEquals(1, l.getCount());
        assertEquals("Прямая.mp3", ((FileElement) l.getItemAtPosition(0)).getName());
    }

    @Test
    public void lostNetworkToasts() throws Exception {
        launch(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(() -> true);
        // Robolectric's default network counts as connected, so the first broadcast must not
        // toast.
        assertFalse(ShadowToast.showedToast("Нет подключения к интернету"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(() -> true);
        assertTrue(ShadowToast.showedToast("Нет подключения к интернету"));
    }

    @Test
    public void removingTheTaskPausesThePlayerAndClearsItsNotification() throws Exception {
        launch(true);
        // Launching the activity starts ClosingService.
        assertEquals(ClosingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        tapTopRow(R.id.tab_recents, R.id.list);
        Host.idle(() -> Main2Activity.player.isPlaying());
        c.pause();
        assertNotNull(shadowOf(nm).getNotification(100));
        // A separate instance is enough, because onTaskRemoved acts only on the static player and
        // the notification manager.
        ClosingService s = Robolectric.buildService(ClosingService.class).create().get();
        s.onTaskRemoved(new Intent());
        assertFalse(Main2Activity.player.isPlaying());
        assertNull(shadowOf(nm).getNotification(100));
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
