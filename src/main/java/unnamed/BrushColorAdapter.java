package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import java.util.ArrayList;

/** Brush palette: each (white) cell is tinted with the brush colour of its position. */
public class BrushColorAdapter extends MagicAdapter {

    public BrushColorAdapter(Context context, ArrayList<Integer> drawableIds) {
        super(context, drawableIds);
    }

    @Override
    protected void bindCell(ImageView cell, int position) {
        cell.setColorFilter(BrushView.COLORS[position % BrushView.COLORS.length], PorterDuff.Mode.MULTIPLY);
    }
}
