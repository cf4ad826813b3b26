/*
 * Robolectric tests that drive the app end to end through its activities on the AppHost device:
 * capturing and listing saved photos, opening one in the editor, saving an edit with a sticker,
 * refusing to save an invisible picture, sharing a PNG, and backing out of an open tool. Each test
 * builds its own activities and waits on background work with AppHost.settle.
 */
package founder.cybersoft.selfiecamerablurphotocapture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import founder.cybersoft.selfiecamerablurphotocapture.R;
import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PictureCamera.class)
public class AppFlowTest {

    @Before
    public void prepare() {
        // Re-registers the cameras and a fresh paused executor, and resets the camera fragment's
        // static fields, before each test.
        AppHost.prepareDevice();
    }

    /**
     * Reaches an item through the list's single wrapping ViewGroup, so it depends on that
     * two-level layout.
     */
    static View child(View list, int position) {
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position);
    }

    @Test
    public void thumbnailListsTheSavedPhotosNewestFirst() throws Exception {
        final MainActivity camera = Robolectric.setupActivity(MainActivity.class);
        // Runs 1.5 s of the main looper's delayed work before the camera is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shadowOf(camera).getNextStartedActivity(); // the permission request
        camera.findViewById(R.id.savedImgPreview).performClick();
        // With no saved photos yet, tapping the preview starts nothing.
        assertNull(shadowOf(camera).getNextStartedActivity());

        final File folder = new File(Environment.getExternalStorageDirectory(), camera.getString(R.string.app_name));
        for (int shot = 1; shot <= 2; shot++) {
            final int count = shot;
            camera.findViewById(R.id.button_capture).performClick();
            // Waits until the folder holds exactly as many files as shots taken.
            AppHost.settle(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return folder.list() != null && folder.list().length == count;
                }
            });
            Thread.sleep(1100); // file names have one-second resolution
        }
        String[] names = folder.list();
        // The list extra must give names[1], the later shot, first, so file names are expected to
        // sort in capture order.
        Arrays.sort(names);
        assertEquals(2, names.length);
        for (String name : names) {
            // Listing the photos relies on media-store entries, so each file is entered as the
            // scanner would enter it.
            AppHost.addToGallery(new File(folder, name));
        }

        camera.findViewById(R.id.savedImgPreview).performClick();
        Intent list = shadowOf(camera).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(Arrays.asList(new File(folder, names[1]).getPath(), new File(folder, names[0]).getPath()),
                list.getStringArrayListExtra("ImageList"));
        ImageListActivity lister = Robolectric.buildActivity(ImageListActivity.class, list).setup().get();
        GridView grid = (GridView) ((ViewGroup) lister.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void tappingAPhotoOpensItInTheEditor() throws Exception {
        ImageEditingActivity editor = AppHost.openInEditor(AppHost.quadrants(400, 300));
        assertEquals(400, AppState.sourceBitmap.getWidth());
        assertEquals(300, AppState.sourceBitmap.getHeight());
        ImageView photo = (ImageView) editor.findViewById(R.id.iv_ImageView);
        // assertSame demands the very decoded bitmap object, not a copy.
        assertSame(AppState.sourceBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesTheEditedPictureWithItsStickerAndOpensShare() throws Exception {
        final ImageEditingActivity editor = AppHost.openInEditor(AppHost.quadrants(400, 300));
        // Position 5 of the bottom list is Sticker in ToolItemProvider's order, which opens the
        // sticker dialog.
        child(editor.findViewById(R.id.bottomListview), 5).performClick();
        GridView stickers = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridStickerList);
        // Idling lets the dialog's grid build its items before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(stickers).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The colour at the centre of the first emoji is expected at the centre of the saved
        // picture, where a newly placed sticker sits.
        int stickerColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.emoji1).getPixel(48, 48);

        editor.findViewById(R.id.iv_Save).performClick();
        // Saving runs in the background, so the test pumps tasks until the share screen is
        // started.
        AppHost.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(editor).peekNextStartedActivity() != null;
            }
        });
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getData().getPath());
        // Saved pictures go to a folder named after the app followed by " Edited".
        assertEquals(editor.getString(R.string.app_name) + " Edited", saved.getParentFile().getName());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The 400x300 photo is saved at 320x240, a factor of 0.8; (5, 5) stays in the red top-left
        // quadrant and (160, 120) is the centre.
        assertEquals(320, png.getWidth());
        assertEquals(240, png.getHeight());
        assertEquals(Color.RED, png.getPixel(5, 5));
        assertEquals(stickerColour, png.getPixel(160, 120));
    }

    @Test
    public void saveOfAPictureWithNothingVisibleWritesNothingAndOpensNoShare() throws Exception {
        // A new ARGB_8888 bitmap is fully transparent, so nothing in it is visible.
        final ImageEditingActivity editor = AppHost.openInEditor(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // Cleared first because static state survives earlier tests in the same sandbox.
        AppState.savedImagePath = null;
        editor.findViewById(R.id.iv_Save).performClick();
        AppHost.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null || shadowOf(editor).peekNextStartedActivity() != null;
            }
        });
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(AppState.savedImagePath);
        // The Edited folder must exist, since list() returns null for a missing one, yet contain
        // no file.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name) + " Edited").list().length);
    }

    @Test
    public void shareSendsTheSavedPng() throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "edited.png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(png);
        AppHost.quadrants(40, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The data Uri is a bare path with no scheme.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(png.getAbsolutePath()));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        // The share layout's first child shows the picture and its second starts sharing.
        ViewGroup layout = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());

        layout.getChildAt(1).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backClosesTheOpenToolFirstThenLeaves() throws Exception {
        ImageEditingActivity editor = AppHost.openInEditor(AppHost.quadrants(400, 300));
        // Position 0, Effect, opens a tool, which shows the close button.
        child(editor.findViewById(R.id.bottomListview), 0).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_Close).getVisibility());
        // The first back only closes the tool and brings the footer back; the second finishes the
        // editor.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.iv_Close).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_Footer).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
