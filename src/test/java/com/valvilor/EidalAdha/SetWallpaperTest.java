/*
 * Tests the picture viewer's share, set-wallpaper and full-screen buttons, and the cropper the
 * viewer opens. Before each test a striped JPEG is written to the download directory. viewer opens
 * ShowBigPicActivity on that single path, and crop opens CropImageActivity asking for a 2:1 frame
 * saved as 100x50. Robolectric runs no activity that is started, so each test builds the next
 * activity from the recorded Intent. It reads outcomes from shadows: started Intents, result
 * codes, the wallpaper manager's bitmap and the latest toast.
 */
package com.valvilor.EidalAdha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.valvilor.EidalAdha.activity.ShowBigPicActivity;
import com.valvilor.EidalAdha.corp.activity.CropImageActivity;
import com.valvilor.EidalAdha.utils.AppConstants;
import com.valvilor.EidalAdha.utils.CreatFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTest {
    private File picture;

    /** A 600x100 JPEG: red, then green in the middle third, then red. */
    @Before
    public void writePicture() throws Exception {
        // init must come first so that DOWNLOAD_DIR exists when the FileOutputStream below opens a
        // file in it.
        CreatFolder.init(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // The clip limits the second fill to x 200 to 399, so green covers exactly the middle 200
        // of the 600 columns.
        canvas.clipRect(200, 0, 400, 100);
        canvas.drawColor(Color.GREEN);
        picture = new File(AppConstants.DOWNLOAD_DIR, "stripes.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Even at quality 100, JPEG does not keep colours exact, which is why
            // assertSavedColour allows a margin.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private ShowBigPicActivity viewer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigPicActivity.class);
        intent.putExtra("display", true);
        intent.putExtra("data", new ArrayList<>(List.of(picture.getPath())));
        return Host.start(intent);
    }

    private CropImageActivity crop(String path, File output) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class);
        // With a 600x100 picture, the largest centred 2:1 frame is 200x100 at x 200 to 400. That
        // is exactly the green stripe, and it is scaled down to 100x50.
        intent.putExtra("data", path).putExtra("aspectX", 2).putExtra("aspectY", 1).putExtra("outputX", 100)
                .putExtra("outputY", 50).putExtra("output", Uri.fromFile(output)).putExtra("outputFormat", "JPEG");
        return Host.start(intent);
    }

    @Test
    public void scrollModeCropsThePictureAndSetsItAsWallpaper() throws Exception {
        ShowBigPicActivity viewer = viewer();
        viewer.findViewById(R.id.imgBtnSetWallpaper).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.linLayoutSetWallpaperChoose).getVisibility());
        // Scroll mode starts the cropper for a result with request code 2 instead of setting the
        // wallpaper directly.
        viewer.findViewById(R.id.btnScrollModle).performClick();
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);

        // The cropper is built from the viewer's own request Intent, so it crops with whatever
        // extras the viewer chose.
        CropImageActivity crop = Host.start(request.intent);
        crop.findViewById(R.id.btnCropSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result goes back by hand with no data Intent, and the viewer then sets the wallpaper
        // from it.
        shadowOf(viewer).receiveResult(request.intent, Activity.RESULT_OK, null);

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // In scroll mode the wallpaper is twice the screen width and one screen high.
        assertEquals(AppConstants.SCREEN_WIDTH * 2, wallpaper.getWidth());
        assertEquals(AppConstants.SCREEN_HEIGHT, wallpaper.getHeight());
        assertEquals(viewer.getString(R.string.info_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
    }

    /** Saves the crop and checks the output's size and that it is all of one colour. */
    private void assertSavedColour(CropImageActivity crop, File output, int colour) {
        crop.findViewById(R.id.btnCropSave).performClick();
        assertTrue(crop.isFinishing());
        Bitmap result = BitmapFactory.decodeFile(output.getPath());
        assertEquals(100, result.getWidth());
        assertEquals(50, result.getHeight());
        // Sampling near the left edge, the centre and near the right edge on the middle row shows
        // the whole width is one colour.
        for (int x : new int[] {3, 50, 96}) {
            int pixel = result.getPixel(x, 25);
            // Only red and green are compared, each within 60 of the target. Pure red and pure
            // green differ in both channels, so this tells them apart despite JPEG error.
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(colour)) < 60
                    && Math.abs(Color.green(pixel) - Color.green(colour)) < 60);
        }
    }

    @Test
    public void cropKeepsTheLargestCentredFrameScaledToTheOutputSize() throws Exception {
        File output = new File(AppConstants.TEMP_DIR, "out.jpg");
        assertSavedColour(crop(picture.getPath(), output), output, Color.GREEN);
    }

    @Test
    public void draggingTheFrameMovesThePartKeptButNotOutOfThePicture() throws Exception {
        File output = new File(AppConstants.TEMP_DIR, "out.jpg");
        CropImageActivity crop = crop(picture.getPath(), output);
        View frame = crop.findViewById(R.id.viewCropFrame);
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 20, 0));
        // The drag goes 1050 px left in total, far more than the frame can travel, so the frame
        // stops at the picture's left edge. That 200x100 part is all red. The frame already spans
        // the picture's full height, so the downward part of the move cannot shift it.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 500, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -900, 500, 0));
        assertSavedColour(crop, output, Color.RED);
    }

    @Test
    public void cropOfAnUndecodablePictureIsCancelled() throws Exception {
        File notAPicture = new File(AppConstants.TEMP_DIR, "broken.jpg");
        // An empty file, which BitmapFactory cannot decode. The cropper gives up during setup,
        // cancels, and shows info_no_pic.
        new FileOutputStream(notAPicture).close();
        CropImageActivity crop = crop(notAPicture.getPath(), new File(AppConstants.TEMP_DIR, "out.jpg"));
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(crop.getString(R.string.info_no_pic), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndSystemSetHandThePictureOn() throws Exception {
        ShowBigPicActivity viewer = viewer();
        viewer.findViewById(R.id.imgBtnShare).performClick();
        // Share starts a chooser, and the real share Intent travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(viewer.getString(R.string.txt_share_default), share.getStringExtra(Intent.EXTRA_TEXT));

        viewer.findViewById(R.id.imgBtnSetWallpaper).performClick();
        // System set hands the picture's file Uri on with ACTION_ATTACH_DATA, so another app sets
        // the wallpaper.
        viewer.findViewById(R.id.btnSystemSet).performClick();
        Intent attach = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(picture), attach.getData());
    }

    @Test
    public void backLeavesFullScreenWithFullThereToEnterItAgain() throws Exception {
        ShowBigPicActivity viewer = viewer();
        View full = viewer.findViewById(R.id.imgBtnFullScreen);
        full.performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.relLayoutNavFullScreen).getVisibility());
        // onKeyDown returning true shows that back was consumed: it leaves full screen instead of
        // closing the viewer.
        assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, full.getVisibility());
    }
}
