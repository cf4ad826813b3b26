/*
 * Moves and scales the first child of the touched container with a three-state gesture machine. A
 * first finger starts a drag that shifts the child by each event's change in position. A second
 * finger more than 10 pixels from the first switches to a pinch that scales the child relative to
 * its scale when the pinch began. Any other action, such as a finger lifting, ends the gesture
 * until the next first touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Set on a blur shape container: one finger drags the shape view (child 0), two fingers scale it.
 */
public class BlurShapeTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private int mode = NONE;
    private float lastX, lastY, startDist, startScale;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false for a non-group or an empty group lets the event pass on unhandled.
        if (!(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0) {
            return false;
        }
        View shape = ((ViewGroup) v).getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDist = spacing(event);
                startScale = shape.getScaleX();
                // Fingers 10 pixels apart or closer would make the spacing ratio unstable, so in
                // that case neither drag nor zoom runs.
                mode = startDist > 10 ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Event coordinates are in the container's space, which does not move with the
                    // child, so the deltas stay consistent while the child moves.
                    shape.setTranslationX(shape.getTranslationX() + event.getX() - lastX);
                    shape.setTranslationY(shape.getTranslationY() + event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // The new scale is the start scale times the spacing ratio, clamped to 0.3..4;
                    // for example, start 1 with spacing going from 100 to 250 gives 2.5.
                    float scale = Math.max(0.3f, Math.min(4f, startScale * spacing(event) / startDist));
                    shape.setScaleX(scale);
                    shape.setScaleY(scale);
                }
                break;
            default:
                // a lifted finger ends the gesture; the next touch down starts a new one
                mode = NONE;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
