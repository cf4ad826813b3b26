/*
 * Shows a list of drawable ids as MagicAdapter's square image cells, adding nothing of its own.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class EraserSizeAdapter extends MagicAdapter {

    public EraserSizeAdapter(Context context, ArrayList<Integer> drawableIds) {
        super(context, drawableIds);
    }
}
