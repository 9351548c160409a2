/*
 * Starts ATop the way the home screen does, with the manifest's launcher intent, and checks what
 * it shows and starts. launch draws the whole window into a bitmap, writes it as PNG to the path
 * in the "screenshot" system property, and checks that a preference value was written on start.
 * The other test clicks the two buttons and reads the intents that ATop started. Each test builds
 * its own activity, so they share no state.
 */
package jp.co.lanrano.android.app.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.wd.photo.camera.editor.blur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start. {@link #launch} is also the README's start command: it writes target/ATop.png.
 */
@RunWith(RobolectricTestRunner.class)
public class ATopTest {
    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start and resume, so the layout is measured
        // and the window has a size to draw.
        ATop top = Robolectric.buildActivity(ATop.class, launcherIntent()).setup().get();
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // With no "screenshot" property, getProperty returns null and the File constructor throws,
        // so the run must pass the path.
        File png = new File(System.getProperty("screenshot"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows the PNG was written.
        assertTrue(png.length() > 0);
        // the mark that AEdit.saveEdited reads before it keeps a saved picture
        assertEquals(".photo.ca", PreferenceManager.getDefaultSharedPreferences(top)
                .getString(top.getString(R.style.Base_Widget_AppCompat_CompoundButton_Switch), null));
    }

    @Test
    public void buttonsOpenTheEditorAndTheInfoScreen() {
        ATop top = Robolectric.buildActivity(ATop.class, launcherIntent()).setup().get();
        ShadowActivity shadow = shadowOf(top);
        // The editor is started plainly, but the info screen is started for a result, so each
        // click is read from its own queue of the shadow.
        top.findViewById(R.id.top_edit).performClick();
        assertEquals(AEdit.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        top.findViewById(R.id.top_info).performClick();
        assertEquals(AInfo.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** What the home screen starts: the manifest's launcher. */
    private static Intent launcherIntent() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails as soon as the manifest names another launcher activity, before any test uses the
        // intent.
        assertEquals(ATop.class.getName(), launch.getComponent().getClassName());
        return launch;
    }
}
