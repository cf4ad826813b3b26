/*
 * Records one finger stroke at a time as a smoothed path and paints it into the layer inherited
 * from DrawingLayerView. When a stroke starts, the layer is copied. Each later event clears the
 * layer, redraws that copy and draws the whole path so far, so dashes and blur apply to the stroke
 * as a whole. The colour, size, style and eraser setters all rebuild the single Paint through
 * updatePaint. A change made mid-stroke therefore applies to the whole current stroke at the next
 * redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

/**
 * Finger drawing over the photo. Strokes live in the view's own transparent layer, so the eraser
 * (CLEAR) removes only strokes and never the photo below.
 */
public class BrushView extends DrawingLayerView {

    // The palette, shared with BrushColorAdapter.
    public static final int[] COLORS = {
            0xFFFF0000, 0xFFFF8800, 0xFFFFFF00, 0xFF00C853, 0xFF00FFFF,
            0xFF0000FF, 0xFF8800FF, 0xFFFF00FF, 0xFFFF80AB, 0xFF795548,
            0xFFFFFFFF, 0xFF000000, 0xFF808080, 0xFF80FF00, 0xFF004080
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Path path = new Path();
    // the layer as it was when the current stroke started; each move redraws the whole stroke on it
    private Bitmap strokeStart;
    private float lastX, lastY;
    /**
     * Values 1 to 6 select a case in updatePaint; any other value draws like style 1.
     */
    private int style = 1;
    private int color = COLORS[0];
    /**
     * The stroke width in pixels, which also scales the dash, dot and blur sizes.
     */
    private float width = 10f;
    private boolean erase;

    public BrushView(Context context) {
        super(context);
        updatePaint();
    }

    public void setBrushStyle1() { setStyle(1); }

    public void setBrushStyle2() { setStyle(2); }

    public void setBrushStyle3() { setStyle(3); }

    public void setBrushStyle4() { setStyle(4); }

    public void setBrushStyle5() { setStyle(5); }

    public void setBrushStyle6() { setStyle(6); }

    public void setPaintColor(int position) {
        // Math.abs and modulo let any int index the palette; for example, -17 gives 17 % 15 = 2.
        color = COLORS[Math.abs(position) % COLORS.length];
        updatePaint();
    }

    public void setBrushSize(float size) {
        width = size;
        updatePaint();
    }

    public void setErase(boolean erase) {
        this.erase = erase;
        updatePaint();
    }

    public void clearDrawing() {
        if (layer != null) {
            layer.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    private void setStyle(int style) {
        this.style = style;
        updatePaint();
    }

    private void updatePaint() {
        // reset drops any earlier xfermode, path effect or mask filter, so changing style or
        // leaving erase mode starts from a plain paint; it also clears the flags, which is why
        // they are set again.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        if (erase) {
            // the eraser is a plain round stroke that clears the layer
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Returning here skips the style effects, so the eraser ignores the chosen style.
            return;
        }
        switch (style) {
            case 2: // dashed
                // A butt cap stops round caps from spilling into the gaps; the dashes are three
                // widths long with two-width gaps, so width 10 gives 30 on and 20 off.
                paint.setStrokeCap(Paint.Cap.BUTT);
                paint.setPathEffect(new DashPathEffect(new float[]{width * 3, width * 2}, 0));
                break;
            case 3: // soft
                // The blur radius is half the width and at least 1.
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1f, width / 2), BlurMaskFilter.Blur.NORMAL));
                break;
            case 4: // solid core with an outer glow
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1f, width), BlurMaskFilter.Blur.SOLID));
                break;
            case 5: // dotted
                Path dot = new Path();
                dot.addCircle(0, 0, Math.max(1f, width / 2), Path.Direction.CW);
                // Stamps circles one width across every two widths, leaving a gap of about one
                // width between dots.
                paint.setPathEffect(new PathDashPathEffect(dot, width * 2, 0, PathDashPathEffect.Style.TRANSLATE));
                break;
            case 6: // square-tipped marker
                paint.setStrokeCap(Paint.Cap.SQUARE);
                paint.setStrokeJoin(Paint.Join.MITER);
                // Called after setColor, so it lowers only the alpha, to 0xAA.
                paint.setAlpha(0xAA);
                break;
            default: // solid round
                break;
        }
    }

    private void drawStroke() {
        if (layer == null || strokeStart == null) {
            return;
        }
        // Clearing first is needed because the whole path is redrawn each time; without it,
        // translucent or blurred strokes would build up with each move.
        layer.eraseColor(Color.TRANSPARENT);
        layerCanvas.drawBitmap(strokeStart, 0, 0, null);
        layerCanvas.drawPath(path, paint);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getAction is not masked, so second-finger events fall to default and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                // The snapshot is taken before anything is drawn; it is null when the view has no
                // size yet, and then drawStroke does nothing for the whole stroke.
                strokeStart = layer == null ? null : layer.copy(Bitmap.Config.ARGB_8888, false);
                drawStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                // A quadratic curve with the previous point as control and the midpoint as end
                // smooths the corners between touch samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                drawStroke();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Extends the path to the lift point, because the last curve ended at a midpoint.
                path.lineTo(x, y);
                drawStroke();
                path.reset();
                // With the snapshot cleared, drawStroke does nothing until the next ACTION_DOWN
                // takes a new one.
                strokeStart = null;
                break;
            default:
                break;
        }
        return true;
    }
}
