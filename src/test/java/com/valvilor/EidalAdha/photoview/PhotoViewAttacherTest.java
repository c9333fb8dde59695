/*
 * Drives PhotoViewAttacher on a plain ImageView laid out at 400x300. attach sets the bitmap, makes
 * the attacher and sets the scale type before layout, so the first matrix comes from the layout.
 * The tests then read scale and translation from the view's image matrix. The expected numbers
 * follow ImageView's rules: CENTER of an 800x600 picture gives offset (400-800)/2 = -200 and
 * (300-600)/2 = -150.
 */
package com.valvilor.EidalAdha.photoview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewAttacherTest {
    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    /** A 400x300 view showing a width x height picture, laid out after the attacher is made. */
    private PhotoViewAttacher attach(int width, int height, ScaleType scaleType) {
        view.setImageBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        PhotoViewAttacher attacher = new PhotoViewAttacher(view);
        attacher.setScaleType(scaleType);
        view.layout(0, 0, 400, 300);
        return attacher;
    }

    /** scale, x, y of the view's matrix. */
    private float[] matrix() {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        // Entries 0, 2 and 5 of the 3x3 matrix are the x scale, the x translation and the y
        // translation.
        return new float[] {v[0], v[2], v[5]};
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state; only action and position
        // matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void scaleTypesLayThePictureOutAsImageViewDoes() {
        attach(800, 600, ScaleType.CENTER);
        assertArrayEquals(new float[] {1, -200, -150}, matrix(), 0.01f);
        PhotoViewAttacher large = attach(800, 600, ScaleType.CENTER_INSIDE);
        // At half size, 800x600 becomes 400x300 and fills the view exactly. CENTER_CROP then picks
        // the same 0.5, since the picture and the view have the same aspect.
        assertArrayEquals(new float[] {0.5f, 0, 0}, matrix(), 0.01f);
        large.setScaleType(ScaleType.CENTER_CROP);
        assertArrayEquals(new float[] {0.5f, 0, 0}, matrix(), 0.01f);

        PhotoViewAttacher small = attach(100, 50, ScaleType.CENTER);
        // For a 100x50 picture: (400-100)/2 = 150 and (300-50)/2 = 125. CENTER_INSIDE never
        // enlarges, so the numbers stay the same.
        assertArrayEquals(new float[] {1, 150, 125}, matrix(), 0.01f);
        small.setScaleType(ScaleType.CENTER_INSIDE);
        assertArrayEquals(new float[] {1, 150, 125}, matrix(), 0.01f);
        small.setScaleType(ScaleType.CENTER_CROP);
        // CENTER_CROP scales by max(400/100, 300/50) = 6. That makes 600x300, centred at
        // (400-600)/2 = -100 and 0.
        assertArrayEquals(new float[] {6, -100, 0}, matrix(), 0.01f);
    }

    @Test
    public void dragMovesThePictureAndScaleTypeDropsTheMove() {
        PhotoViewAttacher attacher = attach(800, 600, ScaleType.CENTER);
        float[] moved = new float[1];
        attacher.setOnMatrixChangeListener(rect -> moved[0] = rect.left);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 130);
        touch(MotionEvent.ACTION_UP, 150, 130);
        // The drag moves by (50, 30): -200+50 = -150 and -150+30 = -120. The listener gets the
        // same left edge.
        assertArrayEquals(new float[] {1, -150, -120}, matrix(), 0.01f);
        assertEquals(-150, moved[0], 0.01f);
        attacher.setScaleType(ScaleType.CENTER);
        // Setting even the same scale type again discards the drag and restores the layout's
        // offsets.
        assertArrayEquals(new float[] {1, -200, -150}, matrix(), 0.01f);
    }

    @Test
    public void tapReportsWhereOnThePictureThenClicksTheView() {
        // The 200x100 picture sits centred at x 100 to 300 and y 100 to 200.
        PhotoViewAttacher attacher = attach(200, 100, ScaleType.CENTER);
        float[] tap = new float[2];
        boolean[] clicked = new boolean[1];
        attacher.setOnPhotoTapListener((v, x, y) -> {
            tap[0] = x;
            tap[1] = y;
        });
        view.setOnClickListener(v -> clicked[0] = true);
        touch(MotionEvent.ACTION_DOWN, 150, 175);
        touch(MotionEvent.ACTION_UP, 150, 175);
        // (150-100)/200 = 0.25 and (175-100)/100 = 0.75, as fractions of the picture. The same tap
        // also reaches the view's own click listener.
        assertArrayEquals(new float[] {0.25f, 0.75f}, tap, 0.01f);
        assertTrue(clicked[0]);
    }
}
