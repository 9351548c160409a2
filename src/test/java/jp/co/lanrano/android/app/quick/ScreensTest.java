/*
 * Starts the editor, save and info activities under Robolectric and checks them through their
 * shadows: the intents they start, toasts, dialogs, result codes and the default shared
 * preferences they write. Robolectric clears preferences before each test, so counts and flags
 * start from their defaults. startSave builds the save screen from two extras, and each call
 * counts as one more launch.
 */
package jp.co.lanrano.android.app.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.wd.photo.camera.editor.blur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor with no picture, the save screen and the info screen, as ATop and AEdit start them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void editorWithoutPictureAsksThePickerAndCancelGoesBackToTop() {
        AEdit edit = Robolectric.buildActivity(AEdit.class).setup().get();
        // setup() runs create, start and resume, so the picker has to be requested during those
        // steps, with no click.
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals("Base_Widget_AppCompat_Button_Borderless", ShadowToast.getTextOfLatestToast());

        // Passing back the picker's own intent lets Robolectric find the request code the activity
        // used; a cancel with no data must return to ATop and finish.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ATop.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void saveScreenSharesByAppNameOrWithAnyAppAndCountsLaunches() {
        ASave save = startSave(false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(save);
        // Reads 1 after one launch; the key is read as an int, so the screen must store the count
        // as an int or the read throws.
        assertEquals(1, prefs.getInt("TextAppearance_AppCompat_SearchResult_Subtitle", 0));

        // an app whose activity name holds ".twitter." takes the picture
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.name = "com.twitter.android.ComposerActivity";
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        twitter.activityInfo.applicationInfo.packageName = "com.twitter.android";
        shadowOf(save.getPackageManager()).addResolveInfoForIntent(send, twitter);
        save.findViewById(R.id.textSpacerNoButtons).performClick();
        Intent shared = shadowOf(save).getNextStartedActivity();
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity"), shared.getComponent());
        // The stream extra must equal the SEND_IMAGE_URI that startSave passed.
        assertEquals("content://picture/1", shared.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // no app by that name: a message
        save.findViewById(R.id.tabMode).performClick();
        assertEquals("Base_Widget_AppCompat_PopupMenu_Overflow", ShadowToast.getTextOfLatestToast());

        save.findViewById(R.id.text).performClick();
        // An ACTION_CHOOSER wrap would fail this check.
        assertEquals(Intent.ACTION_SEND, shadowOf(save).getNextStartedActivity().getAction());

        save.findViewById(R.id.uniform).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        assertTrue(save.isFinishing());
        // A second launch in the same test must raise the stored count to 2.
        startSave(false);
        assertEquals(2, prefs.getInt("TextAppearance_AppCompat_SearchResult_Subtitle", 0));
    }

    @Test
    public void ratingPromptOpensTheMarketPage() {
        ASave save = startSave(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog button's click is delivered through the main looper, so idle() must run
        // before the started activity can be read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.wd.photo.camera.editor.blur",
                shadowOf(save).getNextStartedActivity().getData().toString());
        // Reading with a default of true means only a stored false passes, so the click must write
        // the flag.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(save)
                .getBoolean("RtlOverlay_Widget_AppCompat_Search_DropDown_Text", true));
    }

    @Test
    public void infoScreenStoresSwitchesShowsTheVersionAndTheWebPage() {
        AInfo info = Robolectric.buildActivity(AInfo.class).setup().get();
        assertEquals("1.0", ((TextView) info.findViewById(R.id.middle)).getText().toString());
        ((Switch) info.findViewById(R.id.setting_switch_free_rotation)).setChecked(true);
        ((Switch) info.findViewById(R.id.setting_switch_blur_dec_order)).setChecked(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(info);
        // Toggling a switch must write its flag at once, with no save step, for these reads to see
        // true.
        assertTrue(prefs.getBoolean("TextAppearance_AppCompat_Light_Widget_PopupMenu_Large", false));
        assertTrue(prefs.getBoolean("RtlOverlay_Widget_AppCompat_SearchView_MagIcon", false));

        // consent not asked yet: the list-mode entry shows and opens its dialog
        info.findViewById(R.id.listMode).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        info.findViewById(R.id.messenger_send_button).performClick();
        assertTrue(shadowOf(info).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.wd.photo.camera.editor.blur"));
        info.findViewById(R.id.line3).performClick();
        assertEquals("market", shadowOf(info).getNextStartedActivity().getData().getScheme());

        // the web page opens inside; back removes it, then back leaves for ATop
        FrameLayout web = info.findViewById(R.id.item_touch_helper_previous_elevation);
        // The layout may already hold children, so the count is taken before the page opens.
        int children = web.getChildCount();
        info.findViewById(R.id.line1).performClick();
        assertEquals(children + 1, web.getChildCount());
        // onKeyDown is called directly, so this exercises the activity's own back handling, not
        // key dispatch.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(children, web.getChildCount());
        assertFalse(info.isFinishing());
        // Only the result code and finishing are checked here, not which screen opens next.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
    }

    @Test
    public void listModeEntryIsHiddenOnceConsentIsGiven() {
        // The status is stored before the activity is built, so setup already sees it; status 10
        // must hide the entry.
        AdConfig2.setConsentStatus(RuntimeEnvironment.getApplication(), 10);
        AInfo info = Robolectric.buildActivity(AInfo.class).setup().get();
        assertEquals(View.GONE, info.findViewById(R.id.listMode).getVisibility());
    }

    private static ASave startSave(boolean rating) {
        // With SEND_AKE_RATING true, the rating prompt shows on start, as the rating test relies
        // on.
        Intent intent = new Intent().putExtra("SEND_IMAGE_URI", "content://picture/1").putExtra("SEND_AKE_RATING", rating);
        ASave save = Robolectric.buildActivity(ASave.class, intent).setup().get();
        // Confirms that setup inflated the layout before callers click its views.
        assertNotNull(save.findViewById(R.id.submenuarrow));
        return save;
    }
}
