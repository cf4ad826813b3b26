package founder.cybersoft.selfiecamerablurphotocapture.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import founder.cybersoft.selfiecamerablurphotocapture.R;

/**
 * The app's start here: Robolectric is the host. Prepares the host (a back and a front camera,
 * the shutter sound), launches the launcher activity and writes a screenshot of the camera screen
 * to the file named by -Dscreenshot (default target/camera-screen.png), and one with its filter
 * gallery open beside it (name-filters.png). Run it with the command in the README; the test suite
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.prepareDevice();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String name = System.getProperty("screenshot", "target/camera-screen.png");
        shoot(activity, name);
        // The filter button swaps the bottom bar for the filter gallery.
        activity.findViewById(R.id.filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shoot(activity, name.replaceFirst("(\\.png)?$", "-filters.png"));
    }

    static void shoot(MainActivity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File(name).getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Camera screen written to " + file);
    }

}
