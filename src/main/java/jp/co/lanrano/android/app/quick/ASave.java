/*
 * Full-screen activity for an image whose URI arrives in the SEND_IMAGE_URI extra. On each
 * creation it counts launches in the default SharedPreferences and, if the SEND_AKE_RATING extra
 * is true, shows a rating dialog. Its buttons share the image to a chosen app, matched by a
 * substring of that app's activity class name, or through the system share chooser, or close the
 * screen. imageUri, read in onCreate, is used by every share path.
 */
package jp.co.lanrano.android.app.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.facebook.R;
import com.dalnevan.ads.sdk.TSAdProxy;
import com.dalnevan.ads.sdk.Utils.OtherUtil;

import java.util.List;

public class ASave extends Activity implements View.OnClickListener {
    private final boolean flagOn = true;
    private final boolean flagOff = false;
    /**
     * Read once in onCreate and parsed again by each share. getExtras() returns null when the
     * intent has no extras, so this activity must be started with at least one.
     */
    private String imageUri;
    private boolean showRatingPrompt = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView, so the window is
        // fullscreen from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(com.dalnevan.ads.sdk.R.layout.ad_layout);
        TSAdProxy.getInstance().showAdForMultiActivity(this);
        OtherUtil.setInnerContext(this);
        imageUri = getIntent().getExtras().getString("SEND_IMAGE_URI");
        // Defaults to false, so no rating dialog appears when the extra is missing.
        showRatingPrompt = getIntent().getBooleanExtra("SEND_AKE_RATING", flagOff);
        // Runs on every onCreate, including when the activity is recreated after a configuration
        // change, so the count can grow more than once per visit.
        incrementLaunchCount();
        if (showRatingPrompt) {
            showRatingDialog();
        }
        initClickListeners();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc() only asks for a collection; it does not force one.
        System.gc();
    }
    @Override protected void onPause() {
        OtherUtil.activityPause(this);
        super.onPause();
    }
    @Override protected void onResume() {
        super.onResume();
        OtherUtil.setInnerContext(this);
        OtherUtil.activityResume(this);
    }
    private void initClickListeners() {
        findViewById(R.id.uniform).setOnClickListener(this);
        findViewById(R.id.title_template).setOnClickListener(this);
        findViewById(R.id.textSpacerNoButtons).setOnClickListener(this);
        findViewById(R.id.submit_area).setOnClickListener(this);
        findViewById(R.id.tag_transition_group).setOnClickListener(this);
        findViewById(R.id.tabMode).setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);
        findViewById(R.id.submenuarrow).setOnClickListener(this);
        findViewById(R.id.text2).setOnClickListener(this);
    }
    /**
     * Both dialog buttons that call this pass flagOff, so in this class the stored value is only
     * ever false.
     */
    private void saveRatingShown(Boolean isShown) {
        try {
            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putBoolean(getString(R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Text), isShown);
            editor.apply();
        } catch (Exception e){}
    }
    private Intent applyShareExtras(Intent shareIntent) {
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.style.Base_TextAppearance_AppCompat_Widget_ActionMode_Title));
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return shareIntent;
    }
    /**
     * Queries every activity that can receive the share intent and targets the first whose class
     * name contains activityNamePart. If starting it throws, the loop moves on to the next match.
     * Example: with classes a.B and com.twitter.C, ".twitter." picks the second.
     */
    private void shareToApp(String activityNamePart) {
        Intent shareIntent = applyShareExtras(new Intent(Intent.ACTION_SEND));
        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);

        boolean resolved = false;
        for(ResolveInfo resolveInfo: resolvedInfoList)
        {
            // A case-sensitive substring test on the activity class name, not on the package name.
            if (resolveInfo.activityInfo.name.contains(activityNamePart)) {
                final ActivityInfo activity = resolveInfo.activityInfo;
                shareIntent.setComponent(new ComponentName(activity.applicationInfo.packageName, activity.name));
                try {
                    startActivity(shareIntent);
                    resolved = true;
                    break;
                }catch(Exception e){}
            }
        }
        // The error message is shown only when no matching activity could be started, including
        // when the list is empty.
        if (!resolved) MessageUtil.show(getApplicationContext(), getString(R.style.Base_Widget_AppCompat_PopupMenu_Overflow));
    }
    private void shareImage() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        // The text reads "by ", then a string resource, then " (Android App)".
        share.putExtra(Intent.EXTRA_TEXT, "by " + getString(R.style.Base_TextAppearance_AppCompat_Widget_ActionMode_Title) + " (Android App)");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(share);
        } catch (Exception e) {
            MessageUtil.show(getApplicationContext(), getString(R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2));
        }
    }
    /**
     * Same behaviour as in AInfo; the return value is ignored by showRatingDialog.
     */
    private boolean openMarketPage() {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(i);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    private void showRatingDialog() {
        AlertDialog.Builder builder;
        // On API 14 and above the dialog is wrapped in the device default dialog theme; older
        // versions use the activity's theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.style.Base_V26_Theme_AppCompat_Light));
        builder.setMessage(getString(R.style.Base_V26_Theme_AppCompat));
        builder.setPositiveButton(getString(R.style.Base_V23_Theme_AppCompat_Light), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                saveRatingShown(flagOff);
                // The preference is saved before the store is opened, so it is stored even if
                // opening the store fails.
                openMarketPage();
            }
        });
        // The neutral button has no listener, so it only dismisses and saves nothing.
        builder.setNeutralButton(getString(R.style.Base_V22_Theme_AppCompat_Light), null);
        builder.setNegativeButton(getString(R.style.Base_V23_Theme_AppCompat), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                saveRatingShown(flagOff);
            }
        });
        builder.create();
        builder.show();
    }
    private void incrementLaunchCount() {
        try {
            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = appPrefs.edit();
            // Starts at 0 when the key is absent, so the first launch stores 1.
            int count = appPrefs.getInt(getString(R.style.TextAppearance_AppCompat_SearchResult_Subtitle), 0);
            editor.putInt(getString(R.style.TextAppearance_AppCompat_SearchResult_Subtitle), ++count);
            editor.apply();
        } catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uniform:
            case R.id.text2:
                // Only these two buttons return RESULT_OK. The close buttons and the back key
                // finish without setResult, so the caller gets RESULT_CANCELED.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.submit_area:
                shareToApp(".facebook.");
                break;
            case R.id.textSpacerNoButtons:
                shareToApp(".twitter.");
                break;
            case R.id.tag_transition_group:
                shareToApp(".line.");
                break;
            case R.id.tabMode:
                shareToApp(".instagram.");
                break;
            case R.id.text:
                shareImage();
                break;
            case R.id.title_template:
            case R.id.submenuarrow:
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and simply finishes. Other keys return false without
            // calling the superclass.
            finish();
            return true;
        }
        return false;
    }
}
