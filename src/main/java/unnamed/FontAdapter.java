/*
 * Shows each asset font file as a grid cell reading "Abc" at 20sp in that font, restyling the
 * TextView that BottomToolAdapter's getView returns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

/** Font picker grid: a sample text in each asset font. */
public class FontAdapter extends BottomToolAdapter {
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] assetFontFiles) {
        super(context, Arrays.asList(assetFontFiles));
        this.typefaces = new Typeface[assetFontFiles.length];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) super.getView(position, convertView, parent);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // A font is created from its asset the first time its position is bound and kept in
        // typefaces, so scrolling back reuses it instead of reloading it.
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), (String) getItem(position));
        }
        cell.setTypeface(typefaces[position]);
        cell.setText("Abc");
        return cell;
    }
}
