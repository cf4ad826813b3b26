package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** Values shared between the camera, the gallery and the editor. */
public class AppState {
    public static Bitmap sourceBitmap;
    public static Bitmap savedBitmap;
    public static Bitmap textBitmap;
    public static String savedImagePath;
    public static ArrayList<RgbColor> temperatureColors = new ArrayList<>();
}
