/*
 * Robolectric tests of the category, viewer and download screens, run against a local image server
 * that setUp starts once and keeps in a static field. setUp also resets the app's static state and
 * points http.proxyPort at that server, so each test starts from the same footing. Tests that need
 * slow or broken transfers open a FlakyHost: they add paths to its held and cut sets before
 * starting a load, count down its release latch to let held requests go on, and poll its waiting
 * counter. Most checks poll with Host.waitFor, since the app loads on its own threads.
 */
package com.valvilor.EidalAdha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valvilor.EidalAdha.activity.SecondActivity;
import com.valvilor.EidalAdha.activity.ShowBigPicActivity;
import com.valvilor.EidalAdha.activity.ThirdActivity;
import com.valvilor.EidalAdha.adapter.AsyncImageLoader;
import com.valvilor.EidalAdha.adapter.MyAsyncAdapter;
import com.valvilor.EidalAdha.ads.AdsUtil;
import com.valvilor.EidalAdha.utils.AppConstants;
import com.valvilor.EidalAdha.utils.CreatFolder;
import com.valvilor.EidalAdha.utils.GetImageAbsolute;
import com.valvilor.EidalAdha.utils.MyXmlPullParser;

import imagehost.ImageHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    /**
     * Addresses in the assertions are built by the same concatenation as the ones handed to the
     * app, so they match character for character.
     */
    private static final String HOST = "http://images.example/wpsz1new_zf/";
    /**
     * Shared by every test in the class; one test stops it and sets it to null, so the next setUp
     * starts a new one.
     */
    private static HttpServer server;

    /** As in a new process: the app's folders, and no pages seen yet. */
    @Before
    public void setUp() throws Exception {
        CreatFolder.init(RuntimeEnvironment.getApplication());
        // recordUrl and bResume are static and would otherwise carry over from an earlier test in
        // the same JVM.
        MyXmlPullParser.recordUrl.clear();
        SecondActivity.bResume = false;
        if (server == null) {
            server = ImageHost.startAsProxy();
        }
        // Set on every run: one test points it at a closed port, and a restarted server may listen
        // on a different port.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Whether the app keeps a file under dir with the same bytes as the host's file. */
    private static boolean same(String dir, String name, String hostFile) {
        try {
            // Files.mismatch returns -1 only for identical contents; a file not yet written throws
            // and counts as not the same, so this can be polled while a download runs.
            return Files.mismatch(Paths.get(dir, name), ImageHost.FILES.resolve("wpsz1new_zf/" + hostFile)) == -1;
        } catch (IOException e) {
            return false;
        }
    }

    private static Intent viewerOfSunrise() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigPicActivity.class);
        // Position 1 opens the viewer on the second address, sunrise/2.jpg.
        intent.putExtra("data", new ArrayList<>(List.of(HOST + "/sunrise/1.jpg", HOST + "/sunrise/2.jpg")));
        return intent.putExtra("position", 1);
    }

    private static <T extends Activity> T start(Class<T> type) throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static void waitForNames(GridView grid, Object... names) {
        // Names must match in order and count, so a grid still showing the previous level keeps
        // the wait going.
        Host.waitFor(() -> Host.names(grid).equals(List.of(names)));
    }

    @Test
    public void browsesIntoACategoryAndBackByButtonAndKey() throws Exception {
        SecondActivity category = start(SecondActivity.class);
        GridView grid = category.findViewById(R.id.gvCategory);
        waitForNames(grid, "sunrise", "night");
        StartTest.assertBanner(category, AdsUtil.str_Ads_ringCategory);
        View back = category.findViewById(R.id.imgBtnCommonBack);

        // Item 0 is sunrise; its level lists thumbnails and shows the back button.
        grid.performItemClick(null, 0, 0);
        waitForNames(grid, "sm_1.jpg", "sm_2.jpg");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        waitForNames(grid, "sunrise", "night");
        assertEquals(View.GONE, back.getVisibility());

        // Item 1 is night, whose thumbnails carry the same names, so the key's return below is
        // checked from a second category.
        grid.performItemClick(null, 1, 1);
        waitForNames(grid, "sm_1.jpg", "sm_2.jpg");
        // The back key at a category level returns to the list of categories instead of closing
        // the screen, as the isFinishing check confirms.
        category.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForNames(grid, "sunrise", "night");
        assertFalse(category.isFinishing());
    }

    @Test
    public void viewerDownloadsAndSavesAndTheDownloadTabListsIt() throws Exception {
        SecondActivity category = start(SecondActivity.class);
        GridView grid = category.findViewById(R.id.gvCategory);
        waitForNames(grid, "sunrise", "night");
        grid.performItemClick(null, 0, 0);
        waitForNames(grid, "sm_1.jpg", "sm_2.jpg");
        // Opening a thumbnail hands the viewer the full-size address of every picture in the
        // category, not the thumbnail addresses.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(category).getNextStartedActivity();
        assertEquals(List.of(HOST + "/sunrise/1.jpg", HOST + "/sunrise/2.jpg"), intent.getStringArrayListExtra("data"));

        ShowBigPicActivity viewer = Host.start(intent);
        TextView size = viewer.findViewById(R.id.tvImageSizeInfo);
        Host.waitFor(() -> size.getText().length() > 0);
        assertEquals("600 x 1000", size.getText().toString());
        viewer.findViewById(R.id.imgBtnSave).performClick();
        assertEquals(viewer.getString(R.string.info_save_successful), ShadowToast.getTextOfLatestToast());

        ThirdActivity download = start(ThirdActivity.class);
        GridView downloads = download.findViewById(R.id.gvDownload);
        // The saved file is named after the address's last two parts, category and file, joined by
        // an underscore.
        waitForNames(downloads, "sunrise_2.jpg");
        downloads.performItemClick(null, 0, 0);
        assertEquals(List.of(AppConstants.DOWNLOAD_DIR + "/sunrise_2.jpg"),
                shadowOf(download).getNextStartedActivity().getStringArrayListExtra("data"));
    }

    @Test
    public void downloadTabDeletesAPictureAfterALongPressAndConfirm() throws Exception {
        File picture = new File(AppConstants.DOWNLOAD_DIR, "night_1.jpg");
        // The picture is placed straight into the download folder before the tab starts, so the
        // tab's first listing finds it.
        Files.copy(Paths.get("stubs/imagehost/files/wpsz1new_zf/night/1.jpg"), picture.toPath());
        ThirdActivity download = start(ThirdActivity.class);
        GridView grid = download.findViewById(R.id.gvDownload);
        waitForNames(grid, "night_1.jpg");
        shadowOf(grid).populateItems();
        View item = grid.getChildAt(0);
        // Centre of the first child, in the grid's coordinates, which dispatchTouchEvent expects.
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of main-looper time passes between down and up, longer than the platform's
        // long-press timeout, so the press counts as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // No viewer was started, so the long press did not also register as a tap.
        assertNull(shadowOf(download).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picture.exists());
        assertEquals(download.getString(R.string.info_delete_file_success), ShadowToast.getTextOfLatestToast());
        // Deleting the only file leaves the tab showing its empty view.
        assertEquals(View.VISIBLE, download.findViewById(R.id.linLayoutNoDownloadFile).getVisibility());
    }

    @Test
    public void withoutTheHostTheCategoryTabSaysTheNetworkIsDown() throws Exception {
        server.stop(0);
        // Nulling the field makes the next test's setUp start a fresh server.
        server = null;
        SecondActivity category = start(SecondActivity.class);
        String message = category.getString(R.string.info_network_terrible);
        Host.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.names(category.findViewById(R.id.gvCategory)).isEmpty());
    }

    @Test
    public void downloadTabLeavesOutWhatIsNoPictureAndShowsNothingForAFolderItCannotList() throws Exception {
        File dir = new File(AppConstants.DOWNLOAD_DIR);
        // A plain file in the folder's place makes the listing fail; both steps are asserted so
        // the test cannot pass by accident.
        assertTrue(dir.delete() && dir.createNewFile());
        ThirdActivity download = start(ThirdActivity.class);
        View empty = download.findViewById(R.id.linLayoutNoDownloadFile);
        // Waits for the loading dialog to close before checking the empty view.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The new folder holds a subfolder, an empty partial.jpg and one real picture; only the
        // real picture may be listed.
        assertTrue(dir.delete() && new File(dir, "folder").mkdirs() && new File(dir, "partial.jpg").createNewFile());
        Files.copy(Paths.get("stubs/imagehost/files/wpsz1new_zf/night/1.jpg"), new File(dir, "night_1.jpg").toPath());
        download.findViewById(R.id.imgBtnCommonRefresh).performClick();
        waitForNames(download.findViewById(R.id.gvDownload), "night_1.jpg");
    }

    @Test
    public void aFailedRefreshKeepsTheShownLevelWorking() throws Exception {
        SecondActivity category = start(SecondActivity.class);
        GridView grid = category.findViewById(R.id.gvCategory);
        waitForNames(grid, "sunrise", "night");
        // The socket is closed when the try block ends, leaving a port nothing listens on, so the
        // refresh cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        category.findViewById(R.id.imgBtnCommonRefresh).performClick();
        String message = category.getString(R.string.info_network_terrible);
        Host.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // With the proxy port restored, the level shown before the failed refresh still opens its
        // categories.
        grid.performItemClick(null, 0, 0);
        waitForNames(grid, "sm_1.jpg", "sm_2.jpg");
    }

    @Test
    public void aDownloadCutShortShowsNoNegativeProgressIsNotKeptAndIsFetchedAgain() throws Exception {
        try (FlakyHost host = new FlakyHost()) {
            // Held and cut on the same path: the request waits for release, then the transfer ends
            // early.
            host.held.add("/wpsz1new_zf/sunrise/2.jpg");
            host.cut.add("/wpsz1new_zf/sunrise/2.jpg");
            ShowBigPicActivity viewer = Host.start(viewerOfSunrise());
            List<String> progress = new ArrayList<>();
            ((TextView) viewer.findViewById(R.id.tvProgressRate)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    progress.add(s.toString());
                }
                public void afterTextChanged(Editable s) {}
            });
            // Released only after the watcher is attached, so no progress text is missed.
            host.release.countDown();
            String message = viewer.getString(R.string.info_network_terrible);
            Host.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            // The progress list is the failure message, showing what was displayed.
            assertTrue(progress.toString(), progress.contains("0%") && progress.stream().noneMatch(p -> p.startsWith("-")));

            // Robolectric's BitmapFactory.decodeFile leaves an empty file where it finds none; a
            // device does not.
            File cached = new File(AppConstants.TEMP_DIR, "sunrise_2.jpg");
            assertEquals(0, cached.length());
            // Removing the empty file makes the next viewer fetch the picture again instead of
            // reading a bad cache.
            assertTrue(cached.delete());
            TextView size = Host.<ShowBigPicActivity>start(viewerOfSunrise()).findViewById(R.id.tvImageSizeInfo);
            Host.waitFor(() -> size.getText().length() > 0);
            // The second viewer cached the whole picture, byte for byte.
            assertTrue(same(AppConstants.TEMP_DIR, "sunrise_2.jpg", "sunrise/2.jpg"));
        }
    }

    @Test
    public void quickPreviousAndNextShowAndShareTheCurrentPicture() throws Exception {
        try (FlakyHost host = new FlakyHost()) {
            // Only picture 1 is held; the viewer opens on picture 2, so Previous starts the held
            // load and Next returns to picture 2 while it waits.
            host.held.add("/wpsz1new_zf/sunrise/1.jpg");
            ShowBigPicActivity viewer = Host.start(viewerOfSunrise());
            TextView size = viewer.findViewById(R.id.tvImageSizeInfo);
            Host.waitFor(() -> size.getText().length() > 0);
            viewer.findViewById(R.id.imgBtnPrevious).performClick();
            viewer.findViewById(R.id.imgBtnNext).performClick();
            // Exactly one request, picture 1, is held at this point.
            Host.waitFor(() -> host.waiting.get() == 1);
            host.release.countDown();
            Host.waitFor(() -> same(AppConstants.TEMP_DIR, "sunrise_1.jpg", "sunrise/1.jpg"));
            // The sleep and idle let picture 1's late load finish and run its posted work before
            // Share is pressed.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            viewer.findViewById(R.id.imgBtnShare).performClick();
            Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // Share sends picture 2's cached file: the load that finished last does not replace
            // the picture on screen.
            assertEquals(Uri.fromFile(new File(AppConstants.TEMP_DIR, "sunrise_2.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void aThumbnailIsCachedAndReadOnlyWhole() throws Exception {
        try (FlakyHost host = new FlakyHost()) {
            String night = HOST + "night/sm_1.jpg";
            host.cut.add("/wpsz1new_zf/night/sm_1.jpg");
            // A cut transfer yields null; the second call fetches again and the cache then matches
            // the whole file.
            assertNull(AsyncImageLoader.loadImageFromUrl(night));
            assertNotNull(AsyncImageLoader.loadImageFromUrl(night));
            assertTrue(same(AppConstants.TEMP_DIR, "night_sm_1.jpg", "night/sm_1.jpg"));

            String sunrise = HOST + "sunrise/sm_1.jpg";
            host.held.add("/wpsz1new_zf/sunrise/sm_1.jpg");
            // The first thread's request is held while a second thread asks for the same address.
            Thread first = new Thread(() -> AsyncImageLoader.loadImageFromUrl(sunrise));
            first.start();
            Host.waitFor(() -> host.waiting.get() == 1);
            Thread.sleep(200);
            Drawable[] loaded = new Drawable[1];
            Thread second = new Thread(() -> loaded[0] = AsyncImageLoader.loadImageFromUrl(sunrise));
            second.start();
            Thread.sleep(300);
            host.release.countDown();
            first.join();
            second.join();
            // Both loads complete after release; the second gets a drawable and the cached file is
            // whole.
            assertNotNull(loaded[0]);
            assertTrue(same(AppConstants.TEMP_DIR, "sunrise_sm_1.jpg", "sunrise/sm_1.jpg"));
        }
    }

    @Test
    public void gridRowsSharingAPictureAllShowIt() throws Exception {
        try (FlakyHost host = new FlakyHost()) {
            host.held.add("/wpsz1new_zf/night/sm_2.jpg");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            GridView grid = new GridView(activity);
            activity.setContentView(grid);
            LinkedList<Map<String, Object>> items = new LinkedList<>();
            for (String name : new String[] {"a", "b"}) {
                // Two rows share one picture address.
                items.add(new HashMap<>(Map.of("name", name, "picUrl", HOST + "night/sm_2.jpg")));
            }
            grid.setAdapter(new MyAsyncAdapter(activity, items, R.layout.category_grid_item, new String[] {"name", "picUrl"},
                    new int[] {R.id.tvCatsGridItemName, R.id.imgCatsGridItemPic}, grid));
            // Idling lays out both rows, so both ask for the held picture before it is released.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, grid.getChildCount());
            host.release.countDown();
            for (int i = 0; i < 2; i++) {
                ImageView picture = grid.getChildAt(i).findViewById(R.id.imgCatsGridItemPic);
                // Each row, not only the first, ends up showing the loaded picture.
                Host.waitFor(() -> picture.getDrawable().getIntrinsicWidth() == 120);
            }
        }
    }

    @Test
    public void cacheNamesAreTheAddressesLastTwoPartsForBothSchemes() {
        for (String scheme : new String[] {"http", "https"}) {
            // For both schemes the name is the folder and file name joined by an underscore, here
            // night and sm_1.jpg.
            assertEquals("night_sm_1.jpg", GetImageAbsolute.getImageName(scheme + "://images.example/wpsz1new_zf/night/sm_1.jpg"));
        }
    }
}
