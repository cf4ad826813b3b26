/*
 * Passes the drawable id list to MagicAdapter unchanged and adds no behaviour of its own.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class BrushStyleAdapter extends MagicAdapter {

    public BrushStyleAdapter(Context context, ArrayList<Integer> drawableIds) {
        super(context, drawableIds);
    }
}
