/*
 * Shows the file paths passed in the "ImageList" extra as a three-column grid of square
 * thumbnails. Tapping one decodes that file at about screen width into AppState.sourceBitmap and
 * then starts ImageEditingActivity. A single BitmapLoader serves both the grid cells and the tap
 * handler. The cell side is a third of the screen width, so each thumbnail is decoded only about
 * as wide as it is shown.
 */
package founder.cybersoft.selfiecamerablurphotocapture.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.BitmapLoader;

/**
 * The photos saved in the app's folder (extra "ImageList", newest first). Tapping one loads it
 * into AppState.sourceBitmap and opens the editor.
 */
public class ImageListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> imagePaths = getIntent().getStringArrayListExtra("ImageList");
        final BitmapLoader bitmapLoader = new BitmapLoader(this);
        // For example, a 1080-pixel-wide screen gives 360-pixel cells; the same value is used as
        // the cell size and as the thumbnail decode width.
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Resource id 0 is acceptable because getView is overridden and never inflates a layout.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, imagePaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(getContext());
                    cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // The file is decoded again every time a cell is bound, recycled cells included;
                // loadBitmap returns null for an unreadable file, which leaves the cell empty.
                cell.setImageBitmap(bitmapLoader.loadBitmap(getItem(position), cellSize));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bitmap must be stored before startActivity so the editor finds it when it
                // starts; it is decoded at full screen width, not cell size.
                AppState.sourceBitmap = bitmapLoader.loadBitmap(imagePaths.get(position),
                        getResources().getDisplayMetrics().widthPixels);
                startActivity(new Intent(ImageListActivity.this, ImageEditingActivity.class));
            }
        });
        setContentView(grid);
    }
}
