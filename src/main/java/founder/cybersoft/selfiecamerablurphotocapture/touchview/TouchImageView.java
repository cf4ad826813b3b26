package founder.cybersoft.selfiecamerablurphotocapture.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView zoomed by pinching (scale 1 to 5) and moved by one-finger drags, both applied to
 * the view itself. Clicks still reach its OnClickListener.
 */
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private float lastX = Float.NaN, lastY = Float.NaN;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(5f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // work in the parent's coordinates, which do not change as the view moves and scales
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(getMatrix());
        scaleDetector.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (!Float.isNaN(lastX)) {
                        setTranslationX(getTranslationX() + e.getX() - lastX);
                        setTranslationY(getTranslationY() + e.getY() - lastY);
                    }
                    lastX = e.getX();
                    lastY = e.getY();
                }
                break;
            default:
                // a finger came or went: the next move starts a fresh drag
                lastX = Float.NaN;
                lastY = Float.NaN;
                break;
        }
        e.recycle();
        super.onTouchEvent(event);
        return true;
    }
}
