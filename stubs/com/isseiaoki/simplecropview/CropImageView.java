// Replacement for the SimpleCropView library's CropImageView (not served here): fixed centred crop
// frame per mode, no handles.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    public enum CropMode { FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, CIRCLE, CUSTOM }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FIT_IMAGE;
    private int customWidth = 1;
    private int customHeight = 1;
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        customWidth = ratioX;
        customHeight = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /** The largest centred rectangle of the mode's width:height ratio, in bitmap pixels. */
    private Rect getFrame() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rw;
        int rh;
        // The frame depends only on the mode. FREE gives the whole bitmap, unlike the
        // SimpleCropView library, where the user drags and resizes the frame.
        switch (cropMode) {
            case SQUARE: case CIRCLE: rw = 1; rh = 1; break;
            case RATIO_3_4: rw = 3; rh = 4; break;
            case RATIO_4_3: rw = 4; rh = 3; break;
            case RATIO_9_16: rw = 9; rh = 16; break;
            case RATIO_16_9: rw = 16; rh = 9; break;
            case CUSTOM: rw = customWidth; rh = customHeight; break;
            default: return new Rect(0, 0, w, h);
        }
        int fw = w;
        int fh = (int) ((long) w * rh / rw);
        if (fh > h) {
            fh = h;
            fw = (int) ((long) h * rw / rh);
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect frame = getFrame();
        Bitmap cropped = Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        // Keeps only the inscribed circle; everything outside it becomes transparent.
        Bitmap round = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, frame.width(), frame.height()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return round;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getDrawable() == null) {
            return;
        }
        // Bitmap pixels -> drawable units -> view, as ImageView draws the image.
        Matrix toView = new Matrix();
        toView.setScale((float) getDrawable().getIntrinsicWidth() / bitmap.getWidth(),
                (float) getDrawable().getIntrinsicHeight() / bitmap.getHeight());
        toView.postConcat(getImageMatrix());
        toView.postTranslate(getPaddingLeft(), getPaddingTop());
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF frame = new RectF(getFrame());
        toView.mapRect(image);
        toView.mapRect(frame);
        Path outline = new Path();
        if (cropMode == CropMode.CIRCLE) {
            outline.addOval(frame, Path.Direction.CW);
        } else {
            outline.addRect(frame, Path.Direction.CW);
        }
        Path shade = new Path(outline);
        shade.addRect(image, Path.Direction.CW);
        shade.setFillType(Path.FillType.EVEN_ODD);
        // Only the shade and the frame outline are drawn. Unlike the SimpleCropView library, no
        // handles or guide lines appear and touches never move the frame.
        canvas.drawPath(shade, shadePaint);
        canvas.drawPath(outline, framePaint);
    }
}
