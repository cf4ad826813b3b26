package founder.cybersoft.selfiecamerablurphotocapture.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import unnamed.SelfieCameraFragment;

/**
 * Launcher: asks for the camera and storage permissions and hosts the camera screen. The fragment
 * reopens the camera on every resume, so it picks the camera up once the permission is granted.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SelfieCameraFragment()).commit();
        }
    }
}
