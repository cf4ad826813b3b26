/*
 * Runs the photo editing screen around one working bitmap, currentBitmap, which starts as
 * AppState.sourceBitmap. The user opens one tool at a time from a bottom list: effect, crop, art,
 * adjust, text, sticker, frame, blur, HDR, vignette, overlay or brush. Opening a tool calls
 * showTitle to swap the footer for that tool's panel, and most tools preview their change on
 * photoView or on extra layers over it. Done bakes the result by capturing a container view into
 * currentBitmap, through applyEdit or applyCrop, while Close and Back put the screen back through
 * cancelEdit or cancelCrop. Text and emoji stickers are separate views in stickerContainer, and
 * deselectListener takes them out of edit mode before tool switches and captures. Saving captures
 * the whole layout, trims its transparent margins and writes a PNG in SaveImageTask, then opens
 * ShareActivity.
 */
package founder.cybersoft.selfiecamerablurphotocapture.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.isseiaoki.simplecropview.CropImageView;

import founder.cybersoft.selfiecamerablurphotocapture.R;
import founder.cybersoft.selfiecamerablurphotocapture.touchview.PorterShapeImageView;
import founder.cybersoft.selfiecamerablurphotocapture.touchview.TouchImageView;
import founder.cybersoft.selfiecamerablurphotocapture.util.HorizontalListView;
import founder.cybersoft.selfiecamerablurphotocapture.util.Vignette;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.BottomToolAdapter;
import unnamed.BrushColorAdapter;
import unnamed.BrushSizeAdapter;
import unnamed.BrushStyleAdapter;
import unnamed.ColorGridAdapter;
import unnamed.EffectAdapter;
import unnamed.EraserSizeAdapter;
import unnamed.FontAdapter;
import unnamed.FrameAdapter;
import unnamed.MagicAdapter;
import unnamed.OverlayAdapter;
import unnamed.StickerAdapter;
import unnamed.ThumbnailItem;
import unnamed.RgbColor;
import unnamed.TextStickerView;
import unnamed.OnCanvasTapListener;
import unnamed.EmojiStickerView;
import unnamed.BlurShapeTouchListener;
import unnamed.BlurUtil;
import unnamed.AppState;
import unnamed.ToolItemProvider;
import unnamed.MagicBrushView;
import unnamed.BrushView;
import unnamed.EffectUtil;

