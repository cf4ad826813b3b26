package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Font picker grid: a sample text in each asset font. */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] assetFontFiles) {
        this.context = context;
        this.fontFiles = assetFontFiles;
        this.typefaces = new Typeface[assetFontFiles.length];
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        }
        cell.setTypeface(typefaces[position]);
        cell.setText("Abc");
        return cell;
    }
}
