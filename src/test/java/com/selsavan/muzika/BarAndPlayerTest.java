/*
 * Robolectric tests that launch Main2Activity through Host and drive it through its views. They
 * cover tab taps, a submitted search, row taps that start playback, a failing media source, and
 * the activity being paused and stopped. The helpers idle the main looper after each action, so
 * fragment transactions and player callbacks have run before anything is asserted.
 */
package com.selsavan.muzika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarAndPlayerTest {
    @Before
    public void setUp() {
        // Passes false, the value DownloadsTest uses to launch without storage permission.
        Host.prepare(false);
    }

    private static Fragment screen(Main2Activity a) {
        // Runs queued main-thread work first, so a just-committed fragment transaction is in place
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fm);
    }

    private static ListView list1(Main2Activity a) {
        return a.findViewById(R.id.list1);
    }

    private static void tap(ListView list, int row) {
        // Builds the row view straight from the adapter and clicks it; the click listener set in
        // getView is what starts playback.
        list.getAdapter().getView(row, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String barTitle() {
        // The player's first child is the text view holding the current title.
        return ((TextView) Main2Activity.player.getChildAt(0)).getText().toString();
    }

    @Test
    public void tabTapShowsItsScreenAndRetapReloadsIt() throws Exception {
        Main2Activity a = Host.launch(new Intent()).get();
        a.findViewById(R.id.tab_recents).performClick();
        Fragment first = screen(a);
        assertTrue(first instanceof FragmenM);
        assertEquals("Зарубежные треки", a.toolbar.getTitle().toString());
        assertEquals(a.getResources().getColor(R.color.r3), ((ColorDrawable) a.toolbar.getBackground()).getColor());
        a.findViewById(R.id.tab_recents).performClick();
        Fragment again = screen(a);
        assertTrue(again instanceof FragmenM);
        assertNotSame(first, again);
    }

    @Test
    public void searchShowsResultsAndMarksTheTabInactive() throws Exception {
        Main2Activity a = Host.launch(new Intent()).get();
        SearchView sv = (SearchView) a.toolbar.getMenu().findItem(R.id.search).getActionView();
        sv.setQuery("NEON", true);
        assertTrue(screen(a) instanceof FragmenFind);
        BottomBarTab tab = ((BottomBar) a.findViewById(R.id.bottomBar)).getCurrentTab();
        View icon = tab.findViewById(com.roughike.bottombar.R.id.bb_bottom_bar_icon);
        TextView title = tab.findViewById(com.roughike.bottombar.R.id.bb_bottom_bar_title);
        assertEquals(tab.getInActiveColor(), icon.getTag(com.roughike.bottombar.R.id.bb_bottom_bar_color_id));
        assertEquals(tab.getInActiveColor(), title.getCurrentTextColor());
        assertEquals(tab.getInActiveAlpha(), icon.getAlpha(), 0f);
        assertEquals(tab.getInActiveAlpha(), title.getAlpha(), 0f);
        assertFalse(tab.isSelected());
        assertEquals(0.86f, tab.getScaleX(), 0f);
        assertEquals(0.86f, tab.getScaleY(), 0f);
    }

    @Test
    public void rowTapPlaysItsListAndCompletionPlaysTheNext() throws Exception {
        Main2Activity a = Host.launch(new Intent()).get();
        // Row 1 of the first list is "Sun". The player receives the whole list in order and starts
        // at that index.
        tap(list1(a), 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.jcplayer).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.downloadfromplayer).getVisibility());
        assertEquals("Sun", barTitle());
        assertTrue(Main2Activity.player.isPlaying());
        assertEquals(Arrays.asList("Летний дождь", "Sun", "Звёздная ночь", "Electric Heart", "Summer Nights"), Main2Activity.names);
        // The activity's status callbacks log the progress; the tick comes each second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The stubbed track lasts 30000 ms, so 31 seconds of looper time pass its end and
        // completion moves on to index 2.
        assertTrue(ShadowLog.getLogsForTag("s").get(0).msg.contains("Song duration = 30000"));
        assertEquals("Звёздная ночь", barTitle());
        assertTrue(Main2Activity.player.isPlaying());
    }

    @Test
    public void unplayableSourceToastsItsPath() throws Exception {
        Main2Activity a = Host.launch(new Intent()).get();
        String url = ((ItemElement) list1(a).getItemAtPosition(2)).getLink();
        // Makes the shadow player throw for this link's data source, so only row 2 fails to load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("bad"));
        tap(list1(a), 2);
        // The failing link is reported with " with problems", and the player stays stopped.
        assertEquals(url + " with problems", ShadowToast.getTextOfLatestToast());
        assertFalse(Main2Activity.player.isPlaying());
    }

    @Test
    public void pauseNotifiesThePlayingTitleAndStopClearsIt() throws Exception {
        ActivityController<Main2Activity> c = Host.launch(new Intent());
        tap(list1(c.get()), 0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Application.NOTIFICATION_SERVICE);
        // Pausing the activity posts notification 100 with the playing title; stopping it cancels
        // that same id.
        c.pause();
        Notification n = shadowOf(nm).getNotification(100);
        assertEquals("Летний дождь", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        c.stop();
        assertNull(shadowOf(nm).getNotification(100));
    }
}
