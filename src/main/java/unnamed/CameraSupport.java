/*
 * Wraps static android.hardware.Camera calls: counting cameras, probing for a given facing,
 * opening one by id, copying a camera's facing and sensor orientation into a CameraFacingInfo, and
 * computing the preview display rotation. No state is kept between calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/** Thin helper over android.hardware.Camera. */
public class CameraSupport {
    public CameraSupport(Context context) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Scans ids 0..count-1 and returns at the first camera with the given facing; returns false
     * when none matches or there are no cameras.
     */
    private boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public Camera openCamera(int id) {
        // Camera.open throws a RuntimeException when the camera cannot be opened, for example
        // while another client holds it.
        return Camera.open(id);
    }

    public void getCameraInfo(int id, CameraFacingInfo info) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        info.facing = cameraInfo.facing;
        info.orientation = cameraInfo.orientation;
    }

    /** Degrees to pass to Camera.setDisplayOrientation for the activity's current rotation. */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // For example, a front camera with sensor orientation 270 at rotation 90 gives
        // (270+90)%360 = 0, then (360-0)%360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: for example, sensor 90 at rotation 270 gives (90-270+360)%360 = 180; adding
        // 360 keeps the value non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * A mutable holder that getCameraInfo fills in.
     */
    public static class CameraFacingInfo {
        public int facing;
        public int orientation;
    }
}
