/*
 * Sticker view filled from a drawable resource; placement, drawing, dragging and handles all come
 * from StickerView.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

public class EmojiStickerView extends StickerView<EmojiStickerView> {

    public interface EmojiStickerOperationListener extends OperationListener<EmojiStickerView> {
    }

    public EmojiStickerView(Context context) {
        super(context);
    }

    /**
     * Goes through setBitmap, so each new image is centred and fitted again on the next draw or
     * touch.
     */
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(EmojiStickerOperationListener listener) {
        setListener(listener);
    }
}
