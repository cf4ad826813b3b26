/*
 * Backs a list of square image cells, one per item; the selected position gets a coloured
 * background that shows as a frame around the padded image. getView asks getDrawableId for each
 * cell's image and then calls bindCell, the two hooks subclasses override.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of square image cells, one per drawable id; the selected cell gets a coloured frame.
 * Base of the other image-list adapters.
 */
public class MagicAdapter extends BaseAdapter {
    private static final int SELECTED_COLOR = 0xFF2196F3;

    protected final Context context;
    private final List<?> items;
    /**
     * -1 matches no position, so nothing is framed until setSelected is called.
     */
    private int selected = -1;

    public MagicAdapter(Context context, ArrayList<Integer> drawableIds) {
        this(context, (List<?>) drawableIds);
    }

    /**
     * Items may be of any type, but the default getDrawableId casts each one to Integer, so other
     * item types need an override.
     */
    protected MagicAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * notifyDataSetChanged rebinds the visible cells so the frame moves; a position outside the
     * list frames nothing.
     */
    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** The drawable shown in the cell at position. */
    protected int getDrawableId(int position) {
        return (Integer) items.get(position);
    }

    /** Hook for subclasses to decorate a cell after its image is set. */
    protected void bindCell(ImageView cell, int position) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        ImageView cell;
        // Only new cells get the 64dp size, which is 128 px at density 2.
        if (convertView instanceof ImageView) {
            cell = (ImageView) convertView;
        } else {
            cell = new ImageView(context);
            int size = (int) (64 * density);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        int pad = (int) (3 * density);
        cell.setPadding(pad, pad, pad, pad);
        // Set on every bind, 0 being transparent, because recycled cells keep their old frame.
        cell.setBackgroundColor(position == selected ? SELECTED_COLOR : 0);
        cell.clearColorFilter();
        cell.setImageResource(getDrawableId(position));
        bindCell(cell, position);
        return cell;
    }
}
