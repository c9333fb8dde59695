package com.valvilor.EidalAdha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valvilor.EidalAdha.activity.SecondActivity;
import com.valvilor.EidalAdha.activity.ShowBigPicActivity;
import com.valvilor.EidalAdha.activity.ThirdActivity;
import com.valvilor.EidalAdha.ads.AdsUtil;
import com.valvilor.EidalAdha.utils.AppConstants;
import com.valvilor.EidalAdha.utils.CreatFolder;
import com.valvilor.EidalAdha.utils.MyXmlPullParser;

import imagehost.ImageHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private static final String HOST = "http://images.example/wpsz1new_zf/";
    private static HttpServer server;

    /** As in a new process: the app's folders, and no pages seen yet. */
    @Before
    public void setUp() throws Exception {
        CreatFolder.init(RuntimeEnvironment.getApplication());
        MyXmlPullParser.recordUrl.clear();
        SecondActivity.bResume = false;
        if (server == null) {
            server = ImageHost.startAsProxy();
        }
    }

    private static <T extends Activity> T start(Class<T> type) throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static void waitForNames(GridView grid, Object... names) {
        Host.waitFor(() -> Host.names(grid).equals(List.of(names)));
    }

    @Test
    public void browsesIntoACategoryAndBackByButtonAndKey() throws Exception {
        SecondActivity category = start(SecondActivity.class);
        GridView grid = category.findViewById(R.id.gvCategory);
        waitForNames(grid, "sunrise", "night");
        StartTest.assertBanner(category, AdsUtil.str_Ads_ringCategory);
        View back = category.findViewById(R.id.imgBtnCommonBack);

        grid.performItemClick(null, 0, 0);
        waitForNames(grid, "sm_1.jpg", "sm_2.jpg");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        waitForNames(grid, "sunrise", "night");
        assertEquals(View.GONE, back.getVisibility());

        grid.performItemClick(null, 1, 1);
        waitForNames(grid, "sm_1.jpg", "sm_2.jpg");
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
        waitForNames(downloads, "sunrise_2.jpg");
        downloads.performItemClick(null, 0, 0);
        assertEquals(List.of(AppConstants.DOWNLOAD_DIR + "/sunrise_2.jpg"),
                shadowOf(download).getNextStartedActivity().getStringArrayListExtra("data"));
    }

    @Test
    public void downloadTabDeletesAPictureAfterALongPressAndConfirm() throws Exception {
        File picture = new File(AppConstants.DOWNLOAD_DIR, "night_1.jpg");
        Files.copy(Paths.get("stubs/imagehost/files/wpsz1new_zf/night/1.jpg"), picture.toPath());
        ThirdActivity download = start(ThirdActivity.class);
        GridView grid = download.findViewById(R.id.gvDownload);
        waitForNames(grid, "night_1.jpg");
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picture.exists());
        assertEquals(download.getString(R.string.info_delete_file_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, download.findViewById(R.id.linLayoutNoDownloadFile).getVisibility());
    }

    @Test
    public void withoutTheHostTheCategoryTabSaysTheNetworkIsDown() throws Exception {
        server.stop(0);
        server = null;
        SecondActivity category = start(SecondActivity.class);
        String message = category.getString(R.string.info_network_terrible);
        Host.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.names(category.findViewById(R.id.gvCategory)).isEmpty());
    }
}
