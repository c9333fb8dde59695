package com.valvilor.EidalAdha.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Lays out an ImageView's picture through its matrix: a base matrix for the scale type, then what
 * the user adds by dragging with one finger and pinching with two. A tap reports where on the
 * picture it fell and then clicks the ImageView.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener,
		ScaleGestureDetector.OnScaleGestureListener {

	public interface OnMatrixChangedListener {
		/** rect is the picture's shown rectangle, in the view's coordinates. */
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		/** x and y are fractions, 0 to 1, of the shown picture's width and height. */
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	private final ScaleGestureDetector mScaleDetector;
	private final int mTouchSlop;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Always mBaseMatrix followed by mSuppMatrix; only applyMatrix sets it.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	private OnMatrixChangedListener mMatrixChangeListener;
	private OnPhotoTapListener mPhotoTapListener;
	private float mLastX, mLastY;
	private boolean mIsDragging;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// With MATRIX the ImageView draws through the matrix given here; the wanted scale type is
		// kept in mScaleType.
		mImageView.setScaleType(ScaleType.MATRIX);
		// Takes the view's touch listener; another listener set on the view later replaces this
		// one.
		mImageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
		mTouchSlop = ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();
		update();
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Lays the picture out as the ImageView would for scaleType, dropping any zoom or drag. */
	public void setScaleType(ScaleType scaleType) {
		mScaleType = scaleType;
		mSuppMatrix.reset();
		update();
	}

	/** The picture's shown rectangle in the view, or null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	/** Sets the base matrix, or waits for the view's first layout when it has no size yet. */
	private void update() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return;
		}
		float viewWidth = mImageView.getWidth();
		float viewHeight = mImageView.getHeight();
		if (viewWidth <= 0 || viewHeight <= 0) {
			// Removed before adding, so several calls before the first layout leave one listener.
			mImageView.removeOnLayoutChangeListener(this);
			mImageView.addOnLayoutChangeListener(this);
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		mBaseMatrix.reset();
		if (mScaleType == ScaleType.CENTER || mScaleType == ScaleType.CENTER_CROP
				|| mScaleType == ScaleType.CENTER_INSIDE) {
			float scale = 1f;
			if (mScaleType == ScaleType.CENTER_CROP) {
				// For a 1080 x 1920 view and a 600 x 1000 picture: max(1.8, 1.92) = 1.92, shown
				// 1152 x 1920, moved left by 36.
				scale = Math.max(viewWidth / dw, viewHeight / dh);
			} else if (mScaleType == ScaleType.CENTER_INSIDE) {
				// Never enlarges: a picture smaller than the view keeps scale 1.
				scale = Math.min(1f, Math.min(viewWidth / dw, viewHeight / dh));
			}
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate(Math.round((viewWidth - dw * scale) / 2f),
					Math.round((viewHeight - dh * scale) / 2f));
		} else {
			// Every other type, FIT_XY, FIT_START and FIT_END included, is laid out as FIT_CENTER.
			mBaseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewWidth, viewHeight),
					Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
		RectF rect = getDisplayRect();
		if (mMatrixChangeListener != null && rect != null) {
			mMatrixChangeListener.onMatrixChanged(rect);
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// A layout with no size keeps the listener waiting for the next one.
		if (right > left && bottom > top) {
			mImageView.removeOnLayoutChangeListener(this);
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			// False lets the ImageView's own touch handling run when there is no picture.
			return false;
		}
		// Every event goes to the scale detector first, so a pinch is tracked alongside the drag
		// steps below.
		mScaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger makes the gesture a drag, so lifting the fingers never counts as a
			// tap.
			mIsDragging = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays down goes on dragging from where it is.
			int remaining = ev.getActionIndex() == 0 ? 1 : 0;
			mLastX = ev.getX(remaining);
			mLastY = ev.getY(remaining);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves pan only with one finger and no pinch running.
			if (ev.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				float dx = ev.getX() - mLastX;
				float dy = ev.getY() - mLastY;
				// mLastX and mLastY move only once dragging, so small moves add up toward the slop
				// instead of being lost.
				if (mIsDragging || Math.hypot(dx, dy) >= mTouchSlop) {
					mIsDragging = true;
					// Applied after the zoom, in view pixels, so the picture follows the finger at
					// any scale.
					mSuppMatrix.postTranslate(dx, dy);
					applyMatrix();
					mLastX = ev.getX();
					mLastY = ev.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mIsDragging) {
				onTap(ev.getX(), ev.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void onTap(float x, float y) {
		RectF rect = getDisplayRect();
		if (mPhotoTapListener != null && rect != null && rect.contains(x, y)) {
			// For a shown rect with left 100 and width 400, a tap at x 300 gives 0.5.
			mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
		}
		// Clicks whether or not the tap fell on the picture.
		mImageView.performClick();
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		// Scales about the fingers' midpoint, so that point stays under the fingers.
		mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		applyMatrix();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// True lets the detector go on to call onScale.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
