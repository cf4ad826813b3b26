/*
 * Runs a camera screen that shows the live preview through a GPUImage filter and saves filtered
 * photos. The user picks one of 16 filters by tapping the gallery, swiping or shuffling, and
 * `filterIndex` is the shared choice that drives the labels, borders and `applyFilter`. A capture
 * waits out the seek-bar countdown and then takes a JPEG. The JPEG is decoded, written to a temp
 * file and reloaded, and `FilterSaveTask` then rotates it by the last sensor orientation, crops it
 * square in square mode, mirrors it for camera index 1 and filters it offscreen with the filter
 * captured at shutter time. The result goes into a folder named after the app. `onCreateView`
 * builds the views and listeners, `onResume` opens the camera and `onPause` releases it, so no
 * capture path runs before the first resume.
 */
package unnamed;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import founder.cybersoft.selfiecamerablurphotocapture.R;
import founder.cybersoft.selfiecamerablurphotocapture.activity.ImageListActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.*;

/**
 * Acts as the spinner selection listener, but both callbacks have empty bodies, so all behaviour
 * comes from the click, swipe, camera and task callbacks set up in `onCreateView`.
 */
public class SelfieCameraFragment extends Fragment implements
        AdapterView.OnItemSelectedListener {
    /**
     * Set to the hosting activity each time `onCreateView` runs; static, so it is shared by every
     * instance of this fragment.
     */
    public static Context appContext;
    /**
     * Last angle reported by the orientation listener, read on the background thread by
     * `FilterSaveTask` to choose the rotation. It starts at 0, and while the listener is disabled
     * it keeps its last value.
     */
    private static int deviceOrientation;
    /**
     * Static so that it outlives the fragment instance. With two cameras a value of 0 makes
     * `openInitialCamera` open index 1, and any other value opens index 0; `switchCamera` rewrites
     * it to match the camera just opened.
     */
    private static int cameraFacingPref = 0;
    /**
     * Replaced with a fresh list by `initFilterList` on every `applyFilter` call, so its contents
     * never depend on earlier state.
     */
    public static FilterList filterList;

    /**
     * View references found in `onCreateView`; the setters for rectangle and square mode swap
     * their images and colours together.
     */
    private ImageView captureButton;
	private ImageView timerButton;
	private ImageView filterButton;
	ImageView savedThumb;
	/**
	 * Tapping it opens the list activity with the saved paths; `onResume` and the save task change
	 * its image.
	 */
	ImageView savedPreview;
	private ImageView switchCameraButton;
	private ImageView shuffleButton;
	private ImageView hideButton;
	private ImageView squareButton;
	private ImageView rectangleButton;

    /**
     * Holds one inflated item per filter, and the image in each item has the filter's index as its
     * view id.
     */
    private LinearLayout effectsGallery;
	/**
	 * Visibility is toggled by the timer button and forced to gone when a capture starts.
	 */
	LinearLayout topBar;
    private LinearLayout filterPanel;
	private LinearLayout bottomBar;
	GLSurfaceView glSurfaceView;
	/**
	 * Receives the swipe gestures, and its measured width and height size the masking strips in
	 * square mode.
	 */
	private RelativeLayout touchArea;
	private SeekBar timerSeekBar;
	private TextView filterNameText;
	private TextView seekBarValueText;
	TextView labelText;
	private View backgroundView;
    /**
     * The two strips above and below the preview, sized to leave a square gap in square mode and
     * hidden in rectangle mode.
     */
    private View topStrip;
    private View bottomStrip;
	
	/**
	 * Used once per capture to reload the temp JPEG, with the screen width passed as its size
	 * argument.
	 */
	BitmapLoader bitmapLoader;
	/**
	 * Played from the shutter callback on the notification stream and released in `onDestroyView`.
	 */
	MediaPlayer shutterPlayer;
	DisplayMetrics displayMetrics;

    /**
     * Draws the camera preview into `glSurfaceView`. It receives the camera in `configureCamera`
     * and the filter in `setFilter`, and it also saves the full-size capture at the end of the
     * save task.
     */
    private GPUImage gpuImage;
    /**
     * The filter most recently handed to `gpuImage`; `setFilter` compares against its class to
     * decide whether to swap.
     */
    private GPUImageFilter currentFilter;
	private CameraSupport cameraSupport;
	private CameraController cameraController;

	/**
	 * Time in milliseconds since boot of the last accepted camera switch, used to ignore taps that
	 * come within 2500 ms of it.
	 */
	private long lastSwitchTime = 0;

    /**
     * Posted by the capture click after the countdown delay, and again by `onResume` when a
     * countdown was interrupted. Without an open camera it finishes the activity instead of
     * capturing. In continuous-picture focus mode it shoots at once; otherwise it autofocuses
     * first and shoots in the callback whether focus succeeded or not.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
		public void run() {
			if (cameraController.camera == null) {
				getActivity().finish();
				return;
			}

            if (cameraController.camera.getParameters().getFocusMode()
					.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				takePicture();
				return;
			}

            cameraController.camera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
				public void onAutoFocus(final boolean success, final Camera cam) {
					takePicture();
				}
			});
		}
	};
	/**
	 * The text view the running countdown animates: the filter-name label for a normal capture,
	 * the seek-bar value label after a resume. `onPause` clears its animation.
	 */
	TextView countdownTarget = null;
	/**
	 * Copied from the countdown number in `onPause`; `onResume` restarts the countdown only when
	 * this is above zero and a countdown was still marked as running.
	 */
	private int resumeState = 0;

    /**
     * Filled by `loadSavedImagePaths` in reversed query order; `onResume` shows entry 0 as the
     * preview thumbnail.
     */
    ArrayList<String> savedImagePaths = new ArrayList<>();
	/**
	 * Projection and selection for images whose bucket display name equals the app name string,
	 * which is also the folder name the save task writes into.
	 */
	String[] queryProjection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA };
	String querySelection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
	/**
	 * Receives the camera index at capture time in `processCapturedImage`.
	 */
	int captureOrientation = 0;
	String capturedPath = null;
	/**
	 * Bitmap reloaded from the temp file. `FilterSaveTask` rotates it, and the crop of the rotated
	 * copy lands in `scaledBitmap`.
	 */
	Bitmap rawBitmap = null;
	Bitmap scaledBitmap = null;

    View rootView;
    /**
     * Reused for each item while the gallery loops inflate; after a loop it points at the last
     * item.
     */
    private View filterItemView;
    CircleImageView filterItemImage;
    CircleImageView borderImage;

	/**
	 * Created anew on each capture click. `onPause` and `onResume` touch it only while
	 * `isCountingDown` is true, which only the capture click sets, so it is never null there.
	 */
	Handler countdownHandler;

	/**
	 * Disabled in `onPause` and enabled in `onCreateView` and `onResume`.
	 */
	OrientationEventListener orientationListener;

    Animation fadeAnimation;
	/**
	 * The full-resolution decode of the JPEG data.
	 */
	Bitmap capturedBitmap = null;

	/**
	 * True from the capture click until `processCapturedImage` runs; `onPause` and `onResume` use
	 * it to save and restart the countdown.
	 */
	boolean isCountingDown = false;
	/**
	 * The number most recently shown by `startCountdown` with a count above zero. After a full run
	 * from 3 it is left at 1, because the final step with 0 does not store anything.
	 */
	int countdownValue = 0;
	int savedCountdown = 0;
	/**
	 * Border colour for the selected gallery item: white in rectangle mode, the theme colour in
	 * square mode.
	 */
	int selectedBorderColor = Color.WHITE;
	int textColor = Color.WHITE;

    /**
     * Labels for the 16 selectable filters. They share an index with `filterIcons` and with the
     * first 16 entries of `filterList`, so the three must stay in the same order.
     */
    String[] filterNames = { "1977", "AMARO", "BRANNAN", "EARLYBIRD", "HEFE",
            "HUDSON", "INKWELL", "LOMO", "LORD KELVIN", "NASHVILLE", "RISE",
            "SIERRA", "SUTRO", "TOASTER", "VALENCIAL", "XPROLL" };

    /**
     * Sixteen icons whose length bounds every gallery loop, the swipe limits and the shuffle
     * range, so `filterIndex` stays within 0 to 15.
     */
    private Integer[] filterIcons = { R.drawable.eff_0_first, R.drawable.eff_1_amaro,
            R.drawable.eff_2_brannan, R.drawable.eff_3_earlybird,
            R.drawable.eff_4_hefe, R.drawable.eff_5_hudson,
            R.drawable.eff_6_inkwell, R.drawable.eff_7_lomo,
            R.drawable.eff_8_lordkelvin, R.drawable.eff_9_nashville,
            R.drawable.eff_10_rise, R.drawable.eff_11_sierra,
            R.drawable.eff_12_sutro, R.drawable.eff_13_toaster,
            R.drawable.eff_14_valencial, R.drawable.eff_15_xproll, };


    /**
     * Builds the view hierarchy and all listeners but does not open the camera; `onResume` does
     * that after this returns.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cam, container, false);

        // The screen width measured here is later passed to `bitmapLoader` when the capture is
        // reloaded.
        displayMetrics = new DisplayMetrics();
        bitmapLoader = new BitmapLoader(getActivity());
        getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

        appContext = getActivity();
        sdkVersion = android.os.Build.VERSION.SDK_INT;

        // initialize UI elements
        timerButton = (ImageView) rootView.findViewById(R.id.timer);
        filterButton = (ImageView) rootView.findViewById(R.id.filter);
        switchCameraButton = (ImageView) rootView
				.findViewById(R.id.img_switch_camera);
        savedThumb = (ImageView) rootView.findViewById(R.id.savedImg);
        savedPreview = (ImageView) rootView.findViewById(R.id.savedImgPreview);
        captureButton = (ImageView) rootView.findViewById(R.id.button_capture);
        labelText = (TextView) rootView.findViewById(com.facebook.ads.R.id.text1);

        shuffleButton = (ImageView) rootView.findViewById(R.id.random);
        effectsGallery = (LinearLayout) rootView
                .findViewById(R.id.effects_gallery);
		topBar = (LinearLayout) rootView.findViewById(R.id.bar1);
        filterPanel = (LinearLayout) rootView.findViewById(R.id.fil_layout);
        hideButton = (ImageView) rootView.findViewById(R.id.hide);
        squareButton = (ImageView) rootView.findViewById(R.id.square);
        rectangleButton = (ImageView) rootView.findViewById(R.id.rectangle);
        glSurfaceView = (GLSurfaceView) rootView
				.findViewById(R.id.surfaceView);

        touchArea = (RelativeLayout) rootView.findViewById(R.id.rl);
        filterNameText = (TextView) rootView.findViewById(R.id.time_set);
        seekBarValueText = (TextView) rootView.findViewById(R.id.seekbarval);

        topStrip = rootView.findViewById(R.id.strip1);
        bottomStrip = rootView.findViewById(R.id.strip2);
        backgroundView = rootView.findViewById(R.id.background);
        timerSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bar3);

        // `gpuImage` is attached to the surface here, before `applyFilter` below gives it a filter
        // and asks for a render.
        cameraSupport = new CameraSupport(getActivity());
		cameraController = new CameraController();

		gpuImage = new GPUImage(getActivity());
		gpuImage.setGLSurfaceView(glSurfaceView);

		// Keeps the static `deviceOrientation` current; the save task reads whatever value was
		// last stored when it runs.
		orientationListener = new OrientationEventListener(getActivity(),
				SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(final int orientation) {
				deviceOrientation = orientation;
			}
		};

		orientationListener.enable();

        // The switch button is shown only when both a front and a back camera are reported.
        if (!(cameraSupport.hasFrontCamera() && (cameraSupport.hasBackCamera()))) {
			switchCameraButton.setVisibility(View.GONE);
		}

        // The background view covers the screen for the first 1000 ms after the view is created.
        backgroundView.postDelayed(new Runnable() {

			@Override
            public void run() {
                backgroundView.setVisibility(View.INVISIBLE);
            }
        }, 1000);

        // On first creation `filterIndex` is 0, so the first filter is applied. If the view is
        // created again on the same fragment, the last chosen index is kept.
        applyFilter(filterIndex);

        filterNameText.setVisibility(View.VISIBLE);
        filterNameText.setText(filterNames[filterIndex]);

        showFilterNameAnimation();

        // The gallery must exist before `setSelectedBorder`, which finds the selected image by
        // using the filter index as a view id inside `rootView`.
        populateFilterGallery();
        setSelectedBorder(filterIndex);

        // Sets the system stream volume to zero with the remove-sound-and-vibrate flag. The
        // shutter click is played separately on the notification stream.
        AudioManager manager = (AudioManager) getActivity()
                .getSystemService(getActivity().AUDIO_SERVICE);
		manager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        shutterPlayer = MediaPlayer.create(getActivity(),
				R.raw.camera_click);
		shutterPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

        // The seek-bar value label mirrors the progress, and the progress is the countdown length
        // in seconds that the capture click reads.
        timerSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
                        seekBarValueText.setText("" + progress);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

        //-----------------------click listeners----------------------//

        timerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (topBar.getVisibility() == View.VISIBLE) {
					topBar.setVisibility(View.GONE);
				} else {
					topBar.setVisibility(View.VISIBLE);
				}

			}
		});

        // Draws an index from 0 to 15, which may equal the current one; in that case `setFilter`
        // sees the same class and keeps the existing filter.
        shuffleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                filterIndex = randomFilterIndex(filterIcons);

                applyFilter(filterIndex);

                filterNameText.setVisibility(View.VISIBLE);
                filterNameText.setText(filterNames[filterIndex]);

                updateFilterBorders(filterIndex);
                showFilterNameAnimation();
            }
        });

        // Only the button for the current mode is visible, so tapping it switches to the other
        // mode: the square button leads to rectangle mode and the rectangle button leads to square
        // mode.
        squareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRectangleMode();
            }
        });

        rectangleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSquareMode();
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// Taps within 2500 ms of the last accepted switch are dropped. For example, with a
				// switch at 10000 ms, a tap at 12000 ms (difference 2000) is ignored and a tap at
				// 12600 ms is accepted.
				if ((SystemClock.elapsedRealtime() - lastSwitchTime) < 2500)
					return;
				lastSwitchTime = SystemClock.elapsedRealtime();

                cameraController.switchCamera();

			}
		});

        // Hides the timer bar, starts the countdown digits on the filter-name label, locks the
        // controls and schedules `countdownTask` after the same number of seconds.
        captureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (topBar.getVisibility() == View.VISIBLE) {
					topBar.setVisibility(View.GONE);
				}
				startCountdown(filterNameText, timerSeekBar.getProgress());

                isCountingDown = true;

                disableControls();

                // Started again after the controls are locked, with the same label and count; each
                // call resets the text and assigns a new fade animation.
                startCountdown(filterNameText, timerSeekBar.getProgress());

				// The delay is the progress in seconds times 1000. With progress 3 the digits 3, 2
				// and 1 each fade over 1000 ms and the capture runs at about 3000 ms; with
				// progress 0 the label is cleared and the capture is posted with no delay.
				countdownHandler = new Handler();
                countdownHandler.postDelayed(countdownTask,
                        timerSeekBar.getProgress() * 1000);
			}
		});

        // Closes the filter panel and brings back the bottom bar. Capture is enabled again because
        // opening the panel disabled it.
        hideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterPanel.setVisibility(View.INVISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
                captureButton.setEnabled(true);

			}
		});

        // While the panel is open the capture button is disabled. Listeners are bound to the
        // gallery images again on each opening.
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				bottomBar.setVisibility(View.INVISIBLE);
                filterPanel.setVisibility(View.VISIBLE);
                captureButton.setEnabled(false);

                bindFilterClicks();
            }
        });

        // Runs the gallery query again on every tap and opens the list only when at least one
        // image was found.
        savedPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int imgCount = loadSavedImagePaths();
                if (imgCount != 0) {
                    Intent i = new Intent(getActivity(),
                            ImageListActivity.class);
                    i.putStringArrayListExtra("ImageList", savedImagePaths);
                    startActivity(i);
                }
            }
        });

        // A left swipe moves to the next filter and a right swipe to the previous one, clamped to
        // 0..15 with no wrap. At index 15 a left swipe does nothing.
        touchArea.setOnTouchListener(new SwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeLeft() {
                if (filterIndex < filterIcons.length - 1) {
                    filterIndex += 1;
                    applyFilter(filterIndex);
                    filterNameText.setVisibility(View.VISIBLE);
                    filterNameText.setText(filterNames[filterIndex]);
                    updateFilterBorders(filterIndex);
                    showFilterNameAnimation();
                }
			}

			@Override
            public void onSwipeRight() {
                if (filterIndex > 0) {
                    filterIndex -= 1;
                    applyFilter(filterIndex);
                    filterNameText.setVisibility(View.VISIBLE);
                    filterNameText.setText(filterNames[filterIndex]);
                    updateFilterBorders(filterIndex);
                    showFilterNameAnimation();
                }
			}
        });

        return rootView;
    }

    /**
     * Sets `aspectMode` to 0, which tells the save task to keep the full frame. It hides the
     * strips, switches the controls to their white images and rebuilds the gallery with white
     * labels.
     */
    private void setRectangleMode() {
        aspectMode = 0;

        squareButton.setVisibility(View.INVISIBLE);
        rectangleButton.setVisibility(View.VISIBLE);

        topStrip.setVisibility(View.INVISIBLE);
        bottomStrip.setVisibility(View.INVISIBLE);

        captureButton.setImageResource(R.drawable.cam_click0);
        filterButton.setImageResource(R.drawable.filter0);
        shuffleButton.setImageResource(R.drawable.shuffle0);
        timerButton.setImageResource(R.drawable.timer0);
        savedThumb.setImageResource(R.drawable.ic_square0);
        switchCameraButton.setImageResource(R.drawable.camera0);
        hideButton.setImageResource(R.drawable.back0);
        labelText.setTextColor(Color.WHITE);
        seekBarValueText.setTextColor(Color.WHITE);

        timerSeekBar.getThumb().setColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY);

        selectedBorderColor = Color.WHITE;
        textColor = Color.WHITE;
        // The rebuild has to come first, because it replaces every gallery view and the border
        // calls below look up the new views by id.
        rebuildFilterGallery(textColor);

        setSelectedBorder(filterIndex);
        setBorderColors(filterIndex, Color.WHITE);
    }

    /**
     * Sets `aspectMode` to 1, so the save task crops to a centred square. Each strip is made
     * (height − width) / 2 tall, so the two together take up height − width. For example, a
     * 1080×1920 touch area gives strips 420 px tall. The code assumes the area has been laid out
     * and is at least as tall as it is wide.
     */
    private void setSquareMode() {
        aspectMode = 1;
        int w = touchArea.getWidth();
        int h = touchArea.getHeight();

        ViewGroup.LayoutParams stripParams = topStrip.getLayoutParams();
        stripParams.height = (h - w) / 2;
        stripParams.width = w;
        topStrip.setLayoutParams(stripParams);

        stripParams = bottomStrip.getLayoutParams();
        stripParams.height = (h - w) / 2;
        stripParams.width = w;
        bottomStrip.setLayoutParams(stripParams);

        squareButton.setVisibility(View.VISIBLE);
        rectangleButton.setVisibility(View.INVISIBLE);

        topStrip.setVisibility(View.VISIBLE);
        bottomStrip.setVisibility(View.VISIBLE);

        captureButton.setImageResource(R.drawable.cam_click1);
        filterButton.setImageResource(R.drawable.filter1);
        shuffleButton.setImageResource(R.drawable.shuffle1);
        timerButton.setImageResource(R.drawable.timer1);
        savedThumb.setImageResource(R.drawable.ic_square1);
        switchCameraButton.setImageResource(R.drawable.camera1);
        hideButton.setImageResource(R.drawable.back1);
        labelText.setTextColor(Color.BLACK);
        seekBarValueText.setTextColor(Color.BLACK);

        // In square mode the seek-bar thumb, the selected border and the controls use the theme
        // colour or black instead of white.
        timerSeekBar.getThumb().setColorFilter(
                getResources().getColor(R.color.theme),
                PorterDuff.Mode.MULTIPLY);

        selectedBorderColor = getResources().getColor(R.color.theme);
        textColor = Color.BLACK;
        rebuildFilterGallery(textColor);

        setSelectedBorder(filterIndex);
        setBorderColors(filterIndex,
                getResources().getColor(R.color.theme));
    }

    /**
     * Used both for filter changes and as the label that the capture countdown runs on. The label
     * is set to 30 sp white text and starts a fresh animation, and it becomes invisible when that
     * animation ends.
     */
    private void showFilterNameAnimation() {
        filterNameText.setTextSize(30);
        filterNameText.setTextColor(Color.WHITE);
        Animation animationZoomOutShrinkIn = AnimationUtils.loadAnimation(
                getActivity(), R.anim.textanim);
        animationZoomOutShrinkIn.reset();
        filterNameText.clearAnimation();
        filterNameText.startAnimation(animationZoomOutShrinkIn);

        animationZoomOutShrinkIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				filterNameText.setVisibility(View.INVISIBLE);
			}
		});
	}

    /**
     * Counts down by recursion. Each step shows the number and fades it from full to zero opacity
     * over 1000 ms, and the end of the fade calls this method again with one less. A count of 3
     * shows "3", "2" and "1" and then an empty text, with no further animation. `countdownValue`
     * tracks the number so `onPause` can save it.
     */
    private void startCountdown(TextView targetView, final int count) {
		countdownTarget = targetView;
        countdownTarget.setVisibility(View.VISIBLE);
        if (count == 0) {
            countdownTarget.setText("");

        } else {
            countdownTarget.setText(String.valueOf(count));
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(1000);
            countdownValue = count;
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    startCountdown(countdownTarget, count - 1);
                }
            });
            countdownTarget.startAnimation(fadeAnimation);
        }
    }

    /**
     * Returns a uniform index in [0, length) from a new `Random` each call; an empty array makes
     * `nextInt` throw.
     */
    public static int randomFilterIndex(Integer[] arr) {
        int rand = new Random().nextInt(arr.length);
        return rand;
    }

    /**
     * Inflates one item per icon and gives its image the loop index as view id. That id is how the
     * border and click code later find item N through `rootView.findViewById(N)`.
     */
    private void populateFilterGallery() {
        // filter gallery is populated here.
        for (int filterLoop = 0; filterLoop < filterIcons.length; filterLoop++) {
            filterItemView = getActivity().getLayoutInflater().inflate(
                    R.layout.layout_overlay, null);
            filterItemImage = (CircleImageView) filterItemView
                    .findViewById(R.id.overlay_img);

			TextView text = (TextView) filterItemView
                    .findViewById(R.id.fil_name);
			text.setText(filterNames[filterLoop]);
            filterItemImage.setId(filterLoop);
            filterItemImage.setImageResource(filterIcons[filterLoop]);
            effectsGallery.addView(filterItemView);
        }
    }

    /**
     * Same as `populateFilterGallery` but clears the old items first and colours the labels. The
     * new views carry no listeners, so the click handlers are bound again at the end.
     */
    private void rebuildFilterGallery(int textColor) {
        effectsGallery.removeAllViews();
        for (int filterLoop = 0; filterLoop < filterIcons.length; filterLoop++) {
            filterItemView = getActivity().getLayoutInflater().inflate(
                    R.layout.layout_overlay, null);
            filterItemImage = (CircleImageView) filterItemView
                    .findViewById(R.id.overlay_img);
            TextView fName = (TextView) filterItemView
                    .findViewById(R.id.fil_name);
            fName.setText(filterNames[filterLoop]);
            fName.setTextColor(textColor);
            filterItemImage.setId(filterLoop);
            filterItemImage.setImageResource(filterIcons[filterLoop]);
            effectsGallery.addView(filterItemView);
        }
        effectsGallery.invalidate();
        bindFilterClicks();
    }

    /**
     * Colours only the item at `index`; the other borders are left as they are.
     */
    private void setSelectedBorder(int index) {
		borderImage = (CircleImageView) rootView.findViewById(index);
		borderImage.setBorderColor(selectedBorderColor);
    }

    /**
     * Gives the item at `id` the current selected colour and sets every other border to 0, a fully
     * transparent colour, so exactly one border shows.
     */
    private void updateFilterBorders(int id) {
        for (int filterLoop = 0; filterLoop < filterIcons.length; filterLoop++) {
			borderImage = (CircleImageView) rootView.findViewById(filterLoop);

            if (id == filterLoop) {
				borderImage.setBorderColor(selectedBorderColor);
			} else {
				borderImage.setBorderColor(0);
			}
		}
    }

    /**
     * Like `updateFilterBorders`, but with the colour passed in rather than read from
     * `selectedBorderColor`.
     */
    private void setBorderColors(int id, int color) {
        for (int filterLoop = 0; filterLoop < filterIcons.length; filterLoop++) {
			borderImage = (CircleImageView) rootView.findViewById(filterLoop);
            if (id == filterLoop) {
				borderImage.setBorderColor(color);
			} else {
				borderImage.setBorderColor(0);
			}
		}
    }

    /**
     * Each listener stores its image's id when it is created and, on a tap, makes that id the
     * current filter. It moves the border, shows the name and applies the filter. The switch
     * passes the same number on for ids 0 to 15 and does nothing for any other.
     */
    private void bindFilterClicks() {
        // filter click listeners
        for (int bindLoop = 0; bindLoop < filterIcons.length; bindLoop++) {
            final ImageView imgFilter = (ImageView) rootView
                    .findViewById(bindLoop);
            imgFilter.setOnClickListener(new View.OnClickListener() {

                int filterId = imgFilter.getId();

                @Override
                public void onClick(View view) {
                    filterIndex = filterId;
                    for (int filterLoop = 0; filterLoop < filterIcons.length; filterLoop++) {
                        CircleImageView filterImage = (CircleImageView) rootView
                                .findViewById(filterLoop);
                        if (filterLoop == view.getId()) {
                            filterImage.setBorderColor(selectedBorderColor);
                        } else {
                            filterImage.setBorderColor(0);
                        }

                    }
                    filterNameText.setVisibility(View.VISIBLE);
                    filterNameText.setText(filterNames[filterId]);

                    showFilterNameAnimation();

                    switch (filterId) {
                        case 0:
                            applyFilter(0);
                            break;

                        case 1:
                            applyFilter(1);
                            break;

                        case 2:
                            applyFilter(2);
                            break;

                        case 3:
                            applyFilter(3);
                            break;

                        case 4:
                            applyFilter(4);
                            break;

                        case 5:
                            applyFilter(5);
                            break;

                        case 6:
                            applyFilter(6);
                            break;

                        case 7:
                            applyFilter(7);
                            break;

                        case 8:
                            applyFilter(8);
                            break;

                        case 9:
                            applyFilter(9);
                            break;

                        case 10:
                            applyFilter(10);
                            break;

                        case 11:
                            applyFilter(11);
                            break;

                        case 12:
                            applyFilter(12);
                            break;

                        case 13:
                            applyFilter(13);
                            break;

                        case 14:
                            applyFilter(14);
                            break;

                        case 15:
                            applyFilter(15);
                            break;

                    }

                }
            });
        }
    }

    /**
     * Static copy of `currentFilter` taken in `processCapturedImage`; the save task applies this
     * same filter object to the still image offscreen.
     */
    static GPUImageFilter lastFilter = null;

    /**
     * Builds the filter list again and creates a new filter object on every call. `setFilter` then
     * decides whether it replaces the current one. The index must be below the list size of 23, or
     * `get` throws.
     */
    protected void applyFilter(int index) {
        initFilterList();
        GPUImageFilter filter = createFilter(getActivity(), filterList.filterTypes.get(index));
        setFilter(filter);
        gpuImage.requestRender();
    }

    /**
     * Two parallel lists in which a name and a type added together share the same position.
     */
    static class FilterList {
		public List<String> filterNames = new LinkedList<String>();
        public List<FilterType> filterTypes = new LinkedList<FilterType>();

        private FilterList() {
        }

		public void addFilter(final String name, final FilterType filterType) {
			filterNames.add(name);
			filterTypes.add(filterType);
		}
	}

    /**
     * Adds 23 entries. The first 16 follow the gallery order of `filterNames` and `filterIcons`,
     * so index N in the UI maps to entry N here.
     */
    public static void initFilterList() {
        filterList = new FilterList();

        filterList.addFilter( "1977", FilterType.I_1977);
        filterList.addFilter( "Amaro", FilterType.I_AMARO);
        filterList.addFilter( "Brannan", FilterType.I_BRANNAN);
        filterList.addFilter( "Earlybird", FilterType.I_EARLYBIRD);
        filterList.addFilter( "Hefe", FilterType.I_HEFE);
        filterList.addFilter( "Hudson", FilterType.I_HUDSON);
        filterList.addFilter( "Inkwell", FilterType.I_INKWELL);
        filterList.addFilter( "Lomo", FilterType.I_LOMO);
        filterList.addFilter( "LordKelvin", FilterType.I_LORDKELVIN);
        filterList.addFilter( "Nashville", FilterType.I_NASHVILLE);
        filterList.addFilter( "Rise", FilterType.I_RISE);
        filterList.addFilter( "Sierra", FilterType.I_SIERRA);
        filterList.addFilter( "sutro", FilterType.I_SUTRO);
        filterList.addFilter( "Toaster", FilterType.I_TOASTER);
        filterList.addFilter( "Valencia", FilterType.I_VALENCIA);
        filterList.addFilter( "Xproll", FilterType.I_XPROII);
        filterList.addFilter( "Walden", FilterType.I_WALDEN);
        filterList.addFilter( "Contrast", FilterType.CONTRAST);
        filterList.addFilter( "Brightness", FilterType.BRIGHTNESS);
        filterList.addFilter( "Sepia", FilterType.SEPIA);
        filterList.addFilter( "Vignette", FilterType.VIGNETTE);
        filterList.addFilter( "ToneCurve", FilterType.TONE_CURVE);
        filterList.addFilter("Lookup (Amatorka)", FilterType.LOOKUP_AMATORKA);
    }

    /**
     * Returns a new filter object for the type, with the fixed settings shown, such as contrast
     * 2.0 and brightness 1.5. Blend types go through `createBlendFilter` and may come back as
     * null. Every current constant has a case, so the exception is reached only for a constant
     * added without one.
     */
    private static GPUImageFilter createFilter(final Context context, final FilterType type) {
        GPUImageFilter filter = null;
        switch (type) {
            case SEPIA:
                filter = new GPUImageSepiaToneFilter();
                break;
            case CONTRAST:
                filter = new GPUImageContrastFilter(2.0f);
                break;
            case INVERT:
                filter = new GPUImageColorInvertFilter();
                break;
            case PIXELATION:
                filter = new GPUImagePixelationFilter();
                break;
            case HUE:
                filter = new GPUImageHueFilter(90.0f);
                break;
            case GAMMA:
                filter = new GPUImageGammaFilter(2.0f);
                break;
            case BRIGHTNESS:
                filter = new GPUImageBrightnessFilter(1.5f);
                break;
            case SOBEL_EDGE_DETECTION:
                filter = new GPUImageSobelEdgeDetectionFilter();
                break;
            case SHARPEN:
                filter = new GPUImageSharpenFilter();
                ((GPUImageSharpenFilter) filter).setSharpness(2.0f);
                break;
            case THREE_X_THREE_CONVOLUTION:
                filter = new GPUImage3x3ConvolutionFilter();
                ((GPUImage3x3ConvolutionFilter) filter).setConvolutionKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f,
                        2.0f, -1.0f, 0.0f, 1.0f});
                break;
            case EMBOSS:
                filter = new GPUImageEmbossFilter();
                break;
            case POSTERIZE:
                filter = new GPUImagePosterizeFilter();
                break;
            // The three filters run in the order they are added to the group.
            case FILTER_GROUP: {
                List<GPUImageFilter> groupFilters = new LinkedList<>();
                groupFilters.add(new GPUImageContrastFilter());
                groupFilters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                groupFilters.add(new GPUImageGrayscaleFilter());
                filter = new GPUImageFilterGroup(groupFilters);
                break;
            }
            case GRAYSCALE:
                filter = new GPUImageGrayscaleFilter();
                break;
            case SATURATION:
                filter = new GPUImageSaturationFilter(1.0f);
                break;
            case EXPOSURE:
                filter = new GPUImageExposureFilter(0.0f);
                break;
            case HIGHLIGHT_SHADOW:
                filter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                break;
            case MONOCHROME:
                filter = new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                break;
            case OPACITY:
                filter = new GPUImageOpacityFilter(1.0f);
                break;
            case RGB:
                filter = new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                break;
            case WHITE_BALANCE:
                filter = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                break;
            case VIGNETTE:
                // The centre is given in normalised coordinates, so (0.5, 0.5) is the middle of
                // the frame; the vignette colour is black, starting at 0.3 and ending at 0.75.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                filter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f,
                        0.0f, 0.0f}, 0.3f, 0.75f);
                break;
            case TONE_CURVE:
                filter = new GPUImageToneCurveFilter();
                break;
            case BLEND_DIFFERENCE:
                filter = createBlendFilter(context, GPUImageDifferenceBlendFilter.class);
                break;
            case BLEND_SOURCE_OVER:
                filter = createBlendFilter(context, GPUImageSourceOverBlendFilter.class);
                break;
            case BLEND_COLOR_BURN:
                filter = createBlendFilter(context, GPUImageColorBurnBlendFilter.class);
                break;
            case BLEND_COLOR_DODGE:
                filter = createBlendFilter(context, GPUImageColorDodgeBlendFilter.class);
                break;
            case BLEND_DARKEN:
                filter = createBlendFilter(context, GPUImageDarkenBlendFilter.class);
                break;
            case BLEND_DISSOLVE:
                filter = createBlendFilter(context, GPUImageDissolveBlendFilter.class);
                break;
            case BLEND_EXCLUSION:
                filter = createBlendFilter(context, GPUImageExclusionBlendFilter.class);
                break;
            case BLEND_HARD_LIGHT:
                filter = createBlendFilter(context, GPUImageHardLightBlendFilter.class);
                break;
            case BLEND_LIGHTEN:
                filter = createBlendFilter(context, GPUImageLightenBlendFilter.class);
                break;
            case BLEND_ADD:
                filter = createBlendFilter(context, GPUImageAddBlendFilter.class);
                break;
            case BLEND_DIVIDE:
                filter = createBlendFilter(context, GPUImageDivideBlendFilter.class);
                break;
            case BLEND_MULTIPLY:
                filter = createBlendFilter(context, GPUImageMultiplyBlendFilter.class);
                break;
            case BLEND_OVERLAY:
                filter = createBlendFilter(context, GPUImageOverlayBlendFilter.class);
                break;
            case BLEND_SCREEN:
                filter = createBlendFilter(context, GPUImageScreenBlendFilter.class);
                break;
            case BLEND_ALPHA:
                filter = createBlendFilter(context, GPUImageAlphaBlendFilter.class);
                break;
            case BLEND_COLOR:
                filter = createBlendFilter(context, GPUImageColorBlendFilter.class);
                break;
            case BLEND_HUE:
                filter = createBlendFilter(context, GPUImageHueBlendFilter.class);
                break;
            case BLEND_SATURATION:
                filter = createBlendFilter(context, GPUImageSaturationBlendFilter.class);
                break;
            case BLEND_LUMINOSITY:
                filter = createBlendFilter(context, GPUImageLuminosityBlendFilter.class);
                break;
            case BLEND_LINEAR_BURN:
                filter = createBlendFilter(context, GPUImageLinearBurnBlendFilter.class);
                break;
            case BLEND_SOFT_LIGHT:
                filter = createBlendFilter(context, GPUImageSoftLightBlendFilter.class);
                break;
            case BLEND_SUBTRACT:
                filter = createBlendFilter(context, GPUImageSubtractBlendFilter.class);
                break;
            case BLEND_CHROMA_KEY:
                filter = createBlendFilter(context, GPUImageChromaKeyBlendFilter.class);
                break;
            case BLEND_NORMAL:
                filter = createBlendFilter(context, GPUImageNormalBlendFilter.class);
                break;
            // The lookup bitmap is decoded from resources each time this type is created.
            case LOOKUP_AMATORKA:
                filter = new GPUImageLookupFilter();
                ((GPUImageLookupFilter) filter).setBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.lookup_amatorka));
                break;
            case I_1977:
                filter = new Filter1977(context);
                break;
            case I_AMARO:
                filter = new FilterAmaro(context);
                break;
            case I_BRANNAN:
                filter = new FilterBrannan(context);
                break;
            case I_EARLYBIRD:
                filter = new FilterEarlybird(context);
                break;
            case I_HEFE:
                filter = new FilterHefe(context);
                break;
            case I_HUDSON:
                filter = new FilterHudson(context);
                break;
            case I_INKWELL:
                filter = new FilterInkwell(context);
                break;
            case I_LOMO:
                filter = new FilterLomo(context);
                break;
            case I_LORDKELVIN:
                filter = new FilterLordKelvin(context);
                break;
            case I_NASHVILLE:
                filter = new FilterNashville(context);
                break;
            case I_RISE:
                filter = new FilterRise(context);
                break;
            case I_SIERRA:
                filter = new FilterSierra(context);
                break;
            case I_SUTRO:
                filter = new FilterSutro(context);
                break;
            case I_TOASTER:
                filter = new FilterToaster(context);
                break;
            case I_VALENCIA:
                filter = new FilterValencia(context);
                break;
            case I_WALDEN:
                filter = new FilterWalden(context);
                break;
            case I_XPROII:
                filter = new FilterXproll(context);
                break;
            default:
                throw new IllegalStateException("No filter of that type!");
        }

        return filter;

    }

    /**
     * Swaps the filter only when none is set yet, or when the new one is non-null and of a
     * different class. Going from Amaro to Amaro keeps the existing object, while going to Brannan
     * replaces it. A null from a failed blend filter is ignored once a filter exists.
     */
    private void setFilter(final GPUImageFilter filter) {
        if ((currentFilter == null)
                || ((filter != null) && !(currentFilter.getClass().equals(filter.getClass())))) {
            currentFilter = filter;
            gpuImage.setFilter(currentFilter);
        }
    }

    /**
     * Asks only for the JPEG callback, with no raw callback. The shutter callback plays the click,
     * and any exception from the player is printed rather than allowed to stop the capture.
     */
    private void takePicture() {
		Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {

            @Override
            public void onShutter() {

                try {
                    shutterPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
		    }
		};
        cameraController.camera.setParameters(cameraController.camera
				.getParameters());

		// Logs each supported picture size; nothing here uses the list to make a choice.
		for (Camera.Size size : cameraController.camera.getParameters()
				.getSupportedPictureSizes()) {
			Log.i("ASDF", "Supported: " + size.width + "x" + size.height);
		}

        cameraController.camera.takePicture(myShutterCallback, null,
                new Camera.PictureCallback() {

                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {

			        BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A sample size of 1 decodes every pixel.
                    opts.inSampleSize = 1;
			        opts.inPurgeable = true;
			        opts.inInputShareable = true;
                    // Decodes at full resolution. The result is kept in a field because
                    // saveAndScanResult later hands it to gpuImage.saveToPictures.
                    capturedBitmap = BitmapFactory.decodeByteArray(data, 0,
                            data.length, opts);
                    // Writing the temp file and then reloading it starts the chain that ends in
                    // `FilterSaveTask`.
                    saveCapturedImage(capturedBitmap, camera);
                    // While the preview is stopped after capture the view redraws only on request.
                    // Continuous rendering resumes in onPictureSaved.
                    glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                }
            });
    }

    /**
     * Creates the class through its no-argument constructor and sets the launcher icon as the
     * second input image. Any failure, including a missing public constructor, is printed and
     * turned into a null return.
     */
    private static GPUImageFilter createBlendFilter(final Context context,
                                                    final Class<? extends GPUImageTwoInputFilter> filterClass) {
        GPUImageTwoInputFilter bitmapFilter = null;
        try {
            bitmapFilter = filterClass.newInstance();
            bitmapFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher));
        } catch (Exception e) {

            e.printStackTrace();
            bitmapFilter = null;
        }

        return bitmapFilter;
    }

    /**
     * First pass: among sizes whose width/height ratio is within 0.1 of the target, picks the
     * height closest to the target. For a 640×480 target (ratio 1.333), 1280×720 (1.778) is
     * rejected, 800×600 is 120 off and 640×480 is 0 off, so 640×480 wins. If no size passes the
     * ratio test, the closest height wins regardless of ratio. A null list returns null.
     */
    private Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes, int desiredWidth, int desiredHeight) {
        double targetRatio = (double) desiredWidth / (double) desiredHeight;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = desiredHeight;

        // Try to find a size that matches the aspect ratio and height
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                double ratio = (double) (size.width) / size.height;
                        if (Math.abs(ratio - targetRatio) <= 0.1
                                && Math.abs(size.height - targetHeight) < minDiff) {
                            optimalSize = size;
                            minDiff = Math.abs(size.height - targetHeight);
                        }
                    }

            // Cannot find one matching the aspect ratio, ignore the
            // requirement
            if (optimalSize == null) {
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }
            }
        }
        return optimalSize;
    }

    /**
     * Passes a limit of 1280 to the picture-size selection.
     */
    private Camera.Size choosePictureSize(final Camera.Parameters parameters) {
		return chooseFallbackPictureSize(
				parameters.getSupportedPictureSizes(), 1280);
	}

    /**
     * Keeps the widest size, no wider than 1280, whose width/4 equals height/3 under integer
     * division. 1280×960 passes (320 = 320) and 1280×720 fails (320 ≠ 240). The truncation also
     * accepts near-4:3 sizes such as 643×480 (160 = 160). If none qualifies the first listed size
     * is returned, and an empty list makes `get(0)` throw.
     */
    protected Camera.Size chooseFallbackPictureSize(final List<Camera.Size> sizes,
                                             final int maxPictureWidth) {
        Camera.Size result = null;
        for (final Camera.Size size : sizes) {
            final boolean isAspectCorrect = ((size.width / 4) == (size.height / 3));
            final boolean isBetter = ((result == null) || (size.width > result.width));
            final boolean isWithinBounds = size.width <= 1280;
            if (isWithinBounds && isAspectCorrect && isBetter) {
                result = size;
            }
        }
        if (result == null) {
			return sizes.get(0);
		}
        return result;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Writes the decoded capture at quality 100 to a fixed `Temp/temp.jpg` on external storage,
     * replacing the previous capture. Then it hands the path on for processing.
     */
    private void saveCapturedImage(Bitmap b, Camera camera) {
        String imgTempPath = null;

        String tempPath = Environment.getExternalStorageDirectory()
                + File.separator + "Temp" + File.separator;
        File tempDir = new File(tempPath);
        tempDir.mkdirs();
		FileOutputStream outStream;
		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 5;
			// The path is set before the stream opens, so `processCapturedImage` receives it even
			// when opening the file throws and the exception is swallowed.
			imgTempPath = tempPath + "temp.jpg";
            outStream = new FileOutputStream(new File(imgTempPath));
			try {

				BufferedOutputStream bos = new BufferedOutputStream(outStream);
                try {
                    // If decoding produced no bitmap, this throws a `NullPointerException`, which
                    // is caught; the stream is still closed and processing carries on with
                    // whatever the file holds.
                    b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
				} catch (NullPointerException e) {
				} finally {
					bos.close();
				}
                // Asks the media scanner to scan the temp directory path; the completion callback
                // does nothing.
                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{tempPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
        }
        processCapturedImage(imgTempPath, camera);

    }

    /**
     * Runs on the picture callback's thread. It snapshots the live filter for the save task, ends
     * the countdown state and unlocks the controls before the save finishes. It then reloads the
     * temp file and starts `FilterSaveTask` with the camera that took the picture.
     */
    public void processCapturedImage(String imgTempPath, Camera camera) {

        lastFilter = currentFilter;

        isCountingDown = false;
        enableControls();

        captureOrientation = cameraController.cameraIndex;
        capturedPath = imgTempPath;

        if (capturedPath != null) {
            rawBitmap = bitmapLoader.loadBitmap(capturedPath,
					displayMetrics.widthPixels);
            FilterSaveTask fsTask = new FilterSaveTask(camera);
            fsTask.execute();
        }

    }

    /**
     * After 100 ms on a handler bound to the calling thread's looper, looks up the media store row
     * whose data column equals the path. It deletes only the first match; if there is none,
     * nothing is deleted.
     */
    public void deleteFromGallery(final String path) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
                String[] projection = { MediaStore.Images.Media._ID };

				// Match on the file path
                String selection = MediaStore.Images.Media.DATA + " = ?";
				String[] selectionArgs = new String[] { path };

				// Query for the ID of the media matching the file path
				Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver contentResolver = getActivity()
						.getContentResolver();
                Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
                if (c.moveToFirst()) {
                    // Found the ID; delete the media entry
                    long id = c.getLong(c
                            .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri deleteUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
					contentResolver.delete(deleteUri, null, null);
				}
				c.close();
			}
		}, 100);
    }

    /**
     * Returns the data column of the first row for the URI, or the URI's own path when the query
     * returns no cursor.
     */
    private String getPathFromUri(Uri uri) {

        Cursor cursor = getActivity().getContentResolver().query(uri, null,
                null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String s = cursor.getString(idx);
            cursor.close();
            return s;
        }

    }

    /**
     * Returns a new bitmap rotated clockwise by `angle` degrees with filtering; at 90 or 270 the
     * width and height swap.
     */
    public Bitmap rotateBitmap(Bitmap bitmapSrc, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(),
                bitmapSrc.getHeight(), matrix, true);
    }

    public enum FlipDirection {
		no_flip, HORIZONTAL
    }

    /**
     * A horizontal flip scales x by −1 into a new bitmap; `no_flip` returns the same object with
     * no copy.
     */
    public Bitmap flipBitmap(Bitmap source, FlipDirection flip) {
        Matrix matrix = new Matrix();

		if (flip != FlipDirection.no_flip) {

			if (flip == FlipDirection.HORIZONTAL) {
                matrix.preScale(-1, 1);
			}

            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
		}

		return source;
    }

    /**
     * Copies the pixels into a memory-mapped file of rowBytes × height bytes, recycles the input
     * and creates a new bitmap of the same size and config from the mapped data. A 1080×1080
     * ARGB_8888 image maps 4320 × 1080 = 4,665,600 bytes. The temp file is deleted in `finally`,
     * and on an `IOException` the method returns whatever `input` refers to at that point.
     */
    public static Bitmap copyBitmapThroughFile(Bitmap input) {
        FileChannel channel = null;
        File temp = null;
        RandomAccessFile randomAccessFile = null;
        MappedByteBuffer buff = null;

        try {

            final String tmpStoragePath = Environment
                    .getExternalStorageDirectory() + File.separator
                    + "temp.tmp";

            temp = new File(tmpStoragePath);

            randomAccessFile = new RandomAccessFile(temp, "rw");
            final int width = input.getWidth();
            final int height = input.getHeight();
            final Bitmap.Config type = input.getConfig();

            channel = randomAccessFile.getChannel();
            buff = channel.map(FileChannel.MapMode.READ_WRITE, 0, input.getRowBytes() * height);
            input.copyPixelsToBuffer(buff);
            input.recycle();
            System.gc();
            input = Bitmap.createBitmap(width, height, type);
            buff.position(0);
            input.copyPixelsFromBuffer(buff);
        } catch (FileNotFoundException fe)
        {
            fe.printStackTrace();
        } catch (IOException ie)
        {
            ie.printStackTrace();
        } finally {
            try {
                if (randomAccessFile != null) randomAccessFile.close();
            } catch (IOException e) {
            }
            if (temp != null) temp.delete();
        }

        return input;
    }

    /**
     * Clears the list, collects the data path of every image in the bucket named after the app,
     * reverses the order and returns the count. A null cursor or an empty result gives 0.
     */
    private int loadSavedImagePaths() {
        savedImagePaths.clear();
        String appname = getResources().getString(R.string.app_name);
        String[] params = { appname };

        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryProjection,
                querySelection, params, null);
        if (cursor != null) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                String imgPath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                savedImagePaths.add(imgPath);
                cursor.moveToNext();
            }
            cursor.close();
        }
        Collections.reverse(savedImagePaths);
        return savedImagePaths.size();
    }

    /**
     * Locks the seven capture and mode controls; the hide button and the saved preview stay
     * active.
     */
    public void disableControls() {
        switchCameraButton.setEnabled(false);
        captureButton.setEnabled(false);
        timerButton.setEnabled(false);
        rectangleButton.setEnabled(false);
        squareButton.setEnabled(false);
        shuffleButton.setEnabled(false);
        filterButton.setEnabled(false);
    }

    public void enableControls() {
        switchCameraButton.setEnabled(true);
        captureButton.setEnabled(true);
        timerButton.setEnabled(true);
        rectangleButton.setEnabled(true);
        squareButton.setEnabled(true);
        shuffleButton.setEnabled(true);
        filterButton.setEnabled(true);
    }

    /**
     * Owns the open camera and its index. `onResume` opens it through `openInitialCamera`,
     * `onPause` closes it through `pauseCamera`, and `countdownTask` and `takePicture` read
     * `camera` directly.
     */
    class CameraController {

        private int cameraIndex;
        private Camera camera;

        private CameraController() {
        }

        /**
         * With exactly two cameras the choice follows `cameraFacingPref`, so after a switch and a
         * pause the same camera comes back; for example, switching to index 0 stores 1 and the
         * next resume opens index 0. With any other count, index 1 is used if a front camera is
         * reported, otherwise index 0.
         */
        public void openInitialCamera() {
            final int numOfCameras = cameraSupport.getNumberOfCameras();
            if (numOfCameras == 2) {
				if (cameraFacingPref == 0) {
					cameraIndex = 1;
				} else {
					cameraIndex = 0;
				}
			} else {
                final boolean isFrontSupported = cameraSupport.hasFrontCamera();
                cameraIndex = isFrontSupported ? 1 : 0;
            }
            configureCamera(cameraIndex);
		}

        public void pauseCamera() {
            releaseCamera();
        }

        /**
         * Releases the current camera before opening the next, moving through indices modulo the
         * camera count; with two cameras 1 goes to 0 and 0 goes to 1.
         */
        public void switchCamera() {

			releaseCamera();

            cameraIndex = (cameraIndex + 1) % cameraSupport.getNumberOfCameras();

            if (cameraIndex == 1) {
				cameraFacingPref = 0;
			} else {
				cameraFacingPref = 1;
			}

            configureCamera(cameraIndex);
		}

        /**
         * Opens the camera and sets a preview size near 640×480, a 4:3 picture size no wider than
         * 1280, JPEG quality 100 and continuous-picture focus where supported. It then connects
         * the camera to `gpuImage` with the display orientation, mirrored when the camera faces
         * the front. If opening fails, the resulting `NullPointerException` is swallowed and
         * `camera` stays null, which makes `countdownTask` finish the activity.
         */
        private void configureCamera(int cameraIndex) {
            try {
            camera = openCamera(cameraIndex);
            final Camera.Parameters parameters = cameraController.camera
					.getParameters();

            Camera.Size previewSize = chooseBestPreviewSize(
					parameters.getSupportedPreviewSizes(), 640, 480);
            Camera.Size pictureSize = choosePictureSize(parameters);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            parameters.setJpegQuality(100);
            parameters.set("orientation", "portrait");

            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            camera.setParameters(parameters);


            int orientation = cameraSupport.getCameraDisplayOrientation(getActivity(),
                    this.cameraIndex);
			CameraSupport.CameraFacingInfo info = new CameraSupport.CameraFacingInfo();
            cameraSupport.getCameraInfo(this.cameraIndex,
					info);

			boolean flipHorizontal = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            gpuImage.setUpCamera(camera, orientation, flipHorizontal, false

            );
            } catch (NullPointerException e) {
            }
        }

        /**
         * Returns null instead of throwing when the camera cannot be opened.
         */
        private Camera openCamera(int id) {

			Camera camera = null;
            try {
            camera = cameraSupport.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
			return camera;
		}

        /**
         * Clears the preview callback, stops the preview, releases the camera and drops the
         * reference. When no camera is open the `NullPointerException` is swallowed, so pausing
         * with nothing open has no effect.
         */
        private void releaseCamera() {
            try {
				cameraController.camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
            } catch (NullPointerException e) {
            }

        }
    }

    /**
     * `doInBackground` reorients, crops, mirrors and copies the capture on a worker thread.
     * `onPostExecute` then filters it and saves it on the UI thread. The camera passed in is
     * restarted once `gpuImage` finishes saving.
     */
    class FilterSaveTask extends AsyncTask<Void, Integer, Bitmap> {

		Bitmap rotatedBitmap = null;
		Bitmap flippedBitmap = null;
		Bitmap filteredBitmap = null;
		Bitmap outputBitmap = null;
		Camera camera;

		public FilterSaveTask(Camera camera) {
			this.camera = camera;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
            int cameraIndex;
            cameraIndex = cameraController.cameraIndex;
            // The sensor angle picks the rotation: above 315 or at most 45 (this also covers −1,
            // the unknown value) gives 270 for camera index 1 and 90 otherwise; 46–135 gives 180;
            // 136–225 gives 270; 226–315 gives 0. At 90° the result is a 180° turn. Every int
            // falls into one branch, so `rotatedBitmap` is always set.
            if (deviceOrientation > 315 || deviceOrientation <= 45) {

                if (cameraIndex == 1) {
                    rotatedBitmap = rotateBitmap(rawBitmap, 270);
                } else {
                    rotatedBitmap = rotateBitmap(rawBitmap, 90);

                }
            }

            else if (deviceOrientation > 45 && deviceOrientation <= 135) {
                rotatedBitmap = rotateBitmap(rawBitmap, 180);
            }

            else if (deviceOrientation > 135 && deviceOrientation <= 225) {
                rotatedBitmap = rotateBitmap(rawBitmap, 270);
            }
            else if (deviceOrientation > 225 && deviceOrientation <= 315) {
                rotatedBitmap = rotateBitmap(rawBitmap, 0);
            }
            
            rotatedBitmap.setDensity(Bitmap.DENSITY_NONE);

            // Square mode crops a centred square whose side is the shorter edge. For 960×1280, the
            // offset is (1280 − 960) / 2 = 160 down and the crop is 960×960; for 1280×960, it is
            // 160 across. Rectangle mode keeps the full region.
            if (aspectMode == 1) {
                int bitmapW = rotatedBitmap.getWidth();
                int bitmapH = rotatedBitmap.getHeight();
                if (bitmapW > bitmapH) {
                    scaledBitmap = Bitmap.createBitmap(rotatedBitmap, (bitmapW - bitmapH) / 2, 0, bitmapW - (bitmapW - bitmapH), bitmapH);
                } else {
                    scaledBitmap = Bitmap.createBitmap(rotatedBitmap, 0, (bitmapH - bitmapW) / 2, bitmapW, bitmapH - (bitmapH - bitmapW));
                }

            } else if (aspectMode == 0) {
                scaledBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
            }

            // Camera index 1 is mirrored horizontally, matching the mirrored preview; other
            // indices pass through unchanged.
            if (cameraIndex == 1)
                flippedBitmap = flipBitmap(scaledBitmap,
                        FlipDirection.HORIZONTAL);
            else
                flippedBitmap = flipBitmap(scaledBitmap, FlipDirection.no_flip);

            // The copy recycles its input, which is `scaledBitmap` itself whenever no flip was
            // applied.
            filteredBitmap = copyBitmapThroughFile(flippedBitmap);

            return filteredBitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

        }

		@Override
		protected void onPostExecute(Bitmap result) {
            saveAndScanResult(result);
		}

        /**
         * Applies `lastFilter` through a second, offscreen GPUImage and writes the result at
         * quality 100 into the folder named after the app. The file name comes from the pattern,
         * so two saves in the same second get the same name and the later write replaces the
         * earlier file.
         */
        protected void saveAndScanResult(Bitmap result) {

            GPUImage offscreenGpuImage = new GPUImage(
                    getActivity());
            offscreenGpuImage.setImage(result);
            offscreenGpuImage.setFilter(lastFilter);
            outputBitmap = offscreenGpuImage.getBitmapWithFilterApplied();
            String folderPath = Environment.getExternalStorageDirectory()
                    .toString()
                    + File.separator
                    + getResources().getString(R.string.app_name)
                    + File.separator;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String timeStamp = dateFormat.format(new java.util.Date());
            File filepath = new File(folderPath, timeStamp + ".jpg");

            File dirs = new File(folderPath);
            // `mkdir` creates only the final folder, directly under the external storage root.
            if (!dirs.exists())
                dirs.mkdir();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filepath);
			outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();

            } catch (Exception e) {
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }
            }
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{filepath.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            // The thumbnail switches to the file just written.
            savedPreview.setImageURI(Uri.parse(filepath.getAbsolutePath()));

            // Also saves the unfiltered full-resolution capture through `gpuImage`. When that save
            // reports its URI, the matching media store entry is deleted shortly afterwards, the
            // camera preview starts again and continuous rendering resumes.
            gpuImage.saveToPictures(capturedBitmap, "GPUImage", System.currentTimeMillis()
						+ ".jpg", new GPUImage.OnPictureSavedListener() {
					@Override
					public void onPictureSaved(final Uri uri) {
						final String imagePath = getPathFromUri(uri);
                        deleteFromGallery(imagePath);
						camera.startPreview();
						glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

					}
				});
		}
    }

    /**
     * Every constant has a case in `createFilter`; the UI reaches only those listed in
     * `initFilterList`.
     */
    enum FilterType {
		CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS,
        POSTERIZE, GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE, BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE, BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII
    }

    int sdkVersion;
    /**
     * 0 keeps the full frame and 1 crops it square. The two mode setters write it, and the
     * background save task reads it.
     */
    int aspectMode = 0;
    /**
     * Current filter position, from 0 to 15, shared by the gallery, swipe and shuffle handlers and
     * by `onCreateView`.
     */
    int filterIndex = 0;

    /**
     * If a countdown is running, this cancels the pending capture and the fade and keeps the
     * current number for onResume. The camera and the orientation listener are always released
     * here and started again in onResume.
     */
    @Override
	public void onPause() {
		super.onPause();
        if (isCountingDown) {
            countdownHandler.removeCallbacks(countdownTask);
            countdownHandler.removeMessages(0);
            countdownTarget.clearAnimation();
            System.out.println("   ---- " + countdownValue);
            // Keeps the number on screen when paused. Pausing while "2" shows means the resume
            // starts again from 2, with a 2000 ms capture delay and a full fade for that digit.
            savedCountdown = countdownValue;
            resumeState = savedCountdown;
            System.out.println("   ---- " + savedCountdown);
		}

        System.out.println("SCREEN TURNED OFF");
        orientationListener.disable();
        cameraController.pauseCamera();
	}

    @Override
	public void onResume() {
		super.onResume();
		// Shows the first collected path as the thumbnail, or the default picture when the app
		// folder has no images.
		int imgCount = loadSavedImagePaths();
        if (imgCount != 0) {
            savedPreview.setImageURI(Uri.parse(savedImagePaths.get(0).toString()));
        } else {
            savedPreview.setImageResource(R.drawable.default_picture);
		}

        if (resumeState <= 0) {

            enableControls();

        } else {
            if (isCountingDown) {

                disableControls();

                System.out.println("   ---- " + savedCountdown);

                // After a resume the countdown digits run in the seek-bar value label rather than
                // the filter-name label.
                seekBarValueText.setText(String.valueOf(savedCountdown));

                startCountdown(seekBarValueText, savedCountdown);

                // The countdown starts here before `openInitialCamera` runs below; the task fires
                // at least `savedCountdown` seconds later.
                countdownHandler.postDelayed(countdownTask, savedCountdown * 1000);

        } else {

                enableControls();

			}
		}

        // Reopens the camera and the orientation listener on every resume, paired with onPause.
        orientationListener.enable();
        cameraController.openInitialCamera();

	}

    /**
     * Releases the shutter player that onCreateView made for this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shutterPlayer.release();
    }

}
