/*
 * Robolectric tests that drive the selfie camera screen through its views and check the fragment's
 * state, reading private fields such as the renderer's filter and the open camera by reflection.
 * Before each test, start() prepares the device through AppHost, builds and resumes MainActivity,
 * takes the SelfieCameraFragment hosted at android.R.id.content and runs 1.5 s of virtual
 * main-looper time. Pictures are taken with capture, which clicks the shutter and then waits
 * through AppHost.settle for the save to finish. Some tests call package or private methods of the
 * fragment directly to pin the save step and the size choices.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.hdodenhof.circleimageview.CircleImageView;
import founder.cybersoft.selfiecamerablurphotocapture.R;
import founder.cybersoft.selfiecamerablurphotocapture.activity.AppHost;
import founder.cybersoft.selfiecamerablurphotocapture.activity.MainActivity;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PictureCamera.class)
public class CameraScreenTest {
    /**
     * Kept so that tests can pause and resume the same activity the fragment lives in.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    SelfieCameraFragment fragment;

    @Before
    public void start() {
        AppHost.prepareDevice();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The cast fails if another fragment type sits in the content container.
        fragment = (SelfieCameraFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Lets startup work posted to the main looper run before any assertion; the camera-switch
        // test counts its 2.5 s lock from this point.
        idle(1500);
    }

    void idle(long millis) {
        // idleFor moves Robolectric's virtual clock and runs every task that falls due, so no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    GPUImageFilter rendererFilter() {
        // The field names "gpuImage" and "filter" are looked up by reflection at run time, so
        // renaming either field breaks these tests only when they run, not when they compile.
        GPUImage renderer = ReflectionHelpers.getField(fragment, "gpuImage");
        return ReflectionHelpers.getField(renderer, "filter");
    }

    Camera camera() {
        Object cameraController = ReflectionHelpers.getField(fragment, "cameraController");
        return ReflectionHelpers.getField(cameraController, "camera");
    }

    File[] photos() {
        File[] files = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name)).listFiles();
        // listFiles gives null when the folder does not exist yet, so before the first save this
        // yields an empty array and a length of 0.
        return files == null ? new File[0] : files;
    }

    /**
     * count is the total number of files expected in the app's folder, not the number of new ones.
     */
    void capture(final int count) throws Exception {
        view(R.id.button_capture).performClick();
        AppHost.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold together: the file is written, the shutter is enabled again
                // and the camera is previewing, which marks the end of a save.
                return photos().length == count && view(R.id.button_capture).isEnabled()
                        && shadowOf(camera()).isPreviewing();
            }
        });
    }

    static boolean near(int expected, int actual) {
        // Compares red, green and blue separately, each within 59, and ignores alpha, allowing
        // colour drift from the filter and from saving; for example, 0xFFFF0000 and 0xFFC81E1E
        // differ by 55, 30 and 30 and count as near.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 60
                && Math.abs(Color.green(expected) - Color.green(actual)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
    }

    @Test
    public void startShowsPreviewFilterGalleryAndThumbnail() {
        // The first activity started by the screen is the system permission request.
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertTrue(rendererFilter() instanceof Filter1977);
        TextView name = (TextView) view(R.id.time_set);
        assertEquals("1977", name.getText().toString());
        assertNotNull(name.getAnimation());
        ViewGroup gallery = (ViewGroup) view(R.id.effects_gallery);
        // Gallery slots have ids 0 to 15, which is why view(0) finds the first slot; the selected
        // slot carries a white border.
        assertEquals(16, gallery.getChildCount());
        assertEquals(Color.WHITE, ((CircleImageView) view(0)).getBorderColor());
        assertNotNull(((android.widget.ImageView) view(R.id.savedImgPreview)).getDrawable());
        assertEquals(View.VISIBLE, view(R.id.img_switch_camera).getVisibility());
    }

    @Test
    public void switchButtonHidesWithoutFrontCamera() {
        // Leaves only a back camera registered before launching a second activity, so the switch
        // button must be gone there.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        MainActivity other = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, other.findViewById(R.id.img_switch_camera).getVisibility());
    }

    @Test
    public void eachGallerySlotAppliesItsOwnFilterAndMovesTheBorder() {
        List<String> applied = new ArrayList<>();
        // Opens the filter gallery first, so that the slots can be clicked.
        view(R.id.filter).performClick();
        for (int slot = 0; slot < 16; slot++) {
            view(slot).performClick();
            applied.add(rendererFilter().getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("Filter1977", "FilterAmaro", "FilterBrannan", "FilterEarlybird",
                "FilterHefe", "FilterHudson", "FilterInkwell", "FilterLomo", "FilterLordKelvin",
                "FilterNashville", "FilterRise", "FilterSierra", "FilterSutro", "FilterToaster",
                "FilterValencia", "FilterXproll"), applied);
        assertEquals("XPROLL", ((TextView) view(R.id.time_set)).getText().toString());
        assertEquals(Color.WHITE, ((CircleImageView) view(15)).getBorderColor());
        // The previously selected slot's border goes back to 0, fully transparent.
        assertEquals(0, ((CircleImageView) view(0)).getBorderColor());
    }

    @Test
    public void swipeShuffleAndFilterPanel() {
        long t = SystemClock.uptimeMillis();
        View touchArea = view(R.id.rl);
        // A 200 px leftward swipe from x=250 to x=50 over 40 ms steps from Filter1977 (index 0) to
        // FilterAmaro (index 1).
        touchArea.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
        touchArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 200, 0));
        touchArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 200, 0));
        assertTrue(rendererFilter() instanceof FilterAmaro);
        assertEquals("AMARO", ((TextView) view(R.id.time_set)).getText().toString());

        view(R.id.random).performClick();
        // Reads the random pick back from the fragment, so the assertions hold for whichever
        // filter was chosen.
        int index = fragment.filterIndex;
        assertEquals(fragment.filterNames[index], ((TextView) view(R.id.time_set)).getText().toString());
        assertEquals(Color.WHITE, ((CircleImageView) view(index)).getBorderColor());

        view(R.id.filter).performClick();
        assertEquals(View.VISIBLE, view(R.id.fil_layout).getVisibility());
        // While the filter panel is open the shutter is disabled; hide restores both the panel
        // state and the shutter.
        assertFalse(view(R.id.button_capture).isEnabled());
        view(R.id.hide).performClick();
        assertEquals(View.INVISIBLE, view(R.id.fil_layout).getVisibility());
        assertTrue(view(R.id.button_capture).isEnabled());
    }

    @Test
    public void timerBarTogglesAndItsLabelFollows() {
        view(R.id.timer).performClick();
        assertEquals(View.VISIBLE, view(R.id.bar1).getVisibility());
        ((SeekBar) view(R.id.seekBar)).setProgress(4);
        // The seek bar's progress is echoed as plain text in the seekbarval label.
        assertEquals("4", ((TextView) view(R.id.seekbarval)).getText().toString());
        view(R.id.timer).performClick();
        assertEquals(View.GONE, view(R.id.bar1).getVisibility());
    }

    @Test
    public void delayedCaptureCountsDownThenSavesTheRotatedMirroredPicture() throws Exception {
        // The time_set label doubles as the countdown display, so the watcher records every text
        // it shows; a 2 s delay must show "2", "1" and then an empty label.
        final List<String> shown = new ArrayList<>();
        ((TextView) view(R.id.time_set)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        File rendererCopies = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "GPUImage");
        // Counts the renderer's own copies in Pictures/GPUImage before the shot, so the later
        // check proves that one more copy was written.
        int copies = rendererCopies.exists() ? rendererCopies.listFiles().length : 0;
        ((SeekBar) view(R.id.seekBar)).setProgress(2);
        view(R.id.button_capture).performClick();
        assertEquals(View.VISIBLE, view(R.id.time_set).getVisibility());
        assertFalse(view(R.id.button_capture).isEnabled());
        // During the countdown both the shutter and the camera switch are disabled.
        assertFalse(view(R.id.img_switch_camera).isEnabled());
        capture(1);
        assertTrue(shown.containsAll(Arrays.asList("2", "1", "")));
        assertTrue(view(R.id.img_switch_camera).isEnabled());

        // Front camera (1): the 640x480 landscape shot turns portrait and is mirrored.
        Bitmap saved = BitmapFactory.decodeFile(photos()[0].getPath());
        // The 640x480 frame is saved as 240x320, its sides halved and swapped.
        assertEquals(240, saved.getWidth());
        assertEquals(320, saved.getHeight());
        // The colours in opposite corners check rotation and mirroring together against the test
        // picture that AppHost provides.
        assertTrue(near(Color.YELLOW, saved.getPixel(20, 20)));
        assertTrue(near(Color.RED, saved.getPixel(220, 300)));
        assertNotNull(((android.widget.ImageView) view(R.id.savedImgPreview)).getDrawable());
        assertTrue(rendererCopies.listFiles().length > copies);
        // After saving, the preview goes back to continuous rendering.
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY,
                ((GLSurfaceView) view(R.id.surfaceView)).getRenderMode());
    }

    @Test
    public void squareModeTakesSquarePicturesAndFullFrameModeComesBack() throws Exception {
        // The rectangle button turns on square mode, which shows black strips of (height − width)
        // / 2 each; for example, a 480x800 touch area gives strips of 160.
        view(R.id.rectangle).performClick();
        View touchArea = view(R.id.rl);
        assertEquals(View.VISIBLE, view(R.id.strip1).getVisibility());
        assertEquals((touchArea.getHeight() - touchArea.getWidth()) / 2, view(R.id.strip1).getLayoutParams().height);
        assertEquals(Color.BLACK, ((TextView) view(R.id.text1)).getCurrentTextColor());
        capture(1);
        Bitmap saved = BitmapFactory.decodeFile(photos()[0].getPath());
        assertEquals(saved.getWidth(), saved.getHeight());

        view(R.id.square).performClick();
        assertEquals(View.INVISIBLE, view(R.id.strip1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rectangle).getVisibility());
        assertEquals(Color.WHITE, ((TextView) view(R.id.text1)).getCurrentTextColor());
    }

    @Test
    public void switchCameraIgnoresASecondTapWithinTwoAndAHalfSeconds() {
        // Startup opens camera 1. After 2.6 s a tap switches to camera 0, a tap 1 s later is
        // ignored, and 1.6 s on (2.6 s after the switch) a tap works again.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        idle(2600);
        view(R.id.img_switch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        idle(1000);
        view(R.id.img_switch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        idle(1600);
        view(R.id.img_switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void countdownInterruptedByPauseGoesOnAfterResumeAndAFinishedOneDoesNot() throws Exception {
        ((SeekBar) view(R.id.seekBar)).setProgress(3);
        view(R.id.button_capture).performClick();
        // Pausing during a 3 s countdown must stop it: 5 s later no bitmap has been captured.
        // After resume, the shutter is still disabled and the shot completes.
        controller.pause();
        idle(5000);
        assertNull(fragment.capturedBitmap);
        controller.resume();
        assertFalse(view(R.id.button_capture).isEnabled());
        capture(1);

        // Once the countdown has finished, a further pause and resume must not start another
        // capture.
        fragment.capturedBitmap = null;
        controller.pause();
        controller.resume();
        idle(5000);
        assertNull(fragment.capturedBitmap);
        assertTrue(view(R.id.button_capture).isEnabled());
    }

    @Test
    public void saveRotatesByOrientationCropsSquareAndMirrorsCameraOne() throws Exception {
        Object cameraController = ReflectionHelpers.getField(fragment, "cameraController");
        // {device orientation, camera index, square mode, width, height, expected top-left colour}
        int[][] cases = {
                {0, 1, 0, 30, 40, Color.YELLOW}, {0, 0, 0, 30, 40, Color.BLUE},
                {90, 0, 0, 40, 30, Color.YELLOW}, {180, 0, 0, 30, 40, Color.GREEN},
                {270, 0, 0, 40, 30, Color.RED}, {270, 0, 1, 30, 30, Color.RED},
                {0, 0, 1, 30, 30, Color.BLUE}};
        // Orientations 0 and 180 swap the 40x30 source to 30x40, 90 and 270 keep 40x30, and square
        // mode crops to the shorter side, 30x30; camera 1 is additionally mirrored.
        for (int[] c : cases) {
            ReflectionHelpers.setStaticField(SelfieCameraFragment.class, "deviceOrientation", c[0]);
            ReflectionHelpers.setField(cameraController, "cameraIndex", c[1]);
            fragment.aspectMode = c[2];
            // Each case gets a fresh 40x30 source from AppHost.
            fragment.rawBitmap = AppHost.quadrants(40, 30);
            // Runs the save step directly on the test thread, with no executor involved.
            Bitmap out = fragment.new FilterSaveTask(null).doInBackground();
            assertEquals(c[3], out.getWidth());
            assertEquals(c[4], out.getHeight());
            assertEquals(c[5], out.getPixel(2, 2));
        }
    }

    @Test
    public void previewAndPictureSizeChoices() {
        Camera camera = camera();
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(1280, 720), camera.new Size(640, 480),
                camera.new Size(800, 600), camera.new Size(2560, 1920));
        // From the mixed list, the 640x480 target picks the exact 640 entry. From a list of only
        // wide sizes it picks 1280, and a null list gives null.
        Camera.Size preview = ReflectionHelpers.callInstanceMethod(fragment, "chooseBestPreviewSize",
                ReflectionHelpers.ClassParameter.from(List.class, sizes),
                ReflectionHelpers.ClassParameter.from(int.class, 640),
                ReflectionHelpers.ClassParameter.from(int.class, 480));
        assertEquals(640, preview.width);
        List<Camera.Size> wide = Arrays.asList(camera.new Size(1920, 1080), camera.new Size(1280, 720));
        preview = ReflectionHelpers.callInstanceMethod(fragment, "chooseBestPreviewSize",
                ReflectionHelpers.ClassParameter.from(List.class, wide),
                ReflectionHelpers.ClassParameter.from(int.class, 640),
                ReflectionHelpers.ClassParameter.from(int.class, 480));
        assertEquals(1280, preview.width);
        assertNull(ReflectionHelpers.callInstanceMethod(fragment, "chooseBestPreviewSize",
                ReflectionHelpers.ClassParameter.from(List.class, null),
                ReflectionHelpers.ClassParameter.from(int.class, 640),
                ReflectionHelpers.ClassParameter.from(int.class, 480)));

        // The expected widths pin the fallback rule for a 1280 target: 800 from the mixed list and
        // 1920 from the wide list.
        assertEquals(800, fragment.chooseFallbackPictureSize(sizes, 1280).width);
        assertEquals(1920, fragment.chooseFallbackPictureSize(wide, 1280).width);
    }
}
