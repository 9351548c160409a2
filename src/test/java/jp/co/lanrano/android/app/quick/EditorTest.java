/*
 * Drives the editor as a user would: each test opens AEdit through ATop's edit button, answers its
 * picture picker with a PNG file, then sends clicks and synthetic touches to the GraffitiView that
 * AEdit places in its container. The fields edit and view are set by open and pick and are used by
 * every other helper, so open must run first in each test. Results are compared as bitmaps: save()
 * is what would be written, drawn() is what the view shows, and changed() counts differing pixels
 * in a rectangle. Every click, key and dialog answer is followed by idling the main looper so
 * posted work and AsyncTasks finish before the next assertion.
 */
package jp.co.lanrano.android.app.quick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.wd.photo.camera.editor.blur.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The editor with a picked picture: GraffitiView driven through AEdit's buttons and touches. The
 * picture is a checkerboard of 8 px squares, 160 x 80, so it fits the editor's frame on the test
 * screen (320 x 174) at twice its size: view pixels and saved pixels are the same.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * RED and BLUE are the checkerboard's two colors; squares whose column plus row index is even
     * are RED.
     */
    private static final int RED = 0xFFE04020;
    private static final int BLUE = 0xFF20A0E0;
    private AEdit edit;
    private GraffitiView view;

    @Before
    public void setUp() throws Exception {
        // UndoRedoTask then only waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the first external storage folder it saw; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // Cleared again for every test so each test's storage folder is used.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void pickedPictureShowsWholeInItsFrameAndAnUnreadableOneIsAskedForAgain() throws Exception {
        ATop top = Robolectric.buildActivity(ATop.class).setup().get();
        top.findViewById(R.id.top_edit).performClick();
        edit = Robolectric.buildActivity(AEdit.class, shadowOf(top).getNextStartedActivity()).setup().get();
        int toasts = ShadowToast.shownToastCount();
        pick(file("not.png", null));
        assertNull(view);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // portrait: as high as the frame between the top bar and the panels
        pick(file("portrait.png", checkerboard(90, 120)));
        // The frame is the parent of the container that holds the GraffitiView.
        View frame = (View) edit.findViewById(R.id.native_ad_icon).getParent();
        // A portrait picture is scaled so its view is exactly as tall as the frame.
        assertEquals(frame.getHeight(), (int) view.getViewH());
        assertShownWhole(frame);
        Bitmap shown = save();
        assertEquals(view.getViewH(), shown.getHeight(), 0);
        // The bottom row at the middle column must be BLUE, so the last row of the picture shows
        // and is saved.
        assertEquals(BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 1));

        // landscape: as wide as the frame
        open();
        // 160 x 80 scaled by 2 gives 320 x 160, as wide as the 320 px frame.
        assertEquals(320, (int) view.getViewW());
        assertEquals(160, (int) view.getViewH());
        assertShownWhole((View) edit.findViewById(R.id.native_ad_icon).getParent());
        shown = save();
        // View (8,8) is picture (4,4), square (0,0), RED; view (24,8) is picture (12,4), square
        // (1,0), BLUE.
        assertEquals(RED, shown.getPixel(8, 8));
        assertEquals(BLUE, shown.getPixel(24, 8));
    }

    @Test
    public void strokePaintsUnderTheFingerOnlyAndCustomModePaintsTheOriginalBack() throws Exception {
        open();
        Bitmap before = save();
        stroke(40, 60, 160, 60, 280, 60);
        Bitmap after = save();
        // The stroke runs along y 60 from x 40 to 280; the 240 x 10 band around it has 2400
        // pixels, and more than 2000 must change. Rows 90 and below and columns left of 12 must
        // not change at all.
        assertTrue(changed(before, after, 40, 55, 280, 65) > 2000);
        assertEquals(0, changed(before, after, 0, 90, 320, 160));
        assertEquals(0, changed(before, after, 0, 0, 12, 90));
        // A finished stroke adds exactly one step.
        assertEquals(1, view.getListSize());
        // a new step: undo on, redo off
        assertTrue(tinted(R.id.home));
        assertFalse(tinted(R.id.custom));

        // With custom mode on, a stroke over the first one paints the original pixels back, so the
        // band again equals the picture before any stroke.
        click(R.id.checkbox);
        stroke(40, 60, 280, 60);
        assertEquals(0, changed(before, save(), 40, 50, 280, 70));
    }

    @Test
    public void undoAndRedoRestoreThePixelsAndTintTheIconsAtBothEnds() throws Exception {
        open();
        Bitmap start = save();
        stroke(40, 60, 280, 60);
        Bitmap one = save();
        stroke(40, 130, 280, 130);
        Bitmap two = save();

        // home is undo and custom is redo; a tinted icon is one that can be used. At the start, a
        // third undo changes nothing.
        click(R.id.home);
        assertTrue(one.sameAs(save()));
        assertTrue(tinted(R.id.home) && tinted(R.id.custom));
        click(R.id.home);
        assertTrue(start.sameAs(save()));
        assertFalse(tinted(R.id.home));
        assertTrue(tinted(R.id.custom));
        click(R.id.home);
        assertTrue(start.sameAs(save()));

        click(R.id.custom);
        assertTrue(one.sameAs(save()));
        click(R.id.custom);
        assertTrue(two.sameAs(save()));
        assertTrue(tinted(R.id.home));
        assertFalse(tinted(R.id.custom));

        // a stroke after an undo drops the step that could be redone
        click(R.id.home);
        stroke(40, 120, 280, 120);
        // Two steps remain (the first stroke and the new one) and the undone second stroke is gone
        // from the redo side.
        assertEquals(2, view.getListSize());
        assertEquals(2, view.getBackSize());
        assertFalse(tinted(R.id.custom));
    }

    @Test
    public void adjustmentsChangeTheSavedPictureAndTheCompareButtonShowsTheOriginal() throws Exception {
        open();
        Bitmap plain = save();
        // In adjust mode a stroke paints nothing and adds no step.
        click(R.id.contentPanel);
        stroke(40, 60, 280, 60);
        assertEquals(0, view.getListSize());

        ((SeekBar) edit.findViewById(R.id.seekbar_bright)).setProgress(100);
        int bright = save().getPixel(8, 8);
        // At full brightness, the green of the RED square rises by more than 100 over RED's own
        // green.
        assertTrue(Color.green(bright) > Color.green(RED) + 100);
        View compare = edit.findViewById(R.id.ad_native_inner);
        // Touching the compare button down shows the original picture; lifting it shows the
        // adjusted one again.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(RED, drawn().getPixel(8, 8));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(bright, drawn().getPixel(8, 8));
        // This control clears all adjustments, so the saved picture equals the plain one.
        click(R.id.decor_content_parent);
        assertTrue(plain.sameAs(save()));

        // For each other bar, 0 changes the picture and half of its maximum restores it, so the
        // midpoint is the neutral value.
        for (int id : new int[] {R.id.seekbar_contrast, R.id.seekbar_saturation, R.id.seekbar_warmth, R.id.seekbar_hue}) {
            SeekBar bar = edit.findViewById(id);
            bar.setProgress(0);
            assertFalse(plain.sameAs(save()));
            bar.setProgress(bar.getMax() / 2);
            assertTrue(plain.sameAs(save()));
        }
    }

    @Test
    public void wholePictureEffectIsPreviewedThenCancelledOrCommitted() throws Exception {
        open();
        Bitmap plain = save();
        click(R.id.image);
        // The whole-picture effect starts at level 3.
        assertEquals(3, shownLevel(R.id.cdts_splash_ad_title));
        assertFalse(plain.sameAs(drawn()));
        // The preview changes only what is drawn; the saved picture stays plain until the effect
        // is committed.
        assertTrue(plain.sameAs(save()));
        // Cancelling removes the preview and adds no step.
        click(R.id.homeAsUp);
        assertTrue(plain.sameAs(drawn()));
        assertEquals(0, view.getListSize());

        click(R.id.image);
        click(R.id.end);
        click(R.id.icon);
        Bitmap done = save();
        assertTrue(done.sameAs(drawn()));
        // A committed effect must change more than half of the 51200 pixels and add one step that
        // undo removes.
        assertTrue(changed(plain, done, 0, 0, 320, 160) > 320 * 160 / 2);
        assertEquals(1, view.getListSize());
        click(R.id.home);
        assertTrue(plain.sameAs(save()));
    }

    @Test
    public void saveWritesTheEditedPictureAsJpegAndOpensTheSaveScreen() throws Exception {
        open();
        Bitmap plain = save();
        // along the picture's top and bottom rows
        stroke(40, 0, 280, 0);
        stroke(40, 159, 280, 159);
        Bitmap expected = save();
        click(R.id.invisible);
        Intent next = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(ASave.class.getName(), next.getComponent().getClassName());
        // The next screen gets the saved picture as a content uri, which needs the FileProvider
        // folder cleared in setUp.
        assertTrue(next.getStringExtra("SEND_IMAGE_URI").startsWith("content://"));
        File[] saved = new File(Environment.getExternalStorageDirectory(),
                "Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle").listFiles();
        // Exactly one file is written into the pictures' folder.
        assertEquals(1, saved.length);
        Bitmap jpeg;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // The JPEG has the view's size, 320 x 160, which matches the view pixels to file pixels
        // one to one.
        assertEquals(320, jpeg.getWidth());
        assertEquals(160, jpeg.getHeight());
        // (8,88) is untouched and the two others lie on the painted rows; all must match the
        // expected picture within JPEG's color drift.
        for (int[] p : new int[][] {{8, 88}, {160, 0}, {160, 159}}) {
            assertTrue(near(expected.getPixel(p[0], p[1]), jpeg.getPixel(p[0], p[1])));
        }
        // The painted edge rows must differ from the plain picture, so a save that dropped them
        // would fail here.
        assertFalse(near(plain.getPixel(160, 0), jpeg.getPixel(160, 0)));
        assertFalse(near(plain.getPixel(160, 159), jpeg.getPixel(160, 159)));
    }

    @Test
    public void saveThatCannotWriteShowsAMessageAndStaysInTheEditor() throws Exception {
        open();
        // a file where the pictures' folder should be
        new File(Environment.getExternalStorageDirectory(), "Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle").createNewFile();
        click(R.id.invisible);
        // The toast text is the string with that resource name.
        assertEquals("Platform_V21_AppCompat_Light", ShadowToast.getTextOfLatestToast());
        // back to editing: the buttons answer again
        click(R.id.contentPanel);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.sub_menu_adjust).getVisibility());
    }

    @Test
    public void moveModePansTurnsAndZoomsAndSaveOffersToDropTheMove() throws Exception {
        open();
        Bitmap plain = save();
        // Move mode: strokes pan the picture instead of painting, so no step is added.
        click(R.id.cdts_splash_app_icon);
        stroke(100, 100, 130, 100);
        assertEquals(0, view.getListSize());
        Bitmap panned = save();
        // A 30 px drag to the right moves the pixel from (100,100) to (130,100).
        assertEquals(plain.getPixel(100, 100), panned.getPixel(130, 100));
        click(R.id.percent);
        assertEquals(plain.getPixel(104, 72), save().getPixel(168, 54));
        click(R.id.parentPanel);
        // This control takes the view back to the panned state.
        assertTrue(panned.sameAs(save()));
        click(R.id.progress_circular);
        click(R.id.progress_horizontal);
        // Two more controls together change the picture from the panned state.
        assertFalse(panned.sameAs(save()));

        click(R.id.invisible);
        // Saving a moved picture first shows a choice; t_save_type02 drops the move, saves the
        // plain picture and opens ASave.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.cdts_star_close).getVisibility());
        click(R.id.t_save_type02);
        assertTrue(plain.sameAs(save()));
        assertEquals(ASave.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void freeRotationSwitchLetsTwoFingersTurnThePicture() throws Exception {
        open();
        Bitmap plain = save();
        click(R.id.cdts_splash_app_icon);
        twoFingerQuarterTurn();
        // Without the free-rotation switch, two fingers turning the picture leave it unmoved, so
        // no save choice is needed.
        assertFalse(view.needsSaveChoice());

        AInfo info = Robolectric.buildActivity(AInfo.class).setup().get();
        ((Switch) info.findViewById(R.id.setting_switch_free_rotation)).setChecked(true);
        twoFingerQuarterTurn();
        assertTrue(view.needsSaveChoice());
        // After the quarter turn, picture pixel (136,72) is found at (168,56).
        assertEquals(plain.getPixel(136, 72), save().getPixel(168, 56));
    }

    @Test
    public void offsetMovesThePaintAboveOrUpperRightOfTheFinger() throws Exception {
        open();
        Bitmap before = save();
        // With this offset, a stroke along y 150 paints rows 45 to 55 instead, 100 px above the
        // finger, and nothing from row 80 down.
        click(R.id.offset_img_00);
        stroke(40, 150, 280, 150);
        Bitmap above = save();
        assertTrue(changed(before, above, 40, 45, 280, 55) > 2000);
        assertEquals(0, changed(before, above, 0, 80, 320, 160));

        click(R.id.home);
        // With this offset, a touch at (100,150) paints around (171,79), about 71 px right and 71
        // px up, and nothing in columns 0 to 129.
        click(R.id.offset_img_02);
        stroke(100, 150, 100, 150);
        Bitmap right = save();
        assertTrue(changed(before, right, 166, 74, 176, 84) > 50);
        assertEquals(0, changed(before, right, 0, 0, 130, 160));
    }

    @Test
    public void straightLineGoesFromTouchDownToTouchUp() throws Exception {
        open();
        Bitmap before = save();
        // A long click opens a list of drawing styles; item 1, confirmed, makes strokes straight
        // lines.
        edit.findViewById(R.id.checkbox).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stroke dips to y 150 in the middle, but only the band along y 60 changes, so only
        // the down and up points count.
        stroke(40, 60, 160, 150, 280, 60);
        Bitmap after = save();
        assertTrue(changed(before, after, 40, 55, 280, 65) > 2000);
        assertEquals(0, changed(before, after, 0, 100, 320, 160));
    }

    @Test
    public void fiveEditTypesPaintFiveDistinctEffects() throws Exception {
        open();
        List<Bitmap> results = new ArrayList<>();
        // Each of these controls picks one edit type; undo after each stroke returns to the plain
        // picture so every result starts from the same base.
        for (int id : new int[] {R.id.fill, R.id.fill_horizontal, R.id.gone, R.id.fill_vertical, R.id.forever}) {
            click(id);
            stroke(40, 80, 280, 80);
            Bitmap result = save();
            for (Bitmap other : results) {
                assertFalse(other.sameAs(result));
            }
            results.add(result);
            click(R.id.home);
        }
    }

    @Test
    public void backClosesTheTopmostStateFirstThenAsksBeforeLeaving() throws Exception {
        open();
        // States stack here: move mode, then a panel opened inside it. Each back closes only the
        // topmost state, with move mode's title amber while it is on and white once it is off.
        click(R.id.cdts_splash_app_icon);
        click(R.id.info);
        back();
        assertEquals(View.GONE, edit.findViewById(R.id.cdts_splash_ad_open).getVisibility());
        TextView move = edit.findViewById(R.id.cdts_pop_view_ad_title);
        assertEquals(0xFFFFC107, move.getCurrentTextColor());
        back();
        assertEquals(Color.WHITE, move.getCurrentTextColor());

        // Back closes this panel and shows the one it replaced.
        click(R.id.inline);
        back();
        assertEquals(View.GONE, edit.findViewById(R.id.chains).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.center_horizontal).getVisibility());
        click(R.id.contentPanel);
        back();
        assertEquals(View.GONE, edit.findViewById(R.id.sub_menu_adjust).getVisibility());
        Bitmap shown = drawn();
        click(R.id.image);
        // Back from the effect preview hides it and leaves the drawn picture as before.
        back();
        assertEquals(View.GONE, edit.findViewById(R.id.center).getVisibility());
        assertTrue(shown.sameAs(drawn()));
        // While any state was open, back never finished the activity.
        assertFalse(edit.isFinishing());

        // With no state left, back asks first; confirming starts ATop and finishes the editor.
        back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ATop.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void resetAllAsksThenReturnsToTheOriginalPicture() throws Exception {
        open();
        Bitmap plain = save();
        stroke(40, 60, 280, 60);
        SeekBar bright = edit.findViewById(R.id.seekbar_bright);
        // Reset after confirming restores the plain picture, clears the steps, puts brightness
        // back to 50 and hides the compare button.
        bright.setProgress(80);
        click(R.id.display_always);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plain.sameAs(save()));
        assertEquals(0, view.getListSize());
        assertEquals(50, bright.getProgress());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.ad_native_inner).getVisibility());
    }

    @Test
    public void brushSizeAndBlurStrengthFollowTheirControls() throws Exception {
        open();
        Bitmap before = save();
        ((SeekBar) edit.findViewById(R.id.barrier)).setProgress(2);
        stroke(40, 60, 280, 60);
        assertTrue(changed(before, save(), 40, 58, 280, 62) > 500);
        assertEquals(0, changed(before, save(), 0, 64, 320, 160));

        // 3 steps up to 5 and wraps to 1; with AInfo's second switch on it steps down and wraps to 5
        int[] levels = new int[3];
        for (int i = 0; i < 3; i++) {
            // The blur strength starts at 3: three steps up give 4, 5, then wrap to 1.
            click(R.id.customPanel);
            levels[i] = shownLevel(R.id.customPanel);
        }
        assertArrayEquals(new int[] {4, 5, 1}, levels);
        AInfo info = Robolectric.buildActivity(AInfo.class).setup().get();
        ((Switch) info.findViewById(R.id.setting_switch_blur_dec_order)).setChecked(true);
        // A new editor is opened after the switch is set; its level again starts at 3 and steps 2,
        // 1, then wraps to 5.
        open();
        for (int i = 0; i < 3; i++) {
            click(R.id.customPanel);
            levels[i] = shownLevel(R.id.customPanel);
        }
        assertArrayEquals(new int[] {2, 1, 5}, levels);
    }

    /** The level that a level button (blur strength, effect level) shows. */
    private int shownLevel(int id) {
        // The button's drawable is compared pixel by pixel with each btn_level picture from 0 to
        // 5; -1 means no picture matched.
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(id)).getDrawable()).getBitmap();
        for (int level = 0; level <= 5; level++) {
            int picture = edit.getResources().getIdentifier("btn_level" + level, "drawable", edit.getPackageName());
            if (shown.sameAs(BitmapFactory.decodeResource(edit.getResources(), picture))) {
                return level;
            }
        }
        return -1;
    }

    private void back() {
        // onKeyDown is called directly, so the activity's own back handling runs without a window
        // to dispatch the key.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() throws IOException {
        // The editor is reached through ATop's edit button so it starts with the intent ATop gives
        // it.
        ATop top = Robolectric.buildActivity(ATop.class).setup().get();
        top.findViewById(R.id.top_edit).performClick();
        edit = Robolectric.buildActivity(AEdit.class, shadowOf(top).getNextStartedActivity()).setup().get();
        // A 160 x 80 picture fills the 320 px wide frame at exactly twice its size.
        pick(file("pick.png", checkerboard(160, 80)));
    }

    /** Answers the picker that AEdit opened with the picture at uri. */
    private void pick(Uri uri) {
        // AEdit asks for a picture with GET_CONTENT as soon as it starts, and again after an
        // unreadable one.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        RelativeLayout container = edit.findViewById(R.id.native_ad_icon);
        // An empty container means the picture was not accepted; view is then null and the helpers
        // that use it must not be called.
        view = container.getChildCount() == 0 ? null : (GraffitiView) container.getChildAt(0);
    }

    private static Bitmap checkerboard(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // (x/8 + y/8) & 1 alternates every 8 px: (0,0) is RED, (8,0) BLUE, (8,8) RED
                // again.
                b.setPixel(x, y, ((x / 8 + y / 8) & 1) == 0 ? RED : BLUE);
            }
        }
        return b;
    }

    /** A PNG of picture, or a file that is no picture. */
    private static Uri file(String name, Bitmap picture) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (picture == null) {
                // Text bytes make a file that no image decoder reads.
                out.write("no picture".getBytes());
            } else {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return Uri.fromFile(f);
    }

    /** Within what JPEG changes of a color. */
    private static boolean near(int a, int b) {
        // Red and blue differences are summed and must stay below 24; green is not compared.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** The picture's view lies within frame after layout, so its first and last rows show. */
    private void assertShownWhole(View frame) {
        shadowOf(Looper.getMainLooper()).idle();
        View container = (View) view.getParent();
        // The container is as high as the scaled picture and lies inside the frame on all four
        // sides.
        assertEquals((int) view.getViewH(), container.getHeight());
        assertTrue(container.getTop() >= 0 && container.getBottom() <= frame.getHeight());
        assertTrue(container.getLeft() >= 0 && container.getRight() <= frame.getWidth());
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean tinted(int id) {
        // A color filter on the icon is the tint that marks undo or redo as usable.
        return ((ImageView) edit.findViewById(id)).getColorFilter() != null;
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    private void stroke(float... xy) {
        // last is the index of the last x; e.g. six values give down at pair 0, moves at pairs 1
        // and 2, and up at pair 2. Two equal pairs make a tap with one move in place.
        int last = xy.length - 2;
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i <= last; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[last], xy[last + 1]);
    }

    /** Two fingers around the view's middle turn from level to upright. */
    private void twoFingerQuarterTurn() {
        // Shifting 1 by the pointer index shift puts index 1 into the action, so the POINTER_DOWN
        // and POINTER_UP below refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The fingers start 100 px apart on the level line y 80 around x 160 and end 100 px apart
        // upright on x 160 around y 80.
        touch(MotionEvent.ACTION_DOWN, 110, 80);
        touch(MotionEvent.ACTION_POINTER_DOWN | second, 110, 80, 210, 80);
        touch(MotionEvent.ACTION_MOVE, 160, 30, 160, 130);
        touch(MotionEvent.ACTION_POINTER_UP | second, 160, 30, 160, 130);
        touch(MotionEvent.ACTION_UP, 160, 30);
    }

    private void touch(int action, float... xy) {
        // Each pair of values is one pointer; pointer i gets id i.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        // Fails unless the view consumed the event; the arguments after the coordinates are meta
        // state, button state, x and y precision 1, device id, edge flags, source and flags.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0)));
    }

    /** The picture as it would be saved now. */
    private Bitmap save() {
        return view.getSaveImg();
    }

    /** The picture as the view shows it now. */
    private Bitmap drawn() {
        // 320 x 160 is the view's size for the 160 x 80 picture.
        Bitmap b = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static int changed(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        int n = 0;
        // Counts pixels in the half-open rectangle from left and top up to but not including right
        // and bottom.
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                n += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
            }
        }
        return n;
    }
}
