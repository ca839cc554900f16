// Stand-in for PhotoView's PhotoViewAttacher (uk.co.senab.photoview, served by no Maven repository
// the build uses): pinch zoom and drag on an ImageView, and single taps reported to a listener.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnViewTapListener onViewTapListener;
    private float scale = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                useMatrix();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                PhotoViewAttacher.this.imageView.setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    PhotoViewAttacher.this.imageView.setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    private void useMatrix() {
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    /**
     * Call after the image changed: shows it whole again.
     */
    public void update() {
        scale = 1f;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
