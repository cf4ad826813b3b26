/*
 * Immutable holder of three int colour channels, stored exactly as passed with no range check.
 */
package unnamed;

public class RgbColor {
    private final int red;
    private final int green;
    private final int blue;

    public RgbColor(int r, int g, int b) {
        red = r;
        green = g;
        blue = b;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
