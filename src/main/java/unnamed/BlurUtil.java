/*
 * Blurs a bitmap with a separable box filter over its ARGB pixel array. A horizontal pass writes
 * from array a into b, then a vertical pass writes b back into a, which becomes a new ARGB_8888
 * bitmap of the same size. Each pass keeps running per-channel sums over a window of 2r+1 pixels,
 * adding the pixel entering and removing the one leaving. This keeps the cost per pixel
 * independent of the radius.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** Box blur in plain Java (a horizontal then a vertical pass with sliding window sums). */
public class BlurUtil {

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        // A radius below 1 is raised to 1, so the smallest blur averages 3 pixels along each axis.
        int r = Math.max(1, radius);
        int w = source.getWidth();
        int h = source.getHeight();
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        source.getPixels(a, 0, w, 0, 0, w, h);
        boxPass(a, b, w, h, r, 1, w);
        // In the vertical pass, len is the height and the lines are columns; step w moves down a
        // column and stride 1 moves to the next column.
        boxPass(b, a, h, w, r, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    // Blurs `lines` lines of `len` pixels; step is the index distance along a line, stride between lines.
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int stride) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Seeds the sums for pixel 0, with clamped indices repeating the edge pixel; for
            // example, r=2 sums pixels 0,0,0,1,2.
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xFF;
                sg += (p >> 8) & 0xFF;
                sb += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates each channel's average.
                out[base + i * step] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                int pOut = in[base + clamp(i - r, len) * step];
                // After pixel i is written, the window slides to i+1 by dropping pixel i-r and
                // adding pixel i+r+1, both clamped to the line.
                int pIn = in[base + clamp(i + r + 1, len) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                sg += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                sb += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
