package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

public class EmojiStickerView extends StickerView {

    public interface EmojiStickerOperationListener {
        void onDeleteClick();

        void onEdit(EmojiStickerView emojiStickerView);

        void onTop(EmojiStickerView emojiStickerView);
    }

    private EmojiStickerOperationListener listener;

    public EmojiStickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(EmojiStickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDeleteClick() {
        if (listener != null) listener.onDeleteClick();
    }

    @Override
    protected void onEdit() {
        if (listener != null) listener.onEdit(this);
    }

    @Override
    protected void onTop() {
        if (listener != null) listener.onTop(this);
    }
}
