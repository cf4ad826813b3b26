package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/** The editor's eighteen colour effects, each a ColorMatrix set as the view's colour filter. */
public class EffectUtil {

    public static void clearEffect(ImageView view) {
        view.clearColorFilter();
    }

    // Rows are R, G, B, A; each row is the four channel factors and an offset in 0..255.
    private static void apply(ImageView view, float... m) {
        view.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(m)));
    }

    /** Sepia. */
    public static void applyEffect1(ImageView v) {
        apply(v, .393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Grayscale. */
    public static void applyEffect2(ImageView v) {
        apply(v, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Invert. */
    public static void applyEffect3(ImageView v) {
        apply(v, -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0);
    }

    /** Warm. */
    public static void applyEffect4(ImageView v) {
        apply(v, 1.2f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 5, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Cool. */
    public static void applyEffect5(ImageView v) {
        apply(v, .85f, 0, 0, 0, 0, 0, 1, 0, 0, 5, 0, 0, 1.25f, 0, 15, 0, 0, 0, 1, 0);
    }

    /** Vintage: muted, lifted and yellowed. */
    public static void applyEffect6(ImageView v) {
        apply(v, .6f, .3f, .1f, 0, 40, .2f, .7f, .1f, 0, 20, .2f, .2f, .5f, 0, 10, 0, 0, 0, 1, 0);
    }

    /** High contrast. */
    public static void applyEffect7(ImageView v) {
        apply(v, 1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0);
    }

    /** Polaroid. */
    public static void applyEffect8(ImageView v) {
        apply(v, 1.438f, -.062f, -.062f, 0, -8, -.122f, 1.378f, -.122f, 0, 13, -.016f, -.016f, 1.483f, 0, -5,
                0, 0, 0, 1, 0);
    }

    /** Red tint. */
    public static void applyEffect9(ImageView v) {
        apply(v, 1, 0, 0, 0, 60, 0, .8f, 0, 0, 0, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Green tint. */
    public static void applyEffect10(ImageView v) {
        apply(v, .8f, 0, 0, 0, 0, 0, 1, 0, 0, 60, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Blue tint. */
    public static void applyEffect11(ImageView v) {
        apply(v, .8f, 0, 0, 0, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0);
    }

    /** Desaturate (half saturation). */
    public static void applyEffect12(ImageView v) {
        apply(v, .6065f, .3575f, .036f, 0, 0, .1065f, .8575f, .036f, 0, 0, .1065f, .3575f, .536f, 0, 0,
                0, 0, 0, 1, 0);
    }

    /** Over-saturate (double saturation). */
    public static void applyEffect13(ImageView v) {
        apply(v, 1.787f, -.715f, -.072f, 0, 0, -.213f, 1.285f, -.072f, 0, 0, -.213f, -.715f, 1.928f, 0, 0,
                0, 0, 0, 1, 0);
    }

    /** Night vision: green and dark. */
    public static void applyEffect14(ImageView v) {
        apply(v, .1f, .4f, 0, 0, 0, .3f, 1, .3f, 0, 0, 0, .4f, .1f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Lomo: punchy contrast with a yellow-green cast. */
    public static void applyEffect15(ImageView v) {
        apply(v, 1.3f, 0, 0, 0, -20, 0, 1.4f, 0, 0, -25, 0, 0, 1.1f, 0, -30, 0, 0, 0, 1, 0);
    }

    /** Faded: low contrast, lifted blacks. */
    public static void applyEffect16(ImageView v) {
        apply(v, .7f, 0, 0, 0, 60, 0, .7f, 0, 0, 60, 0, 0, .7f, 0, 70, 0, 0, 0, 1, 0);
    }

    /** Hard black and white. */
    public static void applyEffect17(ImageView v) {
        apply(v, .6f, 1.17f, .23f, 0, -128, .6f, 1.17f, .23f, 0, -128, .6f, 1.17f, .23f, 0, -128, 0, 0, 0, 1, 0);
    }

    /** Purple: red and blue mixed into each other. */
    public static void applyEffect18(ImageView v) {
        apply(v, 1, 0, .3f, 0, 0, 0, .7f, 0, 0, 0, .3f, 0, 1, 0, 20, 0, 0, 0, 1, 0);
    }
}
