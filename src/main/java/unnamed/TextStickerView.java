/*
 * Sticker view that only narrows the listener type; bitmap, placement, drawing and touch handling
 * all come from StickerView.
 */
package unnamed;

import android.content.Context;

public class TextStickerView extends StickerView<TextStickerView> {

    public interface TextStickerOperationListener extends OperationListener<TextStickerView> {
    }

    public TextStickerView(Context context) {
        super(context);
    }

    public void setOperationListener(TextStickerOperationListener listener) {
        setListener(listener);
    }
}
