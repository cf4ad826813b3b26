package unnamed;

import android.content.Context;

import java.util.ArrayList;

/** A list of ThumbnailItems showing each item's thumbnail. */
public class EffectAdapter extends MagicAdapter {

    public EffectAdapter(Context context, ArrayList<ThumbnailItem> items) {
        super(context, items);
    }

    @Override
    protected int getDrawableId(int position) {
        return ((ThumbnailItem) getItem(position)).getThumbId();
    }
}
