package unnamed;

import android.content.Context;

public class TextStickerView extends StickerView {

    public interface TextStickerOperationListener {
        void onDeleteClick();

        void onEdit(TextStickerView textStickerView);

        void onTop(TextStickerView textStickerView);
    }

    private TextStickerOperationListener listener;

    public TextStickerView(Context context) {
        super(context);
    }

    public void setOperationListener(TextStickerOperationListener listener) {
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
