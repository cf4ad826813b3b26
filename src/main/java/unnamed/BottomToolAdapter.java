/*
 * Supplies one centred white 14sp text cell per tool name, padded 12dp on every side, with the
 * position as item id. A recycled view is reused only when it is a TextView, and all its
 * properties are set again on each bind, so a reused cell keeps nothing from its previous item.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The editor's bottom tool bar: one text cell per tool name. Base of the font grid's adapter. */
public class BottomToolAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * Held by reference, not copied, so later edits to the list show only after
     * notifyDataSetChanged.
     */
    private final List<String> tools;

    public BottomToolAdapter(Activity activity, ArrayList<String> tools) {
        // The cast selects the protected Context constructor instead of this one.
        this((Context) activity, tools);
    }

    protected BottomToolAdapter(Context context, List<String> tools) {
        this.context = context;
        this.tools = tools;
    }

    @Override
    public int getCount() {
        return tools.size();
    }

    @Override
    public Object getItem(int position) {
        return tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 12dp to pixels; for example, density 3 gives 36 pixels.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cell.setText(tools.get(position));
        return cell;
    }
}
