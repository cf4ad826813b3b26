// Stand-in for an OpenGL ES renderer (not rebuilt; no GPU here): it starts the camera preview,
// keeps the chosen filter and hands back/saves images unfiltered.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GpuImageRenderer {

    public interface OnImageSavedListener {
        void onImageSaved(Uri uri);
    }

    private GLSurfaceView surfaceView;
    private ImageFilter filter;
    private Bitmap image;

    public GpuImageRenderer(Context context) {
    }

    public void setSurfaceView(GLSurfaceView view) {
        surfaceView = view;
        view.setEGLContextClientVersion(2);
        // Nothing is drawn: the view only needs a renderer so its render calls are valid.
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
    }

    /** Starts the preview; with no GPU the picture is neither turned nor mirrored here. */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.startPreview();
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    public ImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    /** Returns the image as set: there is no GPU to run the filter on. */
    public Bitmap getFilteredBitmap() {
        return image;
    }

    /** Writes the JPEG to Pictures/folderName/fileName off the main thread, then reports back on it. */
    public void saveImage(final Bitmap bitmap, final String folderName, final String fileName,
                          final OnImageSavedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), folderName);
                dir.mkdirs();
                final File file = new File(dir, fileName);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onImageSaved(Uri.fromFile(file));
                        }
                    }
                });
            }
        }).start();
    }
}
