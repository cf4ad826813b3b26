/*
 * Draws one bitmap through a matrix from bitmap to view coordinates. A finger drags it; in edit
 * mode the top-left corner deletes it and the bottom-right one scales and rotates it about its
 * centre. Both onDraw and onTouchEvent start with place(), which sets the first matrix once a
 * bitmap and a view size exist. Touches report to an OperationListener whose type the subclass
 * fixes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap sticker filling its parent: drawn through a matrix, dragged by the finger, and in edit
 * mode framed with a delete handle (top-left) and a resize/rotate handle (bottom-right).
 * TextStickerView and EmojiStickerView only name the listener types.
 */
public abstract class StickerView<V extends StickerView<V>> extends View {

    /**
     * onDeleteClick fires on the delete handle; onEdit and then onTop fire when a touch lands on
     * the bitmap itself.
     */
    public interface OperationListener<V> {
        void onDeleteClick();

        void onEdit(V sticker);

        void onTop(V sticker);
    }

    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    private final Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a resize starts; each move rebuilds the matrix from it, so scale and
     * rotation never compound.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius of 14dp, for example 42 px at density 3; touches count within 1.5 times it.
     */
    private final float radius;
    private Bitmap bitmap;
    private boolean placed;
    private boolean inEdit;
    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDist, startAngle;
    private OperationListener<V> listener;

    protected StickerView(Context context) {
        super(context);
        radius = 14 * context.getResources().getDisplayMetrics().density;
    }

    protected void setListener(OperationListener<V> listener) {
        this.listener = listener;
    }

    /**
     * Clearing placed drops any earlier position, scale and rotation, so the next draw or touch
     * centres the new bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    // centres the bitmap once the view has a size, shrunk to at most half the view
    private boolean place() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        if (!placed) {
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // Fits the bitmap in half the view without enlarging it: 800x600 in a 1000x1000 view
            // gives min(1, 0.625, 0.833) = 0.625, so it is drawn 500x375 at (250, 312.5).
            float s = Math.min(1f, Math.min(getWidth() / 2f / bw, getHeight() / 2f / bh));
            matrix.setScale(s, s);
            matrix.postTranslate((getWidth() - bw * s) / 2f, (getHeight() - bh * s) / 2f);
            placed = true;
        }
        return true;
    }

    // frame corners in view coordinates: top-left, top-right, bottom-right, bottom-left
    private float[] corners() {
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!place()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        paint.setStrokeWidth(radius / 5);
        paint.setColor(Color.WHITE);
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], radius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], radius, paint);
        float d = radius / 2;
        paint.setColor(Color.WHITE);
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, paint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, paint);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!place()) {
                    return false;
                }
                float[] c = corners();
                float hit = radius * 1.5f;
                // The delete handle is tested before the resize handle and the body, so a tap
                // where they overlap deletes; mode stays NONE, so the rest of the gesture does
                // nothing.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= hit) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) <= hit) {
                    // The bitmap's centre in view coordinates is the fixed pivot for scaling and
                    // rotating.
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    centerX = center[0];
                    centerY = center[1];
                    startDist = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.atan2(y - centerY, x - centerX);
                    startMatrix.set(matrix);
                    mode = RESIZE;
                    return true;
                }
                Matrix inverse = new Matrix();
                float[] p = {x, y};
                // A singular matrix, such as one scaled to zero, has no inverse, and the touch is
                // then refused.
                if (!matrix.invert(inverse)) {
                    return false;
                }
                inverse.mapPoints(p);
                // The touch is mapped into bitmap coordinates and tested against the bitmap
                // rectangle, which holds even when the sticker is rotated; a miss returns false,
                // so this view gets no more of the gesture.
                if (p[0] < 0 || p[1] < 0 || p[0] > bitmap.getWidth() || p[1] > bitmap.getHeight()) {
                    mode = NONE;
                    return false;
                }
                // drawn over the other stickers from now on
                bringToFront();
                if (listener != null) {
                    listener.onEdit((V) this);
                    listener.onTop((V) this);
                }
                lastX = x;
                lastY = y;
                mode = DRAG;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == RESIZE && startDist > 1) {
                    // Grabbed 100 px from the centre and now 150 px away, a quarter turn further
                    // round, this gives scale 1.5 and a 90-degree rotation.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDist;
                    float angle = (float) Math.atan2(y - centerY, x - centerX);
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate((float) Math.toDegrees(angle - startAngle), centerX, centerY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return mode != NONE;
        }
    }
}
