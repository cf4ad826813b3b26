package founder.cybersoft.selfiecamerablurphotocapture.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.google.common.base.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import unnamed.SelfieCameraFragment;

/**
 * The device and host that the app runs on under Robolectric: a back camera (0) and a front
 * camera (1) that focus at once and hand over a real 640x480 JPEG, the shutter sound, a
 * deterministic AsyncTask executor, the media scanner's part of listing saved photos, and a GPU
 * that draws nothing (GpuLessImage, registered in robolectric.properties).
 */
public class AppHost {
    static PausedExecutorService background;

    /** The captured JPEG: red top-left, green top-right, blue bottom-left, yellow bottom-right. */
    public static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    public static void prepareDevice() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Static state of the app survives between tests in one Robolectric sandbox.
        ReflectionHelpers.setStaticField(SelfieCameraFragment.class, "cameraFacingPref", 0);
        ReflectionHelpers.setStaticField(SelfieCameraFragment.class, "deviceOrientation", 0);
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Runs background tasks and the main looper until done() holds (at most about 5 s). */
    public static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** What the media scanner would insert for a photo saved in the app's folder. */
    public static void addToGallery(File photo) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, photo.getParentFile().getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        // Robolectric's media provider refuses _data from apps, as Android does; the scanner writes it.
        Object provider = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(MediaStore.AUTHORITY).getLocalContentProvider();
        Supplier<SQLiteDatabase> database = ReflectionHelpers.getField(provider, "dbSupplier");
        database.get().insert((String) ReflectionHelpers.getStaticField(provider.getClass(), "TABLE_NAME"),
                null, values);
    }

    /** Opens the photo as the app does: the saved-photos list, a tap on it, then the editor. */
    public static ImageEditingActivity openInEditor(Bitmap photo) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent list = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class)
                .putStringArrayListExtra("ImageList", new ArrayList<>(Collections.singletonList(file.getPath())));
        ImageListActivity lister = Robolectric.buildActivity(ImageListActivity.class, list).setup().get();
        GridView grid = (GridView) ((android.view.ViewGroup) lister.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(grid).performItemClick(0);
        Intent editor = shadowOf(lister).getNextStartedActivity();
        ImageEditingActivity activity = Robolectric.buildActivity(ImageEditingActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Bitmap quadrants(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int q = 0; q < 4; q++) {
            canvas.save();
            canvas.clipRect((q % 2) * width / 2, (q / 2) * height / 2,
                    (q % 2 + 1) * width / 2, (q / 2 + 1) * height / 2);
            canvas.drawColor(QUADRANTS[q]);
            canvas.restore();
        }
        return bitmap;
    }

    /** The camera of the device: focuses at once and takes a real JPEG. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void autoFocus(final Camera.AutoFocusCallback callback) {
            super.autoFocus(callback);
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onAutoFocus(true, camera);
                }
            });
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            quadrants(640, 480).compress(Bitmap.CompressFormat.JPEG, 95, out);
            stopPreview();
            if (shutter != null) {
                shutter.onShutter();
            }
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /**
     * GPUImage on this host, which has no OpenGL ES: the device reports OpenGL ES 2.0, the camera
     * preview starts without a GL texture, a filtered bitmap comes back as it went in, and
     * saveToPictures writes the JPEG to Pictures/folderName and reports its file Uri on the main
     * thread, where a device reports the Uri that its media scanner gives.
     */
    @Implements(GPUImage.class)
    public static class GpuLessImage {
        @Implementation
        protected boolean supportsOpenGLES2(Context context) {
            return true;
        }

        @Implementation
        protected void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
            camera.startPreview();
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
            return bitmap;
        }

        @Implementation
        protected void saveToPictures(Bitmap bitmap, String folderName, String fileName,
                                      final GPUImage.OnPictureSavedListener listener) throws Exception {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    folderName);
            dir.mkdirs();
            final File file = new File(dir, fileName);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPictureSaved(Uri.fromFile(file));
                }
            });
        }
    }
}
