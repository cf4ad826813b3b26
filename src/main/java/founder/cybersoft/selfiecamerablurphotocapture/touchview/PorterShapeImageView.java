package founder.cybersoft.selfiecamerablurphotocapture.touchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import founder.cybersoft.selfiecamerablurphotocapture.R;

/**
 * The blur tool's sharp window: draws its image only inside the shape mask (attribute app:shape),
 * a centred square of half the smaller side. Moving or scaling the view (translation, scale) moves
 * the mask while the image stays aligned with the blurred copy below.
 */
public class PorterShapeImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF maskRect = new RectF();
    private Bitmap mask;

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PorterShapeImageView);
        mask = BitmapFactory.decodeResource(getResources(), a.getResourceId(R.styleable.PorterShapeImageView_shape, 0));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        float side = Math.min(getWidth(), getHeight()) / 2f;
        maskRect.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        int count = canvas.saveLayer(maskRect, null);
        // undo the view's own translation and scale for the image only
        canvas.save();
        canvas.scale(1 / getScaleX(), 1 / getScaleY(), getPivotX(), getPivotY());
        canvas.translate(-getTranslationX(), -getTranslationY());
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawBitmap(mask, null, maskRect, maskPaint);
        canvas.restoreToCount(count);
    }
}
