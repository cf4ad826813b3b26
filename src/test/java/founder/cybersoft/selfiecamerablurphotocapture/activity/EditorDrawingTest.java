/*
 * Drives the editor's Art, Text, Sticker and Brush tools through Robolectric the way a finger
 * would, on a four-quadrant 400x300 photo. Each test picks a tool by its position in the bottom
 * bar, then feeds taps and multi-point drags to the views. It checks results by rendering a view
 * into a bitmap and scanning it for colours. A tolerance helper makes a pixel count as a colour
 * when every channel is close enough. Every helper that changes the UI ends by idling the main
 * looper, so posted work and layout have run before the next assertion reads pixels.
 */
package founder.cybersoft.selfiecamerablurphotocapture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import founder.cybersoft.selfiecamerablurphotocapture.R;
import unnamed.MagicBrushView;

/** Art, Text, Sticker and Brush tools of the editor, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class EditorDrawingTest {
    /**
     * Colours the sticker tests look for: GREEN and YELLOW are the text colours at positions 6 and
     * 3 of the text colour grid, and PURPLE is a colour of sticker 1 in the sticker grid.
     */
    static final int GREEN = 0xFF00FF00, YELLOW = 0xFFFFFF00, PURPLE = 0xFF913DCC;

    @Before
    public void setUp() {
        AppHost.prepareDevice();
        // These brush counters and the rotation matrix are static, so they would otherwise carry
        // values from an earlier test into this one.
        MagicBrushView.strokeCount = 0;
        MagicBrushView.drawCount = 0;
        ImageEditingActivity.rotationMatrix = new Matrix();
    }

    @Test
    public void artStampsTheItemsFourImagesAlongTheStroke() throws Exception {
        ImageEditingActivity ed = AppHost.openInEditor(AppHost.quadrants(400, 300));
        tool(ed, 2);
        ViewGroup art = ed.findViewById(R.id.fl_Magic_Brush_Container);
        int[] first = stamps();
        stroke(art, 60);
        for (int c : first) {
            assertTrue(count(shot(art), c, 25, 95) > 0);
        }
        // Item 1 of the art grid swaps the stamp images. The first stroke must keep its old
        // images, so the second set may appear only in the band around row 180.
        tap(row(ed, R.id.grid_magic), 1);
        int[] second = stamps();
        assertNotEquals(first[0], second[0]);
        stroke(art, 180);
        Bitmap both = shot(art);
        for (int i = 0; i < 4; i++) {
            assertTrue(count(both, first[i], 25, 95) > 0);
            assertTrue(count(both, second[i], 145, 215) > 0);
            assertEquals(0, count(both, second[i], 25, 95));
        }
        click(ed.findViewById(R.id.clear_magic));
        // Clear must leave a layer equal to a fresh, fully transparent bitmap of the same size.
        assertTrue(shot(art).sameAs(Bitmap.createBitmap(art.getWidth(), art.getHeight(), Bitmap.Config.ARGB_8888)));
        stroke(art, 120);
        tap(row(ed, R.id.grid_magic), 1);
        click(ed.findViewById(R.id.iv_Done));
        // baked: the art layer is empty again, so it is not drawn twice over the new photo
        assertNull(((BitmapDrawable) ((ImageView) ed.findViewById(R.id.magic_image)).getDrawable()).getBitmap());
        // The photo is baked at its shown size, 320x240 rather than 400x300. It holds only the
        // stroke drawn after Clear, so the first stamp set is absent and the second appears around
        // row 120.
        assertEquals(240, ImageEditingActivity.currentBitmap.getHeight());
        assertEquals(0, count(ImageEditingActivity.currentBitmap, first[0], 0, 240));
        assertTrue(count(ImageEditingActivity.currentBitmap, second[0], 85, 155) > 0);
    }

    @Test
    public void textGoesOnThePhotoAsASticker() throws Exception {
        ImageEditingActivity ed = AppHost.openInEditor(AppHost.quadrants(400, 300));
        tool(ed, 4);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.iv_done).performClick();
        assertEquals("Please enter ic_text First", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        EditText in = d.findViewById(R.id.edittext);
        int[] align = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        for (int a : align) {
            d.findViewById(R.id.iv_gravity).performClick();
            assertEquals(a, in.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        d.findViewById(R.id.iv_fontstyle).performClick();
        idle();
        GridView fonts = d.findViewById(R.id.gvfontlist);
        assertEquals(20, fonts.getCount());
        assertTrue(fonts.getChildCount() > 0);
        // The font grid has 20 entries. Picking entry 2 must give the edit text a typeface other
        // than the default.
        shadowOf(fonts).performItemClick(2);
        assertNotNull(in.getTypeface());
        assertNotEquals(Typeface.DEFAULT, in.getTypeface());
        ViewGroup box = ed.findViewById(R.id.fl_Sticker);
        enterText(d, "Hi", 6);
        assertFalse(d.isShowing());
        View green = box.getChildAt(0);
        Rect g = moveAndResize(box, GREEN);

        tool(ed, 4);
        enterText(ShadowDialog.getLatestDialog(), "Hi", 3);
        // The second, yellow sticker is added above the first, so the green one stays child 0
        // until it is selected.
        Rect y = box(shot(box), YELLOW);
        assertSame(green, box.getChildAt(0));
        // a tap on the lower sticker selects it and brings it to the top
        drag(box, g.centerX() + g.width() / 4, g.bottom - 4);
        assertSame(green, box.getChildAt(box.getChildCount() - 1));
        Bitmap s = shot(box);
        // Only the selected sticker draws blue at its bottom-right corner, the handle that
        // moveAndResize drags.
        assertTrue(near(s.getPixel(g.right, g.bottom), Color.BLUE));
        assertFalse(near(s.getPixel(y.right, y.bottom), Color.BLUE));
        // A tap on the top-left corner of the selected sticker removes it from the box.
        drag(box, g.left, g.top);
        assertEquals(1, box.getChildCount());
        assertTrue(box(shot(box), GREEN).isEmpty());
    }

    @Test
    public void stickerDialogAddsAStickerThatStaysSeparate() throws Exception {
        ImageEditingActivity ed = AppHost.openInEditor(AppHost.quadrants(400, 300));
        tool(ed, 5);
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.gridStickerList);
        int[] cats = {R.id.c4, R.id.c3, R.id.c2, R.id.c1};
        int[] sizes = {16, 37, 36, 40};
        for (int i = 0; i < 4; i++) {
            d.findViewById(cats[i]).performClick();
            assertEquals(sizes[i], grid.getCount());
            for (int k = 0; k < sizes[i]; k++) {
                assertNotEquals(0, grid.getItemAtPosition(k));
            }
        }
        // The dialog's grid has to be laid out before performItemClick can reach a child.
        idle();
        shadowOf(grid).performItemClick(1);
        idle();
        assertFalse(d.isShowing());
        ViewGroup box = ed.findViewById(R.id.fl_Sticker);
        Rect r = box(shot(box), PURPLE);
        assertEquals(box.getWidth() / 2, r.centerX(), 3);
        // Done of another tool leaves it out of the photo
        tool(ed, 0);
        click(ed.findViewById(R.id.iv_Done));
        assertTrue(box(ImageEditingActivity.currentBitmap, PURPLE).isEmpty());
        // Done on the Effect tool left the sticker in its box and out of the photo. It can still
        // be moved, resized, and deleted from its top-left corner.
        assertEquals(1, box.getChildCount());
        r = moveAndResize(box, PURPLE);
        drag(box, r.left, r.top);
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void brushDrawsInStyleColourAndSizeAndErases() throws Exception {
        ImageEditingActivity ed = AppHost.openInEditor(AppHost.quadrants(400, 300));
        tool(ed, 11);
        ViewGroup main = ed.findViewById(R.id.fl_Main_Image_Containrs2);
        View brush = main.getChildAt(main.getChildCount() - 1);
        click(ed.findViewById(R.id.tv_B_Color));
        ViewGroup colours = row(ed, R.id.ll_B_Coler_Panel);
        assertEquals(15, colours.getChildCount());
        int[] cell = new int[15];
        HashSet<Integer> seen = new HashSet<>();
        for (int i = 0; i < 15; i++) {
            // A cell's colour is read from its pixel (32, 32); all 15 cells must differ.
            cell[i] = shot(colours.getChildAt(i)).getPixel(32, 32);
            seen.add(cell[i]);
        }
        assertEquals(15, seen.size());
        tap(colours, 5);
        click(ed.findViewById(R.id.tv_B_Size));
        tap(row(ed, R.id.ll_B_Size_Panel), 5);
        Bitmap[] bands = new Bitmap[6];
        for (int s = 5; s >= 0; s--) {
            click(ed.findViewById(R.id.tv_B_Style));
            tap(row(ed, R.id.ll_B_Style_Panel), s);
            stroke(main, 20 + 40 * s);
            // Rows 40s to 40s+39 contain only this style's stroke, so the bands can be compared
            // with each other.
            bands[s] = Bitmap.createBitmap(shot(brush), 0, 40 * s, 320, 40);
            assertTrue(count(bands[s], cell[5], 0, 40) > 0);
            for (int t = 5; t > s; t--) {
                assertFalse(bands[s].sameAs(bands[t]));
            }
        }
        // style 1 is a solid line of width 25 in the chosen colour
        int thick = 0;
        // Counts rows in column 160 whose alpha is above 127. The result is the line's thickness,
        // allowed to be off by 2.
        for (int y = 0; y < 40; y++) {
            thick += Color.alpha(bands[0].getPixel(160, y)) > 127 ? 1 : 0;
        }
        assertEquals(25, thick, 2);
        assertEquals(cell[5], bands[0].getPixel(160, 20));
        click(ed.findViewById(R.id.tv_B_Eraser));
        tap(row(ed, R.id.ll_B_Eraser_Panel), 5);
        // A vertical eraser drag at x=160, at eraser size 5, must clear the style 1 line there and
        // leave its part at x=60.
        drag(main, 160, 0, 160, 60, 160, 120, 160, 180, 160, 239);
        Bitmap erased = shot(brush);
        assertEquals(0, Color.alpha(erased.getPixel(160, 20)));
        assertEquals(cell[5], erased.getPixel(60, 20));
        click(ed.findViewById(R.id.iv_Brush_Clear));
        assertTrue(shot(brush).sameAs(Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888)));
        click(ed.findViewById(R.id.tv_B_Color));
        tap(colours, 1);
        stroke(main, 120);
        click(ed.findViewById(R.id.iv_Done));
        assertEquals(240, ImageEditingActivity.currentBitmap.getHeight());
        // After Clear, only the colour 1 stroke at row 120 is baked. Row 60 keeps the photo's
        // top-left quadrant colour.
        assertEquals(cell[1], ImageEditingActivity.currentBitmap.getPixel(80, 120));
        assertEquals(AppHost.QUADRANTS[0], ImageEditingActivity.currentBitmap.getPixel(80, 60));
    }

    /** Types text, picks the colour at position colour of the grid (its cell shows it) and taps Done. */
    static void enterText(Dialog d, String text, int colour) {
        d.findViewById(R.id.iv_color).performClick();
        idle();
        GridView colours = d.findViewById(R.id.gvcolorlist);
        // The cell's colour is read before it is picked, so that the edit text's colour can be
        // compared with what the cell shows.
        int c = shot(colours.getChildAt(colour)).getPixel(5, 5);
        shadowOf(colours).performItemClick(colour);
        ((EditText) d.findViewById(R.id.edittext)).setText(text);
        assertEquals(c, ((EditText) d.findViewById(R.id.edittext)).getCurrentTextColor());
        d.findViewById(R.id.iv_done).performClick();
        idle();
    }

    /** Drags the selected sticker of colour c by (40, 30), then doubles it by its resize handle. */
    static Rect moveAndResize(ViewGroup box, int c) {
        Rect r = box(shot(box), c);
        // The move takes two steps of (20, 15) each. The top-left corner must then follow the
        // finger by (40, 30), within 2 px.
        drag(box, r.centerX(), r.centerY(), r.centerX() + 20, r.centerY() + 15, r.centerX() + 40, r.centerY() + 30);
        Rect m = box(shot(box), c);
        assertEquals(r.left + 40, m.left, 2);
        assertEquals(r.top + 30, m.top, 2);
        // Drags the bottom-right handle outward by its own offset from the centre. For a box of
        // (100,100)-(200,160) with centre (150,130), the handle goes to (250,190), which should
        // double the width and height.
        drag(box, m.right, m.bottom, 2 * m.right - m.centerX(), 2 * m.bottom - m.centerY());
        Rect z = box(shot(box), c);
        assertEquals(2, z.width() / (double) m.width(), 0.25);
        assertEquals(2, z.height() / (double) m.height(), 0.25);
        return z;
    }

    static int[] stamps() {
        Bitmap[] set = {ImageEditingActivity.stickerBitmapA, ImageEditingActivity.stickerBitmapBRotated,
                ImageEditingActivity.stickerBitmapC, ImageEditingActivity.stickerBitmapD};
        int[] colours = new int[4];
        // the colour of the first opaque pixel of each image
        for (int i = 0; i < 4; i++) {
            // Scans the image row by row, with p % width as x and p / width as y, until it finds a
            // pixel of alpha 255. An opaque pixel is never 0, so the loop stops at the first one.
            for (int p = 0; colours[i] == 0; p++) {
                int px = set[i].getPixel(p % set[i].getWidth(), p / set[i].getWidth());
                colours[i] = Color.alpha(px) == 255 ? px : 0;
            }
        }
        return colours;
    }

    static void stroke(View v, int y) {
        // Eight points at row y, from x=20 to x=300 in steps of 40.
        drag(v, 20, y, 60, y, 100, y, 140, y, 180, y, 220, y, 260, y, 300, y);
    }

    /** A finger: down at the first point, moves through the others, up at the last. */
    static void drag(View v, float... xy) {
        long t = android.os.SystemClock.uptimeMillis();
        // n points give n+1 events. DOWN goes at point 0, MOVE at points 1 to n-1, and UP repeats
        // the last point because k is clamped. One point makes a tap of DOWN and UP at the same
        // place. The events share one down time and are spaced 10 ms apart.
        int n = xy.length / 2;
        for (int i = 0; i <= n; i++) {
            int k = Math.min(i, n - 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, xy[2 * k], xy[2 * k + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    static int count(Bitmap b, int c, int top, int bottom) {
        int n = 0;
        // Only rows from top up to, but not including, bottom are scanned, clipped to the bitmap.
        for (int y = Math.max(0, top); y < Math.min(bottom, b.getHeight()); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // The alpha is forced to opaque before the comparison, because near rejects alpha
                // of 200 or less. A faint pixel then counts by its RGB alone, once its alpha is
                // above 0.
                n += Color.alpha(p) > 0 && near(p | 0xFF000000, c, 8) ? 1 : 0;
            }
        }
        return n;
    }

    static Rect box(Bitmap b, int c) {
        // Starts inverted, so the first match sets all four sides. With no match the Rect stays
        // inverted, and isEmpty() is true. Right and bottom are the last matching pixel,
        // inclusive.
        Rect r = new Rect(9999, 9999, -1, -1);
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (near(b.getPixel(x, y), c)) {
                    r.set(Math.min(r.left, x), Math.min(r.top, y), Math.max(r.right, x), Math.max(r.bottom, y));
                }
            }
        }
        return r;
    }

    static boolean near(int p, int c) {
        return near(p, c, 40);
    }

    static boolean near(int p, int c, int d) {
        // A pixel matches when its alpha is above 200 and each of red, green and blue differs from
        // c by less than d.
        return Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(c)) < d
                && Math.abs(Color.green(p) - Color.green(c)) < d && Math.abs(Color.blue(p) - Color.blue(c)) < d;
    }

    static Bitmap shot(View v) {
        // Renders the view at its laid-out size. A view that has not been laid out has zero width
        // or height, and createBitmap rejects that.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static ViewGroup row(Activity a, int id) {
        // The first child of the panel is its row of items.
        return (ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0);
    }

    static void tap(ViewGroup row, int i) {
        click(row.getChildAt(i));
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void tool(Activity a, int n) {
        // The bottom bar's item at position n chooses the tool.
        tap(row(a, R.id.bottomListview), n);
    }

    static void idle() {
        // Runs all tasks queued on the main looper, such as posts and layout passes.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
