/*
 * Tests the editor's photo tools on a fresh editor in each test, opened on a quadrant photo washed
 * with half-alpha grey. Tools and their list items are chosen by position. Sliders are moved with
 * setProgress, and touches are dispatched as single MotionEvents. What the picture area shows is
 * rendered and cropped to a container's bounds, then sampled at the centre of each quadrant.
 * Results are compared per channel against colours worked out from the photo. They are checked
 * while the tool is open, after Compare, and after Done has baked them into
 * ImageEditingActivity.currentBitmap.
 */
package founder.cybersoft.selfiecamerablurphotocapture.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import founder.cybersoft.selfiecamerablurphotocapture.R;
import unnamed.AppState;

/** The editor tools Effect, Crop, Adjust, HDR, Vignette, Frame, Overlay and Blur, with Done, Close and Compare. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    // The photo's quadrants washed with grey, so every channel can move both ways.
    static final int RED = 0xffbf4040, GRN = 0xff40bf40, BLU = 0xff4040bf, YEL = 0xffbfbf40;
    /**
     * The order matches quads(): top-left, top-right, bottom-left, bottom-right.
     */
    static final int[] PHOTO = {RED, GRN, BLU, YEL};
    ImageEditingActivity ed;

    @Before
    public void open() throws Exception {
        AppHost.prepareDevice();
        // A static list, emptied so that entries left by an earlier test do not stay.
        AppState.temperatureColors.clear();
        Bitmap photo = AppHost.quadrants(400, 300);
        // A source-over blend of grey at alpha 0x80 puts a channel of 255 near 0xbf and a channel
        // of 0 near 0x40.
        new Canvas(photo).drawColor(0x80808080);
        ed = AppHost.openInEditor(photo);
    }

    void tool(int n) {
        item(R.id.bottomListview, n);
    }

    void item(int list, int n) {
        ((ViewGroup) ((ViewGroup) ed.findViewById(list)).getChildAt(0)).getChildAt(n).performClick();
        idle();
    }

    void click(int id) {
        ed.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    SeekBar seek(int id, int progress) {
        SeekBar bar = ed.findViewById(id);
        // setProgress calls the bar's change listener with fromUser false; onStopTrackingTouch is
        // not called.
        bar.setProgress(progress);
        idle();
        return bar;
    }

    void touch(int id, int action, float x, float y) {
        // A single event with down time and event time 0.
        ed.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** What the picture area shows over the bounds of the container id. */
    Bitmap shown(int id) {
        View area = ed.findViewById(R.id.fl_Main), v = ed.findViewById(id);
        Bitmap b = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(b));
        // getLeft and getTop are measured from v's parent, so the crop lines up when that parent
        // is fl_Main.
        return Bitmap.createBitmap(b, v.getLeft(), v.getTop(), v.getWidth(), v.getHeight());
    }

    Bitmap shown() {
        return shown(R.id.fl_Main_Image_Containrs2);
    }

    /** The view id lies exactly over the photo as shown. */
    void coversThePhoto(int id) {
        View photo = ed.findViewById(R.id.iv_ImageView), v = ed.findViewById(id);
        int[] at = new int[2], photoAt = new int[2];
        v.getLocationInWindow(at);
        photo.getLocationInWindow(photoAt);
        assertArrayEquals(new int[]{photoAt[0], photoAt[1], photo.getWidth(), photo.getHeight()},
                new int[]{at[0], at[1], v.getWidth(), v.getHeight()});
    }

    static int[] quads(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        // Samples the centre of each quadrant, in the same order as PHOTO.
        return new int[]{b.getPixel(w / 4, h / 4), b.getPixel(3 * w / 4, h / 4), b.getPixel(w / 4, 3 * h / 4), b.getPixel(3 * w / 4, 3 * h / 4)};
    }

    /** Each channel of actual within tol of expected. */
    static void near(int tol, int[] expected, int... actual) {
        for (int i = 0; i < expected.length; i++) {
            // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha, so alpha is compared as
            // well. The failure message shows both colours in hex.
            for (int s = 0; s < 32; s += 8) {
                assertTrue(Integer.toHexString(actual[i]) + " ~ " + Integer.toHexString(expected[i]),
                        Math.abs((expected[i] >>> s & 255) - (actual[i] >>> s & 255)) <= tol);
            }
        }
    }

    static int sum(int c) {
        // The sum of red, green and blue serves as a rough brightness.
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    /** The largest change of one channel between two pictures of the same size. */
    static int maxChange(Bitmap a, Bitmap b) {
        int most = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                for (int s = 0; s < 32; s += 8) {
                    // Compares all four channels, alpha included. Both bitmaps must be at least as
                    // large as a.
                    most = Math.max(most, Math.abs((a.getPixel(x, y) >>> s & 255) - (b.getPixel(x, y) >>> s & 255)));
                }
            }
        }
        return most;
    }

    static int look(Bitmap b) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Equal pictures give equal hashes, so a set of these hashes counts distinct looks.
        return Arrays.hashCode(pixels);
    }

    @Test
    public void effectItemsTintThePhotoCompareShowsItBeforeAndDoneBakesIt() {
        tool(0);
        Set<String> looks = new HashSet<>();
        for (int i = 1; i <= 18; i++) {
            item(R.id.hlv_effect_list, i);
            looks.add(Arrays.toString(quads(shown())));
        }
        looks.add(Arrays.toString(PHOTO));
        assertEquals(19, looks.size());
        item(R.id.hlv_effect_list, 0);
        near(1, PHOTO, quads(shown()));
        item(R.id.hlv_effect_list, 3);
        // Item 3 inverts each channel, 255 - c. For example, RED 0xbf4040 becomes 0x40bfbf.
        int[] inverted = {0xff40bfbf, 0xffbf40bf, 0xffbfbf40, 0xff4040bf};
        near(1, inverted, quads(shown()));
        // While Compare is held down, an overlay aligned with the photo shows it as it was before
        // the effect.
        touch(R.id.tv_Compare, MotionEvent.ACTION_DOWN, 5, 5);
        near(1, PHOTO, quads(shown()));
        coversThePhoto(R.id.iv_ImageView_Compare);
        touch(R.id.tv_Compare, MotionEvent.ACTION_UP, 5, 5);
        near(1, inverted, quads(shown()));
        click(R.id.iv_Done);
        near(1, inverted, quads(ImageEditingActivity.currentBitmap));
        near(1, inverted, quads(shown()));
    }

    @Test
    public void theEditorTitleAndEveryToolTitleShowWholeAt320dp() {
        TextView title = ed.findViewById(R.id.tv_Edit_Title);
        // The value -1 checks the editor's own title before any tool opens. Each tool is then
        // opened and left with Back. The title's first line must have no ellipsized characters.
        for (int n = -1; n < 12; n++) {
            if (n >= 0) {
                tool(n);
            }
            assertEquals(title.getText() + " is cut", 0, title.getLayout().getEllipsisCount(0));
            ed.onBackPressed();
            idle();
        }
    }

    @Test
    public void cropDoneMakesTheCropThePhotoAndCloseKeepsIt() {
        Bitmap photo = ImageEditingActivity.currentBitmap;
        tool(1);
        click(R.id.button1_1);
        click(R.id.iv_Close);
        assertSame(photo, ImageEditingActivity.currentBitmap);
        near(1, PHOTO, quads(shown()));
        tool(1);
        // Right followed by Left cancels out, so the crop is taken from the unrotated photo.
        click(R.id.iv_Right);
        click(R.id.iv_Left);
        click(R.id.button1_1);
        click(R.id.iv_Done);
        Bitmap square = ImageEditingActivity.currentBitmap;
        // 1:1 on a 400x300 photo keeps the full height, giving 300x300.
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        near(0, PHOTO, quads(square));
        tool(1);
        click(R.id.buttonCircle);
        click(R.id.iv_Done);
        Bitmap round = ImageEditingActivity.currentBitmap;
        assertEquals(300, round.getWidth());
        // Circle makes the corners fully transparent and keeps the quadrant centres.
        assertEquals(0, Color.alpha(round.getPixel(3, 3)));
        assertEquals(0, Color.alpha(round.getPixel(296, 296)));
        near(1, PHOTO, quads(round));
    }

    @Test
    public void leavingAToolThatHidStickersOverlayAndFrameShowsThemAgain() {
        // Tools 0, 1, 2, 3, 7, 9 and 11 are each left once by Close and once by Done.
        for (int n : new int[]{0, 1, 2, 3, 7, 9, 11}) {
            for (int exit : new int[]{R.id.iv_Close, R.id.iv_Done}) {
                tool(n);
                click(exit);
                for (int layer : new int[]{R.id.fl_Sticker, R.id.iv_Overlay, R.id.iv_Frame}) {
                    assertEquals("tool " + n, View.VISIBLE, ed.findViewById(layer).getVisibility());
                }
            }
        }
    }

    @Test
    public void cropFrameIsTheLargestCentredRectangleOfTheModesRatio() {
        tool(1);
        CropImageView crop = ed.findViewById(R.id.cropImageView);
        int[] buttons = {R.id.buttonFitImage, R.id.button1_1, R.id.button3_4, R.id.button4_3, R.id.button9_16,
                R.id.button16_9, R.id.buttonCustom, R.id.buttonFree, R.id.buttonCircle};
        // Width and height for each button, in pairs. 3:4 on the full height of 300 gives a width
        // of 225. 9:16 gives 300*9/16 = 168.75, kept as 168. 16:9 on the full width of 400 gives
        // 225.
        int[] sizes = {400, 300, 300, 300, 225, 300, 400, 300, 168, 300, 400, 225, 400, 285, 400, 300, 300, 300};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            Bitmap b = crop.getCroppedBitmap();
            assertEquals(sizes[2 * i], b.getWidth());
            assertEquals(sizes[2 * i + 1], b.getHeight());
            // centred: the quadrants still meet in its middle
            int x = b.getWidth() / 2, y = b.getHeight() / 2;
            near(0, PHOTO, b.getPixel(x - 2, y - 2), b.getPixel(x + 2, y - 2), b.getPixel(x - 2, y + 2), b.getPixel(x + 2, y + 2));
        }
        // the frame is drawn over the image: outside it the photo is shaded
        click(R.id.button1_1);
        Bitmap drawn = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        crop.draw(new Canvas(drawn));
        near(1, new int[]{RED}, drawn.getPixel(60, crop.getHeight() / 2 - 30));
        assertTrue(Color.red(drawn.getPixel(20, crop.getHeight() / 2 - 30)) < 0x80);
        // rotation turns the bitmap: right is clockwise, left anticlockwise
        click(R.id.buttonFitImage);
        click(R.id.iv_Right);
        Bitmap turned = crop.getCroppedBitmap();
        assertEquals(300, turned.getWidth());
        // After a clockwise turn, the 300-wide result has the old bottom-left quadrant at
        // top-left, and so on. Two Left presses from there give one net anticlockwise turn.
        near(1, new int[]{BLU, RED, YEL, GRN}, quads(turned));
        click(R.id.iv_Left);
        click(R.id.iv_Left);
        near(1, new int[]{GRN, YEL, RED, BLU}, quads(crop.getCroppedBitmap()));
    }

    @Test
    public void adjustSlidersRecolourAsTheCodeSaysAndCloseDropsThem() {
        Bitmap photo = ImageEditingActivity.currentBitmap;
        tool(3);
        click(R.id.iv_Contrast);
        seek(R.id.seek_Contrast, 128); // red scaled by 128/255
        near(2, new int[]{0xff604040, 0xff20bf40, 0xff2040bf, 0xff60bf40}, quads(shown()));
        click(R.id.iv_bright);
        seek(R.id.seek_Bright, 155); // +50 on each channel, the red scale kept
        near(2, new int[]{0xff927272, 0xff52f172, 0xff5272f1, 0xff92f172}, quads(shown()));
        click(R.id.iv_Saturation);
        seek(R.id.seek_Saturation, 0); // grey
        near(2, new int[]{0xff5b5b5b, 0xff9b9b9b, 0xff494949, 0xffb6b6b6}, quads(shown()));
        click(R.id.iv_Temprature);
        // The expected values are PHOTO with only these two scales applied. For example,
        // 0xbf*161/255 ≈ 0x79, and 0x40*183/255 ≈ 0x2e.
        seek(R.id.seek_Temprature, 0); // red * 161/255, green * 183/255
        near(2, new int[]{0xff792e40, 0xff288a40, 0xff282ebf, 0xff798a40}, quads(shown()));
        touch(R.id.tv_Compare, MotionEvent.ACTION_DOWN, 5, 5);
        near(1, PHOTO, quads(shown()));
        touch(R.id.tv_Compare, MotionEvent.ACTION_UP, 5, 5);
        click(R.id.iv_Close);
        near(1, PHOTO, quads(shown()));
        assertSame(photo, ImageEditingActivity.currentBitmap);
        // Done bakes the sliders in, and the next Adjust starts from the new photo alone
        tool(3);
        click(R.id.iv_bright);
        seek(R.id.seek_Bright, 125);
        click(R.id.iv_Done);
        int[] baked = quads(ImageEditingActivity.currentBitmap);
        tool(3);
        click(R.id.iv_Contrast);
        // Full-scale red changes nothing, so the new Adjust shows only the baked photo, without
        // the earlier brightness applied a second time.
        seek(R.id.seek_Contrast, 255); // red at full scale
        near(2, baked, quads(shown()));
    }

    @Test
    public void temperatureTableRunsFromCoolThroughNeutralToWarm() {
        tool(3);
        click(R.id.iv_Temprature);
        SeekBar bar = ed.findViewById(R.id.seek_Temprature);
        int lastRed = 0, lastBlue = 255;
        int[] q = null;
        for (int p = 0; p <= bar.getMax(); p++) {
            seek(R.id.seek_Temprature, p);
            q = quads(shown());
            int red = Color.red(q[3]) * 255 / 191, blue = Color.blue(q[2]) * 255 / 191;
            assertTrue(red >= lastRed - 2 && blue <= lastBlue + 2);
            lastRed = red;
            lastBlue = blue;
            if (p == 18) {
                near(1, PHOTO, q);
            }
        }
        // the warmest entry, (255, 161, 72), is the slider's end
        near(2, new int[]{0xffbf2812, 0xff407912, 0xff402836, 0xffbf7912}, q);
    }

    @Test
    public void hdrGlowBrightensAndSharpenRunsOnRelease() {
        // HDR is tool 8. Glow 50 scales each channel by 300/255, so 0xbf becomes 0xe1 and 0x40
        // becomes 0x4b.
        tool(8);
        click(R.id.tv_Glow);
        seek(R.id.seek_Glow, 50); // factor 300/255
        int[] bright = {0xffe14b4b, 0xff4be14b, 0xff4b4be1, 0xffe1e14b};
        near(2, bright, quads(shown()));
        click(R.id.iv_Done);
        Bitmap photo = ImageEditingActivity.currentBitmap;
        near(2, bright, quads(photo));
        tool(8);
        click(R.id.tv_Sharpen);
        SeekBar bar = seek(R.id.seek_Sharpen, 24);
        ((SeekBar.OnSeekBarChangeListener) ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener")).onStopTrackingTouch(bar);
        idle();
        // At slider 24, each edge weight is -5 and the centre is 21, so the kernel sums to 1.
        assertArrayEquals(new float[]{0, -5, 0, -5, 21, -5, 0, -5, 0}, (float[]) ReflectionHelpers.getField(ed, "convolveKernel"), 0);
        ImageView photoView = ed.findViewById(R.id.iv_ImageView);
        Bitmap sharp = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        assertNotSame(photo, sharp);
        assertEquals(photo.getWidth(), sharp.getWidth());
        assertEquals(photo.getHeight(), sharp.getHeight());
        click(R.id.iv_Close);
        // Close puts the baked photo back in the view.
        assertSame(photo, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
    }

    @Test
    public void sharpenKernelWeighsEachEdgeAFifthOfTheIntensityRoundedDownAndSumsToOne() {
        // Pairs of intensity and expected edge weight: the edge is minus intensity/5, rounded
        // down. So 1 and 4 give 0, the plain identity kernel, while 31 gives -6 with a centre of
        // 25.
        int[][] cases = {{1, 0}, {4, 0}, {5, -1}, {14, -2}, {31, -6}};
        for (int[] c : cases) {
            Bitmap out = ReflectionHelpers.callInstanceMethod(ed, "applySharpen",
                    ClassParameter.from(Bitmap.class, ImageEditingActivity.currentBitmap), ClassParameter.from(int.class, c[0]));
            float e = c[1];
            assertArrayEquals(new float[]{0, e, 0, e, 1 - 4 * e, e, 0, e, 0}, (float[]) ReflectionHelpers.getField(ed, "convolveKernel"), 0);
            // The result keeps the width of the 400-wide photo.
            assertEquals(400, out.getWidth());
        }
    }

    @Test
    public void trimTransparentEdgesKeepsTheBoxOfVisiblePixels() {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap gives null.
        assertNull(ed.trimTransparentEdges(b));
        b.setPixel(10, 20, RED);
        b.setPixel(30, 40, BLU);
        Bitmap box = ed.trimTransparentEdges(b);
        // Visible pixels at (10,20) and (30,40) span columns 10 to 30 and rows 20 to 40,
        // inclusive, so 21x21. BLU then sits at (20,20) in the result.
        assertEquals(21, box.getWidth());
        assertEquals(21, box.getHeight());
        assertEquals(BLU, box.getPixel(20, 20));
        b.setPixel(99, 99, 0x80000000); // alpha with the top bit set still counts
        // Rows 20 to 99 give a height of 80.
        assertEquals(80, ed.trimTransparentEdges(b).getHeight());
    }

    @Test
    public void vignetteSlidersDarkenOrLightenTheEdgesOfTheSnapshot() {
        tool(9);
        SeekBar intensity = ed.findViewById(R.id.seekBar_Vignette1);
        ed.onProgressChanged(intensity, 100, true);
        idle();
        Bitmap dark = shown();
        ed.onProgressChanged(intensity, 0, true);
        idle();
        Bitmap light = shown();
        assertTrue(sum(dark.getPixel(2, 2)) < sum(RED) - 150);
        assertTrue(sum(light.getPixel(2, 2)) > sum(RED) + 150);
        // half feather leaves the middle alone; full feather reaches it
        near(1, PHOTO, quads(dark));
        near(1, PHOTO, quads(light));
        // With feather at 100 the lightening reaches the quadrant centres. Done bakes what was
        // shown, within 2 per channel.
        ed.onProgressChanged((SeekBar) ed.findViewById(R.id.seekBar_Vignette2), 100, true);
        idle();
        Bitmap wide = shown();
        assertTrue(sum(quads(wide)[0]) > sum(RED) + 50);
        click(R.id.iv_Done);
        assertTrue(maxChange(wide, ImageEditingActivity.currentBitmap) <= 2);
    }

    @Test
    public void frameItemsPutTheirFrameOverThePhotoAndItemZeroClearsIt() {
        // The photo shows at 320x240, lower than the 300x300 frame drawables.
        tool(6);
        Set<Integer> edges = new HashSet<>();
        for (int i = 1; i <= 20; i++) {
            item(R.id.hlv_frame_list, i);
            Bitmap b = shown();
            edges.add(b.getPixel(2, 2));
            near(1, PHOTO, quads(b));
            coversThePhoto(R.id.iv_Frame);
        }
        edges.add(RED);
        assertEquals(21, edges.size());
        item(R.id.hlv_frame_list, 0);
        near(1, new int[]{RED}, shown().getPixel(2, 2));
    }

    @Test
    public void overlayListsPutTheirOverlayFaintlyOverThePhotoAndNoneClearsIt() {
        // Overlay is tool 10. Item 1 of each category must change the picture by more than 5 and
        // at most 51 in a channel, and each category must look different. At alpha 50, the change
        // is at most 255*50/255 = 50.
        tool(10);
        Bitmap plain = shown();
        int[] categories = {R.id.ll_Lens_Flare, R.id.ll_Light_Leak, R.id.ll_Scratch, R.id.ll_Grunge};
        int[] lists = {R.id.ll_Lens_Flare_Panel, R.id.ll_Light_Leak_Panel, R.id.ll_Scratch_Panel, R.id.ll_Grunge_Panel};
        Set<Integer> looks = new HashSet<>();
        for (int k = 0; k < 4; k++) {
            click(categories[k]);
            item(lists[k], 1);
            Bitmap b = shown();
            int change = maxChange(plain, b);
            assertTrue(change > 5 && change <= 51); // alpha 50 of 255
            looks.add(look(b));
            coversThePhoto(R.id.iv_Overlay);
            click(R.id.layCloseOverlay);
        }
        assertEquals(4, looks.size());
        // None restores the plain picture exactly.
        click(R.id.ll_None);
        assertEquals(0, maxChange(plain, shown()));
    }

    @Test
    public void blurBlursAroundASharpWindowThatMovesAndDoneBakesIt() {
        tool(7);
        Bitmap b = shown(R.id.fl_blur);
        // the window (side 120) in the middle is sharp where the quadrants meet; near the top they mix
        near(1, new int[]{RED, YEL}, b.getPixel(157, 117), b.getPixel(163, 123));
        assertTrue(Color.red(b.getPixel(157, 20)) < 0xbf - 20);
        assertTrue(Color.red(b.getPixel(145, 20)) > 0xbf - 5);
        seek(R.id.seek_Image_Blur, 24);
        // A stronger blur at 24 reaches x=145 as well.
        assertTrue(Color.red(shown(R.id.fl_blur).getPixel(145, 20)) < 0xbf - 10);
        Set<Integer> looks = new HashSet<>();
        // Each of the five shapes keeps the centre sharp and gives its own look.
        for (int id : new int[]{R.id.iv_Blur_Shape_1, R.id.iv_Blur_Shape_2, R.id.iv_Blur_Shape_3, R.id.iv_Blur_Shape_4, R.id.iv_Blur_Shape_5}) {
            click(id);
            b = shown(R.id.fl_blur);
            near(1, new int[]{RED, YEL}, b.getPixel(157, 117), b.getPixel(163, 123));
            looks.add(look(b));
        }
        assertEquals(5, looks.size());
        click(R.id.iv_Blur_Shape_1);
        // Dragging the window 100 px right centres it at (260,120). The quadrants meet sharply at
        // x=250, while the old centre at (157,117) is blurred.
        touch(R.id.fl_Blur_Shape_Container1, MotionEvent.ACTION_DOWN, 160, 120);
        touch(R.id.fl_Blur_Shape_Container1, MotionEvent.ACTION_MOVE, 210, 120);
        touch(R.id.fl_Blur_Shape_Container1, MotionEvent.ACTION_MOVE, 260, 120);
        touch(R.id.fl_Blur_Shape_Container1, MotionEvent.ACTION_UP, 260, 120);
        b = shown(R.id.fl_blur);
        near(1, new int[]{GRN, YEL}, b.getPixel(250, 117), b.getPixel(250, 123));
        assertTrue(Color.red(b.getPixel(157, 117)) < 0xbf - 20);
        // No Blur resets the slider to 0 and shows the top row as plain red.
        click(R.id.iv_No_Blur);
        assertEquals(0, ((SeekBar) ed.findViewById(R.id.seek_Image_Blur)).getProgress());
        near(2, new int[]{RED}, shown(R.id.fl_blur).getPixel(157, 20));
        click(R.id.iv_Done);
        Bitmap photo = ImageEditingActivity.currentBitmap;
        // Done bakes the blur area at its 320x240 size.
        assertEquals(320, photo.getWidth());
        assertEquals(240, photo.getHeight());
        near(2, PHOTO, quads(photo));
    }
}
