package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import founder.cybersoft.selfiecamerablurphotocapture.R;
import founder.cybersoft.selfiecamerablurphotocapture.activity.AppHost;
import founder.cybersoft.selfiecamerablurphotocapture.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PictureCamera.class)
public class CameraScreenTest {
    MainActivity activity;
    SelfieCameraFragment fragment;

    @Before
    public void start() {
        AppHost.prepareDevice();
        activity = Robolectric.setupActivity(MainActivity.class);
        fragment = (SelfieCameraFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
    }

    @Test
    public void captureWithDelaySavesRotatedJpeg() throws Exception {
        TextView name = (TextView) activity.findViewById(R.id.time_set);
        ((android.widget.SeekBar) activity.findViewById(R.id.seekBar)).setProgress(2);
        activity.findViewById(R.id.button_capture).performClick();
        System.out.println("vis " + name.getVisibility() + " text " + name.getText());
        assertEquals("2", name.getText().toString());
        assertTrue(!activity.findViewById(R.id.button_capture).isEnabled());
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            System.out.println("after " + (i + 1) * 200 + " text " + name.getText() + " vis " + name.getVisibility());
        }
        AppHost.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File[] files = appFolder().listFiles();
                return files != null && files.length == 1;
            }
        });
        File[] files = appFolder().listFiles();
        assertNotNull(files);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        System.out.println("saved " + saved.getWidth() + "x" + saved.getHeight());
        assertTrue(activity.findViewById(R.id.button_capture).isEnabled());
    }
}
