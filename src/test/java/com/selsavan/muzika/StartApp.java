/*
 * Launches the app the way the tests do and gives it extra time. It then prints the toolbar title
 * and the item titles of every list under R.id.fm, and saves a PNG of the whole window. NATIVE
 * graphics mode draws real pixels, and the qualifiers fix the screen at 400 by 760 dp.
 */
package com.selsavan.muzika;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric, its host here, against the stand-in sites, prints
 * what the main screen shows and writes target/start.png. Not a test (surefire's patterns skip
 * it); README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.prepare(true);
        Main2Activity activity = Host.launch(new Intent()).get();
        // Gives the list images about three seconds to arrive.
        int[] steps = {0};
        // The condition first holds on the 121st check, so 120 idle rounds of 25 ms run: about
        // three seconds.
        Host.idle(() -> ++steps[0] > 120);
        System.out.println("Toolbar: " + activity.toolbar.getTitle());
        print(activity.findViewById(R.id.fm));
        View decor = activity.getWindow().getDecorView();
        // The decor size follows the configured qualifiers. The target folder must already exist,
        // or FileOutputStream throws.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View v) {
        // Depth-first walk. Lists are checked before ViewGroup, so they print their items and are
        // not walked into; other groups recurse over their children.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            System.out.println("List of " + list.getCount() + ":");
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  " + ((ItemElement) list.getItemAtPosition(i)).getTitle());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
