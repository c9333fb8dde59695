package com.valvilor.EidalAdha.corp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvilor.EidalAdha.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at extra "data" with a frame of ratio aspectX:aspectY that the user drags
 * over it. Save cuts the framed part out of the full picture, scales it to outputX x outputY and
 * writes it to the file Uri "output" in "outputFormat".
 */
public class CropImageActivity extends Activity {
	private ImageView imgCropSrc = null;
	private View viewCropFrame = null;
	private Bitmap bitmap = null;
	/** The framed part, in the picture's pixels. */
	private RectF cropRect = null;
	private float lastX, lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		final Bundle extras = getIntent().getExtras();
		// "data" is a file path; a file that cannot be decoded ends the screen as cancelled.
		bitmap = BitmapFactory.decodeFile(extras.getString("data"));
		if (bitmap == null) {
			Toast.makeText(this, R.string.info_no_pic, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The largest frame of the asked ratio that fits inside the picture, centred on it.
		float ratio = (float) extras.getInt("aspectX") / extras.getInt("aspectY");
		// For a 600 x 1000 picture and aspect 1:1: width = min(600, 1000) = 600, height 600, left
		// 0, top 200.
		float width = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratio);
		float height = width / ratio;
		float left = (bitmap.getWidth() - width) / 2;
		float top = (bitmap.getHeight() - height) / 2;
		cropRect = new RectF(left, top, left + width, top + height);

		imgCropSrc = (ImageView) findViewById(R.id.imgCropSrc);
		viewCropFrame = findViewById(R.id.viewCropFrame);
		imgCropSrc.setImageBitmap(bitmap);
		imgCropSrc.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Posted: this layout pass is still laying out the frame, and would drop its new size.
				viewCropFrame.post(new Runnable() {
					@Override
					public void run() {
						placeFrame();
					}
				});
			}
		});
		viewCropFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					// Screen pixels per picture pixel; the image matrix scales both axes alike, so
					// a radius of 1 maps to the scale.
					float scale = imgCropSrc.getImageMatrix().mapRadius(1f);
					float dx = (event.getRawX() - lastX) / scale;
					float dy = (event.getRawY() - lastY) / scale;
					// The frame stays inside the picture.
					dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
					dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
					cropRect.offset(dx, dy);
					placeFrame();
				}
				// Kept on every event, the down included, so the first move measures from the
				// touch point.
				lastX = event.getRawX();
				lastY = event.getRawY();
				// True keeps the rest of the gesture coming to the frame.
				return true;
			}
		});
		findViewById(R.id.btnCropCancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.btnCropSave).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save(extras.getInt("outputX"), extras.getInt("outputY"), (Uri) extras.getParcelable("output"),
						extras.getString("outputFormat"));
			}
		});
	}

	/** Puts the frame view over cropRect as the picture is shown on screen. */
	private void placeFrame() {
		Matrix matrix = imgCropSrc.getImageMatrix();
		RectF shown = new RectF(cropRect);
		matrix.mapRect(shown);
		// Rounded to whole pixels, so the frame may sit up to half a pixel off cropRect on screen.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(shown.width()),
				Math.round(shown.height()));
		params.leftMargin = Math.round(shown.left);
		params.topMargin = Math.round(shown.top);
		viewCropFrame.setLayoutParams(params);
	}

	private void save(int outputX, int outputY, Uri output, String outputFormat) {
		Rect part = new Rect();
		cropRect.round(part);
		// Rounding can push an edge one pixel past the picture; the intersection keeps
		// createBitmap within its bounds.
		part.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap cropped = Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height());
		// Stretches to outputX x outputY; the cut keeps aspectX:aspectY, so other output sizes
		// distort it.
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(output.getPath());
			// outputFormat must name a CompressFormat such as "JPEG" or "PNG"; PNG ignores the
			// quality of 90.
			scaled.compress(Bitmap.CompressFormat.valueOf(outputFormat), 90, out);
			setResult(RESULT_OK);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.info_save_failed, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Finishes after a failure as well; the result set above tells the caller which.
		finish();
	}
}
