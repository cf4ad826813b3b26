/*
 * Draws the image as an ImageView normally, then paints a radial gradient over the image's
 * displayed rectangle. The gradient stays clear from the centre out to a ring set by feather, then
 * fades to black for positive intensity or to white for negative intensity. The edge opacity is
 * proportional to the size of the intensity. Both setters clamp their input and trigger a redraw,
 * and zero intensity or no drawable skips the overlay entirely.
 */
package founder.cybersoft.selfiecamerablurphotocapture.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * An ImageView that darkens (positive intensity) or lightens (negative) the edges of its image
 * with a radial gradient; feather sets how far the gradient reaches inward.
 */
public class Vignette extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF bounds = new RectF();
    private int intensity;
    private float feather = 0.5f;

    public Vignette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only FIT_IF_BIGGER changes anything; every other display type leaves the current scale type
     * as it is.
     */
    public void setDisplayType(ImageViewTouchBase.DisplayType mode) {
        if (mode == ImageViewTouchBase.DisplayType.FIT_IF_BIGGER) {
            // shrinks a bigger image to fit, centres a smaller one unscaled
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }

    public void setVignetteIntensity(int intensity) {
        // Clamped to -100..100; for example, 250 becomes 100.
        this.intensity = Math.max(-100, Math.min(100, intensity));
        invalidate();
    }

    public void setVignetteFeather(float feather) {
        // A feather of 0 squeezes the fade to the very rim, while 1 starts it at the centre.
        this.feather = Math.max(0f, Math.min(1f, feather));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (intensity == 0 || d == null) {
            return;
        }
        // the image's displayed bounds
        bounds.set(d.getBounds());
        // Maps the drawable's intrinsic bounds through the image matrix, then the padding offset
        // places the rectangle in view coordinates.
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        // Half the diagonal, so the full edge colour is reached only at the corners; the midpoints
        // of the sides get a partial tint.
        float radius = (float) Math.hypot(bounds.width(), bounds.height()) / 2;
        if (radius <= 0) {
            return;
        }
        int rgb = intensity > 0 ? Color.BLACK : Color.WHITE;
        // For example, intensity -40 gives white at alpha 40*255/100 = 102.
        int edge = Color.argb(Math.abs(intensity) * 255 / 100, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
        // The same colour at alpha 0, so the gradient changes only in opacity and never passes
        // through another colour.
        int clear = edge & 0x00FFFFFF;
        // The stops at 0 and 1-feather are both clear; for example, feather 0.5 leaves the inner
        // half of the radius untouched and fades across the outer half.
        paint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), radius,
                new int[]{clear, clear, edge}, new float[]{0f, 1f - feather, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(bounds, paint);
    }
}
