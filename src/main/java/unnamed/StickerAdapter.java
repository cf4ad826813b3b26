/*
 * Shows drawable ids as MagicAdapter's square image cells, adding nothing.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class StickerAdapter extends MagicAdapter {

    public StickerAdapter(Context context, ArrayList<Integer> drawableIds) {
        super(context, drawableIds);
    }
}
