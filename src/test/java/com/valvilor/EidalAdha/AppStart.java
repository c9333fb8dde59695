/*
 * Runs the app from its launcher Intent, then follows whichever Activity the splash starts next
 * into the menu. It collects the four tab titles, then opens each tab and waits for its grid
 * before taking a picture of it. Each show() call prints a line and draws the window's decor view
 * into a PNG, and a shared counter numbers the files in call order.
 */
package com.valvilor.EidalAdha;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valvilor.EidalAdha.menu.activity.MenuActivity;

import imagehost.ImageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric as a launcher would, with the image host replacement
 * serving the Category tab. Prints each screen's title and the names its grid shows, and saves a
 * PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Raised before each use, so the splash is screen1, the menu screen2 and tabs 0 to 3 become
     * screen3 to screen6.
     */
    private int screen = 0;

    @Test
    public void start() throws Exception {
        ImageHost.startAsProxy();
        Activity splash = Host.start(Host.launcher());
        show(splash, "splash", ((TextView) splash.findViewById(R.id.textView1)).getText());
        MenuActivity menu = Host.start(Host.nextStarted(splash));
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            titles.append(i == 0 ? "" : ", ").append(Host.tabTitle(menu, i));
        }
        show(menu, "menu", "tabs: " + titles);
        // Zero marks the fourth tab as having no grid to wait on, so only its title is printed.
        int[] grids = {R.id.gvDisplay, R.id.gvCategory, R.id.gvDownload, 0};
        for (int i = 0; i < grids.length; i++) {
            Activity tab = Host.openTab(menu, i);
            GridView grid = grids[i] == 0 ? null : (GridView) tab.findViewById(grids[i]);
            if (grid != null) {
                // Lets the tab's own threads finish: its list, then its pictures.
                View empty = tab.findViewById(R.id.linLayoutNoDownloadFile);
                // The tab is ready once its grid has an adapter or its empty-list view shows;
                // empty is null in tabs whose layout lacks that view.
                Host.waitFor(() -> grid.getAdapter() != null || (empty != null && empty.isShown()));
                Thread.sleep(500);
                Host.waitFor(() -> true);
            }
            show(tab, "tab" + i, ((TextView) tab.findViewById(R.id.tvCommonTitle)).getText()
                    + (grid == null ? "" : ": " + Host.names(grid)));
        }
    }

    private void show(Activity activity, String name, CharSequence text) throws Exception {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + text);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so this needs a window already laid out;
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // For example, the fourth call with name "tab1" writes target/screen4-tab1.png.
        String file = "target/screen" + (++screen) + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }
}
