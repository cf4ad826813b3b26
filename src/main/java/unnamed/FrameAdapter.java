/*
 * Shows ThumbnailItems by their thumbnail drawables, just as EffectAdapter does.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class FrameAdapter extends EffectAdapter {

    public FrameAdapter(Context context, ArrayList<ThumbnailItem> items) {
        super(context, items);
    }
}
