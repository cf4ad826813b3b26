/*
 * Adapts a list of colour ints to plain square views 40dp a side, each filled with its colour,
 * with the position as item id. A recycled view is reused as it is, and only its background colour
 * changes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** Colour picker grid: one square cell filled with each colour. */
public class ColorGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> colours;

    public ColorGridAdapter(Context context, ArrayList<Integer> colours) {
        this.context = context;
        this.colours = colours;
    }

    @Override
    public int getCount() {
        return colours.size();
    }

    @Override
    public Object getItem(int position) {
        return colours.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = new View(context);
            // For example, density 2 gives 80-pixel squares; the size is set only when a cell is
            // first created.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // The int is used as an ARGB colour, so an entry with alpha 0 leaves the cell see-through.
        cell.setBackgroundColor(colours.get(position));
        return cell;
    }
}
