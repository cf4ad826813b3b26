// Stand-in for the filters of an OpenGL ES renderer (not rebuilt; no GPU here): the renderer starts the
// camera preview, keeps the chosen filter and hands back/saves images unfiltered, so the filters carry
// no shader and ignore their parameters.
// A filter that takes a second image (a blend source or a lookup table).
package unnamed;

import android.graphics.Bitmap;

public class BitmapFilter extends ImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
