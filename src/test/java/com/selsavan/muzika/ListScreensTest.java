/*
 * Drives the main screen's tabs, the category drill-down, search and the downloads list on a
 * Main2Activity launched with storage permission, and checks the row text the list adapters
 * render. setUp resets statics and waits for the main screen. All navigation goes through open,
 * which taps a view and polls until the fragment in R.id.fm is replaced by one of the expected
 * class. Expected titles and orders come from the pages StubSites builds from its catalogue.
 */
package com.selsavan.muzika;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private static final String MUSIC = "http://mp3-stub-party.net";
    private Main2Activity a;

    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
        a = Host.launch(new Intent()).get();
    }

    /**
     * The fragment now in the R.id.fm container. Each screen switch puts a new instance there, and
     * open relies on that.
     */
    private Fragment shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.fm);
    }

    private ListView list(int id) {
        return shown().getView().findViewById(id);
    }

    /** Taps a tab (or a row) and waits for a new screen of the given class. */
    private void open(View tap, Class<?> screen) throws InterruptedException {
        Fragment old = shown();
        tap.performClick();
        // Requiring a different instance, not only the right class, also detects a reopened screen
        // of the same type. A timeout is caught by the next assertion.
        Host.idle(() -> shown() != old && screen.isInstance(shown()));
    }

    private void tab(int id, Class<?> screen) throws InterruptedException {
        open(a.findViewById(id), screen);
    }

    private static View row(ListView l, int i) {
        // Builds a fresh row view from the adapter, so every row can be read whether or not the
        // list has child views for it.
        return l.getAdapter().getView(i, null, l);
    }

    /** The rows' titles as the adapter shows them. */
    private static String rows(ListView l) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.getCount(); i++) {
            s.append(((TextView) row(l, i).findViewById(R.id.title)).getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void tabsListTheirPages() throws Exception {
        tab(R.id.tab_recents, FragmenM.class);
        assertEquals("AC/DC Live|Electric Heart|Звёздная ночь|Белые ночи|Летний дождь|Summer Nights|Stone Cold|"
                + "Night Drive|Город огней|Sun|Осенний блюз|Moonlight Waltz|", rows(list(R.id.list)));
        tab(R.id.tab_nearby, FragmenM2.class);
        ListView trends = list(R.id.list);
        assertEquals("Звёздная ночь|Electric Heart|Летний дождь|Белые ночи|Город огней|Summer Nights|AC/DC Live|"
                + "Night Drive|Stone Cold|Осенний блюз|Moonlight Waltz|", rows(trends));
        // From "By Алиса Море RU" and "Plays last 7 days: 8100 listens.".
        assertEquals("4:05 |  Алиса Море |   | 8100", ((TextView) row(trends, 0).findViewById(R.id.info)).getText());
        tab(R.id.tab_favorites, SampleFragmentKatsek.class);
        assertEquals("Chanson|Rock|Pop|", rows(list(R.id.list)));
        // The category screen carries its cover image URLs in its arguments under key "1", in page
        // order.
        assertEquals(Arrays.asList(MUSIC + "/img/chanson.png", MUSIC + "/img/rock.png", MUSIC + "/img/pop.png"),
                shown().getArguments().getStringArrayList("1"));
    }

    @Test
    public void categoryOpensIsReopenedByItsTabAndGoesBack() throws Exception {
        tab(R.id.tab_favorites, SampleFragmentKatsek.class);
        open(row(list(R.id.list), 2), FragmenParty.class);
        // Tapping the third row stores its index 2. Going back later restores the 1000 that
        // prepare also sets.
        assertEquals(2, Main2Activity.katindex);
        assertEquals("Pop", a.toolbar.getTitle().toString());
        String latest = "Летний дождь|Sun|Звёздная ночь|Summer Nights|Город огней|";
        assertEquals(latest, rows(list(R.id.list1)));
        assertEquals("Sun|Звёздная ночь|Летний дождь|Город огней|Summer Nights|", rows(list(R.id.list2)));

        tab(R.id.tab_main, FragmenParty2.class);
        // Coming back to the favorites tab reopens the open category, FragmenParty, with the same
        // rows, not the category list.
        tab(R.id.tab_favorites, FragmenParty.class);
        assertEquals(latest, rows(list(R.id.list1)));
        open(shown().getView().findViewById(R.id.back), SampleFragmentKatsek.class);
        assertEquals(1000, Main2Activity.katindex);
        assertEquals("Chanson|Rock|Pop|", rows(list(R.id.list)));
    }

    private int searches() {
        int n = 0;
        // Copies the synchronized request log before iterating, because server threads may add to
        // it meanwhile.
        for (String r : new ArrayList<>(Host.sites.requests)) {
            n += r.startsWith("/search.php") ? 1 : 0;
        }
        return n;
    }

    private ListView search(SearchView sv, String q) throws InterruptedException {
        Fragment old = shown();
        sv.setQuery(q, true);
        // Also waits for the adapter, since the result screen can appear before its list has one.
        Host.idle(() -> shown() != old && shown() instanceof FragmenFind && list(R.id.list).getAdapter() != null);
        return list(R.id.list);
    }

    @Test
    public void searchListsMatchesAndReusesTheLastResult() throws Exception {
        SearchView sv = (SearchView) a.toolbar.getMenu().findItem(R.id.search).getActionView();
        assertEquals("Moonlight Waltz|Летний дождь|Stone Cold|", rows(search(sv, "stone")));
        int asked = searches();
        tab(R.id.tab_main, FragmenParty2.class);
        assertEquals("Moonlight Waltz|Летний дождь|Stone Cold|", rows(search(sv, "stone")));
        // The repeated query sends no new /search.php request, so the earlier result was reused.
        assertEquals(asked, searches());
        // A query that matches no title or artist gives an empty list.
        assertEquals(0, search(sv, "zzqx").getCount());
    }

    private static File make(File dir, String name, long seconds) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[] {1});
        // Seconds become milliseconds. old.mp3 and inner.mp3 share 1000 s, new.mp3 has 3000 s, and
        // notes.txt is newest at 4000 s but is not an mp3.
        f.setLastModified(seconds * 1000);
        return f;
    }

    @Test
    public void downloadsTabListsMp3FilesNewestFirstAndPlaysOne() throws Exception {
        File dir = a.getParentFile(a), sub = new File(dir, "sub");
        sub.mkdirs();
        // sub and dir come last so the cleanup loop deletes the files before their folders,
        // because delete fails on a folder that is not empty.
        File[] made = {make(dir, "old.mp3", 1000), make(sub, "inner.mp3", 1000), make(dir, "new.mp3", 3000),
                make(dir, "notes.txt", 4000), sub, dir};
        // The subfolder gets the newest time of all, 2000 s, yet forms no row. Only mp3 files are
        // listed, including those inside subfolders.
        sub.setLastModified(2000000);
        tab(R.id.tab_food, FragmenFlist.class);
        ListView files = list(R.id.list);
        assertEquals("new.mp3|inner.mp3|old.mp3|", rows(files));
        row(files, 1).performClick();
        // Row 1 is inner.mp3, so the player's current audio must be that file's absolute path.
        assertEquals(made[1].getAbsolutePath(), Main2Activity.player.getCurrentAudio().getPath());
        assertEquals(View.VISIBLE, a.findViewById(R.id.jcplayer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.downloadfromplayer).getVisibility());

        // Deleted; the host makes the folder again, empty, when the app looks it up.
        for (File f : made) {
            f.delete();
        }
        tab(R.id.tab_food, FragmenFlist.class);
        assertEquals(0, list(R.id.list).getCount());
    }
}