public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Result of the last viewToBitmap call, together with the canvas below. Both fields are static
     * and are overwritten on every call. Each caller keeps the bitmap that is returned, so these
     * fields only ever refer to the most recent render.
     */
    private static Bitmap drawingBitmap;
    private static Canvas drawingCanvas;
    /**
     * Container for the art brush layer, found in initMagicViews. It is static. While the art tool
     * runs, each new MagicBrushView is added to it and the previous one removed, and
     * captureMagicView copies whatever it draws at that moment.
     */
    private static FrameLayout magicContainer;
    /**
     * The working image. In this class it is assigned only in loadDefaultImage, in applyEdit from
     * a container capture and in applyCrop from the crop view. The blur base, the sharpen input,
     * the crop input and the compare image all read it, and the cancel paths put it back on
     * photoView.
     */
    public static Bitmap currentBitmap;
    /**
     * The four sprites of the current art set, filled by loadMagicBitmaps and setupMagicBitmaps
     * and scaled to squares of 70, 45, 60 and 40 pixels for A to D. A, C and D are then replaced
     * by rotated copies. B keeps its unrotated scaled form, and its rotated copy goes to
     * stickerBitmapBRotated.
     */
    public static Bitmap stickerBitmapA;
    public static Bitmap stickerBitmapB;
    public static Bitmap stickerBitmapC;
    public static Bitmap stickerBitmapD;
    /**
     * Flat copy of the art layer made by captureMagicView and shown on magicImage. It is taken
     * before the old brush view is swapped out, so what that view drew stays on screen after the
     * swap.
     */
    public static Bitmap magicBitmap;
    /**
     * Rotated copy of stickerBitmapB made with rotationMatrix on each sprite load. The unrotated B
     * stays in its own field, so both forms exist after every load.
     */
    public static Bitmap stickerBitmapBRotated;
    /**
     * Index of the chosen art set, 0 to 7, in the same order as magicIds. applyMagicItem sets it,
     * and clear_magic reloads the sprites of this set.
     */
    public static int magicIndex = 0;
    /**
     * Shared rotation used whenever the sprites are rebuilt. Nothing in this class resets it.
     * Every postRotate composes with all earlier ones, so each reload turns the sprites further
     * from where the previous load left them.
     */
    public static Matrix rotationMatrix = new Matrix();
    public static Random random = new Random();
    /**
     * Last index drawn from rotationDegrees. Besides picking a table angle, the index value itself
     * is passed to postRotate as a number of degrees, 0 to 12.
     */
    public static int rotationIndex = 0;
    /**
     * Angle table in degrees. In this class indexes come only from randomInRange(0, 12), so only
     * indexes 0 to 12 are read and the 180 and 200 at indexes 13 and 14 are not.
     */
    public static Integer[] rotationDegrees = new Integer[]{0, 30, 60, 90, 150, 180, 210, 240, 270, 300, 330, 360, 150, 180, 200};
    /**
     * Created and loaded in initInterstitialAd. showInterstitialAd does nothing until a load has
     * finished, and a new load starts each time a shown ad is dismissed.
     */
    private InterstitialAd interstitialAd;
    /**
     * The activity itself, used as the Context inside anonymous classes and the save task, and for
     * the resource lookups of the sticker categories.
     */
    Activity activity = this;
    /**
     * Shows a snapshot of mainImageContainer while the vignette tool is open; the two vignette
     * seek bars change its intensity and feather.
     */
    private Vignette vignetteView;
    /**
     * Main preview of currentBitmap. The adjust, HDR and effect tools set colour filters on this
     * view, not on the bitmap, so currentBitmap stays unchanged while a tool is open.
     */
    private TouchImageView photoView;
    /**
     * Base of the blur tool. It holds a copy of currentBitmap blurred by BlurUtil with blurRadius,
     * and is recomputed on every blur seek change.
     */
    private ImageView blurImageView;
    private TextView titleView;
    HorizontalListView bottomList;
    private HorizontalListView effectListView;
    private ArrayList<ThumbnailItem> effectItems;
    private EffectAdapter effectAdapter;
    /**
     * 4x5 colour matrix in row-major order. Entries 0, 6, 12 and 18 scale R, G, B and A, and
     * entries 4, 9 and 14 are the R, G and B offsets. It starts as the identity and is shared by
     * applyContrast, applyRedTint and applyTemperature, so values written by one stay in place for
     * the others until Adjust opens again, which starts it anew from the identity.
     */
    public float[] colorMatrixValues = {1.0f, 0, 0, 0, 0,
            0, 1.0f, 0, 0, 0,
            0, 0, 1.0f, 0, 0,
            0, 0, 0, 1.0f, 0};
    private LinearLayout footerPanel;
    private LinearLayout cropPanel;
    private CropImageView cropImageView;
    private LinearLayout brightPanel;
    private LinearLayout contrastPanel;
    private LinearLayout saturationPanel;
    private LinearLayout temperaturePanel;
    private LinearLayout adjustPanel;
    private LinearLayout vignettePanel;
    private LinearLayout overlayPanel;
    private LinearLayout blurPanel;
    private LinearLayout brushPanel;
    private LinearLayout hdrPanel;
    private LinearLayout lensFlarePanel;
    private LinearLayout lightLeakPanel;
    private LinearLayout scratchPanel;
    private LinearLayout grungePanel;
    private LinearLayout nonePanel;
    private HorizontalListView lensFlareList;
    private HorizontalListView lightLeakList;
    private HorizontalListView scratchList;
    private HorizontalListView grungeList;
    private SeekBar brightSeek;
    private SeekBar contrastSeek;
    private SeekBar saturationSeek;
    private SeekBar temperatureSeek;
    private SeekBar sharpenSeek;
    private EditText textInput;
    private ImageView textDoneButton;
    private Typeface textTypeface;
    private LinearLayout fontListPanel;
    private ImageView colorButton;
    private LinearLayout colorListPanel;
    private GridView colorGrid;
    private GridView fontGrid;
    private ImageView keyboardButton;
    private ImageView fontStyleButton;
    private ImageView gravityButton;
    /**
     * Step of the alignment cycle in the text dialog. It is a field, so a new dialog continues the
     * cycle from the step the previous dialog ended on.
     */
    private int gravityState = 0;
    InputMethodManager inputMethodManager;
    private RelativeLayout mainLayout;
    /**
     * The text sticker currently in edit mode, or null before any text is added. selectTextSticker
     * and the sticker's onEdit callback replace it, and deselectListener turns its edit mode off.
     */
    private TextStickerView selectedTextSticker;
    /**
     * The emoji sticker currently in edit mode, or null before any sticker is added.
     * selectEmojiSticker and onEdit replace it, and saveImage and deselectListener turn its edit
     * mode off.
     */
    private EmojiStickerView selectedEmojiSticker;
    /**
     * All text and emoji stickers added so far, kept in the order the onTop callbacks set. A
     * delete removes the sticker from this list and from stickerContainer.
     */
    private ArrayList<View> stickerViews = new ArrayList<View>();
    /**
     * Drawable ids of the sticker category shown in the sticker dialog. A category button clears
     * and refills it, and it is cleared again once a sticker has been picked.
     */
    private ArrayList<Integer> emojiIds;
    private StickerAdapter stickerAdapter;
    /**
     * Drawable id of the last sticker picked; it is read from emojiIds before that list is
     * cleared.
     */
    private int selectedEmojiId;
    private HorizontalListView frameListView;
    private ArrayList<ThumbnailItem> frameItems;
    private FrameAdapter frameAdapter;
    private ImageView frameImage;
    private ImageView overlayImage;
    private SeekBar vignetteSeek1;
    private SeekBar vignetteSeek2;
    private BrushView brushView;
    private TextView brushStyleText;
    private TextView brushColorText;
    private TextView brushSizeText;
    private TextView eraserText;
    private HorizontalListView brushStyleList;
    private HorizontalListView brushColorList;
    private HorizontalListView brushSizeList;
    private HorizontalListView eraserSizeList;
    private ArrayList<Integer> brushStyleIds;
    private ArrayList<Integer> brushIds;
    private BrushStyleAdapter brushStyleAdapter;
    private ArrayList<Integer> brushColors;
    private BrushColorAdapter brushColorAdapter;
    private BrushSizeAdapter brushSizeAdapter;
    private EraserSizeAdapter eraserSizeAdapter;
    /**
     * Items of whichever overlay list was built last. The lens flare, light leak, scratch and
     * grunge setups each assign a new list here and a new overlayAdapter, and their tap handlers
     * read both fields at tap time.
     */
    private ArrayList<ThumbnailItem> overlayItems;
    private LinearLayout listPanel;
    private FrameLayout imageContainer;
    private FrameLayout blurContainer;
    private FrameLayout blurShapeContainer1;
    private FrameLayout blurShapeContainer2;
    private FrameLayout blurShapeContainer3;
    private FrameLayout blurShapeContainer4;
    private FrameLayout blurShapeContainer5;
    private FrameLayout mainImageContainer;
    private PorterShapeImageView shapeImage1;
    private PorterShapeImageView shapeImage2;
    private PorterShapeImageView shapeImage3;
    private PorterShapeImageView shapeImage4;
    private PorterShapeImageView shapeImage5;
    private LinearLayout blurShapeButton1;
    private LinearLayout blurShapeButton2;
    private LinearLayout blurShapeButton3;
    private LinearLayout blurShapeButton4;
    private LinearLayout blurShapeButton5;
    private SeekBar blurSeek;
    private Bitmap vignetteBitmap;
    private LinearLayout glowTab;
    private LinearLayout sharpenTab;
    private ImageView magicImage;
    private OverlayAdapter overlayAdapter;
    private MagicAdapter magicAdapter;
    /**
     * Random value drawn on each art set choice and appended to magicRotations in most art paths.
     */
    private int magicSeed;
    private ImageView clearMagicButton;
    private LinearLayout magicPanel;
    private FrameLayout stickerContainer;
    /**
     * Set when the blur tool opens, so that applyEdit captures blurContainer instead of
     * mainImageContainer. applyEdit and cancelEdit both clear it.
     */
    private boolean isBlurMode = false;
    ImageView brushClearButton;
    LinearLayout closeOverlayLayout;
    LinearLayout overlayContainer;
    private LinearLayout overlayListPanel;
    private LinearLayout hdrListPanel;
    private LinearLayout glowSeekPanel;
    private LinearLayout sharpenSeekPanel;
    private LinearLayout blurListPanel;
    private LinearLayout adjustListPanel;
    private LinearLayout brightSeekPanel;
    private LinearLayout contrastSeekPanel;
    private LinearLayout saturationSeekPanel;
    private LinearLayout temperatureSeekPanel;
    private LinearLayout brushListPanel;
    MagicBrushView magicBrushView;
    RelativeLayout cropRotationLayout;
    private ImageView compareButton;
    private ImageView compareImage;
    private ImageView saveButton;
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView doneButton;
    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    private SeekBar glowSeek;
    private ImageView noBlurButton;
    private HorizontalListView magicList;
    private AdView bannerAd;

    /**
     * 3x3 kernel in row-major order. The starting values equal what applySharpen writes for
     * intensity 15: edge neighbours -15/5 = -3, centre 1 + 4*3 = 13 and corners 0.
     */
    float convolveKernel[] = new float[]{0f, -3f, 0f, -3f, 13f, -3f, 0f, -3f, 0f};
    /**
     * Asset file names for the font grid, indexed by grid position. There are 20 names, and
     * positions 18 and 19 name the same files as positions 10 and 11. Upper-case extensions are
     * passed to the asset lookup exactly as written.
     */
    String[] fontFiles = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF",
            "font7.ttf", "font8.ttf", "font9.ttf", "font10.TTF", "font11.ttf", "font12.ttf", "font14.TTF",
            "font16.TTF", "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font11.ttf", "font12.ttf"};
    /**
     * Colour given to the next text sticker. It is white until a colour is tapped and, being a
     * field, keeps the last pick across dialogs.
     */
    private int textColorValue = Color.WHITE;
    /**
     * Radius passed to BlurUtil.blur. It starts at 15, which the blur tool uses until the seek bar
     * moves. After that it is progress + 1, so it never drops below 1.
     */
    private int blurRadius = 15;

    /**
     * on start activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. The two ad setups come first and
        // need only the banner container and string resources.
        setContentView(R.layout.activity_image_editing);
        showBannerAd();
        initInterstitialAd();

        // initViews must run before setupBottomList, because bottomList is only assigned inside
        // initViews.
        initViews();
        setupBottomList();
    }

    /**
     * Sends taps on the bottom tool list to onBottomItemSelected by position, so the order of the
     * items from ToolItemProvider has to match the cases there.
     */
    private void setupBottomList() {
        bottomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onBottomItemSelected(position);
            }
        });
    }

    /**
     * Opens the tool at the tapped position: 0 effect, 1 crop, 2 art, 3 adjust, 4 text, 5 sticker,
     * 6 frame, 7 blur, 8 HDR, 9 vignette, 10 overlay, 11 brush. Any other position does nothing.
     * Effect, art, frame, vignette and brush also try an interstitial ad.
     */
    private void onBottomItemSelected(int position) {
        switch (position) {
            case 0:
                showEffectTool();
                showInterstitialAd();
                break;
            case 1:
                // Crop hides the stickers, overlay and frame, so the crop view below shows only
                // currentBitmap, which is the bitmap it is given.
                stickerContainer.setVisibility(View.GONE);
                overlayImage.setVisibility(View.GONE);
                frameImage.setVisibility(View.GONE);

                // Each tool switch first sets the art view's touch flag to "false", detaches the
                // current MagicBrushView and ends sticker edit mode. removeView does nothing when
                // the view is not a child, so this is harmless when no art layer is attached.
                magicBrushView.setIs_touch("false");
                magicContainer.removeView(magicBrushView);
                deselectListener.onCanvasTap();
                cropPanel.setVisibility(View.VISIBLE);
                showTitle("Crop");
                frameImage.setVisibility(View.GONE);
                // The crop view takes photoView's place. Any filter on photoView is not part of
                // what is cropped, because the crop view gets the bitmap itself.
                cropImageView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                cropImageView.setImageBitmap(currentBitmap);
                // Back and Save are hidden and Close and Done are shown. iv_Done and iv_Close
                // check whether cropPanel is visible to choose applyCrop or cancelCrop.
                backButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                // Shows the rotate-left and rotate-right buttons, which turn the image inside the
                // crop view by 90 degrees each tap.
                cropRotationLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                showArtTool();
                showInterstitialAd();
                break;
            case 3:
                showAdjustTool();
                break;
            case 4:
                // Text and sticker open dialogs rather than a panel. The sticker layer, overlay
                // and frame are made visible, so a new sticker is placed over the existing ones.
                stickerContainer.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
                frameImage.setVisibility(View.VISIBLE);

                magicBrushView.setIs_touch("false");
                magicContainer.removeView(magicBrushView);
                deselectListener.onCanvasTap();
                showTextDialog();
                break;
            case 5:
                stickerContainer.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
                frameImage.setVisibility(View.VISIBLE);
                magicBrushView.setIs_touch("false");
                magicContainer.removeView(magicBrushView);
                deselectListener.onCanvasTap();
                showStickerDialog();
                break;
            case 6:
                showFrameTool();
                showInterstitialAd();
                break;
            case 7:
                // Makes the next Done capture blurContainer rather than mainImageContainer.
                isBlurMode = true;

                stickerContainer.setVisibility(View.GONE);
                overlayImage.setVisibility(View.GONE);
                frameImage.setVisibility(View.GONE);

                magicBrushView.setIs_touch("false");
                magicContainer.removeView(magicBrushView);
                deselectListener.onCanvasTap();
                showTitle("Blur");
                // The blur view takes the place of mainImageContainer on screen. It holds a
                // blurred base and five shape views that each get the unblurred currentBitmap, and
                // only the first shape's container is visible at first.
                blurContainer.setVisibility(View.VISIBLE);
                mainImageContainer.setVisibility(View.GONE);
                // Uses the current blurRadius: 15 when the bar has not moved yet, otherwise the
                // last value the bar set.
                blurImageView.setImageBitmap(BlurUtil.blur(this, currentBitmap, blurRadius));
                shapeImage1.setImageBitmap(currentBitmap);
                shapeImage2.setImageBitmap(currentBitmap);
                shapeImage3.setImageBitmap(currentBitmap);
                shapeImage4.setImageBitmap(currentBitmap);
                shapeImage5.setImageBitmap(currentBitmap);
                blurPanel.setVisibility(View.VISIBLE);
                brushClearButton.setVisibility(View.INVISIBLE);
                blurShapeContainer1.setVisibility(View.VISIBLE);
                blurShapeContainer2.setVisibility(View.GONE);
                blurShapeContainer3.setVisibility(View.GONE);
                blurShapeContainer4.setVisibility(View.GONE);
                blurShapeContainer5.setVisibility(View.GONE);
                backButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                break;
            case 8:
                stickerContainer.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
                frameImage.setVisibility(View.VISIBLE);

                magicBrushView.setIs_touch("false");
                magicContainer.removeView(magicBrushView);
                deselectListener.onCanvasTap();
                // HDR shows the glow and sharpen tabs. compareImage gets the unfiltered
                // currentBitmap, so holding the compare button shows the image before the change.
                hdrPanel.setVisibility(View.VISIBLE);
                showTitle("HDR");
                brushClearButton.setVisibility(View.INVISIBLE);
                compareButton.setVisibility(View.VISIBLE);
                compareImage.setImageBitmap(currentBitmap);
                backButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                break;
            case 9:
                showVignetteTool();
                showInterstitialAd();
                break;
            case 10:
                showOverlayTool();
                break;
            case 11:
                showBrushTool();
                showInterstitialAd();
                break;
            default:
                break;
        }
    }

    /**
     * Opens overlay picking. Unlike most tools it shows Back and hides Close and Done, so a pick
     * goes straight onto overlayImage with no bake step. While overlayPanel is visible,
     * onBackPressed sends Back to cancelEdit, which leaves the overlay image as picked.
     */
    private void showOverlayTool() {
        overlayImage.setVisibility(View.VISIBLE);
        frameImage.setVisibility(View.VISIBLE);
        magicBrushView.setIs_touch("false");
        magicContainer.removeView(magicBrushView);
        deselectListener.onCanvasTap();
        showTitle("Overlay");
        overlayPanel.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        brushClearButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Attaches brushView to mainImageContainer for drawing and shows the brush panel with its
     * clear button. brushView must have no parent at this point, since addView rejects a view that
     * already has one; applyEdit and cancelEdit detach it.
     */
    private void showBrushTool() {
        stickerContainer.setVisibility(View.GONE);
        magicBrushView.setIs_touch("false");
        magicContainer.removeView(magicBrushView);
        deselectListener.onCanvasTap();
        mainImageContainer.addView(brushView);
        brushPanel.setVisibility(View.VISIBLE);
        showTitle("Brush");
        brushClearButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);

    }

    /**
     * Opens the vignette tool. The stickers, overlay and frame are hidden, mainImageContainer is
     * captured, and vignetteView shows that snapshot for the vignette seek bars to shade.
     */
    private void showVignetteTool() {
        overlayImage.setVisibility(View.GONE);
        frameImage.setVisibility(View.GONE);
        stickerContainer.setVisibility(View.GONE);
        magicBrushView.setIs_touch("false");
        magicContainer.removeView(magicBrushView);
        deselectListener.onCanvasTap();
        showTitle("Vignette");
        mainImageContainer.setVisibility(View.VISIBLE);
        // The capture runs after the views above were hidden, so the snapshot is taken with them
        // gone.
        vignetteBitmap = captureView(mainImageContainer);
        vignetteView.setImageBitmap(vignetteBitmap);
        vignetteView.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.VISIBLE);
        vignettePanel.setVisibility(View.VISIBLE);
        brushClearButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        brushClearButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the frame list. Like overlay it uses Back instead of Close and Done, so a picked frame
     * stays on frameImage with no bake. While the list is visible, Back runs cancelEdit, which
     * keeps the frame.
     */
    private void showFrameTool() {
        stickerContainer.setVisibility(View.VISIBLE);
        overlayImage.setVisibility(View.VISIBLE);
        frameImage.setVisibility(View.VISIBLE);
        magicBrushView.setIs_touch("false");
        magicContainer.removeView(magicBrushView);
        deselectListener.onCanvasTap();
        showTitle("Frame");
        brushClearButton.setVisibility(View.INVISIBLE);
        frameListView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the adjust panel with its four tabs and the compare button.
     */
    private void showAdjustTool() {
        // Starts the shared matrix from the identity. A new ColorMatrix is the identity, and its
        // 20 values become colorMatrixValues, so changes left by an earlier adjust session do not
        // carry over.
        colorMatrixValues = new ColorMatrix().getArray();
        stickerContainer.setVisibility(View.GONE);
        overlayImage.setVisibility(View.VISIBLE);
        frameImage.setVisibility(View.VISIBLE);
        magicBrushView.setIs_touch("false");
        magicContainer.removeView(magicBrushView);
        deselectListener.onCanvasTap();
        adjustPanel.setVisibility(View.VISIBLE);
        showTitle("Adjust");
        brushClearButton.setVisibility(View.INVISIBLE);
        compareButton.setVisibility(View.VISIBLE);
        compareImage.setImageBitmap(currentBitmap);
        backButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the art brush. Touch is set on the old MagicBrushView, a new one is added to
     * magicContainer, and setupMagicBitmaps then snapshots the layer, swaps in a further new view
     * and loads the sprites of the first set.
     */
    private void showArtTool() {

        stickerContainer.setVisibility(View.GONE);
        overlayImage.setVisibility(View.GONE);
        frameImage.setVisibility(View.GONE);

        showTitle("Art");
        // The "true" flag goes to the instance that is about to be replaced; the instance made on
        // the next line is the one added to the container.
        magicBrushView.setIs_touch("true");
        magicBrushView = new MagicBrushView(this);
        magicContainer.addView(magicBrushView);

        compareButton.setVisibility(View.GONE);
        magicList.setVisibility(View.VISIBLE);
        clearMagicButton.setVisibility(View.VISIBLE);
        magicPanel.setVisibility(View.VISIBLE);
        brushClearButton.setVisibility(View.INVISIBLE);
        frameImage.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        // The crop view is hidden, but it is still given currentBitmap here.
        cropImageView.setImageBitmap(currentBitmap);
        backButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        compareButton.setVisibility(View.VISIBLE);
        compareImage.setImageBitmap(currentBitmap);
        // Has to run after the addView above, because it removes the current magicBrushView from
        // magicContainer before adding its own new one.
        setupMagicBitmaps();
        // Marks the first art set as selected in the list, matching the set-0 sprites that
        // setupMagicBitmaps loads.
        magicAdapter.setSelected(0);
    }

    /**
     * Opens the effect list. Each pick sets a filter on photoView through EffectUtil. Done
     * captures the container and then clears the filter, and Close clears it without a capture.
     */
    private void showEffectTool() {
        overlayImage.setVisibility(View.GONE);
        frameImage.setVisibility(View.GONE);

        stickerContainer.setVisibility(View.GONE);
        magicBrushView.setIs_touch("false");
        magicContainer.removeView(magicBrushView);

        deselectListener.onCanvasTap();
        showTitle("Effect");
        effectListView.setVisibility(View.VISIBLE);
        brushClearButton.setVisibility(View.INVISIBLE);
        compareButton.setVisibility(View.VISIBLE);
        compareImage.setImageBitmap(currentBitmap);
        backButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
    }


    /**
     * Single click handler for the activity, dispatching on the view id. Several groups of tabs
     * follow one pattern: the tapped tab gets a transparent background, its siblings get white,
     * and only the list or seek panel that belongs to it is made visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A tap on the main layout, the image container or photoView only ends sticker edit
            // mode.
            case R.id.fl_Main:
                deselectListener.onCanvasTap();
                break;

            case R.id.fl_image_container:
                deselectListener.onCanvasTap();
                break;

            // Crop ratio buttons map to the selectCropMode ids 0 to 8. Square, 16:9 and circle
            // also try an interstitial ad.
            case R.id.button1_1:
                selectCropMode(1);
                showInterstitialAd();
                break;
            case R.id.button3_4:
                selectCropMode(2);
                break;
            case R.id.button4_3:
                selectCropMode(3);
                break;
            case R.id.button9_16:
                selectCropMode(4);
                break;
            case R.id.button16_9:
                selectCropMode(5);
                showInterstitialAd();
                break;
            case R.id.buttonFitImage:
                selectCropMode(0);
                break;
            case R.id.buttonCustom:
                selectCropMode(6);
                break;
            case R.id.buttonCircle:
                selectCropMode(8);
                showInterstitialAd();
                break;
            case R.id.buttonFree:
                selectCropMode(7);
                break;

            // Each overlay category rebuilds its own list before showing it, so overlayItems and
            // overlayAdapter then point at the list on screen. overlayContainer is hidden while a
            // list shows and comes back through layCloseOverlay.
            case R.id.ll_Grunge:
                deselectListener.onCanvasTap();
                initGrungeList();
                overlayListPanel.setVisibility(View.VISIBLE);
                lensFlareList.setVisibility(View.GONE);
                lightLeakList.setVisibility(View.GONE);
                scratchList.setVisibility(View.GONE);
                grungeList.setVisibility(View.VISIBLE);
                overlayContainer.setVisibility(View.GONE);
                break;
            case R.id.ll_Scratch:
                deselectListener.onCanvasTap();
                initScratchList();
                overlayListPanel.setVisibility(View.VISIBLE);
                lensFlareList.setVisibility(View.GONE);
                lightLeakList.setVisibility(View.GONE);
                scratchList.setVisibility(View.VISIBLE);
                grungeList.setVisibility(View.GONE);
                overlayContainer.setVisibility(View.GONE);
                showInterstitialAd();
                break;
            case R.id.ll_Light_Leak:
                deselectListener.onCanvasTap();
                initLightLeakList();
                overlayListPanel.setVisibility(View.VISIBLE);
                lensFlareList.setVisibility(View.GONE);
                lightLeakList.setVisibility(View.VISIBLE);
                scratchList.setVisibility(View.GONE);
                grungeList.setVisibility(View.GONE);
                overlayContainer.setVisibility(View.GONE);
                break;
            case R.id.ll_Lens_Flare:
                deselectListener.onCanvasTap();
                initLensFlareList();
                overlayListPanel.setVisibility(View.VISIBLE);
                lensFlareList.setVisibility(View.VISIBLE);
                lightLeakList.setVisibility(View.GONE);
                scratchList.setVisibility(View.GONE);
                grungeList.setVisibility(View.GONE);
                overlayContainer.setVisibility(View.GONE);
                showInterstitialAd();
                break;
            // None sets a transparent colour on overlayImage. The selection inside the overlay
            // lists is left as it was.
            case R.id.ll_None:
                overlayImage.setImageResource(android.R.color.transparent);
                break;
            // Closes the open overlay list and shows overlayContainer again.
            case R.id.layCloseOverlay:

                overlayContainer.setVisibility(View.VISIBLE);
                overlayListPanel.setVisibility(View.GONE);
                break;

            // Turns only the image inside the crop view; currentBitmap changes only if Done is
            // pressed.
            case R.id.iv_Right:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);

                break;

            case R.id.iv_Left:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;

            // Shapes 1 to 5 follow one pattern: only the chosen shape's container shows, its
            // button is marked, the blur list appears and the seek bar thumb becomes that shape's
            // icon. The blur radius is kept. Shapes 2 and 4 also try an interstitial ad.
            case R.id.iv_Blur_Shape_1:
                deselectListener.onCanvasTap();
                blurShapeContainer1.setVisibility(View.VISIBLE);
                blurShapeContainer2.setVisibility(View.GONE);
                blurShapeContainer3.setVisibility(View.GONE);
                blurShapeContainer4.setVisibility(View.GONE);
                blurShapeContainer5.setVisibility(View.GONE);

                blurShapeButton1.setBackgroundColor(Color.TRANSPARENT);
                blurShapeButton2.setBackgroundColor(Color.WHITE);
                blurShapeButton3.setBackgroundColor(Color.WHITE);
                blurShapeButton4.setBackgroundColor(Color.WHITE);
                blurShapeButton5.setBackgroundColor(Color.WHITE);
                blurListPanel.setVisibility(View.VISIBLE);
                blurSeek.setThumb(getResources().getDrawable(R.drawable.ic_shape1));
                break;

            case R.id.iv_Blur_Shape_2:
                deselectListener.onCanvasTap();
                blurShapeContainer1.setVisibility(View.GONE);
                blurShapeContainer2.setVisibility(View.VISIBLE);
                blurShapeContainer3.setVisibility(View.GONE);
                blurShapeContainer4.setVisibility(View.GONE);
                blurShapeContainer5.setVisibility(View.GONE);
                blurShapeButton1.setBackgroundColor(Color.WHITE);
                blurShapeButton2.setBackgroundColor(Color.TRANSPARENT);
                blurShapeButton3.setBackgroundColor(Color.WHITE);
                blurShapeButton4.setBackgroundColor(Color.WHITE);
                blurShapeButton5.setBackgroundColor(Color.WHITE);
                blurListPanel.setVisibility(View.VISIBLE);
                blurSeek.setThumb(getResources().getDrawable(R.drawable.ic_shape2));

                showInterstitialAd();

                break;

            case R.id.iv_Blur_Shape_3:
                deselectListener.onCanvasTap();
                blurShapeContainer1.setVisibility(View.GONE);
                blurShapeContainer2.setVisibility(View.GONE);
                blurShapeContainer3.setVisibility(View.VISIBLE);
                blurShapeContainer4.setVisibility(View.GONE);
                blurShapeContainer5.setVisibility(View.GONE);
                blurShapeButton1.setBackgroundColor(Color.WHITE);
                blurShapeButton2.setBackgroundColor(Color.WHITE);
                blurShapeButton3.setBackgroundColor(Color.TRANSPARENT);
                blurShapeButton4.setBackgroundColor(Color.WHITE);
                blurShapeButton5.setBackgroundColor(Color.WHITE);
                blurListPanel.setVisibility(View.VISIBLE);
                blurSeek.setThumb(getResources().getDrawable(R.drawable.ic_shape3));
                break;

            case R.id.iv_Blur_Shape_4:
                deselectListener.onCanvasTap();
                blurShapeContainer1.setVisibility(View.GONE);
                blurShapeContainer2.setVisibility(View.GONE);
                blurShapeContainer3.setVisibility(View.GONE);
                blurShapeContainer4.setVisibility(View.VISIBLE);
                blurShapeContainer5.setVisibility(View.GONE);
                blurShapeButton1.setBackgroundColor(Color.WHITE);
                blurShapeButton2.setBackgroundColor(Color.WHITE);
                blurShapeButton3.setBackgroundColor(Color.WHITE);
                blurShapeButton4.setBackgroundColor(Color.TRANSPARENT);
                blurShapeButton5.setBackgroundColor(Color.WHITE);
                blurListPanel.setVisibility(View.VISIBLE);
                blurSeek.setThumb(getResources().getDrawable(R.drawable.ic_shape4));

                showInterstitialAd();
                break;

            case R.id.iv_Blur_Shape_5:
                deselectListener.onCanvasTap();
                blurShapeContainer1.setVisibility(View.GONE);
                blurShapeContainer2.setVisibility(View.GONE);
                blurShapeContainer3.setVisibility(View.GONE);
                blurShapeContainer4.setVisibility(View.GONE);
                blurShapeContainer5.setVisibility(View.VISIBLE);
                blurShapeButton1.setBackgroundColor(Color.WHITE);
                blurShapeButton2.setBackgroundColor(Color.WHITE);
                blurShapeButton3.setBackgroundColor(Color.WHITE);
                blurShapeButton4.setBackgroundColor(Color.WHITE);
                blurShapeButton5.setBackgroundColor(Color.TRANSPARENT);
                blurListPanel.setVisibility(View.VISIBLE);
                blurSeek.setThumb(getResources().getDrawable(R.drawable.ic_shape5));
                break;

            // Setting progress 0 triggers the blur listener when the value actually changes, which
            // sets the radius to 1. photoView also gets currentBitmap back.
            case R.id.iv_No_Blur:
                blurSeek.setProgress(0);
                photoView.setImageBitmap(currentBitmap);
                break;

            // Ends sticker edit mode and asks brushView to clear its drawing; the brush view stays
            // attached.
            case R.id.iv_Brush_Clear:
                deselectListener.onCanvasTap();
                brushView.clearDrawing();
                break;

            // Brush tabs: style, size and colour turn eraser mode off and eraser turns it on. Each
            // tab shows only its own list.
            case R.id.tv_B_Style:
                deselectListener.onCanvasTap();
                brushListPanel.setVisibility(View.VISIBLE);
                brushStyleText.setBackgroundColor(Color.TRANSPARENT);
                brushColorText.setBackgroundColor(Color.WHITE);
                brushSizeText.setBackgroundColor(Color.WHITE);
                eraserText.setBackgroundColor(Color.WHITE);
                brushView.setErase(false);
                brushStyleList.setVisibility(View.VISIBLE);
                brushColorList.setVisibility(View.GONE);
                brushSizeList.setVisibility(View.GONE);
                eraserSizeList.setVisibility(View.GONE);

                break;
            case R.id.tv_B_Size:
                deselectListener.onCanvasTap();
                brushListPanel.setVisibility(View.VISIBLE);
                brushStyleText.setBackgroundColor(Color.WHITE);
                brushColorText.setBackgroundColor(Color.WHITE);
                brushSizeText.setBackgroundColor(Color.TRANSPARENT);
                eraserText.setBackgroundColor(Color.WHITE);
                brushView.setErase(false);
                brushStyleList.setVisibility(View.GONE);
                brushColorList.setVisibility(View.GONE);
                brushSizeList.setVisibility(View.VISIBLE);
                eraserSizeList.setVisibility(View.GONE);
                break;
            case R.id.tv_B_Color:
                deselectListener.onCanvasTap();
                brushListPanel.setVisibility(View.VISIBLE);
                brushStyleText.setBackgroundColor(Color.WHITE);
                brushColorText.setBackgroundColor(Color.TRANSPARENT);
                brushSizeText.setBackgroundColor(Color.WHITE);
                eraserText.setBackgroundColor(Color.WHITE);
                brushView.setErase(false);
                brushStyleList.setVisibility(View.GONE);
                brushColorList.setVisibility(View.VISIBLE);
                brushSizeList.setVisibility(View.GONE);
                eraserSizeList.setVisibility(View.GONE);
                break;
            case R.id.tv_B_Eraser:
                deselectListener.onCanvasTap();
                brushListPanel.setVisibility(View.VISIBLE);
                brushStyleText.setBackgroundColor(Color.WHITE);
                brushColorText.setBackgroundColor(Color.WHITE);
                brushSizeText.setBackgroundColor(Color.WHITE);
                eraserText.setBackgroundColor(Color.TRANSPARENT);
                brushView.setErase(true);
                brushStyleList.setVisibility(View.GONE);
                brushColorList.setVisibility(View.GONE);
                brushSizeList.setVisibility(View.GONE);
                eraserSizeList.setVisibility(View.VISIBLE);
                break;

            // Adjust tabs each show one of the four seek panels. Contrast and temperature also try
            // an interstitial ad.
            case R.id.iv_Contrast:
                deselectListener.onCanvasTap();
                adjustListPanel.setVisibility(View.VISIBLE);
                brightPanel.setBackgroundColor(Color.WHITE);
                contrastPanel.setBackgroundColor(Color.TRANSPARENT);
                saturationPanel.setBackgroundColor(Color.WHITE);
                temperaturePanel.setBackgroundColor(Color.WHITE);
                brightSeekPanel.setVisibility(View.GONE);
                contrastSeekPanel.setVisibility(View.VISIBLE);
                saturationSeekPanel.setVisibility(View.GONE);
                temperatureSeekPanel.setVisibility(View.GONE);

                showInterstitialAd();
                break;

            case R.id.iv_Saturation:
                deselectListener.onCanvasTap();
                adjustListPanel.setVisibility(View.VISIBLE);
                brightPanel.setBackgroundColor(Color.WHITE);
                contrastPanel.setBackgroundColor(Color.WHITE);
                saturationPanel.setBackgroundColor(Color.TRANSPARENT);
                temperaturePanel.setBackgroundColor(Color.WHITE);
                brightSeekPanel.setVisibility(View.GONE);
                contrastSeekPanel.setVisibility(View.GONE);
                saturationSeekPanel.setVisibility(View.VISIBLE);
                temperatureSeekPanel.setVisibility(View.GONE);
                break;

            case R.id.iv_Temprature:
                deselectListener.onCanvasTap();
                adjustListPanel.setVisibility(View.VISIBLE);
                brightPanel.setBackgroundColor(Color.WHITE);
                contrastPanel.setBackgroundColor(Color.WHITE);
                saturationPanel.setBackgroundColor(Color.WHITE);
                temperaturePanel.setBackgroundColor(Color.TRANSPARENT);
                brightSeekPanel.setVisibility(View.GONE);
                contrastSeekPanel.setVisibility(View.GONE);
                saturationSeekPanel.setVisibility(View.GONE);
                temperatureSeekPanel.setVisibility(View.VISIBLE);

                showInterstitialAd();
                break;

            // Of the four adjust tabs, only brightness also turns off touch on the art view and
            // detaches it.
            case R.id.iv_bright:
                magicBrushView.setIs_touch("false");
                magicContainer.removeView(magicBrushView);
                deselectListener.onCanvasTap();
                adjustListPanel.setVisibility(View.VISIBLE);
                brightPanel.setBackgroundColor(Color.TRANSPARENT);
                contrastPanel.setBackgroundColor(Color.WHITE);
                saturationPanel.setBackgroundColor(Color.WHITE);
                temperaturePanel.setBackgroundColor(Color.WHITE);
                brightSeekPanel.setVisibility(View.VISIBLE);
                contrastSeekPanel.setVisibility(View.GONE);
                saturationSeekPanel.setVisibility(View.GONE);
                temperatureSeekPanel.setVisibility(View.GONE);
                break;

            // Glow and sharpen tabs show their own seek panel inside the HDR list panel; both
            // first detach the art view.
            case R.id.tv_Glow:
                magicBrushView.setIs_touch("false");
                magicContainer.removeView(magicBrushView);
                deselectListener.onCanvasTap();
                glowTab.setBackgroundColor(Color.TRANSPARENT);
                sharpenTab.setBackgroundColor(Color.WHITE);
                glowSeekPanel.setVisibility(View.VISIBLE);
                sharpenSeekPanel.setVisibility(View.GONE);
                hdrListPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_Sharpen:
                magicBrushView.setIs_touch("false");
                magicContainer.removeView(magicBrushView);
                deselectListener.onCanvasTap();
                glowTab.setBackgroundColor(Color.WHITE);
                sharpenTab.setBackgroundColor(Color.TRANSPARENT);
                glowSeekPanel.setVisibility(View.GONE);
                sharpenSeekPanel.setVisibility(View.VISIBLE);
                hdrListPanel.setVisibility(View.VISIBLE);
                break;

            // Done: when the crop panel is visible, the crop result replaces currentBitmap; for
            // any other tool the open container is captured. An interstitial ad is tried either
            // way.
            case R.id.iv_Done:
                if (cropPanel.getVisibility() == View.VISIBLE) {
                    applyCrop();
                    showInterstitialAd();
                } else {
                    applyEdit();
                    showInterstitialAd();
                }
                break;
            // Close takes the same crop-or-other decision as Done, without changing currentBitmap.
            case R.id.iv_Close:
                if (cropPanel.getVisibility() == View.VISIBLE) {
                    cancelCrop();
                } else {
                    cancelEdit();
                }
                break;
            // Discards all art strokes: the art snapshot is emptied, the current view is dropped,
            // and loadMagicBitmaps adds a new view with fresh sprites for the same set.
            case R.id.clear_magic:
                magicBrushView.setIs_touch("false");
                magicPanel.setVisibility(View.VISIBLE);
                MagicBrushView.drawCount = 0;
                magicImage.setImageBitmap(null);
                magicContainer.invalidate();
                magicContainer.removeView(magicBrushView);
                // Only a request for the VM to collect the dropped view and bitmaps; the runtime
                // may ignore it.
                System.gc();
                magicBrushView = new MagicBrushView(this);
                loadMagicBitmaps(magicIndex);
                break;
            // Saves whatever mainLayout shows at this moment.
            case R.id.iv_Save:
                saveImage();
                showInterstitialAd();
                break;
            // Goes through onBackPressed, so an open tool is cancelled before the screen is left.
            case R.id.iv_Back:
                onBackPressed();
                break;

            case R.id.iv_ImageView:
                deselectListener.onCanvasTap();
                break;
            default:
                break;
        }
    }

    /**
     * Public entry for crop ratio ids; the mapping itself is in applyCropMode.
     */
    public void selectCropMode(int id) {
        applyCropMode(id);
    }

    /**
     * Maps ids to crop modes: 0 fit image, 1 square, 2 3:4, 3 4:3, 4 9:16, 5 16:9, 6 a custom 7:5
     * ratio, 7 free, 8 circle. Any other id leaves the mode as it was.
     */
    private void applyCropMode(int id) {
        switch (id) {
            case 0:
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case 1:
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case 2:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case 3:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case 4:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case 5:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case 6:
                cropImageView.setCustomRatio(7, 5);
                break;
            case 7:
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case 8:
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            default:
                break;
        }
    }

    /**
     * init views
     */
    private void initViews() {

        // Finds every view and wires the listeners. The order matters wherever a call reads a
        // field: loadDefaultImage needs photoView and compareImage, initCropButtons assigns
        // cropImageView, and initMagicViews needs magicList, which is found just before it.
        bottomList = (HorizontalListView) findViewById(R.id.bottomListview);
        BottomToolAdapter bottomToolAdapter = new BottomToolAdapter(activity, ToolItemProvider.getToolItems());
        bottomList.setAdapter(bottomToolAdapter);

        // Created early so the tool-switch code, which calls into magicBrushView, has an instance
        // before the art tool first opens.
        magicBrushView = new MagicBrushView(this);
        // Fills AppState.temperatureColors, which the temperature seek bar reads by progress
        // index.
        initTemperatureTable();
        titleView = (TextView) findViewById(R.id.tv_Edit_Title);
        saveButton = (ImageView) findViewById(R.id.iv_Save);
        backButton = (ImageView) findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);
        cropRotationLayout = (RelativeLayout) findViewById(R.id.crop_rotation);
        rotateLeftButton = (ImageView) findViewById(R.id.iv_Left);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = (ImageView) findViewById(R.id.iv_Right);
        rotateRightButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.iv_Close);
        closeButton.setOnClickListener(this);
        doneButton = (ImageView) findViewById(R.id.iv_Done);
        doneButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        compareButton = (ImageView) findViewById(R.id.tv_Compare);
        // Hidden until a tool that offers comparison makes it visible.
        compareButton.setVisibility(View.GONE);

        // show the original image while the compare button is pressed
        compareButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down shows compareImage over the preview and up hides it; both consume the
                // event, and any other action returns false. compareImage is read at touch time,
                // so the assignment below comes in time.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        compareImage.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        compareImage.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });

        compareImage = (ImageView) findViewById(R.id.iv_ImageView_Compare);
        compareImage.setVisibility(View.GONE);
        mainLayout = (RelativeLayout) findViewById(R.id.fl_Main);
        mainLayout.setOnClickListener(this);
        imageContainer = (FrameLayout) findViewById(R.id.fl_image_container);
        imageContainer.setOnClickListener(this);
        imageContainer.setVisibility(View.VISIBLE);
        blurContainer = (FrameLayout) findViewById(R.id.fl_blur);
        blurImageView = (ImageView) findViewById(R.id.iv_Blur_Image);
        blurShapeContainer1 = (FrameLayout) findViewById(R.id.fl_Blur_Shape_Container1);
        shapeImage1 = (PorterShapeImageView) findViewById(R.id.iv_Shape_Image1);
        blurShapeContainer2 = (FrameLayout) findViewById(R.id.fl_Blur_Shape_Container2);
        shapeImage2 = (PorterShapeImageView) findViewById(R.id.iv_Shape_Image2);
        blurShapeContainer3 = (FrameLayout) findViewById(R.id.fl_Blur_Shape_Container3);
        shapeImage3 = (PorterShapeImageView) findViewById(R.id.iv_Shape_Image3);
        blurShapeContainer4 = (FrameLayout) findViewById(R.id.fl_Blur_Shape_Container4);
        shapeImage4 = (PorterShapeImageView) findViewById(R.id.iv_Shape_Image4);
        blurShapeContainer5 = (FrameLayout) findViewById(R.id.fl_Blur_Shape_Container5);
        shapeImage5 = (PorterShapeImageView) findViewById(R.id.iv_Shape_Image5);
        blurShapeContainer1.setOnTouchListener(new BlurShapeTouchListener());
        blurShapeContainer2.setOnTouchListener(new BlurShapeTouchListener());
        blurShapeContainer3.setOnTouchListener(new BlurShapeTouchListener());
        blurShapeContainer4.setOnTouchListener(new BlurShapeTouchListener());
        blurShapeContainer5.setOnTouchListener(new BlurShapeTouchListener());
        blurContainer.setVisibility(View.GONE);
        mainImageContainer = (FrameLayout) findViewById(R.id.fl_Main_Image_Containrs2);
        stickerContainer = (FrameLayout) findViewById(R.id.fl_Sticker);
        mainImageContainer.setBackgroundColor(Color.TRANSPARENT);
        photoView = (TouchImageView) findViewById(R.id.iv_ImageView);
        photoView.setOnClickListener(this);
        vignetteView = (Vignette) findViewById(R.id.iv_ImageView_Vignette);
        // The vignette view scales its snapshot down only when it is larger than the view.
        vignetteView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        photoView.setVisibility(View.VISIBLE);
        vignetteView.setVisibility(View.GONE);
        brushView = new BrushView(this);
        frameImage = (ImageView) findViewById(R.id.iv_Frame);
        overlayImage = (ImageView) findViewById(R.id.iv_Overlay);
        // ImageView.setAlpha(int) takes 0 to 255, so 50 draws overlays at about 20 percent opacity
        // (50 / 255 is about 0.2).
        overlayImage.setAlpha(50);
        // Needs photoView and compareImage, which are both assigned above.
        loadDefaultImage();
        footerPanel = (LinearLayout) findViewById(R.id.ll_Footer);
        listPanel = (LinearLayout) findViewById(R.id.ll_List_Panel);
        effectListView = (HorizontalListView) findViewById(R.id.hlv_effect_list);
        effectListView.setVisibility(View.GONE);
        setupEffectList();
        frameListView = (HorizontalListView) findViewById(R.id.hlv_frame_list);
        frameListView.setVisibility(View.GONE);
        initFrameList();
        cropPanel = (LinearLayout) findViewById(R.id.ll_Crop_Panel);
        cropPanel.setVisibility(View.GONE);
        initCropButtons();
        brushClearButton = (ImageView) findViewById(R.id.iv_Brush_Clear);
        brushClearButton.setOnClickListener(this);
        adjustPanel = (LinearLayout) findViewById(R.id.ll_Adjust_Panel);
        adjustListPanel = (LinearLayout) findViewById(R.id.ll_Adjust_List_Panel);
        adjustListPanel.setVisibility(View.GONE);
        brightPanel = (LinearLayout) findViewById(R.id.iv_bright);
        contrastPanel = (LinearLayout) findViewById(R.id.iv_Contrast);
        saturationPanel = (LinearLayout) findViewById(R.id.iv_Saturation);
        temperaturePanel = (LinearLayout) findViewById(R.id.iv_Temprature);
        brightPanel.setOnClickListener(this);
        contrastPanel.setOnClickListener(this);
        saturationPanel.setOnClickListener(this);
        temperaturePanel.setOnClickListener(this);
        brightSeekPanel = (LinearLayout) findViewById(R.id.llll_Bright);
        contrastSeekPanel = (LinearLayout) findViewById(R.id.llll_Contrast);
        saturationSeekPanel = (LinearLayout) findViewById(R.id.llll_Saturation);
        temperatureSeekPanel = (LinearLayout) findViewById(R.id.llll_Temprature);
        brightSeek = (SeekBar) findViewById(R.id.seek_Bright);
        contrastSeek = (SeekBar) findViewById(R.id.seek_Contrast);
        saturationSeek = (SeekBar) findViewById(R.id.seek_Saturation);
        temperatureSeek = (SeekBar) findViewById(R.id.seek_Temprature);
        brightSeekPanel.setVisibility(View.GONE);
        contrastSeekPanel.setVisibility(View.GONE);
        saturationSeekPanel.setVisibility(View.GONE);
        temperatureSeekPanel.setVisibility(View.GONE);

        // Every adjust listener sets a new filter on photoView, replacing the one before it. The
        // brightness and red bars build their filter from the shared colorMatrixValues, so their
        // changes combine; saturation and temperature build their own matrix. This bar passes
        // progress + 150 to applyContrast, giving a channel offset of progress - 105: progress 105
        // gives 0 and progress 0 gives -105.
        brightSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                applyContrast(photoView, progress + 150);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Sets the red scale in the shared matrix to progress / 255. Progress 255 leaves red
        // unchanged, and the offsets set by the brightness bar stay in the matrix.
        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                applyRedTint(photoView, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // progress / 256 is the saturation: progress 0 gives gray and progress 256 gives exactly
        // 1, which leaves colours unchanged. The matrix is built fresh, so this replaces the
        // shared-matrix filter instead of adding to it.
        saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                applySaturation(progress / 256f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // progress indexes the 37 temperature colours, so it has to stay within 0 to 36.
        temperatureSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                applyTemperature(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        vignettePanel = (LinearLayout) findViewById(R.id.ll_Vignette_Panel);
        vignetteSeek1 = (SeekBar) findViewById(R.id.seekBar_Vignette1);
        vignetteSeek2 = (SeekBar) findViewById(R.id.seekBar_Vignette2);
        // Both vignette bars use the activity's own onProgressChanged, which tells them apart by
        // id.
        vignetteSeek1.setOnSeekBarChangeListener(this);
        vignetteSeek2.setOnSeekBarChangeListener(this);
        brushPanel = (LinearLayout) findViewById(R.id.ll_Brush_Panel);
        brushListPanel = (LinearLayout) findViewById(R.id.ll_Brush_List_Panel);
        brushListPanel.setVisibility(View.GONE);
        brushStyleText = (TextView) findViewById(R.id.tv_B_Style);
        brushColorText = (TextView) findViewById(R.id.tv_B_Color);
        brushSizeText = (TextView) findViewById(R.id.tv_B_Size);
        eraserText = (TextView) findViewById(R.id.tv_B_Eraser);
        brushStyleText.setOnClickListener(this);
        brushColorText.setOnClickListener(this);
        brushSizeText.setOnClickListener(this);
        eraserText.setOnClickListener(this);
        brushStyleList = (HorizontalListView) findViewById(R.id.ll_B_Style_Panel);
        brushColorList = (HorizontalListView) findViewById(R.id.ll_B_Coler_Panel);
        brushSizeList = (HorizontalListView) findViewById(R.id.ll_B_Size_Panel);
        eraserSizeList = (HorizontalListView) findViewById(R.id.ll_B_Eraser_Panel);
        brushStyleList.setVisibility(View.GONE);
        brushColorList.setVisibility(View.GONE);
        brushSizeList.setVisibility(View.GONE);
        eraserSizeList.setVisibility(View.GONE);
        // Each setup builds its item list and adapter and wires its tap handler; the brush and
        // eraser size lists each get a new brushIds list.
        setupBrushStyle();
        setupBrushColor();
        setupBrushSize();
        setupEraserSize();
        overlayPanel = (LinearLayout) findViewById(R.id.ll_Overlay_Panel);
        overlayListPanel = (LinearLayout) findViewById(R.id.ll_Overlay_List_Panel);
        overlayListPanel.setVisibility(View.GONE);
        lensFlarePanel = (LinearLayout) findViewById(R.id.ll_Lens_Flare);
        nonePanel = (LinearLayout) findViewById(R.id.ll_None);
        overlayContainer = (LinearLayout) findViewById(R.id.ll_overlay);
        closeOverlayLayout = (LinearLayout) findViewById(R.id.layCloseOverlay);
        closeOverlayLayout.setOnClickListener(this);
        lightLeakPanel = (LinearLayout) findViewById(R.id.ll_Light_Leak);
        scratchPanel = (LinearLayout) findViewById(R.id.ll_Scratch);
        grungePanel = (LinearLayout) findViewById(R.id.ll_Grunge);
        nonePanel.setOnClickListener(this);
        lensFlarePanel.setOnClickListener(this);
        lightLeakPanel.setOnClickListener(this);
        scratchPanel.setOnClickListener(this);
        grungePanel.setOnClickListener(this);
        lensFlareList = (HorizontalListView) findViewById(R.id.ll_Lens_Flare_Panel);
        lightLeakList = (HorizontalListView) findViewById(R.id.ll_Light_Leak_Panel);
        scratchList = (HorizontalListView) findViewById(R.id.ll_Scratch_Panel);
        grungeList = (HorizontalListView) findViewById(R.id.ll_Grunge_Panel);
        lensFlareList.setVisibility(View.GONE);
        lightLeakList.setVisibility(View.GONE);
        scratchList.setVisibility(View.GONE);
        grungeList.setVisibility(View.GONE);
        // All four overlay lists are built here. Afterwards overlayItems and overlayAdapter belong
        // to the grunge list, the last one built, until a category tap rebuilds another.
        initLensFlareList();
        initLightLeakList();
        initScratchList();
        initGrungeList();

        blurPanel = (LinearLayout) findViewById(R.id.ll_Blur_Panel);
        blurShapeButton1 = (LinearLayout) findViewById(R.id.iv_Blur_Shape_1);
        blurShapeButton2 = (LinearLayout) findViewById(R.id.iv_Blur_Shape_2);
        blurShapeButton3 = (LinearLayout) findViewById(R.id.iv_Blur_Shape_3);
        blurShapeButton4 = (LinearLayout) findViewById(R.id.iv_Blur_Shape_4);
        blurShapeButton5 = (LinearLayout) findViewById(R.id.iv_Blur_Shape_5);
        blurShapeButton1.setOnClickListener(this);
        blurShapeButton2.setOnClickListener(this);
        blurShapeButton3.setOnClickListener(this);
        blurShapeButton4.setOnClickListener(this);
        blurShapeButton5.setOnClickListener(this);
        blurListPanel = (LinearLayout) findViewById(R.id.ll_Blur_List_Panel);
        blurListPanel.setVisibility(View.GONE);
        noBlurButton = (ImageView) findViewById(R.id.iv_No_Blur);
        noBlurButton.setOnClickListener(this);
        blurSeek = (SeekBar) findViewById(R.id.seek_Image_Blur);
        blurSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change blurs currentBitmap again at radius progress + 1, on the UI thread,
                // for every step the bar reports. Example: progress 0 gives radius 1 and progress
                // 24 gives 25.
                blurRadius = progress + 1;
                blurImageView.setImageBitmap(BlurUtil.blur(ImageEditingActivity.this, currentBitmap, blurRadius));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        hdrPanel = (LinearLayout) findViewById(R.id.ll_Hdr_Panel);
        hdrListPanel = (LinearLayout) findViewById(R.id.ll_Hdr_List_Panel);
        glowTab = (LinearLayout) findViewById(R.id.tv_Glow);
        sharpenTab = (LinearLayout) findViewById(R.id.tv_Sharpen);
        glowTab.setOnClickListener(this);
        sharpenTab.setOnClickListener(this);
        glowSeekPanel = (LinearLayout) findViewById(R.id.ll_Seek_Glow);
        sharpenSeekPanel = (LinearLayout) findViewById(R.id.ll_Seek_Edge);
        glowSeekPanel.setVisibility(View.GONE);
        sharpenSeekPanel.setVisibility(View.GONE);
        glowSeek = (SeekBar) findViewById(R.id.seek_Glow);
        sharpenSeek = (SeekBar) findViewById(R.id.seek_Sharpen);
        glowSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Scales R, G and B by (progress + 250) / 255: progress 5 gives exactly 1.0,
                // progress 0 about 0.98, and higher values brighten.
                applyBrightness(progress + 250);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sharpenSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sharpening runs only when the finger lifts, not on each step, because every call
                // builds a new bitmap through RenderScript. The input is always currentBitmap, so
                // strengths do not stack; the intensity is progress + 1.
                Bitmap processedBitmap = applySharpen(currentBitmap, 1 + sharpenSeek.getProgress());
                photoView.setImageBitmap(processedBitmap);
            }
        });

        magicList = (HorizontalListView) findViewById(R.id.grid_magic);

        magicPanel = (LinearLayout) findViewById(R.id.ll_magic_h);
        magicPanel.setVisibility(View.GONE);
        clearMagicButton = (ImageView) findViewById(R.id.clear_magic);
        clearMagicButton.setOnClickListener(this);

        // Needs magicList, found above, before it sets the adapter on it.
        initMagicViews();

    }

    /**
     * Finds the art container and the snapshot view and fills the art set list. A tap calls
     * applyMagicItem; positions 3 and 6 also try an interstitial ad.
     */
    private void initMagicViews() {
        magicContainer = (FrameLayout) findViewById(R.id.fl_Magic_Brush_Container);
        magicImage = (ImageView) findViewById(R.id.magic_image);
        initMagicIds();
        magicAdapter = new MagicAdapter(this, magicIds);
        magicList.setAdapter(magicAdapter);
        magicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                applyMagicItem(position);

                if (position == 3 || position == 6) {
                    showInterstitialAd();
                }

            }
        });

    }

    /**
     * Switches to the tapped art set. Each branch copies the current art layer into magicBitmap,
     * shows it on magicImage, detaches the old MagicBrushView, makes a new one and loads the new
     * set's sprites, which adds it. Branches 0, 1 and 3 to 7 also record magicSeed and rotate
     * rotationMatrix by rotationIndex degrees; branch 2 does neither. A position above 7 only
     * resets the counters and the seed.
     */
    private void applyMagicItem(int position) {
        magicAdapter.setSelected(position);

        magicIndex = position;
        // The static counters of MagicBrushView are reset before a new view is made.
        MagicBrushView.strokeCount = 0;
        MagicBrushView.drawCount = 0;
        magicSeed = new Random().nextInt();
        // Flips the sign of a negative seed, since s - 2s is -s. Example: -7 - (-14) gives 7.
        if (magicSeed < 0) magicSeed -= magicSeed * 2;


        if (magicIndex == 0) {
            MagicBrushView.drawCount = 0;
            magicRotations.add(magicSeed);
            // The capture is taken while the old view is still a child of magicContainer, so it
            // includes what that view drew; the copy stays on magicImage after the view is
            // removed.
            magicBitmap = captureMagicView();
            magicImage.setImageBitmap(magicBitmap);
            magicContainer.invalidate();
            magicContainer.removeView(magicBrushView);
            rotationMatrix.postRotate(rotationIndex);
            // loadMagicBitmaps adds this new instance to magicContainer; it has no parent yet,
            // which addView requires.
            magicBrushView = new MagicBrushView(this);

            loadMagicBitmaps(magicIndex);
        } else if (magicIndex == 1) {
            MagicBrushView.drawCount = 0;
            magicRotations.add(magicSeed);
            magicBitmap = captureMagicView();
            magicImage.setImageBitmap(magicBitmap);
            magicContainer.invalidate();
            magicContainer.removeView(magicBrushView);
            rotationMatrix.postRotate(rotationIndex);
            magicBrushView = new MagicBrushView(this);
            loadMagicBitmaps(magicIndex);
        } else if (magicIndex == 2) {
            // Set 2 skips the seed record and the extra rotation here; loadMagicBitmaps(2) applies
            // its own random turn before building sprite A.
            MagicBrushView.drawCount = 0;

            magicBitmap = captureMagicView();
            magicImage.setImageBitmap(magicBitmap);
            magicContainer.invalidate();
            magicContainer.removeView(magicBrushView);
            magicBrushView = new MagicBrushView(this);
            loadMagicBitmaps(magicIndex);
        } else if (magicIndex == 3) {
            MagicBrushView.drawCount = 0;
            magicRotations.add(magicSeed);
            magicBitmap = captureMagicView();
            magicImage.setImageBitmap(magicBitmap);
            magicContainer.invalidate();
            magicContainer.removeView(magicBrushView);
            rotationMatrix.postRotate(rotationIndex);
            magicBrushView = new MagicBrushView(this);

            loadMagicBitmaps(magicIndex);

        } else if (magicIndex == 4) {
            MagicBrushView.drawCount = 0;

            magicRotations.add(magicSeed);
            magicBitmap = captureMagicView();
            magicImage.setImageBitmap(magicBitmap);
            magicContainer.invalidate();
            magicContainer.removeView(magicBrushView);
            rotationMatrix.postRotate(rotationIndex);
            magicBrushView = new MagicBrushView(this);

            loadMagicBitmaps(magicIndex);

        } else if (magicIndex == 5) {
            MagicBrushView.drawCount = 0;

            magicRotations.add(magicSeed);
            magicBitmap = captureMagicView();
            magicImage.setImageBitmap(magicBitmap);
            magicContainer.invalidate();
            magicContainer.removeView(magicBrushView);
            rotationMatrix.postRotate(rotationIndex);
            magicBrushView = new MagicBrushView(this);

            loadMagicBitmaps(magicIndex);

        } else if (magicIndex == 6) {
            MagicBrushView.drawCount = 0;

            magicRotations.add(magicSeed);
            magicBitmap = captureMagicView();
            magicImage.setImageBitmap(magicBitmap);
            magicContainer.invalidate();
            magicContainer.removeView(magicBrushView);
            rotationMatrix.postRotate(rotationIndex);
            magicBrushView = new MagicBrushView(this);

            loadMagicBitmaps(magicIndex);

        } else if (magicIndex == 7) {
            MagicBrushView.drawCount = 0;

            magicRotations.add(magicSeed);
            magicBitmap = captureMagicView();
            magicImage.setImageBitmap(magicBitmap);
            magicContainer.invalidate();
            magicContainer.removeView(magicBrushView);
            rotationMatrix.postRotate(rotationIndex);
            magicBrushView = new MagicBrushView(this);

            loadMagicBitmaps(magicIndex);

        }
    }

    /**
     * Seeds recorded at art snapshots, one value added per snapshot in most art paths.
     */
    ArrayList<Integer> magicRotations = new ArrayList<>();
    /**
     * Thumbnail drawables of the eight art sets, indexed 0 to 7 like magicIndex.
     */
    private ArrayList<Integer> magicIds;

    /**
     * Opens art set 0. It does the same snapshot and view swap as applyMagicItem and then loads
     * the set-0 sprites inline, adding the new view last.
     */
    private void setupMagicBitmaps() {


        MagicBrushView.drawCount = 0;

        magicRotations.add(magicSeed);
        magicBitmap = captureMagicView();
        magicImage.setImageBitmap(magicBitmap);
        magicContainer.invalidate();
        magicContainer.removeView(magicBrushView);
        rotationMatrix.postRotate(rotationIndex);
        magicBrushView = new MagicBrushView(this);


        // Set-0 sprites are decoded at full size and then scaled to fixed squares: 70, 45, 60 and
        // 40 pixels for A to D.
        stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.h2);
        stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.h1);
        stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.h3);
        stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.h4);
        stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, 70, 70, true);
        stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, 45, 45, true);
        stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, 60, 60, true);
        stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, 40, 40, true);
        // A is rotated by the matrix as it stands, before this call adds any new angles.
        stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);
        // Draws an index from 0 to 12. The matrix then turns a further 180 degrees plus the table
        // angle, and both BRotated and C get that turn. Example: index 3 adds 180 + 90, 270
        // degrees in all.
        rotationIndex = randomInRange(0, 12);
        int rotationValue = rotationDegrees[rotationIndex];
        rotationMatrix.postRotate(180);
        rotationMatrix.postRotate(rotationValue);
        stickerBitmapBRotated = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
        stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);
        // A second draw adds another table angle on top for D alone.
        int rotationIndex2 = randomInRange(0, 12);
        int rotationValue2 = rotationDegrees[rotationIndex2];
        rotationMatrix.postRotate(rotationValue2);
        stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);
        // The last turn uses rotationIndex as a degree count; like every turn here, it carries
        // over into the next reload.
        rotationMatrix.postRotate(rotationIndex);
        // Adds the new view last, once every sprite is ready.
        magicContainer.addView(magicBrushView);

    }

    /**
     * Inclusive on both ends: nextInt(end - start + 1) gives 0 to end - start, which is then
     * shifted by start, so (0, 12) yields 0 to 12. end must be at least start, because nextInt
     * rejects a bound of 0 or less.
     */
    public static int randomInRange(int start, int end) {
        return new Random().nextInt(end - start + 1) + start;
    }

    /**
     * Copies magicContainer's drawing cache into a new bitmap and then turns the cache off. The
     * copy has to come first, because turning the cache off releases the cached bitmap. On KitKat
     * and later the copy's config is set to ARGB_8888.
     */
    private Bitmap captureMagicView() {
        magicContainer.setDrawingCacheEnabled(true);
        Bitmap temp = Bitmap.createBitmap(magicContainer.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            temp.setConfig(Bitmap.Config.ARGB_8888);
        }
        magicContainer.setDrawingCacheEnabled(false);
        return temp;
    }

    /**
     * Art set thumbnails in the order that applyMagicItem and loadMagicBitmaps number the sets, 0
     * to 7.
     */
    private void initMagicIds() {
        magicIds = new ArrayList<>();
        magicIds.add(R.drawable.magic_heartt);
        magicIds.add(R.drawable.magic_round);
        magicIds.add(R.drawable.magic_star);
        magicIds.add(R.drawable.magic_sun);
        magicIds.add(R.drawable.magic_freeze);
        magicIds.add(R.drawable.magic_mapple);
        magicIds.add(R.drawable.magic_butterfly);
        magicIds.add(R.drawable.magic_cake);

    }

    /**
     * Scales R, G and B by factor / 255 and keeps alpha, replacing any filter on photoView. A
     * factor of 255 leaves colours unchanged; 300 gives about 1.18 per channel.
     */
    public void applyBrightness(float factor) {
        ColorMatrix brightnessMatrix = new ColorMatrix();
        float values[] =
                {
                        factor / 255f, 0, 0, 0, 0, 0, factor / 255f, 0, 0, 0, 0, 0, factor / 255f, 0, 0, 0, 0, 0, 1, 0
                };
        brightnessMatrix.set(values);
        photoView.setColorFilter(new ColorMatrixColorFilter(brightnessMatrix));
    }

    /**
     * Position 0 is the "none" item and sets resource id 0, which leaves frameImage without a
     * drawable; any other position shows that item's frame image. Positions 2, 5, 11 and 17 also
     * try an interstitial ad.
     */
    private void initFrameList() {
        initFrameItems();

        frameAdapter = new FrameAdapter(this, frameItems);
        frameListView.setAdapter(frameAdapter);
        frameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frameAdapter.setSelected(position);
                frameAdapter.notifyDataSetChanged();
                if (position == 0) {
                    frameImage.setImageResource(0);
                } else {
                    frameImage.setImageResource(frameItems.get(position).getImageId());

                    if (position == 2 || position == 5 || position == 11 || position == 17) {
                        showInterstitialAd();
                    }
                }
            }
        });
    }

    /**
     * 21 items: the none item at index 0, then 20 thumbnail and frame pairs, indexed by list
     * position.
     */
    private void initFrameItems() {
        frameItems = new ArrayList<>();

        frameItems.add(new ThumbnailItem(R.drawable.none, R.drawable.none));
        frameItems.add(new ThumbnailItem(R.drawable.t1, R.drawable.frame1));
        frameItems.add(new ThumbnailItem(R.drawable.t2, R.drawable.frame2));
        frameItems.add(new ThumbnailItem(R.drawable.t3, R.drawable.frame3));
        frameItems.add(new ThumbnailItem(R.drawable.t4, R.drawable.frame4));
        frameItems.add(new ThumbnailItem(R.drawable.t5, R.drawable.frame5));
        frameItems.add(new ThumbnailItem(R.drawable.t6, R.drawable.frame6));
        frameItems.add(new ThumbnailItem(R.drawable.t7, R.drawable.frame7));
        frameItems.add(new ThumbnailItem(R.drawable.t8, R.drawable.frame8));
        frameItems.add(new ThumbnailItem(R.drawable.t9, R.drawable.frame9));
        frameItems.add(new ThumbnailItem(R.drawable.t10, R.drawable.frame10));
        frameItems.add(new ThumbnailItem(R.drawable.t11, R.drawable.frame11));
        frameItems.add(new ThumbnailItem(R.drawable.t12, R.drawable.frame12));
        frameItems.add(new ThumbnailItem(R.drawable.t13, R.drawable.frame13));
        frameItems.add(new ThumbnailItem(R.drawable.t14, R.drawable.frame14));
        frameItems.add(new ThumbnailItem(R.drawable.t15, R.drawable.frame15));
        frameItems.add(new ThumbnailItem(R.drawable.t16, R.drawable.frame16));
        frameItems.add(new ThumbnailItem(R.drawable.t17, R.drawable.frame17));
        frameItems.add(new ThumbnailItem(R.drawable.t18, R.drawable.frame18));
        frameItems.add(new ThumbnailItem(R.drawable.t19, R.drawable.frame19));
        frameItems.add(new ThumbnailItem(R.drawable.t20, R.drawable.frame20));
    }

    /**
     * Takes AppState.sourceBitmap as the working image and shows it on the preview and the compare
     * view; both views must already be found.
     */
    private void loadDefaultImage() {
        currentBitmap = AppState.sourceBitmap;

        photoView.setImageBitmap(currentBitmap);
        compareImage.setImageBitmap(currentBitmap);
    }

    /**
     * Builds the grunge list with a new adapter and stores it in the shared overlayItems and
     * overlayAdapter fields. Positions 4, 8 and 13 also try an interstitial ad.
     */
    private void initGrungeList() {
        initGrungeItems();


        overlayAdapter = new OverlayAdapter(this, overlayItems);
        grungeList.setAdapter(overlayAdapter);
        grungeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectItem(position);

                if (position == 4 || position == 8 || position == 13) {
                    showInterstitialAd();
                }

            }

            // Reads the shared fields at tap time, so it depends on this list being the last one
            // built; every category tap rebuilds its list, which keeps that true.
            private void selectItem(int position) {
                overlayAdapter.setSelected(position);
                overlayAdapter.notifyDataSetChanged();
                overlayImage.setImageResource(overlayItems.get(position).getImageId());
            }
        });
    }

    /**
     * Fifteen grunge pairs of thumbnail and full image; a new list is assigned each time.
     */
    private void initGrungeItems() {
        overlayItems = new ArrayList<>();

        overlayItems.add(new ThumbnailItem(R.drawable.text_thum1, R.drawable.text1));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum2, R.drawable.text2));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum3, R.drawable.text3));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum4, R.drawable.text4));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum5, R.drawable.text5));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum6, R.drawable.text6));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum7, R.drawable.text7));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum8, R.drawable.text8));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum9, R.drawable.text9));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum10, R.drawable.text10));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum11, R.drawable.text11));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum12, R.drawable.text12));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum13, R.drawable.text13));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum14, R.drawable.text14));
        overlayItems.add(new ThumbnailItem(R.drawable.text_thum15, R.drawable.text15));
    }

    /**
     * Builds the scratch list the same way, with its own adapter in the shared fields. Positions
     * 1, 5 and 9 also try an interstitial ad.
     */
    private void initScratchList() {
        initScratchItems();


        overlayAdapter = new OverlayAdapter(this, overlayItems);
        scratchList.setAdapter(overlayAdapter);
        scratchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectItem(position);

                if (position == 1 || position == 5 || position == 9) {
                    showInterstitialAd();
                }
            }

            private void selectItem(int position) {
                overlayAdapter.setSelected(position);
                overlayAdapter.notifyDataSetChanged();
                overlayImage.setImageResource(overlayItems.get(position).getImageId());
            }
        });
    }

    /**
     * Fourteen scratch pairs, assigned as a new list.
     */
    private void initScratchItems() {
        overlayItems = new ArrayList<>();

        overlayItems.add(new ThumbnailItem(R.drawable.st1, R.drawable.s1));
        overlayItems.add(new ThumbnailItem(R.drawable.st2, R.drawable.s2));
        overlayItems.add(new ThumbnailItem(R.drawable.st3, R.drawable.s3));
        overlayItems.add(new ThumbnailItem(R.drawable.st4, R.drawable.s4));
        overlayItems.add(new ThumbnailItem(R.drawable.st5, R.drawable.s5));
        overlayItems.add(new ThumbnailItem(R.drawable.st6, R.drawable.s6));
        overlayItems.add(new ThumbnailItem(R.drawable.st7, R.drawable.s7));
        overlayItems.add(new ThumbnailItem(R.drawable.st8, R.drawable.s8));
        overlayItems.add(new ThumbnailItem(R.drawable.st9, R.drawable.s9));
        overlayItems.add(new ThumbnailItem(R.drawable.st10, R.drawable.s10));
        overlayItems.add(new ThumbnailItem(R.drawable.st11, R.drawable.s11));
        overlayItems.add(new ThumbnailItem(R.drawable.st12, R.drawable.s12));
        overlayItems.add(new ThumbnailItem(R.drawable.st13, R.drawable.s13));
        overlayItems.add(new ThumbnailItem(R.drawable.st14, R.drawable.s14));

    }

    /**
     * Builds the light leak list the same way. Positions 2, 7 and 12 also try an interstitial ad.
     */
    private void initLightLeakList() {
        initLightLeakItems();


        overlayAdapter = new OverlayAdapter(this, overlayItems);
        lightLeakList.setAdapter(overlayAdapter);
        lightLeakList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectItem(position);

                if (position == 2 || position == 7 || position == 12) {
                    showInterstitialAd();
                }

            }

            private void selectItem(int position) {
                overlayAdapter.setSelected(position);
                overlayAdapter.notifyDataSetChanged();
                overlayImage.setImageResource(overlayItems.get(position).getImageId());
            }
        });
    }

    /**
     * Fifteen light leak pairs, assigned as a new list.
     */
    private void initLightLeakItems() {
        overlayItems = new ArrayList<>();

        overlayItems.add(new ThumbnailItem(R.drawable.gt1, R.drawable.g1));
        overlayItems.add(new ThumbnailItem(R.drawable.gt2, R.drawable.g2));
        overlayItems.add(new ThumbnailItem(R.drawable.gt3, R.drawable.g3));
        overlayItems.add(new ThumbnailItem(R.drawable.gt4, R.drawable.g4));
        overlayItems.add(new ThumbnailItem(R.drawable.gt5, R.drawable.g5));
        overlayItems.add(new ThumbnailItem(R.drawable.gt6, R.drawable.g6));
        overlayItems.add(new ThumbnailItem(R.drawable.gt7, R.drawable.g7));
        overlayItems.add(new ThumbnailItem(R.drawable.gt8, R.drawable.g8));
        overlayItems.add(new ThumbnailItem(R.drawable.gt9, R.drawable.g9));
        overlayItems.add(new ThumbnailItem(R.drawable.gt10, R.drawable.g10));
        overlayItems.add(new ThumbnailItem(R.drawable.gt11, R.drawable.g11));
        overlayItems.add(new ThumbnailItem(R.drawable.gt12, R.drawable.g12));
        overlayItems.add(new ThumbnailItem(R.drawable.gt13, R.drawable.g13));
        overlayItems.add(new ThumbnailItem(R.drawable.gt14, R.drawable.g14));
        overlayItems.add(new ThumbnailItem(R.drawable.gt15, R.drawable.g15));
    }

    /**
     * Builds the lens flare list the same way. Positions 3, 6 and 10 also try an interstitial ad.
     */
    private void initLensFlareList() {
        initLensFlareItems();


        overlayAdapter = new OverlayAdapter(this, overlayItems);
        lensFlareList.setAdapter(overlayAdapter);
        lensFlareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectItem(position);

                if (position == 3 || position == 6 || position == 10) {
                    showInterstitialAd();
                }
            }

            private void selectItem(int position) {
                overlayAdapter.setSelected(position);
                overlayAdapter.notifyDataSetChanged();
                overlayImage.setImageResource(overlayItems.get(position).getImageId());
            }
        });
    }

    /**
     * Twelve lens flare pairs, assigned as a new list.
     */
    private void initLensFlareItems() {
        overlayItems = new ArrayList<>();

        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum1, R.drawable.lens1));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum2, R.drawable.lens2));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum3, R.drawable.lens3));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum4, R.drawable.lens4));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum5, R.drawable.lens5));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum6, R.drawable.lens6));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum7, R.drawable.lens7));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum8, R.drawable.lens8));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum9, R.drawable.lens9));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum10, R.drawable.lens10));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum11, R.drawable.lens11));
        overlayItems.add(new ThumbnailItem(R.drawable.lens_thum12, R.drawable.lens12));

    }

    /**
     * Positions 0 to 5 pick the six brush styles; positions 2 and 5 also try an interstitial ad. A
     * tap at any other position only moves the selection.
     */
    private void setupBrushStyle() {
        initBrushStyleIds();
        brushStyleAdapter = new BrushStyleAdapter(this, brushStyleIds);
        brushStyleList.setAdapter(brushStyleAdapter);
        brushStyleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brushStyleAdapter.setSelected(position);
                brushStyleAdapter.notifyDataSetChanged();
                if (position == 0) {
                    brushView.setBrushStyle1();
                } else if (position == 1) {
                    brushView.setBrushStyle2();
                } else if (position == 2) {
                    brushView.setBrushStyle3();
                    showInterstitialAd();
                } else if (position == 3) {
                    brushView.setBrushStyle4();
                } else if (position == 4) {
                    brushView.setBrushStyle5();
                } else if (position == 5) {
                    brushView.setBrushStyle6();

                    showInterstitialAd();
                }
            }
        });
    }

    /**
     * The colour list holds 15 copies of one swatch drawable. The tapped index itself, not a
     * drawable id, goes to setPaintColor. Positions 4, 8 and 12 also try an interstitial ad.
     */
    private void setupBrushColor() {
        initBrushColors();
        brushColorAdapter = new BrushColorAdapter(this, brushColors);
        brushColorList.setAdapter(brushColorAdapter);
        brushColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectColor(position);
                if (position == 4 || position == 8 || position == 12) {
                    showInterstitialAd();
                }

            }

            private void selectColor(int position) {
                brushColorAdapter.setSelected(position);
                brushColorAdapter.notifyDataSetChanged();
                brushView.setPaintColor(position);
            }
        });
    }

    /**
     * Positions 0 to 5 set brush sizes 2, 6, 10, 15, 20 and 25; position 3 also tries an
     * interstitial ad.
     */
    private void setupBrushSize() {
        initBrushSizeIds();
        brushSizeAdapter = new BrushSizeAdapter(this, brushIds);
        brushSizeList.setAdapter(brushSizeAdapter);
        brushSizeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brushSizeAdapter.setSelected(position);
                brushSizeAdapter.notifyDataSetChanged();
                if (position == 0) {
                    brushView.setBrushSize(2.0F);
                } else if (position == 1) {
                    brushView.setBrushSize(6.0F);
                } else if (position == 2) {
                    brushView.setBrushSize(10.0F);
                } else if (position == 3) {
                    brushView.setBrushSize(15.0F);
                    showInterstitialAd();
                } else if (position == 4) {
                    brushView.setBrushSize(20.0F);
                } else if (position == 5) {
                    brushView.setBrushSize(25.0F);
                }
            }
        });
    }

    /**
     * Uses the same six sizes through setBrushSize as the brush list; eraser mode itself is
     * switched on by the eraser tab. Positions 0 and 4 also try an interstitial ad.
     */
    private void setupEraserSize() {
        initEraserSizeIds();
        eraserSizeAdapter = new EraserSizeAdapter(this, brushIds);
        eraserSizeList.setAdapter(eraserSizeAdapter);
        eraserSizeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eraserSizeAdapter.setSelected(position);
                eraserSizeAdapter.notifyDataSetChanged();
                if (position == 0) {
                    brushView.setBrushSize(2.0F);

                    showInterstitialAd();
                } else if (position == 1) {
                    brushView.setBrushSize(6.0F);
                } else if (position == 2) {
                    brushView.setBrushSize(10.0F);
                } else if (position == 3) {
                    brushView.setBrushSize(15.0F);
                } else if (position == 4) {
                    brushView.setBrushSize(20.0F);


                    showInterstitialAd();
                } else if (position == 5) {
                    brushView.setBrushSize(25.0F);
                }
            }
        });
    }

    /**
     * Assigns a new list to brushIds instead of clearing the old one, so the list that
     * BrushSizeAdapter already holds stays intact.
     */
    private void initEraserSizeIds() {
        brushIds = new ArrayList<>();
        brushIds.add(R.drawable.b6);
        brushIds.add(R.drawable.b5);
        brushIds.add(R.drawable.b4);
        brushIds.add(R.drawable.b3);
        brushIds.add(R.drawable.b2);
        brushIds.add(R.drawable.b1);
    }

    /**
     * Six size icons in the same order as the sizes 2 to 25 in the tap handlers.
     */
    private void initBrushSizeIds() {
        brushIds = new ArrayList<>();
        brushIds.add(R.drawable.b6);
        brushIds.add(R.drawable.b5);
        brushIds.add(R.drawable.b4);
        brushIds.add(R.drawable.b3);
        brushIds.add(R.drawable.b2);
        brushIds.add(R.drawable.b1);
    }

    /**
     * Six style icons in the same order as setBrushStyle1 to setBrushStyle6.
     */
    private void initBrushStyleIds() {
        brushStyleIds = new ArrayList<>();
        brushStyleIds.add(R.drawable.brush1);
        brushStyleIds.add(R.drawable.brush2);
        brushStyleIds.add(R.drawable.brush3);
        brushStyleIds.add(R.drawable.brush4);
        brushStyleIds.add(R.drawable.brush5);
        brushStyleIds.add(R.drawable.brush6);
    }

    /**
     * Fifteen identical entries, one per colour index that setPaintColor accepts from the list.
     */
    private void initBrushColors() {
        brushColors = new ArrayList<>();
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
        brushColors.add(R.drawable.white);
    }

    /**
     * Writes contrast - 255 into the R, G and B offsets of the shared matrix and sets a filter
     * built from the whole array, so any red or channel scales already written there apply too.
     * Example: 255 gives offset 0, and 200 gives -55 on each channel.
     */
    private void applyContrast(ImageView imageView, int contrast) {
        float value = contrast - 255;
        colorMatrixValues[4] = value;
        colorMatrixValues[9] = value;
        colorMatrixValues[14] = value;
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrixValues));
    }

    /**
     * Sets the red scale in the shared matrix to tint / 255 and applies the whole array, offsets
     * included. Example: 128 gives about 0.5, which halves red.
     */
    private void applyRedTint(ImageView imageView, int tint) {
        colorMatrixValues[0] = tint / 255f;
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrixValues));
    }

    /**
     * Builds a fresh saturation matrix, with 0 for gray and 1 for the original colours, and
     * replaces photoView's filter with it.
     */
    private void applySaturation(float saturation) {
        ColorMatrix satColorMatrix = new ColorMatrix();
        satColorMatrix.setSaturation(saturation);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(satColorMatrix);
        photoView.setColorFilter(colorFilter);
    }

    /**
     * Finds the crop view and routes every ratio button to onClick.
     */
    private void initCropButtons() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        findViewById(R.id.buttonFitImage).setOnClickListener(this);
        findViewById(R.id.button1_1).setOnClickListener(this);
        findViewById(R.id.button3_4).setOnClickListener(this);
        findViewById(R.id.button4_3).setOnClickListener(this);
        findViewById(R.id.button9_16).setOnClickListener(this);
        findViewById(R.id.button16_9).setOnClickListener(this);
        findViewById(R.id.buttonFree).setOnClickListener(this);
        findViewById(R.id.buttonCustom).setOnClickListener(this);
        findViewById(R.id.buttonCircle).setOnClickListener(this);
    }

    /**
     * Nineteen effect items. A tap applies the effect; positions 5, 11 and 15 also try an
     * interstitial ad.
     */
    private void setupEffectList() {
        initEffectItems();
        effectAdapter = new EffectAdapter(this, effectItems);
        effectListView.setAdapter(effectAdapter);
        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyEffect(position);

                if (position == 5 || position == 11 || position == 15) {
                    showInterstitialAd();
                }
            }
        });
    }

    /**
     * Updates the selection, then position 0 clears photoView's filter and positions 1 to 18 apply
     * EffectUtil's numbered effects to it. Any other position changes only the selection.
     */
    private void applyEffect(int position) {
        effectAdapter.setSelected(position);
        effectAdapter.notifyDataSetChanged();
        switch (position) {
            case 0:
                EffectUtil.clearEffect(photoView);
                break;
            case 1:
                EffectUtil.applyEffect1(photoView);
                break;
            case 2:
                EffectUtil.applyEffect2(photoView);
                break;
            case 3:
                EffectUtil.applyEffect3(photoView);
                break;
            case 4:
                EffectUtil.applyEffect4(photoView);
                break;
            case 5:
                EffectUtil.applyEffect5(photoView);
                break;
            case 6:
                EffectUtil.applyEffect6(photoView);
                break;
            case 7:
                EffectUtil.applyEffect7(photoView);
                break;
            case 8:
                EffectUtil.applyEffect8(photoView);
                break;
            case 9:
                EffectUtil.applyEffect9(photoView);
                break;
            case 10:
                EffectUtil.applyEffect10(photoView);
                break;
            case 11:
                EffectUtil.applyEffect11(photoView);
                break;
            case 12:
                EffectUtil.applyEffect12(photoView);
                break;
            case 13:
                EffectUtil.applyEffect13(photoView);
                break;
            case 14:
                EffectUtil.applyEffect14(photoView);
                break;
            case 15:
                EffectUtil.applyEffect15(photoView);
                break;
            case 16:
                EffectUtil.applyEffect16(photoView);
                break;
            case 17:
                EffectUtil.applyEffect17(photoView);
                break;
            case 18:
                EffectUtil.applyEffect18(photoView);
                break;
            default:
                break;
        }
    }

    /**
     * Nineteen entries sharing one thumbnail, matching positions 0 to 18 in applyEffect.
     */
    private void initEffectItems() {
        effectItems = new ArrayList<>();
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
        effectItems.add(new ThumbnailItem(R.drawable.effect_thumb));
    }

    /**
     * Returns a new bitmap of the same size and config as the input, convolved with the 3x3 kernel
     * through RenderScript; the input is only read.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap applySharpen(Bitmap originalBitmap, int intensity) {
        // Integer division makes each edge neighbour weigh a fifth of the intensity, rounded
        // down. Example: progress 14 gives intensity 15 and weight 3, which is the kernel the
        // field starts with. The centre is 1 plus the four edge weights, so the kernel sums to 1
        // and flat areas keep their brightness. For intensity 1 to 4 the weight is 0 and the
        // kernel is the identity.
        int intensityFraction = intensity / 5;

        // The four edge entries and the centre are rewritten on every call; the corners stay 0
        // from the field's starting values.
        convolveKernel[1] = -intensityFraction;
        convolveKernel[3] = -intensityFraction;
        convolveKernel[4] = 1 + 4 * intensityFraction;
        convolveKernel[5] = -intensityFraction;
        convolveKernel[7] = -intensityFraction;

        // modified image
        Bitmap sharpenedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());

        // Create a new RenderScript
        RenderScript rs = RenderScript.create(this);

        //Allocation adapters for the in/out
        Allocation tmpIn = Allocation.createFromBitmap(rs, originalBitmap);
        // Output allocation backed by the new bitmap, so the convolution writes pixels of the same
        // size and config.
        Allocation tmpOut = Allocation.createFromBitmap(rs, sharpenedBitmap);

        // Create an Intrinsic Script
        ScriptIntrinsicConvolve3x3 convolution = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));

        //Set the Convolution kernel coefficients
        convolution.setInput(tmpIn);
        // The U8_4 element means each pixel is read as four 8-bit channels, so each channel is
        // convolved separately.
        convolution.setCoefficients(convolveKernel);

        //Convolve the source image
        convolution.forEach(tmpOut);
        // Moves the convolved pixels from the output allocation into sharpenedBitmap.
        tmpOut.copyTo(sharpenedBitmap);
        // The RenderScript context is made and destroyed on every call; the result already lives
        // in sharpenedBitmap.
        rs.destroy();
        return sharpenedBitmap;
    }

    /**
     * Reads the colour at index progress and scales R, G and B by its components / 255. The scales
     * are also written into the shared matrix for the next brightness or red change, but the
     * filter set here uses its own matrix without the shared offsets. Example: progress 0 is (161,
     * 183, 255), giving about 0.63, 0.72 and 1.0; progress 18 is (255, 255, 255), no change.
     */
    public void applyTemperature(int progress) {
        int red = AppState.temperatureColors.get(progress).getRed();
        int green = AppState.temperatureColors.get(progress).getGreen();
        int blue = AppState.temperatureColors.get(progress).getBlue();
        ColorMatrix temperatureMatrix = new ColorMatrix();
        colorMatrixValues[0] = red / 255f;
        colorMatrixValues[6] = green / 255f;
        colorMatrixValues[12] = blue / 255f;


        float matrixValues[] =
                {
                        red / 255f, 0, 0, 0, 0, 0, green / 255f, 0, 0, 0, 0, 0, blue / 255f, 0, 0, 0, 0, 0, 1, 0
                };
        temperatureMatrix.set(matrixValues);
        photoView.setColorFilter(new ColorMatrixColorFilter(temperatureMatrix));
    }

    /**
     * Adds 37 colours in order, from (161, 183, 255) at index 0 through (255, 255, 255) at index
     * 18 to (255, 161, 72) at index 36. It adds to AppState's list on every call.
     */
    public void initTemperatureTable() {
        AppState.temperatureColors.add(new RgbColor(161, 183, 255));
        AppState.temperatureColors.add(new RgbColor(166, 187, 255));
        AppState.temperatureColors.add(new RgbColor(171, 191, 255));
        AppState.temperatureColors.add(new RgbColor(176, 195, 255));
        AppState.temperatureColors.add(new RgbColor(181, 199, 255));
        AppState.temperatureColors.add(new RgbColor(186, 203, 255));
        AppState.temperatureColors.add(new RgbColor(191, 207, 255));
        AppState.temperatureColors.add(new RgbColor(196, 210, 255));
        AppState.temperatureColors.add(new RgbColor(201, 214, 255));
        AppState.temperatureColors.add(new RgbColor(206, 217, 255));
        AppState.temperatureColors.add(new RgbColor(211, 221, 255));
        AppState.temperatureColors.add(new RgbColor(216, 224, 255));
        AppState.temperatureColors.add(new RgbColor(221, 228, 255));
        AppState.temperatureColors.add(new RgbColor(227, 232, 255));
        AppState.temperatureColors.add(new RgbColor(236, 238, 255));
        AppState.temperatureColors.add(new RgbColor(241, 241, 255));
        AppState.temperatureColors.add(new RgbColor(247, 245, 255));
        AppState.temperatureColors.add(new RgbColor(254, 250, 255));
        AppState.temperatureColors.add(new RgbColor(255, 255, 255));
        AppState.temperatureColors.add(new RgbColor(255, 248, 248));
        AppState.temperatureColors.add(new RgbColor(255, 244, 242));
        AppState.temperatureColors.add(new RgbColor(255, 243, 234));
        AppState.temperatureColors.add(new RgbColor(255, 240, 228));
        AppState.temperatureColors.add(new RgbColor(255, 235, 220));
        AppState.temperatureColors.add(new RgbColor(255, 232, 213));
        AppState.temperatureColors.add(new RgbColor(255, 231, 204));
        AppState.temperatureColors.add(new RgbColor(255, 223, 194));
        AppState.temperatureColors.add(new RgbColor(255, 219, 186));
        AppState.temperatureColors.add(new RgbColor(255, 215, 177));
        AppState.temperatureColors.add(new RgbColor(255, 209, 163));
        AppState.temperatureColors.add(new RgbColor(255, 204, 153));
        AppState.temperatureColors.add(new RgbColor(255, 199, 143));
        AppState.temperatureColors.add(new RgbColor(255, 193, 132));
        AppState.temperatureColors.add(new RgbColor(255, 187, 120));
        AppState.temperatureColors.add(new RgbColor(255, 177, 101));
        AppState.temperatureColors.add(new RgbColor(255, 169, 87));
        AppState.temperatureColors.add(new RgbColor(255, 161, 72));
    }

    /**
     * Takes the selected emoji sticker out of edit mode, captures mainLayout, trims its
     * transparent margins and hands the result to SaveImageTask, which writes and shares it.
     */
    private void saveImage() {
        magicBrushView.setIs_touch("false");
        if (selectedEmojiSticker != null) {
            selectedEmojiSticker.setInEdit(false);
        }

        AppState.savedBitmap = captureView(mainLayout);
        AppState.savedBitmap = trimTransparentEdges(AppState.savedBitmap);
        // The empty File array only fills execute's parameters; the task gets its bitmap from its
        // constructor.
        new SaveImageTask(AppState.savedBitmap).execute(new File[0]);
    }

    /**
     * Loads the four sprites of art set ver, 0 to 7, scales and rotates them, then adds
     * magicBrushView to magicContainer. Every caller creates a new MagicBrushView just before, so
     * the view has no parent as addView requires. Any other ver loads nothing and adds no view.
     */
    public void loadMagicBitmaps(int ver) {
        if (ver == 0) {
            stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.h2);
            stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.h1);
            stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.h3);
            stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.h4);
            // Fixed squares of 70, 45, 60 and 40 pixels. Bitmap.createBitmap with a rotation
            // matrix can return a larger bitmap, sized to hold the turned corners.
            stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, 70, 70, true);
            stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, 45, 45, true);
            stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, 60, 60, true);
            stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, 40, 40, true);
            stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);
            rotationIndex = randomInRange(0, 12);
            int rotationValue = rotationDegrees[rotationIndex];
            rotationMatrix.postRotate(180);
            rotationMatrix.postRotate(rotationValue);
            stickerBitmapBRotated = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
            stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);
            int rotationIndex2 = randomInRange(0, 12);
            int rotationValue2 = rotationDegrees[rotationIndex2];
            rotationMatrix.postRotate(rotationValue2);
            stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);
            rotationMatrix.postRotate(rotationIndex);
            magicContainer.addView(magicBrushView);
        } else if (ver == 1) {
            // Set 1 uses the bb drawables, with bb2 as A and bb1 as B, and the same scaling and
            // rotation steps as set 0.
            stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.bb2);
            stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.bb1);
            stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.bb3);
            stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.bb4);
            stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, 70, 70, true);
            stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, 45, 45, true);
            stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, 60, 60, true);
            stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, 40, 40, true);
            stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);
            rotationIndex = randomInRange(0, 12);
            int rotationValue = rotationDegrees[rotationIndex];
            rotationMatrix.postRotate(180);
            rotationMatrix.postRotate(rotationValue);
            stickerBitmapBRotated = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
            stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);
            int rotationIndex2 = randomInRange(0, 12);
            int rotationValue2 = rotationDegrees[rotationIndex2];
            rotationMatrix.postRotate(rotationValue2);
            stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);
            rotationMatrix.postRotate(rotationIndex);
            magicContainer.addView(magicBrushView);
        } else if (ver == 2) {
            // Set 2 draws an index first and rotates by it, taken as degrees, before A is built,
            // so A also gets a fresh turn; the later draw overwrites rotationIndex.
            rotationIndex = randomInRange(0, 12);
            stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.stt1);
            stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.stt2);
            stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.stt3);
            stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.stt4);
            rotationMatrix.postRotate(rotationIndex);
            stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, 70, 70, true);
            stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, 45, 45, true);
            stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, 60, 60, true);
            stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, 40, 40, true);
            stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);
            rotationIndex = randomInRange(0, 12);
            int rotationValue = rotationDegrees[rotationIndex];
            rotationMatrix.postRotate(180);
            rotationMatrix.postRotate(rotationValue);
            stickerBitmapBRotated = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
            stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);
            int rotationIndex2 = randomInRange(0, 12);
            int rotationValue2 = rotationDegrees[rotationIndex2];
            rotationMatrix.postRotate(rotationValue2);
            stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);
            rotationMatrix.postRotate(rotationIndex);
            magicContainer.addView(magicBrushView);
        } else if (ver == 3) {
            // Set 3 uses ss1 to ss4 in order, with the same steps as set 0.
            stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.ss1);
            stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.ss2);
            stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.ss3);
            stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.ss4);
            stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, 70, 70, true);
            stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, 45, 45, true);
            stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, 60, 60, true);
            stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, 40, 40, true);
            stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);
            rotationIndex = randomInRange(0, 12);
            int rotationValue = rotationDegrees[rotationIndex];
            rotationMatrix.postRotate(180);
            rotationMatrix.postRotate(rotationValue);
            stickerBitmapBRotated = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
            stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);
            int rotationIndex2 = randomInRange(0, 12);
            int rotationValue2 = rotationDegrees[rotationIndex2];
            rotationMatrix.postRotate(rotationValue2);
            stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);
            rotationMatrix.postRotate(rotationIndex);
            magicContainer.addView(magicBrushView);

        } else if (ver == 4) {
            // Set 4 uses f1 to f4 in order, with the same steps as set 0.
            stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.f1);
            stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.f2);
            stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.f3);
            stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.f4);
            stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, 70, 70, true);
            stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, 45, 45, true);
            stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, 60, 60, true);
            stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, 40, 40, true);
            stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);
            rotationIndex = randomInRange(0, 12);
            int rotationValue = rotationDegrees[rotationIndex];
            rotationMatrix.postRotate(180);
            rotationMatrix.postRotate(rotationValue);
            stickerBitmapBRotated = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
            stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);
            int rotationIndex2 = randomInRange(0, 12);
            int rotationValue2 = rotationDegrees[rotationIndex2];
            rotationMatrix.postRotate(rotationValue2);
            stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);
            rotationMatrix.postRotate(rotationIndex);
            magicContainer.addView(magicBrushView);

        } else if (ver == 5) {
            // Set 5 uses m1 to m4 in order, with the same steps as set 0.
            stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.m1);
            stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.m2);
            stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.m3);
            stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.m4);
            stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, 70, 70, true);
            stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, 45, 45, true);
            stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, 60, 60, true);
            stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, 40, 40, true);
            stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);
            rotationIndex = randomInRange(0, 12);
            int rotationValue = rotationDegrees[rotationIndex];
            rotationMatrix.postRotate(180);
            rotationMatrix.postRotate(rotationValue);
            stickerBitmapBRotated = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
            stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);
            int rotationIndex2 = randomInRange(0, 12);
            int rotationValue2 = rotationDegrees[rotationIndex2];
            rotationMatrix.postRotate(rotationValue2);
            stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);
            rotationMatrix.postRotate(rotationIndex);
            magicContainer.addView(magicBrushView);


        } else if (ver == 6) {
            // Set 6 uses but1 to but4 in order, with the same steps as set 0.
            stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.but1);
            stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.but2);
            stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.but3);
            stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.but4);
            stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, 70, 70, true);
            stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, 45, 45, true);
            stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, 60, 60, true);
            stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, 40, 40, true);
            stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);
            rotationIndex = randomInRange(0, 12);
            int rotationValue = rotationDegrees[rotationIndex];
            rotationMatrix.postRotate(180);
            rotationMatrix.postRotate(rotationValue);
            stickerBitmapBRotated = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
            stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);
            int rotationIndex2 = randomInRange(0, 12);
            int rotationValue2 = rotationDegrees[rotationIndex2];
            rotationMatrix.postRotate(rotationValue2);
            stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);
            rotationMatrix.postRotate(rotationIndex);
            magicContainer.addView(magicBrushView);

        } else if (ver == 7) {
            // Set 7 uses c1 to c4 in order, with the same steps as set 0.
            stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.c1);
            stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.c2);
            stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.c3);
            stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.c4);
            stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, 70, 70, true);
            stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, 45, 45, true);
            stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, 60, 60, true);
            stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, 40, 40, true);
            stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);
            rotationIndex = randomInRange(0, 12);
            int rotationValue = rotationDegrees[rotationIndex];
            rotationMatrix.postRotate(180);
            rotationMatrix.postRotate(rotationValue);
            stickerBitmapBRotated = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
            stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);
            int rotationIndex2 = randomInRange(0, 12);
            int rotationValue2 = rotationDegrees[rotationIndex2];
            rotationMatrix.postRotate(rotationValue2);
            stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);
            rotationMatrix.postRotate(rotationIndex);
            magicContainer.addView(magicBrushView);

        }
    }

    /**
     * apply current filters
     */
    private void applyEdit() {
        // Sticker edit mode is ended and the sticker layer hidden before the capture, so the
        // snapshot is taken with the sticker layer gone; the stickers stay views and are shown
        // again afterwards.
        magicBrushView.setIs_touch("false");
        deselectListener.onCanvasTap();
        stickerContainer.setVisibility(View.GONE);

        // Blur mode captures blurContainer, the blurred base with its sharp shape. Every other
        // tool captures mainImageContainer as drawn, including brushView when it is attached.
        if (isBlurMode) {
            currentBitmap = captureView(blurContainer);
            isBlurMode = false;
        } else {
            currentBitmap = captureView(mainImageContainer);
        }
        // The art drawn so far is in currentBitmap now; its snapshot layer is emptied.
        magicImage.setImageBitmap(null);

        imageContainer.invalidate();
        // photoView shows the baked bitmap, and its filter is cleared below, so a change that is
        // already in the capture is not drawn a second time.
        photoView.setImageBitmap(currentBitmap);
        stickerContainer.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.VISIBLE);
        vignetteView.setVisibility(View.GONE);
        compareImage.setImageBitmap(currentBitmap);
        compareImage.setVisibility(View.GONE);
        EffectUtil.clearEffect(photoView);
        titleView.setText("Edit Photo");
        frameImage.setVisibility(View.VISIBLE);
        overlayImage.setVisibility(View.VISIBLE);
        footerPanel.setVisibility(View.VISIBLE);
        listPanel.setVisibility(View.GONE);
        effectListView.setVisibility(View.GONE);
        frameListView.setVisibility(View.GONE);
        adjustPanel.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        overlayPanel.setVisibility(View.GONE);
        hdrPanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        vignettePanel.setVisibility(View.GONE);
        // brushView is removed from both containers; removeView does nothing where it is not a
        // child, and it has to be detached before showBrushTool can add it again.
        imageContainer.removeView(brushView);
        blurContainer.setVisibility(View.GONE);
        compareButton.setVisibility(View.GONE);
        clearMagicButton.setVisibility(View.GONE);
        mainImageContainer.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        brushClearButton.setVisibility(View.INVISIBLE);
        mainImageContainer.removeView(brushView);
        // Detaches the art view last, after its strokes have gone into the capture above.
        magicContainer.removeView(magicBrushView);

    }

    /**
     * cancel edit
     */
    private void cancelEdit() {
        // Leaves a tool without baking. photoView gets currentBitmap back and its filter is
        // cleared, so slider and effect changes are dropped. Images already set on the overlay and
        // frame views are not touched, and the stickers, overlay and frame that the tool hid show
        // again.
        magicBrushView.setIs_touch("false");
        magicContainer.removeView(magicBrushView);
        // Empties the art snapshot, so strokes from an art session are dropped along with the
        // other changes.
        magicImage.setImageBitmap(null);

        deselectListener.onCanvasTap();
        photoView.setImageBitmap(currentBitmap);
        photoView.setVisibility(View.VISIBLE);
        vignetteView.setVisibility(View.GONE);
        compareImage.setImageBitmap(currentBitmap);
        compareImage.setVisibility(View.GONE);
        EffectUtil.clearEffect(photoView);
        titleView.setText("Edit Photo");
        stickerContainer.setVisibility(View.VISIBLE);
        frameImage.setVisibility(View.VISIBLE);
        overlayImage.setVisibility(View.VISIBLE);
        footerPanel.setVisibility(View.VISIBLE);
        listPanel.setVisibility(View.GONE);
        effectListView.setVisibility(View.GONE);
        frameListView.setVisibility(View.GONE);
        adjustPanel.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        overlayPanel.setVisibility(View.GONE);
        vignettePanel.setVisibility(View.GONE);
        hdrPanel.setVisibility(View.GONE);

        // Detaches brushView from both containers, so any brush strokes are dropped and the next
        // brush session can attach it again.
        imageContainer.removeView(brushView);
        blurContainer.setVisibility(View.GONE);

        mainImageContainer.setVisibility(View.VISIBLE);


        compareButton.setVisibility(View.GONE);
        clearMagicButton.setVisibility(View.GONE);
        imageContainer.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        brushClearButton.setVisibility(View.INVISIBLE);
        // Clears blur mode, so Done on the next tool captures mainImageContainer.
        isBlurMode = false;
        mainImageContainer.removeView(brushView);
    }

    /**
     * cancel crop
     */
    private void cancelCrop() {
        // currentBitmap is left untouched. The crop view is hidden and photoView, the stickers,
        // overlay and frame are shown again.
        photoView.setImageBitmap(currentBitmap);
        EffectUtil.clearEffect(photoView);
        titleView.setText("Edit Photo");
        cropPanel.setVisibility(View.GONE);
        footerPanel.setVisibility(View.VISIBLE);
        listPanel.setVisibility(View.GONE);
        effectListView.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        stickerContainer.setVisibility(View.VISIBLE);
        overlayImage.setVisibility(View.VISIBLE);
        frameImage.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        // Hides the rotate buttons that the crop tool showed.
        cropRotationLayout.setVisibility(View.GONE);
    }

    /**
     * apply crop
     */
    private void applyCrop() {
        // The crop view's cropped bitmap becomes the working image; photoView's filter is then
        // cleared and the crop controls hidden.
        currentBitmap = cropImageView.getCroppedBitmap();
        photoView.setImageBitmap(currentBitmap);
        EffectUtil.clearEffect(photoView);
        titleView.setText("Edit Photo");
        cropPanel.setVisibility(View.GONE);
        footerPanel.setVisibility(View.VISIBLE);
        listPanel.setVisibility(View.GONE);
        effectListView.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        stickerContainer.setVisibility(View.VISIBLE);
        overlayImage.setVisibility(View.VISIBLE);
        frameImage.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        cropRotationLayout.setVisibility(View.GONE);
    }

    /**
     * show the tool panel and its title
     *
     * @param title title of tool
     */
    private void showTitle(String title) {
        // Entry step shared by the panel tools: the footer with the bottom list hides and the list
        // panel shows. applyEdit, cancelEdit, applyCrop and cancelCrop undo both.
        footerPanel.setVisibility(View.GONE);
        listPanel.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * capture view to bitmap
     */
    private Bitmap captureView(View v) {
        // Copies the view's drawing cache into a new bitmap before turning the cache off, because
        // turning it off releases the cached bitmap. The view needs a laid-out, non-zero size, or
        // getDrawingCache returns null and the copy fails.
        v.setDrawingCacheEnabled(true);
        Bitmap temp = Bitmap.createBitmap(v.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            temp.setConfig(Bitmap.Config.ARGB_8888);
        }
        v.setDrawingCacheEnabled(false);
        return temp;
    }

    /**
     * remove transparent margins from bitmap
     */
    Bitmap trimTransparentEdges(Bitmap bitmap) {
        // Starting values outside the bitmap mean that a fully transparent bitmap leaves xEnd
        // below xStart, which is the null case below. Every pixel is read with getPixel, so the
        // time grows with width times height.
        int xStart = bitmap.getWidth(), xEnd = -1;
        int yStart = bitmap.getHeight(), yEnd = -1;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                // Alpha is the top byte of the ARGB int; any alpha above 0 counts as content.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < xStart)
                        xStart = x;
                    if (x > xEnd)
                        xEnd = x;
                    if (y < yStart)
                        yStart = y;
                    if (y > yEnd)
                        yEnd = y;
                }
            }
        }
        if (xEnd < xStart || yEnd < yStart)
            return null;
        // Keeps the tightest box around all content. Example: in a 4 by 3 bitmap with opaque
        // pixels only at (1, 1) and (2, 1), the result is the 2 by 1 region starting at (1, 1).
        return Bitmap.createBitmap(bitmap, xStart, yStart, xEnd - xStart + 1, yEnd - yStart + 1);
    }


    //===============add text====================================================


    protected void showTextDialog() {
        // Builds the text dialog: an input field with font, colour and alignment pickers, and a
        // done button that renders the text to a bitmap and adds it as a TextStickerView.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_text);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open while the dialog is being built.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // A TextView that the pickers style along with the input field; it is not added to any
        // layout here.
        final TextView t = new TextView(this);
        textInput = (EditText) dialog.findViewById(R.id.edittext);
        textInput.requestFocus();

        fontListPanel = (LinearLayout) dialog.findViewById(R.id.lyfontlist);
        fontListPanel.setVisibility(View.GONE);
        fontGrid = (GridView) dialog.findViewById(R.id.gvfontlist);
        // The grid lists fontFiles, so a grid position is an index into that array.
        fontGrid.setAdapter(new FontAdapter(this, fontFiles));

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the typeface from the assets on each tap and keeps it in textTypeface for
                // the sticker. Until the first tap, textTypeface holds whatever an earlier dialog
                // left there, or null.
                textTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                textInput.setTypeface(textTypeface);
                t.setTypeface(textTypeface);

            }
        });

        colorListPanel = (LinearLayout) dialog.findViewById(R.id.lycolorlist);
        colorListPanel.setVisibility(View.GONE);
        colorGrid = (GridView) dialog.findViewById(R.id.gvcolorlist);
        // The colour grid lists the colours from buildColorList, so a grid position is an index
        // into this list.
        final ArrayList<Integer> list = buildColorList();

        ColorGridAdapter adapter = new ColorGridAdapter(getApplicationContext(), list);
        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textColorValue = list.get(position);
                textInput.setTextColor(textColorValue);
                t.setTextColor(textColorValue);
            }
        });


        keyboardButton = (ImageView) dialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag value 2 is InputMethodManager.SHOW_FORCED.
                imgr.showSoftInput(textInput, 2);
                fontListPanel.setVisibility(View.GONE);


                colorListPanel.setVisibility(View.GONE);
            }
        });
        // The font button hides the colour list and the keyboard and shows the font list.
        fontStyleButton = (ImageView) dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fontListPanel.setVisibility(View.VISIBLE);

                colorListPanel.setVisibility(View.GONE);
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            }
        });
        // The colour button hides the keyboard and the font list and shows the colour list.
        colorButton = (ImageView) dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                colorListPanel.setVisibility(View.VISIBLE);
                fontListPanel.setVisibility(View.GONE);
            }
        });
        gravityButton = (ImageView) dialog.findViewById(R.id.iv_gravity);
        // Each tap moves the alignment one step: center to right, right to left, left back to
        // center, updating the button icon and both text views.
        gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 center, 1 right, 2 left
                if (gravityState == 0) {
                    gravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_align_right));
                    textInput.setGravity(Gravity.RIGHT);
                    t.setGravity(Gravity.RIGHT);

                } else if (gravityState == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_align_left));
                    textInput.setGravity(Gravity.LEFT);
                    t.setGravity(Gravity.LEFT);
                    gravityState = 2;
                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_align_center));
                    textInput.setGravity(Gravity.CENTER);

                    t.setGravity(Gravity.CENTER);
                }
            }
        });
        textDoneButton = (ImageView) dialog.findViewById(R.id.iv_done);

        final TextView tv = (TextView) dialog.findViewById(R.id.txtEnteredText);

        tv.setDrawingCacheEnabled(true);


        textDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty input only shows a message; the dialog stays open and no sticker is
                // made.
                if (textInput.getText().toString().matches("")) {
                    Toast.makeText(ImageEditingActivity.this, "Please enter ic_text First", Toast.LENGTH_SHORT).show();
                } else {

                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String s = textInput.getText().toString();
                    if (s.isEmpty()) {
                        Toast.makeText(ImageEditingActivity.this, "ic_text empty", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog's preview TextView renders the text with the chosen font and
                        // colour, always centred whatever alignment was picked.
                        tv.setText(s);
                        tv.setTypeface(textTypeface);
                        tv.setTextColor(textColorValue);
                        tv.setGravity(Gravity.CENTER);
                        // The preview's drawing cache is wrapped in a new ImageView, which
                        // viewToBitmap measures and draws again, because that view has never been
                        // laid out.
                        ImageView txtImage = new ImageView(ImageEditingActivity.this);
                        tv.buildDrawingCache();
                        txtImage.setImageBitmap(tv.getDrawingCache());
                        AppState.textBitmap = viewToBitmap(txtImage);

                        // Trims the rendered text to its visible pixels; an all-transparent render
                        // comes back as null.
                        AppState.textBitmap = trimTransparentEdges(AppState.textBitmap);

                        tv.setDrawingCacheEnabled(false);
                        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imgr.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                    }

                    // The new sticker fills stickerContainer, centred, and becomes the selected
                    // text sticker, which takes any earlier text sticker out of edit mode.
                    final TextStickerView textSticker = new TextStickerView(ImageEditingActivity.this);
                    textSticker.setBitmap(AppState.textBitmap);

                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    stickerContainer.addView(textSticker, params);
                    stickerViews.add(textSticker);
                    selectTextSticker(textSticker);
                    textSticker.setOperationListener(new TextStickerView.TextStickerOperationListener() {
                        @Override
                        public void onDeleteClick() {
                            stickerViews.remove(textSticker);
                            stickerContainer.removeView(textSticker);
                        }

                        @Override
                        public void onEdit(TextStickerView textStickerView) {
                            // selectedTextSticker is set before this callback can run, when the
                            // sticker is added, so it is not null here.
                            selectedTextSticker.setInEdit(false);
                            selectedTextSticker = textStickerView;
                            selectedTextSticker.setInEdit(true);

                            // deselect previous emoji sticker
                            if (selectedEmojiSticker != null) {
                                selectedEmojiSticker.setInEdit(false);
                            }
                        }

                        @Override
                        public void onTop(TextStickerView textStickerView) {
                            // bring the sticker to top
                            int currentIndex = stickerViews.indexOf(textStickerView);
                            // Moves the sticker to the end of stickerViews unless it is already
                            // last; only this list changes here, not the child order of
                            // stickerContainer.
                            if (currentIndex != stickerViews.size() - 1) {
                                TextStickerView sticker = (TextStickerView) stickerViews.remove(currentIndex);
                                stickerViews.add(stickerViews.size(), sticker);
                            }
                        }
                    });
                    // The dialog closes only after a sticker has been added.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // The full-screen size is set after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only the size changes.
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    /**
     * convert view to bitmap
     *
     * @param v view to draw
     * @return Bitmap
     */
    public static Bitmap viewToBitmap(View v) {

        // A view that was never measured, with height 0 or less, is measured and laid out at its
        // own size first. A measured view is drawn at its current width and height, laid out again
        // at its current bounds. The result is ARGB_8888 and is also left in drawingBitmap.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            drawingBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            drawingCanvas = new Canvas(drawingBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(drawingCanvas);
        } else {
            drawingBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            drawingCanvas = new Canvas(drawingBitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(drawingCanvas);
        }
        return drawingBitmap;
    }

    /**
     * Keeps one text sticker in edit mode: the previous one is turned off before the new one is
     * turned on.
     */
    private void selectTextSticker(TextStickerView textSticker) {
        if (selectedTextSticker != null) {
            selectedTextSticker.setInEdit(false);
        }
        selectedTextSticker = textSticker;
        selectedTextSticker.setInEdit(true);

    }

    /**
     * Returns opaque colours in grid order: 19 hues from 0 to 360 in steps of 20 at full
     * saturation and value, then three lighter tints of each hue, then two darker shades of each,
     * 114 colours so far, then grays with the value stepped by 0.1.
     */
    public static ArrayList<Integer> buildColorList() {
        ArrayList<Integer> list = new ArrayList<>();
        // fully saturated hues
        for (int hue = 0; hue <= 360; hue += 20) {
            list.add(hsvToColor(hue, 1.0F, 1.0F));
        }
        // lighter tints
        for (int hue = 0; hue <= 360; hue += 20) {
            list.add(hsvToColor(hue, 0.25F, 1.0F));
            list.add(hsvToColor(hue, 0.5F, 1.0F));
            list.add(hsvToColor(hue, 0.75F, 1.0F));
        }
        // darker shades
        for (int hue = 0; hue <= 360; hue += 20) {
            list.add(hsvToColor(hue, 1.0F, 0.5F));
            list.add(hsvToColor(hue, 1.0F, 0.75F));
        }
        // grays from black to white
        for (float value = 0.0F; value <= 1.0F; value += 0.1F) {
            list.add(hsvToColor(0.0F, 0.0F, value));
        }
        return list;
    }

    /**
     * Alpha 0xFF makes every colour opaque; h is in degrees, and s and v run from 0 to 1.
     */
    public static int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(0xFF, new float[]{h, s, v});
    }

    //================add sticker=============================

    public void showStickerDialog() {
        // Full-screen translucent dialog with a grid of sticker drawables. The category buttons
        // swap the grid's content, and a tap adds that drawable as an EmojiStickerView and closes
        // the dialog. A tap outside or the back icon closes it with nothing added.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sticker);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        ImageView close = (ImageView) dialog.findViewById(R.id.back_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        ImageView emojiButton = (ImageView) dialog.findViewById(R.id.c1);
        ImageView animalButton = (ImageView) dialog.findViewById(R.id.c2);
        ImageView bubbleButton = (ImageView) dialog.findViewById(R.id.c3);
        ImageView heartButton = (ImageView) dialog.findViewById(R.id.c4);
        // Each dialog gets a new list and opens on the emoji category.
        emojiIds = new ArrayList<Integer>();
        final GridView emojiList = (GridView) dialog.findViewById(R.id.gridStickerList);
        loadEmojiIds();
        stickerAdapter = new StickerAdapter(this, emojiIds);
        emojiList.setAdapter(stickerAdapter);

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared list before refilling it, then gives the grid a new adapter
                // over it. The animal and heart buttons also try an interstitial ad.
                emojiIds.clear();
                loadEmojiIds();
                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, emojiIds);
                emojiList.setAdapter(stickerAdapter);

            }
        });
        animalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiIds.clear();
                loadAnimalIds();
                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, emojiIds);
                emojiList.setAdapter(stickerAdapter);

                showInterstitialAd();
            }
        });
        bubbleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiIds.clear();
                loadBubbleIds();
                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, emojiIds);
                emojiList.setAdapter(stickerAdapter);

            }
        });
        heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiIds.clear();
                loadHeartIds();
                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, emojiIds);
                emojiList.setAdapter(stickerAdapter);

                showInterstitialAd();
            }
        });

        emojiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final EmojiStickerView imageSticker = new EmojiStickerView(ImageEditingActivity.this);
                // The id is read here, before emojiIds is cleared at the end of this handler.
                selectedEmojiId = emojiIds.get(position);
                imageSticker.setImageResource(selectedEmojiId);
                imageSticker.setOperationListener(new EmojiStickerView.EmojiStickerOperationListener() {

                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(imageSticker);
                        stickerContainer.removeView(imageSticker);
                    }

                    @Override
                    public void onEdit(EmojiStickerView emojiStickerView) {
                        // selectedEmojiSticker is set when the sticker is added, so it is not null
                        // when this callback runs.
                        selectedEmojiSticker.setInEdit(false);
                        selectedEmojiSticker = emojiStickerView;
                        selectedEmojiSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(EmojiStickerView emojiStickerView) {
                        // Moves the sticker to the end of stickerViews unless it is already last;
                        // the child order of stickerContainer is not changed here.
                        int currentIndex = stickerViews.indexOf(emojiStickerView);
                        if (currentIndex != stickerViews.size() - 1) {
                            EmojiStickerView sticker = (EmojiStickerView) stickerViews.remove(currentIndex);
                            stickerViews.add(stickerViews.size(), sticker);
                        }

                    }
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                // addView with params below sets the child's layout params, so the sticker ends up
                // with the MATCH_PARENT params passed there.
                imageSticker.setLayoutParams(new FrameLayout.LayoutParams(250, 250, Gravity.CENTER));
                stickerContainer.addView(imageSticker, params);
                stickerViews.add(imageSticker);
                // Takes any earlier emoji sticker out of edit mode and puts this one in.
                selectEmojiSticker(imageSticker);
                // The dialog is closing; a new dialog builds its own list.
                emojiIds.clear();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Turns off edit mode on the selected emoji and text stickers, if there are any; both
     * selection fields keep their values.
     */
    OnCanvasTapListener deselectListener = new OnCanvasTapListener() {
        @Override
        public void onCanvasTap() {
            if (selectedEmojiSticker != null) {
                selectedEmojiSticker.setInEdit(false);
            }
            if (selectedTextSticker != null) {
                selectedTextSticker.setInEdit(false);
            }
        }
    };


    /**
     * Keeps one emoji sticker in edit mode: the previous one is turned off before the new one is
     * turned on.
     */
    private void selectEmojiSticker(EmojiStickerView emojiSticker) {
        if (selectedEmojiSticker != null) {
            selectedEmojiSticker.setInEdit(false);
        }
        selectedEmojiSticker = emojiSticker;
        selectedEmojiSticker.setInEdit(true);

    }

    // load the emoji drawable ids by resource name
    private void loadEmojiIds() {
        // Looks up emoji1 to emoji40 by drawable name. getIdentifier returns 0 for a name that
        // does not exist, and that 0 would be added as an id.
        Resources res = activity.getResources();
        for (int i = 1; i <= 40; i++) {
            int resourceId = res.getIdentifier("emoji" + i, "drawable", activity.getPackageName());
            emojiIds.add(resourceId);
        }

    }

    // load the animal drawable ids by resource name
    private void loadAnimalIds() {
        // Looks up animal1 to animal36 by drawable name; a missing name adds 0.
        Resources res = activity.getResources();
        for (int i = 1; i <= 36; i++) {
            int resourceId = res.getIdentifier("animal" + i, "drawable", activity.getPackageName());
            emojiIds.add(resourceId);
        }

    }

    // load the bubble drawable ids by resource name
    private void loadBubbleIds() {
        // Looks up bubble1 to bubble37 by drawable name; a missing name adds 0.
        Resources res = activity.getResources();
        for (int i = 1; i <= 37; i++) {
            int resourceId = res.getIdentifier("bubble" + i, "drawable", activity.getPackageName());
            emojiIds.add(resourceId);
        }

    }

    // load the heart drawable ids by resource name
    private void loadHeartIds() {
        // Looks up heart1 to heart16 by drawable name; a missing name adds 0.
        Resources res = activity.getResources();
        for (int i = 1; i <= 16; i++) {
            int resourceId = res.getIdentifier("heart" + i, "drawable", activity.getPackageName());
            emojiIds.add(resourceId);
        }

    }

    /**
     * Shared by the two vignette bars, and only moves made by the user count. The first bar sets
     * intensity progress * 2 - 100, so progress 0, 50 and 100 give -100, 0 and 100; any other bar
     * sets feather progress / 100, so 25 gives 0.25.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar.getId() == vignetteSeek1.getId()) {
                int intensity = (progress * 2) - 100;
                vignetteView.setVignetteIntensity(intensity);
            } else {
                float feather = progress / 100.0F;
                vignetteView.setVignetteFeather(feather);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Back cancels before it leaves the screen.
     */
    @Override
    public void onBackPressed() {

        // Crop has its own cancel. A tool counts as open when Close is visible, or for frame and
        // overlay, which hide Close, when their list or panel shows; in those cases cancelEdit
        // runs and the screen stays.
        if (cropPanel.getVisibility() == View.VISIBLE) {
            cancelCrop();
        } else if (closeButton.getVisibility() == View.VISIBLE || frameListView.getVisibility() == View.VISIBLE || overlayPanel.getVisibility() == View.VISIBLE) {
            cancelEdit();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Adds a banner of the 50-high size to banner_container and starts loading it; load errors are
     * only logged.
     */
    private void showBannerAd() {
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        bannerContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();
    }

    /**
     * Shows an ad only when one has finished loading; otherwise the tap goes on with no ad and
     * nothing is queued.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Creates the interstitial and starts its first load at the end of this method.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A shown ad can't be shown again, so a new one is requested as soon as it is
                // dismissed.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }


    /**
     * The ad views are released before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Writes the bitmap to a PNG off the UI thread, scans it into the media store and opens
     * ShareActivity with the saved path, or says that it could not be saved. A progress dialog
     * that can't be cancelled stays up for the whole run.
     */
    class SaveImageTask extends AsyncTask {

        /**
         * The bitmap given to the constructor, written as it is by saveBitmapToFile.
         */
        Bitmap bitmap;
        /**
         * Created and shown in onPreExecute on the UI thread and dismissed in shareImage.
         */
        ProgressDialog progressDialog;

        public SaveImageTask(Bitmap bm) {
            this.bitmap = bm;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread. The File array from execute is passed on, but
            // saveBitmapToFile writes the bitmap field.
            return saveBitmapToFile((File[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread with the saved file, or null when the write failed.
            shareImage((File) result);
        }

        protected void shareImage(File result) {
            // The dialog shown in onPreExecute is dismissed before the scan and the activity
            // start. A picture that was not written is only reported.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(activity, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // The media scan is only requested; ShareActivity starts right away, without waiting
            // for onScanCompleted.
            MediaScannerConnection.scanFile(activity, new String[]{result.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });


            Intent intent = new Intent(activity, ShareActivity.class);
            // The path recorded by saveBitmapToFile is passed as the intent data, a plain file
            // path parsed as a Uri.
            intent.setData(Uri.parse(AppState.savedImagePath));
            activity.startActivity(intent);

        }

        // Save the Bitmap to File
        protected File saveBitmapToFile(File... file) {
            // The target folder is the app name plus " Edited" under external storage; mkdir
            // creates only that last folder.
            String storagePath = Environment.getExternalStorageDirectory().toString();
            String path = storagePath + File.separator + getResources().getString(R.string.app_name) + " Edited" + File.separator;
            // File names are timestamps to the second, so two saves within one second write to the
            // same name, and the later one replaces the earlier file.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            File imageFile = new File(path, name + ".png");
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // If the write fails (or the capture was all transparent and trimmed to null), the
            // partial file is removed, no path is recorded and null is returned.
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                imageFile.delete();
                return null;
            } finally {
                try {
                    // Close errors are ignored; the file has already been written and flushed by
                    // this point.
                    if (out != null) out.close();
                } catch (IOException e) {
                }
            }

            // Records the absolute path, which shareImage passes to ShareActivity.
            AppState.savedImagePath = imageFile.getAbsolutePath();
            return imageFile;
        }

        @Override
        protected void onPreExecute() {
            // The dialog can't be cancelled, so the screen waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


    }
}
