/*
 * Starts the app as a launcher would: Host.launch starts the splash screen from the launch Intent,
 * waits for the Intent it starts next, and builds the MenuActivity from it. Tabs are reached by
 * their position tags, "0" to "3", and each tab's activity is built from its content Intent. The
 * tests then check what the Display, More and Download tabs show, where they lead, and which
 * banner ad unit each screen carries.
 */
package com.valvilor.EidalAdha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.valvilor.EidalAdha.activity.ExitPage;
import com.valvilor.EidalAdha.activity.ShowBigPicActivity;
import com.valvilor.EidalAdha.ads.AdsUtil;
import com.valvilor.EidalAdha.menu.activity.MenuActivity;
import com.valvilor.EidalAdha.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashInstallsTheWallpapersAndTheDisplayTabOpensThem() throws Exception {
        MenuActivity menu = Host.launch();
        // Tab tags run from 0 in this order: display, category, download, more.
        int[] titles = {R.string.tab_display, R.string.tab_category, R.string.tab_download, R.string.tab_more};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(menu.getString(titles[i]), Host.tabTitle(menu, i).toString());
        }
        Activity display = Host.openTab(menu, 0);
        GridView grid = display.findViewById(R.id.gvDisplay);
        // Three wallpapers come built in, listed below in the order blue, green, red.
        assertEquals(3, grid.getAdapter().getCount());
        assertBanner(display, AdsUtil.str_Ads_ringDisplay);

        // The grid has no child views until the shadow populates them, and getChildAt(1) would be
        // null without this.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(display).getNextStartedActivity();
        assertEquals(ShowBigPicActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets every built-in path, not only the tapped one, and position 1 indexes
        // into that list: wallpaper_green.jpg.
        assertEquals(1, viewer.getIntExtra("position", -1));
        String dir = AppConstants.BUILD_IN_IMAGE_DIR + "/";
        assertEquals(Arrays.asList(dir + "wallpaper_blue.jpg", dir + "wallpaper_green.jpg", dir + "wallpaper_red.jpg"),
                viewer.getStringArrayListExtra("data"));
    }

    @Test
    public void moreTabShowsItsTitleAndBackOpensTheExitPage() throws Exception {
        Activity more = Host.openTab(Host.launch(), 3);
        assertEquals(more.getString(R.string.title_more), ((TextView) more.findViewById(R.id.tvCommonTitle)).getText().toString());
        assertEquals(View.GONE, more.findViewById(R.id.imgBtnCommonBack).getVisibility());
        // Back on the More tab starts ExitPage and finishes the tab's activity.
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ExitPage.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());
    }

    @Test
    public void downloadTabWithNothingDownloadedShowsItsEmptyState() throws Exception {
        Activity download = Host.openTab(Host.launch(), 2);
        View empty = download.findViewById(R.id.linLayoutNoDownloadFile);
        // The empty state appears only after the app's own work, so the test waits for it for up
        // to 10 s.
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, download.findViewById(R.id.gvDownload).getVisibility());
        assertBanner(download, AdsUtil.str_Ads_ringDownload);
    }

    /** The screen's banner, with its own ad unit id, comes after the screen's own layout. */
    static void assertBanner(Activity activity, String adUnitId) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(adUnitId, ((AdView) banner).getAdUnitId());
    }
}
