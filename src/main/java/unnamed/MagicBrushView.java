package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import founder.cybersoft.selfiecamerablurphotocapture.activity.ImageEditingActivity;

/**
 * Finger drawing that stamps the editor's four art bitmaps in turn along the stroke, into the
 * view's own layer.
 */
public class MagicBrushView extends DrawingLayerView {

    private static final float STEP = 40f;

    // strokes started and stamps drawn since the editor last reset them
    public static int strokeCount;
    public static int drawCount;

    private boolean touchEnabled = true;
    private int next;
    private float lastX, lastY;

    public MagicBrushView(Context context) {
        super(context);
    }

    public void setIs_touch(String isTouch) {
        touchEnabled = "true".equals(isTouch);
    }

    private void stamp(float x, float y) {
        Bitmap[] set = {ImageEditingActivity.stickerBitmapA, ImageEditingActivity.stickerBitmapBRotated,
                ImageEditingActivity.stickerBitmapC, ImageEditingActivity.stickerBitmapD};
        for (int i = 0; i < set.length; i++) {
            Bitmap b = set[next];
            next = (next + 1) % set.length;
            if (b != null) {
                if (layerCanvas != null) {
                    layerCanvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight() / 2f, null);
                }
                drawCount++;
                invalidate();
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strokeCount++;
                stamp(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // one stamp per STEP pixels travelled since the last one, the last on the finger
                int n = (int) (Math.hypot(x - lastX, y - lastY) / STEP);
                for (int i = 1; i <= n; i++) {
                    stamp(lastX + (x - lastX) * i / n, lastY + (y - lastY) * i / n);
                }
                if (n > 0) {
                    lastX = x;
                    lastY = y;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
